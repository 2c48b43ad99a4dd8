/*
 * Shows a paged list of activity entries fetched from the server, with pull-down to reload from
 * page one and pull-up to append the next page. initView binds the adapter to one shared list and
 * then calls getList, which checks connectivity and starts queryServer. queryServer runs the
 * request off the UI thread and hands the reply to handleData on the UI thread. handleData appends
 * the parsed rows, stores totalcount and pagesize in static fields, and steps pageindex back on
 * any failure so the next pull-up asks for the same page again. Tapping a row opens the detail
 * screen with that row's bean.
 */
package cn.mivetro.luop.yhcs.module.khfw;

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

/**
 * 优惠信息列表
 * 
 */
public class Khfw_HyhdActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	// 总条数
	public static int totalcount = 0;
	// 每页条数
	public static int pagesize = 0;
	// 活动列表数据
	private List<CxhdListBean> list ;
	// 当前页码
	private int pageindex = 1;
	// 上下拉刷新控件
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private CxhdListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.khfw_hyhd_layout,true);
		initView();
	}
	/**
	 * Overridden with an empty body and no super call, so nothing is written into outState here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	private void initView(){
		list = new ArrayList<CxhdListBean>();
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.khfw_hyhd_pull_refresh_view);
		listView = (ListView) findViewById(R.id.khfw_hyhd_listview);
		// The adapter wraps the same list object that handleData appends to and onHeaderRefresh
		// clears, so every change to list has to be followed by notifyDataSetChanged.
		adapter = new CxhdListAdapter(this, list, options, imageLoader);
		listView.setAdapter(adapter);
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		listView.setOnItemClickListener(myItemClickListener);
		
		//初始化数据
		getList();
	}
	
	private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes straight into list, which matches the adapter's rows only because
			// both use the same list object.
			CxhdListBean bean = list.get(position);
			Intent i = new Intent(Khfw_HyhdActivity.this,Khfw_HyhdDetailActivity.class);
			i.putExtra("bean", bean);
			startActivity(i);
		}
	};
	
	private void getList(){
		if (!NetUtil.isNetConnected(this)) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
		} else {
			showWaitDialog(getParent(), getString(R.string.Loading));
			queryServer();
		}
	}
	
	private void queryServer(){
		new AsyncTask<String, String, String>(){
			@Override
			protected String doInBackground(String... params) {
				// The page number arrives as a string, e.g. "2"; a reply of "-1" is what
				// handleData treats as a failed request.
				return new InterfaceTool().khfwhyhd(params[0]);
			}
			@Override
			protected void onPostExecute(String result) {
				// Both refresh indicators are closed whichever gesture started the request, and
				// the wait dialog is dismissed even when none was shown.
				dismissWaittingDialog();
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				
				handleData(result);
			}
		}.execute(String.valueOf(pageindex));
	}
	
	
	private void handleData(String response){
		try{
			// On failure the page number is set back, e.g. a failed request for page 3 leaves
			// pageindex at 2; page 1 is never lowered below 1.
			if(response.equals("-1")){
				if (pageindex > 1) pageindex--;
				Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			}else{
				JSONObject json = new JSONObject(response);
				String success = json.getString("success");
				String msg = json.getString("msg");
				if(!success.equals("true")){
					if (pageindex > 1) pageindex--;
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}else{
					// A non-numeric count makes parseInt throw, which lands in the catch and sets
					// the page back like any other failure.
					totalcount = Integer.parseInt(json.getString("totalcount"));
					pagesize = Integer.parseInt(json.getString("pagesize"));
					if(success.equals("true")){
						JSONArray jsonArray = (JSONArray) json.get("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
							CxhdListBean bean = new CxhdListBean();
							// Each field is trimmed, and a JSON null, which getString returns as
							// the text "null", is stored as an empty string.
							bean.setId(jsonObj.getString("id").trim().equals("null") ? "" : jsonObj.getString("id").trim());
							bean.setTitle(jsonObj.getString("title").trim().equals("null") ? "" : jsonObj.getString("title").trim());
							bean.setText(jsonObj.getString("text").trim().equals("null") ? "" : jsonObj.getString("text").trim());
							bean.setImg(jsonObj.getString("img").trim().equals("null") ? "" : jsonObj.getString("img").trim());
							bean.setBegintime(jsonObj.getString("begintime").trim().equals("null") ? "" : jsonObj.getString("begintime").trim());
							bean.setEndtime(jsonObj.getString("endtime").trim().equals("null") ? "" : jsonObj.getString("endtime").trim());
							bean.setUrl(jsonObj.getString("url").trim().equals("null") ? "" : jsonObj.getString("url").trim());
							bean.setShareurl(jsonObj.getString("shareurl").trim().equals("null") ? "" : jsonObj.getString("shareurl").trim());
							list.add(bean);
						}
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					}
				}

			}
		}catch (Exception e) {
			if (pageindex > 1) pageindex--;
			// Rows parsed before the error are shown, so the list matches its adapter.
			adapter.notifyDataSetChanged();
			Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			Log.e(e);
		}
	}
	
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// totalcount comes from the last successful reply, so with 20 rows loaded and totalcount
		// 20 no request is made; before any reply totalcount is 0, so a pull-up also just shows
		// the toast.
		if(list.size() >= totalcount){
			Toast.makeText(this, "没有数据了!", Toast.LENGTH_SHORT).show();
			mPullToRefreshView.onFooterRefreshComplete();
		}else{
			// The page number is raised before the request, so queryServer asks for the next page;
			// a failed request sets it back.
			pageindex++;
			queryServer();
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The list is cleared and the adapter told before the request, so no stale rows stay on
		// screen while page 1 loads.
		list.clear();
		adapter.notifyDataSetChanged();
		pageindex = 1;
		queryServer();
	}
	
	@Override
	public void onBackPressed() {
		// Back does not finish this screen; it switches the shared tab host, held in static fields
		// on MainTabActivity, to the first tab.
		MainTabActivity.home_radio.setChecked(true);
		MainTabActivity.mTabHost.setCurrentTab(0);
	}
}
