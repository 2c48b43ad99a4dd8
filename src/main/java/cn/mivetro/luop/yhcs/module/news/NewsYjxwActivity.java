/*
 * Shows news items page by page in a pull-to-refresh list, adding each loaded page to the end of
 * the rows. initView sets up the list and loads page 1 once; pulling the footer asks for the next
 * pageindex and pulling the header clears the rows and starts again from page 1. Each AsyncTask
 * releases both pull indicators, then handleData appends the parsed rows, or steps pageindex back
 * when the request fails. Tapping a row marks it read and opens NewsDetailActivity with type
 * "yjxw".
 */
package cn.mivetro.luop.yhcs.module.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.adapter.NewsListAdapter;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.pojo.NewsCenterBean;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;
import cn.mivetro.luop.yhcs.viewtools.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsYjxwActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private List<NewsCenterBean> list;
	private NewsListAdapter adapter;
	public static int totalcount = 0;
	public static int pagesize = 0;
	/**
	 * 1-based page number of the most recently requested page; it only grows through footer pulls
	 * and is reset to 1 by header pulls.
	 */
	private int pageindex = 1;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list_layout, true);
		initView();
	}



	@SuppressWarnings("unchecked")
	private void initView() {

		list = new ArrayList<NewsCenterBean>();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.news_pull_refresh_view);
		listView = (ListView) findViewById(R.id.news_listview);

		adapter = new NewsListAdapter(this, list);
		listView.setAdapter(adapter);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		listView.setOnItemClickListener(myItemClickListener);
		
		// Loading happens once here rather than in onResume, so returning to this screen keeps the
		// loaded rows.
		getList();
	}

	private void getList() {

		if (!NetUtil.isNetConnected(NewsYjxwActivity.this)) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
		} else {
			showWaitDialog(getParent(), getString(R.string.Loading));
			queryServer();
		}
	}

	private void queryServer() {

		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				InterfaceTool tool = new InterfaceTool();
				return tool.mediaFocusList(params[0]);
			}

			@Override
			protected void onPostExecute(String str) {
				dismissWaittingDialog();
				// Both pull indicators are released as soon as a result arrives, before parsing,
				// whichever pull started the request.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				handleData(str);
			}

		}.execute(String.valueOf(pageindex));
	}

	private void handleData(String str) {

		try {
			if (str.equals("-1")) {
				// Failure steps the page back but never below 1; for example, a failed request for
				// page 3 leaves pageindex at 2.
				if (pageindex > 1) pageindex--;
				Toast.makeText(NewsYjxwActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			} else {
				JSONObject obj = new JSONObject(str);
				String success = obj.getString("success");
				String msg = obj.getString("msg");
				if (success.equals("true")) {
					totalcount = Integer.parseInt(obj.getString("totalcount"));
					pagesize = Integer.parseInt(obj.getString("pagesize"));
					JSONArray newsArray = (JSONArray) obj.get("data");
					// No clear here, so rows are appended across pages; only onHeaderRefresh
					// empties the list.
					for (int i = 0; i < newsArray.length(); i++) {
						JSONObject tmp = (JSONObject) newsArray.opt(i);
						NewsCenterBean bean = new NewsCenterBean();

						bean.setId(tmp.getString("id").trim().equals("null") ? "" : tmp.getString("id").trim());
						bean.setTitle(tmp.getString("title").trim().equals("null") ? "" : tmp.getString("title").trim());
						bean.setDate(tmp.getString("date").trim().equals("null") ? "" : tmp.getString("date").trim());
						bean.setSource(tmp.getString("source").trim().equals("null") ? "" : tmp.getString("source").trim());
						bean.setText(tmp.getString("text").trim().equals("null") ? "" : tmp.getString("text").trim());
						// Every newly loaded row starts unread; a tap sets it to "1".
						bean.setIsRead("0");
						
						list.add(bean);
					}
					adapter.notifyDataSetChanged();
				} else {
					if (pageindex > 1) pageindex--;
					Toast.makeText(NewsYjxwActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			if (pageindex > 1) pageindex--;
			// Rows parsed before the error are shown, so the list matches its adapter.
			adapter.notifyDataSetChanged();
			Toast.makeText(NewsYjxwActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			Log.e(e);

		}
	}
	
	//其实就是加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With totalcount 25, a list of 20 rows asks for the next page, while 25 or more shows "no
		// more data".
		if (list.size() >= totalcount) {
			Toast.makeText(NewsYjxwActivity.this, "没有数据了!", Toast.LENGTH_SHORT).show();
			mPullToRefreshView.onFooterRefreshComplete();
		} else {
			// A failed request sets the page number back, so the next pull asks for it again.
			pageindex++;
			queryServer();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The list is emptied and redrawn before page 1 is requested, so new rows are not appended
		// after the old ones.
		list.clear();
		adapter.notifyDataSetChanged();
		pageindex = 1;
		queryServer();
	}

	private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
			
			// The tapped bean is marked read and the adapter notified before the detail screen
			// starts, so the row is redrawn with its new state.
			NewsCenterBean itemBean = list.get(position);
			itemBean.setIsRead("1");
			adapter.notifyDataSetChanged();
			
			NewsCenterBean bean = list.get(position);	
			
			Intent intent = new Intent(NewsYjxwActivity.this, NewsDetailActivity.class);
			intent.putExtra("id", bean.getId());
			intent.putExtra("type", "yjxw");
			startActivity(intent);
		}
	};

	// 不保存实例状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	// 屏蔽系统返回键
	@Override
	public void onBackPressed() {
		// newsFlag and newsZbggFlag are static fields of MainTabActivity; the matching one is
		// cleared and this activity finished, otherwise back switches to the home tab.
		if (MainTabActivity.newsFlag) {
			MainTabActivity.newsFlag=false;
			finish();
		} else if (MainTabActivity.newsZbggFlag) {
			MainTabActivity.newsZbggFlag=false;
			finish();
		} else {
			MainTabActivity.home_radio.setChecked(true);
			MainTabActivity.mTabHost.setCurrentTab(0);
		}
	}
}
