/*
 * Shows a paged list of news items fetched from the server and opens the detail screen for the one
 * tapped. Each request runs on a background task with the current page number, and the reply is
 * parsed on the UI thread into beans that are appended to the list the adapter shares. Pulling
 * down clears the list and starts again at page 1. Pulling up asks for the next page until the
 * list holds totalcount items. Any failed or rejected reply steps pageindex back, so the same page
 * is asked for again.
 */
package cn.mivetro.luop.yhcs.module.td;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.adapter.TdHwListAdapter;
import cn.mivetro.luop.yhcs.pojo.TdCenterBean;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;
import cn.mivetro.luop.yhcs.viewtools.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 讨电咨询-快讯
 */
public class TdHwActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Static, so every instance shares the values from the latest successful reply;
	 * onFooterRefresh compares the list size with totalcount.
	 */
	public static int totalcount = 0;
	public static int pagesize = 0;

	private ListView listView;
	private TdHwListAdapter adapter;
	/**
	 * The adapter holds this same list object, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private List<TdCenterBean> list;
	/**
	 * 1-based page number sent with each request; load-more raises it before asking, and a failure
	 * lowers it again but never below 1.
	 */
	private int pageindex = 1;
	private PullToRefreshView mPullToRefreshView;// 刷新控件

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.td_list_layout, true);
		initView();
	}

	/**
	 * 不保存状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		list = new ArrayList<TdCenterBean>();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.td_pull_refresh_view);
		listView = (ListView) findViewById(R.id.td_listview);
		adapter = new TdHwListAdapter(this, list);
		listView.setAdapter(adapter);
		mPullToRefreshView.setOnHeaderRefreshListener(this); // 刷新的监听
		mPullToRefreshView.setOnFooterRefreshListener(this); // 加载更多的监听
		listView.setOnItemClickListener(myItemClickListener);// list选项点击监听器
		// The first page loads as soon as the screen is built.
		getList();
	}

	/**
	 * 得到list数据
	 */
	private void getList() {
		// Without a network only a toast is shown; no request is sent and no wait dialog appears.
		if (!NetUtil.isNetConnected(this)) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT)
					.show();
		} else {
			showWaitDialog(getParent(), getString(R.string.Loading));
			queryServer();
		}
	}
	
	/**
	 * 访问接口
	 */
	private void queryServer() {
		// The page number is passed as the task's string parameter; handleData treats a reply of
		// "-1" as a failed request.
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				return new InterfaceTool().tdHwList(params[0]);
			}

			@Override
			protected void onPostExecute(String str) {
				// Both the header and the footer indicators are ended, whichever pull started the
				// call.
				dismissWaittingDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				handleData(str);
			}
		}.execute(String.valueOf(pageindex));
	}

	/**
	 * 处理返回数据
	 */
	private void handleData(String str) {
		try {
			if (str.equals("-1")) {
				if (pageindex > 1) pageindex--;
				Toast.makeText(this, getString(R.string.pub_http_exception),
						Toast.LENGTH_SHORT).show();// 访问异常
			} else {
				JSONObject json = new JSONObject(str);
				String success = json.getString("success");
				String msg = json.getString("msg");
				if (success.equals("true")) {
					// A non-numeric count makes parseInt throw, which the catch below handles like
					// a bad reply.
					totalcount = Integer.parseInt(json.getString("totalcount"));
					pagesize = Integer.parseInt(json.getString("pagesize"));
					JSONArray jsonArray = (JSONArray) json.get("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
						TdCenterBean bean = new TdCenterBean();
						// Each field maps the literal text "null" to an empty string and is
						// otherwise trimmed; a missing key throws, and the items already added
						// stay in the list.
						bean.setId(jsonObj.getString("id").trim().equals("null") ? "" : jsonObj
								.getString("id").trim());
						bean.setTitle(jsonObj.getString("title").trim().equals("null") ? "" : jsonObj
								.getString("title").trim());
						bean.setDate(jsonObj.getString("date").trim().equals("null") ? "" : jsonObj
								.getString("date").trim());
						bean.setSource(jsonObj.getString("source").trim().equals("null") ? "" : jsonObj
								.getString("source").trim());
						bean.setText(jsonObj.getString("text").trim().equals("null") ? "" : jsonObj
								.getString("text").trim());
						// New items always start unread as "0"; only a tap marks them read.
						bean.setIsRead("0");
						list.add(bean);
					}
					adapter.notifyDataSetChanged();
				} else {
					if (pageindex > 1) pageindex--;
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();// 数据获取异常信息
				}
			}
		} catch (Exception e) {
			if (pageindex > 1) pageindex--;
			// Rows parsed before the error are shown, so the list matches its adapter.
			adapter.notifyDataSetChanged();
			Toast.makeText(this, getString(R.string.pub_http_exception),
					Toast.LENGTH_SHORT).show();// json异常
			Log.e(e);
		}
	}

	/** 下方加载更多 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With nothing loaded yet both sides are 0, so "no data" shows. Paging stops once the
		// list reaches totalcount. For example, totalcount 25 with 10 items per page stops after
		// pages 1, 2 and 3 have added 25 items.
		if (list.size() >= totalcount) {
			Toast
					.makeText(TdHwActivity.this, "没有数据了!",
							Toast.LENGTH_SHORT).show();
			mPullToRefreshView.onFooterRefreshComplete();
		} else {
			// A failed request sets the page number back, so the next pull asks for it again.
			pageindex++;
			queryServer();
		}
	}

	/** 上方刷新 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Items are cleared before the reply arrives, and the adapter is told at once.
		list.clear();
		adapter.notifyDataSetChanged();
		pageindex = 1;
		queryServer();
	}
	
	/**
	 * 回调点击list中的某项
	 */
	private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
			// Position is used directly as the list index, and the item is marked "1" before the
			// detail screen opens.
			list.get(position).setIsRead("1");
			adapter.notifyDataSetChanged();
			TdCenterBean bean = list.get(position);
			Intent intent = new Intent(TdHwActivity.this, TdHwDetailActivity.class);
			intent.putExtra("id", bean.getId());
			startActivity(intent);
		}
	};
}
