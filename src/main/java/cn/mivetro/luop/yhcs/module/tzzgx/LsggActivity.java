/*
 * Lists entries fetched through InterfaceTool.tzzgxList for this screen's title, page by page, and
 * opens a tapped entry in PdfViewActivity. initView binds a TzzgxListAdapter to the list and
 * requests page 1. queryServer fetches a page in the background, and handleData turns the JSON
 * reply into TzzgxBean rows added to the list the adapter reads. A pull down clears everything and
 * starts again at page 1. A pull up asks for pageindex + 1 while fewer than totalcount rows are
 * loaded.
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
 * 投资者关系--公告列表页面
 */
public class LsggActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private String title;
	private PullToRefreshView mPullToRefreshView;
	private int pageindex = 1;
	/**
	 * Static, so the latest response's total is shared by each instance of this class and read by
	 * onFooterRefresh.
	 */
	public static int totalcount = 0;
	public static int pagesize = 0;
	private ListView listView;
	private TzzgxListAdapter adapter;
	/**
	 * The adapter holds this same list, so every change here is followed by notifyDataSetChanged
	 * to reach the ListView.
	 */
	private List<TzzgxBean> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzzgx_lsgg_layout, true);
		this.title = getString(R.string.tzzgx_lsgg_text);
		this.initView();
	}

	private void initView() {
		list = new ArrayList<TzzgxBean>();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.tzzgx_lsgg_pull_refresh_view);
		listView = (ListView) findViewById(R.id.tzzgx_lsgg_listview);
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
			// The wait dialog is shown only for this initial load and is attached to the parent
			// activity returned by getParent.
			showWaitDialog(getParent(), getString(R.string.Loading));
			queryServer();
		}
	}

	private void queryServer() {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// Executes off the UI thread with the title as params[0] and the page number
				// string as params[1].
				return new InterfaceTool().tzzgxList(params[0], params[1]);
			}

			@Override
			protected void onPostExecute(String response) {
				// Back on the UI thread; both refresh indicators are closed since either a header
				// or a footer pull may have issued this request.
				dismissWaittingDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				handleData(response);
			}
		}.execute(title, pageindex + "");
	}

	private void handleData(String response) {
		try {
			// When response is null, equals throws NullPointerException, which the catch handles
			// like a parse failure.
			if (response.equals("-1")) {
				if (pageindex > 1) pageindex--;
				Toast.makeText(this, getString(R.string.pub_http_exception),
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json = new JSONObject(response);
				String success = json.getString("success");
				String msg = json.getString("msg");
				// Parsed even when success is not "true", so totalcount follows every readable
				// reply; a bad number throws into the catch.
				totalcount = Integer.parseInt(json.getString("totalcount"));
				pagesize = Integer.parseInt(json.getString("pagesize"));
				// A JSON boolean true comes back from getString as "true", so both forms match.
				if (success.equals("true")) {
					JSONArray jsonArray = (JSONArray) json.get("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
						TzzgxBean bean = new TzzgxBean();

						// For a JSON null value getString returns "null"; the check turns that
						// into an empty string, while an absent key throws JSONException.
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
						list.add(bean);
					}
					adapter.notifyDataSetChanged();

				} else {
					if (pageindex > 1) pageindex--;
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			// The guard keeps pageindex at least 1, so a failed first page leaves the next attempt
			// on page 1.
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
		// Loading stops once the list reaches totalcount. For example, with 25 total and 10
		// per page, the third page reaches 25 and the next pull only shows the toast.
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
		// Old rows are removed and the adapter told before the new request, so the screen empties
		// immediately and refills from page 1.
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
			TzzgxBean bean = list.get(position);
			// The detail screen receives the section title and the row's url, title and date as
			// extras.
			Intent intent = new Intent(LsggActivity.this, PdfViewActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", bean.getUrl());
			intent.putExtra("detailTitleStr", bean.getTitle());
			intent.putExtra("detailDateStr", bean.getInfotime());
			startActivity(intent);
		}
	};
}
