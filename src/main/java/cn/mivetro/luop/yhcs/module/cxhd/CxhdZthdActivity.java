/*
 * Shows a pull-to-refresh list of themed activities loaded one page at a time from the server.
 * getList checks the network and shows a wait dialog, then queryServer fetches page pageindex in
 * an AsyncTask through InterfaceTool. onPostExecute closes the dialog, ends both refresh
 * indicators and passes the response to handleData. handleData parses the JSON into CxhdListBean
 * rows and appends them to the adapter's list. A header pull empties the list and reloads page 1,
 * while a footer pull requests the next page until totalcount rows are held. Tapping a row opens
 * CxhdZthdDetailActivity with the bean as an extra.
 */
package cn.mivetro.luop.yhcs.module.cxhd;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.adapter.CxhdListAdapter;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.pojo.CxhdListBean;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;
import cn.mivetro.luop.yhcs.viewtools.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CxhdZthdActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private List<CxhdListBean> list;
	private CxhdListAdapter adapter;

	/**
	 * The page number the next request asks for, starting at 1. Failed loads step it back so a
	 * retry asks for the same page.
	 */
	private int pageindex = 1;
	/**
	 * These are static, so they are shared by every instance and hold the values from the latest
	 * successful response.
	 */
	public static int totalcount = 0;// 总共的数据记录数
	public static int pagesize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cxhd_list_layout, true);
		initView();
	}

	private void initView() {
		list = new ArrayList<CxhdListBean>();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.cxhd_pull_refresh_view);
		listView = (ListView) findViewById(R.id.cxhd_listview);
		// options and imageLoader come from BaseActivity. The adapter shares this list, so every
		// change to it must be followed by notifyDataSetChanged.
		adapter = new CxhdListAdapter(this,list,options,imageLoader);
		listView.setAdapter(adapter);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		listView.setOnItemClickListener(myItemClickListener);

		getList();
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//覆盖父类方法，不予实行
	}
	
	/**
	 * 获取列表数据
	 */
	private void getList() {
		if (!NetUtil.isNetConnected(this)) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT)
					.show();
		} else {
			// Only this first load shows the wait dialog and checks the network; pull refreshes
			// call queryServer directly.
			showWaitDialog(this, getString(R.string.Loading));
			queryServer();
		}
	}

	/**
	 * 查询服务器
	 */
	private void queryServer() {
		// 这里网络交互时间可能过长，需要开启异步线程进行访问
		AsyncTask<String, String, String> queryTask = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				InterfaceTool tool = new InterfaceTool();
				return tool.cxhdlistQuery(params[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				dismissWaittingDialog();
				// Both indicators are ended because either a header or a footer pull may have
				// started the request.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				handleData(result);
			}

		};
		queryTask.execute(String.valueOf(pageindex));
	}

	/**
	 * 处理数据
	 */
	private void handleData(String response) {
		try {
			// "-1" is the failure result from InterfaceTool. Stepping pageindex back (never below
			// 1) keeps a later footer pull asking for the page that failed.
			if (response.equals("-1")) {
				if (pageindex > 1) pageindex--;
				Toast.makeText(this, getString(R.string.pub_http_exception),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				JSONObject json = new JSONObject(response);
				String success = json.getString("success");
				String msg = json.getString("msg");
				if (!success.equals("true")) {
					if (pageindex > 1) pageindex--;
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Both values are read as strings and parsed; a missing or non-numeric value
					// throws and ends in the catch below.
					totalcount = Integer.parseInt(json.getString("totalcount"));
					pagesize = Integer.parseInt(json.getString("pagesize"));
				}
				if (success.equals("true")) {
					JSONArray jsonArray = (JSONArray) json.get("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
						CxhdListBean bean = new CxhdListBean();

						// getString returns the text "null" for a JSON null, and that is stored as
						// an empty string. A missing key throws a JSONException, so one bad row
						// stops parsing at that row.
						bean.setId(jsonObj.getString("id").trim().equals("null") ? ""
								: jsonObj.getString("id").trim());// ID

						bean.setTitle(jsonObj.getString("title").trim()
								.equals("null") ? "" : jsonObj.getString(
								"title").trim());

						bean.setText(jsonObj.getString("text").trim()
								.equals("null") ? "" : jsonObj.getString("text")
								.trim());// 简介

						bean.setImg(jsonObj.getString("img").trim()
								.equals("null") ? "" : jsonObj.getString("img")
								.trim());// 缩略图

						bean.setBegintime(jsonObj.getString("begintime").trim()
								.equals("null") ? "" : jsonObj.getString(
								"begintime").trim());// 开始时间

						bean.setEndtime(jsonObj.getString("endtime").trim()
								.equals("null") ? "" : jsonObj.getString(
								"endtime").trim());// 结束时间
						
						bean.setUrl(jsonObj.getString("url").trim().equals(
								"null") ? "" : jsonObj.getString("url").trim());// 正文URL地址
						
						bean.setShareurl(jsonObj.getString("shareurl").trim().equals(
								"null") ? "" : jsonObj.getString("shareurl").trim());// 分享地址url
						
						list.add(bean);
					}
				}

				adapter.notifyDataSetChanged();

				if (!success.equals("true")) {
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

	// 向下滑动刷新监听器
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Loading stops once the list holds totalcount rows. Example: with totalcount 25
		// and 10 rows per page, pages 1–3 give 10 + 10 + 5 = 25, and later pulls only show the
		// toast.
		if (list.size() >= totalcount) {
			Toast.makeText(CxhdZthdActivity.this, "没有数据了!", Toast.LENGTH_SHORT)
					.show();
			mPullToRefreshView.onFooterRefreshComplete();
		} else {
			// Incremented before querying because queryServer reads pageindex; a failed request
			// sets it back.
			pageindex++;
			queryServer();
		}
	}

	// 向上滑动刷新监听器
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The list is emptied now, and the adapter is told at once.
		list.clear();
		adapter.notifyDataSetChanged();
		pageindex = 1;
		queryServer();
	}

	// 列表item卡监听器
	private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v,
				int position, long id) {
			// position indexes the list directly, so rows in the ListView must map one to one onto
			// list entries.
			CxhdListBean bean=list.get(position);
			Intent intent = new Intent(CxhdZthdActivity.this,
					CxhdZthdDetailActivity.class);
			// The bean is passed as a Parcelable; the detail screen reads it back with
			// getParcelable("bean").
			intent.putExtra("bean", bean);
			startActivity(intent);
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MainTabActivity.home_radio.setChecked(true);
		MainTabActivity.mTabHost.setCurrentTab(0);
	}

}
