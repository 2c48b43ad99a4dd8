/*
 * Shows a paged list of store entries from the server under a title bar with a back button.
 * onCreate sets the layout, then setTitle wires up the title bar. initView builds the adapter
 * around the shared list and calls getList, which checks the network before queryServer runs. The
 * AsyncTask sends only the page number, and handleData appends the parsed StorelistBean rows on
 * the UI thread and refreshes the adapter. A pull down restarts from page 1, and a pull up
 * advances pageindex until the list reaches totalcount. Each failure path sets pageindex back, but
 * never below 1.
 */
package cn.mivetro.luop.yhcs.module.xdkz;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.adapter.XdkzListAdapter;
import cn.mivetro.luop.yhcs.pojo.StorelistBean;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;
import cn.mivetro.luop.yhcs.viewtools.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 新店扩张招商列表界面
 * 
 * @ClassName: XdkzActivity
 * 
 */
public class XdkzActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private RelativeLayout custom_title_btn_back; // 标题栏返回按钮
	private TextView custom_title_text; // 标题栏标题
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private XdkzListAdapter adapter;
	private List<StorelistBean> list;
	/**
	 * Used only as the title bar text; the request does not carry it.
	 */
	private String title = "新店招商";
	private int pageindex = 1;
	/**
	 * Static, so the latest response's value is shared by every instance. It is 0 until the first
	 * response is parsed, so a pull-up before then reports that there is no more data.
	 */
	public static int totalcount = 0; // 总数
	public static int pagesize = 0; // 每页显示条目数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xdkz_list_layout, true);
		/* 此处代码在title UI设置之下 */
		setTitle();
		initView();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化列表及上拉、下拉刷新监听
	 */
	private void initView() {
		list = new ArrayList<StorelistBean>();

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.xdkz_pull_refresh_view);
		listView = (ListView) findViewById(R.id.xdkz_listview);
		// Besides the list it shares with handleData, the adapter receives the base class's
		// options and imageLoader.
		adapter = new XdkzListAdapter(this, list, super.options, super.imageLoader);
		listView.setAdapter(adapter);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		getList();
	}

	/**
	 * @Title: getList
	 * @Description: 获取新店招商列表
	 */
	private void getList() {
		boolean isNet = NetUtil.isNetConnected(this);
		// Without a connection only a toast appears and no request is sent, so the list stays
		// empty until a pull refresh.
		if (!isNet) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT)
					.show();
		} else {
			// Only this first load shows a wait dialog, with this activity as its context; the
			// pull paths call queryServer directly.
			showWaitDialog(this, getString(R.string.Loading));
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
				// Runs off the UI thread; data[0] is the page number passed to execute below.
				return new InterfaceTool().xdkzStorelist(data[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				dismissWaittingDialog();
				// Both indicators are closed since either pull may have started this request.
				mPullToRefreshView
						.onFooterRefreshComplete();
				mPullToRefreshView
						.onHeaderRefreshComplete();
				handleData(result);
			}
		}.execute(String.valueOf(pageindex));
	}

	/*
	 * 处理请求到的数据
	 */
	private void handleData(String result) {
		try {
			// "-1" is treated as a failed request, and the page number steps back unless it is
			// already 1. A null result throws at this equals call and reaches the catch block.
			if (result.equals("-1")) {
				if (pageindex > 1) pageindex--;
				Toast.makeText(this, getString(R.string.pub_http_exception),
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject resultData = new JSONObject(result);
				String success = resultData.getString("success");
				String msg = resultData.getString("msg");
				// These are stored before success is checked, so they are updated even when
				// success is false. A missing or non-numeric value throws and goes to the catch
				// block.
				totalcount = Integer.parseInt(resultData
						.getString("totalcount"));
				pagesize = Integer.parseInt(resultData
						.getString("pagesize"));
				if (success.equals("true")) {
					JSONArray array = (JSONArray) resultData.get("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = (JSONObject) array.opt(i);
						StorelistBean bean = new StorelistBean();
						// Every key must be present or getString throws and the rest of the page
						// is skipped. A trimmed value of "null" becomes an empty string; anything
						// else is kept trimmed.
						bean.setId(object.getString("id").trim().equals("null") ? "" : object
								.getString("id").trim());
						bean.setShop_sheng(object.getString("shop_sheng").trim()
								.equals("null") ? "" : object.getString("shop_sheng")
								.trim());
						bean.setShop_qu(object.getString("shop_qu").trim()
								.equals("null") ? "" : object.getString("shop_qu").trim());
						bean.setShop_name(object.getString("shop_name").trim()
								.equals("null") ? "" : object.getString("shop_name")
								.trim());
						bean.setShop_add(object.getString("shop_add").trim().equals("null") ? "" : object
								.getString("shop_add").trim());
						bean.setShop_tel(object.getString("shop_tel").trim()
								.equals("null") ? "" : object.getString("shop_tel").trim());
						bean.setShop_img(object.getString("shop_img").trim()
								.equals("null") ? "" : object.getString("shop_img").trim());
						bean.setShop_jhky(object.getString("shop_jhky").trim()
								.equals("null") ? "" : object.getString("shop_jhky")
								.trim());
						// Appended after the rows of earlier pages, so the list grows with each
						// footer pull.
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
		// With totalcount 25 and 10 items per page, three pages give 10 + 10 + 5 = 25 and paging
		// stops.
		if (list.size() >= totalcount) {
			Toast.makeText(this, "没有数据了!", Toast.LENGTH_SHORT).show();
			mPullToRefreshView
					.onFooterRefreshComplete();
		} else {
			// The page number is advanced before the request is sent; a failed request sets it back.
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
		// Clearing and redrawing before the request makes old rows vanish at once. This path has
		// no network check and no wait dialog.
		list.clear();
		adapter.notifyDataSetChanged();
		pageindex = 1;
		queryServer();
	}

	/**
	 * 
	 * @Title: setTitle
	 * @Description:设置标题栏标题和click监听
	 */
	private void setTitle() {
		custom_title_text = (TextView) findViewById(R.id.custom_title_text);
		custom_title_text.setText(title);

		custom_title_btn_back = (RelativeLayout) findViewById(R.id.custom_title_btn_back);
		// The title bar's back button just finishes this activity.
		custom_title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XdkzActivity.this.finish();
			}
		});
	}
}
