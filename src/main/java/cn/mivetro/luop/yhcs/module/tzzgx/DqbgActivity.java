/*
 * Lists periodic-report entries page by page and opens a tapped entry in PdfViewActivity. getList
 * checks the network and shows a wait dialog. queryServer then fetches one page on an AsyncTask,
 * passing the screen title and pageindex. handleData appends the parsed entries to list, which the
 * adapter wraps, and lowers pageindex again when a request fails. A header pull clears the list
 * and restarts at page 1; a footer pull asks for the next page until list holds totalcount
 * entries.
 */
package cn.mivetro.luop.yhcs.module.tzzgx;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.adapter.TzzgxListAdapter;
import cn.mivetro.luop.yhcs.module.PdfViewActivity;
import cn.mivetro.luop.yhcs.pojo.TzzgxBean;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;
import cn.mivetro.luop.yhcs.viewtools.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定期报告
 */
public class DqbgActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private String title;
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private TzzgxListAdapter adapter;
	private List<TzzgxBean> list;
	/**
	 * One-based number of the last page requested. It is raised before a footer request and
	 * lowered again if that request fails, but never below 1.
	 */
	private int pageindex = 1;
	/**
	 * Static, so the figures from the last reply are shared by every instance of this class;
	 * onFooterRefresh compares against totalcount.
	 */
	public static int totalcount = 0;
	public static int pagesize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzzgx_dqbg_layout, true);
		// The localized title is both the first request argument and the title passed to the
		// detail screen.
		title = this.getString(R.string.tzzgx_dqbg_text);
		initView();
	}

	private void initView() {
		list = new ArrayList<TzzgxBean>();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.tzzgx_dqbg_pull_refresh_view);
		listView = (ListView) findViewById(R.id.tzzgx_dqbg_listview);
		// The adapter gets the same list object, so new rows appear by appending to list and
		// calling notifyDataSetChanged.
		adapter = new TzzgxListAdapter(this, list);
		listView.setAdapter(adapter);
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(myItemClickListener);
		
		getList();
	}
	
	/** 条目点击 */
	private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View v,
				int position, long id) {
			TzzgxBean bean = list.get(position);

			// 进入详情
			Intent intent = new Intent(DqbgActivity.this, PdfViewActivity.class);
			// The detail screen receives the list title plus the entry's url, title and infotime
			// as extras.
			intent.putExtra("title", title);
			intent.putExtra("url", bean.getUrl());
			intent.putExtra("detailTitleStr", bean.getTitle());
			intent.putExtra("detailDateStr", bean.getInfotime());
			startActivity(intent);
		}
	};

	private void getList() {
		if (!NetUtil.isNetConnected(this)) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The wait dialog is attached to the hosting parent activity, and onPostExecute
			// dismisses it. Pull refreshes call queryServer directly and show no dialog.
			showWaitDialog(getParent(), getString(R.string.Loading));
			queryServer();
		}
	}
	
	private void queryServer(){
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// params[0] is the title and params[1] the page number as a string, matching the
				// execute call below.
				return new InterfaceTool().tzzgxList(params[0],
						params[1]);
			}

			@Override
			protected void onPostExecute(String result) {
				dismissWaittingDialog();
				// Both pull indicators are completed on every reply, whichever one started the
				// request. This happens before parsing, so they stop even when handleData fails.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				handleData(result);
			}
		}.execute(title, String.valueOf(pageindex));
	}

	private void handleData(String result) {
		try {
			if (result.equals("-1")) {
				// Lowering the page on failure keeps pageindex at the last page that loaded; a
				// failed request for page 3 leaves it at 2.
				if (pageindex > 1) pageindex--;
				Toast.makeText(this, getString(R.string.pub_http_exception),
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json = new JSONObject(result);
				String success = json.getString("success");
				String msg = json.getString("msg");
				// These are read before success is checked, so a reply without numeric totalcount
				// and pagesize fields goes to the catch even when success is false.
				totalcount = Integer.parseInt(json.getString("totalcount"));
				pagesize = Integer.parseInt(json.getString("pagesize"));
				if (success.equals("true")) {
					JSONArray jsonArray = (JSONArray) json.get("data");
					JSONObject jsonObj = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObj = (JSONObject) jsonArray.opt(i);
						TzzgxBean bean = new TzzgxBean();
						// Each field is trimmed, and the literal string "null" becomes empty.
						// getString throws on a missing key, which skips this row and all later
						// rows.
						bean.setId(jsonObj.getString("id").trim()
								.equals("null") ? "" : jsonObj.getString("id")
								.trim());
						bean.setTitle(jsonObj.getString("title").trim()
								.equals("null") ? "" : jsonObj
								.getString("title").trim());
						bean.setUrl(jsonObj.getString("url").trim()
								.equals("null") ? "" : jsonObj
								.getString("url").trim());
						bean.setInfotime(jsonObj.getString("infotime").trim()
								.equals("null") ? "" : jsonObj
								.getString("infotime").trim());

						list.add(bean);
					}

					adapter.notifyDataSetChanged();
				} else {
					if (pageindex > 1) pageindex--;
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					return;
				}
			}
		} catch (Exception e) {
			if (pageindex > 1) pageindex--;
			// Rows parsed before the error are shown, so the list matches its adapter.
			adapter.notifyDataSetChanged();
			Toast.makeText(this, getString(R.string.pub_http_exception),
					Toast.LENGTH_SHORT).show();
			Log.e(e);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Paging stops once the loaded count reaches totalcount. With 23 entries at 10
		// per page, pages 1-3 give 10, 20 and 23 items, and the next pull only shows the toast.
		if (list.size() >= totalcount) {
			Toast.makeText(this, "没有数据了!", Toast.LENGTH_SHORT).show();
			mPullToRefreshView.onFooterRefreshComplete();
		} else {
			// A failed request sets the page number back, so the next pull asks for it again.
			pageindex += 1;
			// 继续加载数据
			queryServer();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The list is cleared before the request so that page 1 replaces the entries rather than
		// appending to them. The adapter is told at once.
		list.clear();
		adapter.notifyDataSetChanged();
		pageindex = 1;
		queryServer();
	}
}
