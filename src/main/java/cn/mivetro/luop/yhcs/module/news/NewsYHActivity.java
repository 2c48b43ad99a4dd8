/*
 * Lists news items from the YHNewsList service in a pull-to-refresh view. onResume verifies
 * connectivity, shows a wait dialog and runs an AsyncTask; its result string goes to handleData on
 * the UI thread. handleData swaps the list contents for the parsed rows and notifies the adapter,
 * or shows a toast on failure. Pulls re-query after three seconds, and a tap opens
 * NewsDetailActivity with the row id and type "yh".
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

public class NewsYHActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private List<NewsCenterBean> list;
	private NewsListAdapter adapter;
	/**
	 * Static fields keep the server's latest totals across instances; onFooterRefresh reads
	 * totalcount to decide whether more rows exist.
	 */
	public static int totalcount = 0;
	public static int pagesize = 0;
	private int page_start = 1;
	private int page_count = 10;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list_layout, true);
		initView();
	}

	/**
	 * The list is reloaded every time the activity comes back to the foreground, not only on
	 * creation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getList();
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
	}

	private void getList() {

		// Without a connection only a toast appears; no request is made and the rows stay
		// unchanged.
		if (!NetUtil.isNetConnected(NewsYHActivity.this)) {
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
				// Executes off the UI thread; the returned string reaches onPostExecute on the UI
				// thread.
				return tool.YHNewsList(params[0]);
			}

			@Override
			protected void onPostExecute(String str) {
				dismissWaittingDialog();
				handleData(str);
			}

		}.execute(String.valueOf(page_start), String.valueOf(page_count));
	}

	private void handleData(String str) {

		try {
			// A "-1" result means the request failed; if the result is null, equals throws and the
			// catch shows the same message.
			if (str.equals("-1")) {
				Toast.makeText(NewsYHActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			} else {
				JSONObject obj = new JSONObject(str);
				String success = obj.getString("success");
				String msg = obj.getString("msg");
				if (success.equals("true")) {
					// The counts come as strings; a missing key or non-numeric text throws before
					// the list is touched.
					totalcount = Integer.parseInt(obj.getString("totalcount"));
					pagesize = Integer.parseInt(obj.getString("pagesize"));
					JSONArray newsArray = (JSONArray) obj.get("data");
					// Old rows are dropped first, so the list ends up holding only this response's
					// items.
					list.clear();
					for (int i = 0; i < newsArray.length(); i++) {
						JSONObject tmp = (JSONObject) newsArray.opt(i);
						NewsCenterBean bean = new NewsCenterBean();

						// A JSON null is read back by getString as "null", which is mapped to an
						// empty string; for example "  abc " becomes "abc".
						bean.setId(tmp.getString("id").trim().equals("null") ? "" : tmp.getString("id").trim());
						bean.setTitle(tmp.getString("title").trim().equals("null") ? "" : tmp.getString("title").trim());
						bean.setDate(tmp.getString("date").trim().equals("null") ? "" : tmp.getString("date").trim());
						bean.setSource(tmp.getString("source").trim().equals("null") ? "" : tmp.getString("source").trim());
						bean.setText(tmp.getString("text").trim().equals("null") ? "" : tmp.getString("text").trim());

						list.add(bean);
					}
					adapter.notifyDataSetChanged();
				} else {
					// On success other than "true", the server's msg text is shown as is.
					Toast.makeText(NewsYHActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(NewsYHActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			Log.e(e);

		}
	}
	
	//其实就是加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Three seconds after the pull, a list already at totalcount rows ends with a
				// toast; any other size triggers a new query.
				if (adapter.getList().size() == totalcount) {
					Toast.makeText(NewsYHActivity.this, "没有数据了!", Toast.LENGTH_SHORT).show();
					mPullToRefreshView.onFooterRefreshComplete();
				} else {
					page_count = pagesize + 10;
					queryServer();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 3000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The refresh indicator is released as soon as the task is started, while the
				// request is still running.
				page_count = 10;
				queryServer();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 3000);
	}


	private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
			// The position comes from the adapter backed by this same list, so it selects the
			// tapped bean.
			NewsCenterBean bean = list.get(position);
			
			Intent intent = new Intent(NewsYHActivity.this, NewsDetailActivity.class);
			intent.putExtra("id", bean.getId());
			intent.putExtra("type", "yh");
			startActivity(intent);
		}
	};

	
	
	// 屏蔽系统返回键
	@Override
	public void onBackPressed() {
		// Instead of leaving the activity, back selects the home radio button and the first tab of
		// MainTabActivity.
		MainTabActivity.home_radio.setChecked(true);
		MainTabActivity.mTabHost.setCurrentTab(0);
	}
}
