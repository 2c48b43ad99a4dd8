/*
 * Lists risk-disclosure entries page by page and opens a tapped entry in PdfViewActivity, first
 * marking it read. getList checks the network and shows a wait dialog. queryServer then fetches
 * one page on an AsyncTask, passing the screen title and pageindex. handleData appends parsed
 * entries to list, each starting unread, and lowers pageindex when a request fails. A header pull
 * clears the list and restarts at page 1; a footer pull requests the next page until the adapter's
 * list reaches totalcount.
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

public class FxssActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private String title;
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private TzzgxListAdapter adapter;
	private List<TzzgxBean> list;
	/**
	 * One-based number of the last page requested. It is raised before a footer request and
	 * lowered again on failure, but never below 1.
	 */
	private int pageindex = 1;
	/**
	 * Static, so the last reply's figures are shared by every instance of this class;
	 * onFooterRefresh compares against totalcount.
	 */
	public static int totalcount = 0;
	public static int pagesize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzzgx_fxss_layout, true);
		title = this.getString(R.string.tzzgx_fxss_text);
		initView();
	}
	
	/**
	 * The body is empty and does not call super, so this activity puts nothing into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void initView() {
		list = new ArrayList<TzzgxBean>();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.tzzgx_fxss_pull_refresh_view);
		listView = (ListView) findViewById(R.id.tzzgx_fxss_listview);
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
			
			// The tapped entry is flagged read before leaving, and the adapter is told so that the
			// row can redraw with the new flag.
			list.get(position).setIsRead("1");
			adapter.notifyDataSetChanged();
			
			TzzgxBean bean = list.get(position);

			// 进入详情
			Intent intent = new Intent(FxssActivity.this, PdfViewActivity.class);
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
			// dismisses it; pull refreshes skip it by calling queryServer directly.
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
				// Both indicators are completed before parsing, so they stop even if handleData
				// fails or the reply is an error.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				handleData(result);
			}
		}.execute(title, String.valueOf(pageindex));
	}

	private void handleData(String result) {
		try {
			if (result.equals("-1")) {
				// Lowering the page keeps pageindex at the last page that loaded; a failed request
				// for page 4 leaves it at 3.
				if (pageindex > 1) pageindex--;
				Toast.makeText(this, getString(R.string.pub_http_exception),
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json = new JSONObject(result);
				String success = json.getString("success");
				String msg = json.getString("msg");
				// Parsed before success is checked, so a reply lacking numeric totalcount or
				// pagesize goes to the catch even when success is false.
				totalcount = Integer.parseInt(json.getString("totalcount"));
				pagesize = Integer.parseInt(json.getString("pagesize"));
				if (success.equals("true")) {
					JSONArray jsonArray = (JSONArray) json.get("data");
					JSONObject jsonObj = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObj = (JSONObject) jsonArray.opt(i);
						TzzgxBean bean = new TzzgxBean();
						// Each field is trimmed, and the literal "null" becomes empty. A missing
						// key makes getString throw, which skips this row and the rest.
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
						// Every freshly loaded entry starts unread as "0". A header refresh
						// reloads the entries, so read flags set by taps do not survive it.
						bean.setIsRead("0");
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
		// Paging continues until the adapter's list size reaches totalcount. For example, 30
		// entries at 10 per page stop after page 3.
		if (adapter.getList().size() >= totalcount) {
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
		// The list is cleared first so that page 1 replaces the entries rather than appending to
		// them. The adapter is told at once.
		list.clear();
		adapter.notifyDataSetChanged();
		pageindex = 1;
		queryServer();
	}
}
