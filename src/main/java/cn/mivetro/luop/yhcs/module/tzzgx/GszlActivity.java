/*
 * Shows a paged list of entries fetched through InterfaceTool.tzzgxList for this screen's title,
 * and opens a tapped entry in PdfViewActivity. initView ties a TzzgxListAdapter to the list and
 * loads page 1. queryServer fetches a page off the UI thread, and handleData parses the JSON into
 * TzzgxBean rows appended to that shared list. Pulling down clears the list and reloads page 1.
 * Pulling up requests the next page until the list holds totalcount rows, and pageindex tracks the
 * last page requested.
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
 * 投资者关系--公司资料列表页面
 */
public class GszlActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private String title;
	private PullToRefreshView mPullToRefreshView;
	private int pageindex = 1;
	/**
	 * Static, so each instance of this class shares the value from the latest response;
	 * onFooterRefresh compares the list size against it.
	 */
	public static int totalcount = 0;
	public static int pagesize = 0;
	private ListView listView;
	private TzzgxListAdapter adapter;
	/**
	 * Same object the adapter was built with, so the view changes only when rows are added here or
	 * cleared and notifyDataSetChanged follows.
	 */
	private List<TzzgxBean> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzzgx_gszl_layout, true);
		this.title = getString(R.string.tzzgx_gszl_text);
		this.initView();
	}

	/**
	 * Does not call super, so nothing is written to the bundle; a recreated activity goes through
	 * onCreate again and reloads page 1 into a new list.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void initView() {
		list = new ArrayList<TzzgxBean>();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.tzzgx_gszl_pull_refresh_view);
		listView = (ListView) findViewById(R.id.tzzgx_gszl_listview);
		adapter = new TzzgxListAdapter(this, list);
		listView.setAdapter(adapter);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(myItemClickListener);
		this.getList();
	}

	private void getList() {
		if (!NetUtil.isNetConnected(this)) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT)
					.show();
		} else {
			// Only this first load shows the wait dialog, on the parent activity that hosts this
			// screen as an embedded page; later pulls rely on the pull-to-refresh indicators.
			showWaitDialog(getParent(), getString(R.string.Loading));
			queryServer();
		}
	}

	private void queryServer() {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// Runs on a background thread; params arrive in the order passed to execute: the
				// title, then the page number as text.
				return new InterfaceTool().tzzgxList(params[0], params[1]);
			}

			@Override
			protected void onPostExecute(String response) {
				// Runs on the UI thread, so handleData may change the list and adapter directly;
				// both indicators are closed because either pull may have started the request.
				dismissWaittingDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				handleData(response);
			}
		}.execute(title, pageindex + "");
	}

	private void handleData(String response) {
		try {
			// A null response makes equals throw NullPointerException, which lands in the catch
			// below like any parse error.
			if (response.equals("-1")) {
				if (pageindex > 1) pageindex--;
				Toast.makeText(this, getString(R.string.pub_http_exception),
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json = new JSONObject(response);
				String success = json.getString("success");
				String msg = json.getString("msg");
				// Read before success is checked, so even a failed response updates totalcount; a
				// missing or non-numeric field throws and is handled by the catch.
				totalcount = Integer.parseInt(json.getString("totalcount"));
				pagesize = Integer.parseInt(json.getString("pagesize"));
				// getString renders a JSON boolean true as the text "true", so both a boolean and
				// a string field pass this test.
				if (success.equals("true")) {
					JSONArray jsonArray = (JSONArray) json.get("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
						TzzgxBean bean = new TzzgxBean();

						// getString yields the text "null" for a JSON null, so each field maps
						// that, after trimming, to an empty string; a missing key throws
						// JSONException instead.
						bean.setId(jsonObj.getString("id").trim().equals("null") ? ""
								: jsonObj.getString("id").trim());
						bean.setTitle(jsonObj.getString("title").trim()
								.equals("null") ? "" : jsonObj
								.getString("title").trim());
						bean.setUrl(jsonObj.getString("url").trim()
								.equals("null") ? "" : jsonObj
								.getString("url").trim());
						bean.setInfotime(jsonObj.getString("infotime").trim()
								.equals("null") ? "" : jsonObj
								.getString("infotime").trim());
						// Each newly loaded row starts unread; the click listener marks it "1"
						// when opened.
						bean.setIsRead("0");
						list.add(bean);
					}
					adapter.notifyDataSetChanged();

				} else {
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
		// Paging stops once the loaded count reaches totalcount. For example, with
		// totalcount 25 and pagesize 10, the third page brings the list to 25 and the next pull
		// shows the toast.
		if (list.size() >= totalcount) {
			Toast.makeText(this, "没有数据了!", Toast.LENGTH_SHORT).show();
			mPullToRefreshView.onFooterRefreshComplete();
		} else {
			// The page number is raised before the request; a failed request sets it back.
			pageindex++;
			queryServer();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clearing and notifying before the request removes the old rows at once; if the reload
		// fails, pageindex stays 1 because the decrement never goes below 1.
		list.clear();
		adapter.notifyDataSetChanged();
		pageindex = 1;
		queryServer();
	}

	private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View v,
				int position, long id) {
			// 点击列表中的条目会进入详情界面
			list.get(position).setIsRead("1");
			// Notifying redraws the row in its read state before the detail screen opens.
			adapter.notifyDataSetChanged();
			TzzgxBean bean = list.get(position);
			// PdfViewActivity receives the section title plus this row's url, title and date under
			// these extra keys.
			Intent intent = new Intent(GszlActivity.this, PdfViewActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", bean.getUrl());
			intent.putExtra("detailTitleStr", bean.getTitle());
			intent.putExtra("detailDateStr", bean.getInfotime());
			startActivity(intent);
		}
	};

}
