/*
 * Shows a paged list of tender notices in a pull-to-refresh list and opens the tapped one in
 * PdfViewActivity. initView wires one shared ArrayList into the adapter and calls getList, which
 * checks the network and starts queryServer. queryServer fetches the page named by pageindex on a
 * background thread and passes the raw reply to handleData, which parses the JSON rows and appends
 * them to the list. A footer pull moves to the next page and a header pull empties the list and
 * starts again from page 1. Back presses read static flags in MainTabActivity to choose between
 * finishing and switching to the home tab.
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
import cn.mivetro.luop.yhcs.adapter.ZbggListAdapter;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.module.PdfViewActivity;
import cn.mivetro.luop.yhcs.pojo.ZbggBean;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;
import cn.mivetro.luop.yhcs.viewtools.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsZbggActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Static, so these hold the figures from the latest successful reply and are shared by every
	 * instance of this class; onFooterRefresh compares the loaded row count against totalcount.
	 */
	public static int totalcount = 0;
	public static int pagesize = 0;
	/**
	 * The same list object is handed to the adapter, so rows added or cleared here appear after
	 * notifyDataSetChanged; it is assigned only in initView.
	 */
	private List<ZbggBean> list;
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private String title = "招标公告";
	private ZbggListAdapter adapter;
	/**
	 * 1-based page number sent to the server; it never drops below 1 because every step back first
	 * checks pageindex > 1.
	 */
	private int pageindex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zbgg_list_layout, true);
		initView();
	}

	private void initView() {
		list = new ArrayList<ZbggBean>();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.zbgg_pull_refresh_view);
		listView = (ListView) findViewById(R.id.zbgg_listview);
		adapter = new ZbggListAdapter(this, list);
		listView.setAdapter(adapter);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(myItemClickListener);
		getList();
	}

	private void getList() {
		if (!NetUtil.isNetConnected(this)) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The wait dialog is built on the parent activity rather than this one; onPostExecute
			// dismisses it.
			showWaitDialog(getParent(), getString(R.string.Loading));
			queryServer();// 查询服务器
		}
	}

	private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View v,
				int position, long id) {
			// The read flag lives only in the in-memory bean, so rows rebuilt by a header refresh
			// start again as "0".
			list.get(position).setIsRead("1");
			adapter.notifyDataSetChanged();
			ZbggBean bean = list.get(position);
			Intent intent = new Intent(NewsZbggActivity.this,
					PdfViewActivity.class);
			// title is this screen's fixed heading; the other extras come from the tapped row.
			intent.putExtra("title", title);
			intent.putExtra("url", bean.getUrl());
			intent.putExtra("detailTitleStr", bean.getTitle());
			intent.putExtra("detailDateStr", bean.getInfotime());
			startActivity(intent);
		}
	};

	private void queryServer() {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// Runs off the UI thread; params[0] is pageindex as text at the moment execute was
				// called, so changing pageindex later does not alter a request already running.
				return new InterfaceTool().zbgglistQuery(params[0]);
			}

			@Override
			protected void onPostExecute(String response) {
				// Back on the UI thread, both refresh indicators are ended whichever pull started
				// the request, before the reply is parsed.
				dismissWaittingDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				handleData(response);// 处理数据
			}
		}.execute(String.valueOf(pageindex));
	}

	private void handleData(String response) {
		try {
			// "-1" is the reply that marks a failed request; a null reply throws here and is
			// handled by the catch branch.
			if (response.equals("-1")) {
				if (pageindex > 1) pageindex--;
				Toast.makeText(this, getString(R.string.pub_http_exception),
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json = new JSONObject(response);
				String success = json.getString("success");
				String msg = json.getString("msg");
				if (success.equals("true")) {
					// A non-numeric count throws NumberFormatException and a missing key throws
					// JSONException; either goes to the catch branch before any row of this page
					// is added.
					totalcount = Integer.parseInt(json.getString("totalcount"));
					pagesize = Integer.parseInt(json.getString("pagesize"));
					JSONArray jsonArray = (JSONArray) json.get("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
						ZbggBean bean = new ZbggBean();
						// Each field is trimmed, and the text "null", which getString returns for
						// a JSON null, becomes ""; e.g. " null " gives "" and " A1 " gives "A1".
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
								.equals("null") ? "" : jsonObj.getString(
								"infotime").trim());
						bean.setInfolanmu(jsonObj.getString("infolanmu").trim()
								.equals("null") ? "" : jsonObj.getString(
								"infolanmu").trim());
						bean.setIsRead("0");// 0 未阅读 1已阅读
						// Rows are appended, not replaced, so each page extends the list; only a
						// header refresh empties it.
						list.add(bean);
					}
					adapter.notifyDataSetChanged();
				} else {
					// The reply parsed but success is not "true"; the server's own msg becomes the
					// toast text.
					if (pageindex > 1) pageindex--;
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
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
		// When the item count reaches totalcount there are no more pages. Before the first reply
		// both are 0, so this toast shows.
		if (adapter.getList().size() >= totalcount) {
			Toast.makeText(this, "没有数据了!", Toast.LENGTH_SHORT).show();
			mPullToRefreshView.onFooterRefreshComplete();
		} else {
			// A failed request sets the page number back, so the next pull asks for it again.
			pageindex++;
			queryServer();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Unlike getList, this path neither checks the network nor shows the wait dialog; the list
		// stays empty if the request then fails.
		list.clear();
		adapter.notifyDataSetChanged();
		pageindex = 1;
		queryServer();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// state is deliberately not saved
	}
	
	@Override
	public void onBackPressed() {
		// newsFlag is checked before newsZbggFlag, and the matching static flag is cleared before
		// finish so it serves one back press only; with neither set, this activity stays and the
		// main tabs switch to index 0.
		if (MainTabActivity.newsFlag) {
			MainTabActivity.newsFlag = false;
			finish();
		} else {
			if (MainTabActivity.newsZbggFlag) {
				MainTabActivity.newsZbggFlag = false;
				finish();
			} else {
				MainTabActivity.home_radio.setChecked(true);
				MainTabActivity.mTabHost.setCurrentTab(0);
			}
		}
	}
}
