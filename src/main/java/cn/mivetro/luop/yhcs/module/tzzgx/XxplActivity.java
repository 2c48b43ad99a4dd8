/*
 * Shows a paged list of entries fetched from the server and opens a PDF screen for the entry the
 * user taps. onCreate builds the list and its adapter, which share one ArrayList. getList then
 * checks the network and calls queryServer, whose AsyncTask fetches one page in the background and
 * hands the raw string to handleData on the UI thread. handleData appends the parsed beans and
 * refreshes the adapter. Pulling down reloads from page 1, and pulling up asks for the next page
 * until the list holds totalcount rows. pageindex is the shared state: it is advanced before a
 * request and set back when one fails.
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
 * 投资之关心-信息披露列表
 * 
 * @ClassName: XxplActivity
 * 
 */
public class XxplActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private List<TzzgxBean> list;
	private TzzgxListAdapter adapter;
	/**
	 * Label read from a string resource; it is sent as the first request argument and passed to
	 * the detail screen as its title.
	 */
	private String title;
	/**
	 * 1-based number of the last page requested; the rollback steps in handleData never take it
	 * below 1.
	 */
	private int pageindex = 1;
	/**
	 * Static, so the value from the latest response is held at class level for every instance. It
	 * stays 0 until a response is parsed, so a pull-up before then reports that there is no more
	 * data.
	 */
	public static int totalcount = 0; // 总数
	public static int pagesize = 0; // 每页显示条目数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzzgx_xxpl_layout, true);
		title = this.getString(R.string.tzzgx_xxpl_text);
		initView();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化列表及上拉、下拉刷新监听
	 */
	private void initView() {
		list = new ArrayList<TzzgxBean>();

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.tzzgx_xxpl_pull_refresh_view);
		listView = (ListView) findViewById(R.id.tzzgx_xxpl_listview);
		// The adapter holds this same list instance, so rows change by editing list and then
		// calling notifyDataSetChanged.
		adapter = new TzzgxListAdapter(this, list);
		listView.setAdapter(adapter);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		listView.setOnItemClickListener(myItemClickListener);

		getList();
	}

	/**
	 * @Title: getList
	 * @Description: 获取信息披露列表
	 */
	private void getList() {
		boolean isNet = NetUtil.isNetConnected(this);
		// Without a connection only a toast appears and no request is sent, so the list stays
		// empty until a pull refresh.
		if (!isNet) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The wait dialog gets the parent activity as its context rather than this one.
			showWaitDialog(this.getParent(), getString(R.string.Loading));
			queryServer();
		}
	}

	/*
	 * 请求服务器
	 */
	private void queryServer() {
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... data) {
				// Runs off the UI thread; data[0] is title and data[1] is the page number, both as
				// passed to execute below.
				return new InterfaceTool().tzzgxList(data[0], data[1]);
			}

			@Override
			protected void onPostExecute(String result) {
				dismissWaittingDialog();
				// Both indicators are closed because either a header pull or a footer pull may
				// have started this request.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				handleData(result);
			}
		}.execute(title, String.valueOf(pageindex));
	}

	/*
	 * 处理请求到的数据
	 */
	private void handleData(String result) {
		try {
			// "-1" is handled as a failed request. A null result throws at this equals call and
			// ends in the catch block, which applies the same rollback.
			if (result.equals("-1")) {
				if (pageindex > 1) pageindex--;
				Toast.makeText(this, getString(R.string.pub_http_exception),
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject resultData = new JSONObject(result);
				String success = resultData.getString("success");
				String msg = resultData.getString("msg");
				// The counts are read before success is checked, so a response with success false
				// still updates them. A missing or non-numeric count throws and goes to the catch
				// block.
				this.totalcount = Integer.parseInt(resultData
						.getString("totalcount"));
				this.pagesize = Integer.parseInt(resultData
						.getString("pagesize"));
				if (success.equals("true")) {
					JSONArray array = (JSONArray) resultData.get("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = (JSONObject) array.opt(i);
						TzzgxBean bean = new TzzgxBean();
						// Each key must exist or getString throws. A value whose trimmed text is
						// "null" is stored as an empty string; any other value is stored trimmed.
						bean.setId(object.getString("id").trim().equals("null") ? ""
								: object.getString("id").trim());
						bean.setTitle(object.getString("title").trim()
								.equals("null") ? "" : object
								.getString("title").trim());
						bean.setUrl(object.getString("url").trim()
								.equals("null") ? "" : object
								.getString("url").trim());
						bean.setInfotime(object.getString("infotime").trim()
								.equals("null") ? "" : object
								.getString("infotime").trim());
						// New rows start unread. The read mark set on click lives only in these
						// beans and is lost when a header refresh rebuilds them.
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

	private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 点击后将该条记录标记为已读
			list.get(position).setIsRead("1");
			// Redraws the rows so the new read state shows before the detail screen opens.
			adapter.notifyDataSetChanged();
			TzzgxBean bean = list.get(position);
			Intent i = new Intent(XxplActivity.this, PdfViewActivity.class);
			i.putExtra("title", title);
			i.putExtra("url", bean.getUrl());
			i.putExtra("detailTitleStr", bean.getTitle());
			i.putExtra("detailDateStr", bean.getInfotime());
			XxplActivity.this.startActivity(i);
		}

	};

	/*
	 * 上拉
	 * 
	 * @see
	 * cn.mivetro.luop.yhcs.viewtools.PullToRefreshView.OnFooterRefreshListener
	 * #onFooterRefresh
	 * (cn.mivetro.luop.yhcs.viewtools.PullToRefreshView)
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With totalcount 25 and 10 items per page, pages 1, 2 and 3 give 10 + 10 + 5 = 25, and
		// paging stops.
		if (list.size() >= this.totalcount) {
			Toast.makeText(this, "没有数据了!", Toast.LENGTH_SHORT).show();
			mPullToRefreshView
					.onFooterRefreshComplete();
		} else {
			// A failed request sets the page number back, so the next pull asks for it again.
			pageindex++;
			queryServer();
		}
	}

	/*
	 * 下拉
	 * 
	 * @see
	 * cn.mivetro.luop.yhcs.viewtools.PullToRefreshView.OnHeaderRefreshListener
	 * #onHeaderRefresh
	 * (cn.mivetro.luop.yhcs.viewtools.PullToRefreshView)
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clearing and notifying before the request empties the view at once. This path skips the
		// network check and the wait dialog that getList uses.
		list.clear();
		adapter.notifyDataSetChanged();
		pageindex = 1;
		queryServer();
	}

	/**
	 * The empty body does not call super, so the framework stores no view state in outState for
	 * this activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
