/*
 * Shows the same paged store list as the province screen, but scoped to a district name that the
 * launching intent must supply under "quname". The dropdown starts labelled with that district
 * and, once getSheng loads the provinces returned for it, offers the district first and the
 * provinces after it. Every request sends the district; choosing a province adds it as a second
 * filter, and choosing the first item goes back to the district alone. Paging, refresh and failure
 * handling follow the same path through queryServer and handleData, with handleData also recording
 * pagesize.
 */
package cn.mivetro.luop.yhcs.module.store;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.adapter.StoreListAdapter;
import cn.mivetro.luop.yhcs.pojo.StorelistBean;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;
import cn.mivetro.luop.yhcs.tools.PopupWindowView;
import cn.mivetro.luop.yhcs.viewtools.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @name StoreQuListActivity.java
 */
public class StoreQuListActivity  extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	private ListView listView;
	private PullToRefreshView mPullToRefreshView;
	private StoreListAdapter adapter;
	//数据列表
	private List<StorelistBean> list;
	/**
	 * One-based page number; the footer pull raises it, the header pull and a province pick reset
	 * it, and failures step it back but never below 1.
	 */
	private int pageindex = 1;
	//总条数
	public static int totalcount = 0;
	public static int pagesize = 0;
	//标题和搜索
	private RelativeLayout custom_title_btn_back;
	private String title = "全国商场";
	private TextView custom_title_text;
	private TextView custom_title_store_pulldown_text;
	//自定义弹出窗口
	private PopupWindowView myPopupWindowView;
	//省份列表
	private List<String> shengList;
	//店铺中查询
	private TextView custom_title_store_pulldown_number_text;
	private View custom_title_store_pulldown_layout;
	private WindowManager windowManager;
	//区名称
	private String quname;
	private String shengname;
	/**
	 * Only its null-ness picks the title; the value goes to the adapter and as the fifth request
	 * argument.
	 */
	private String iscjz = null;
	//上个页面传来的地址
	private Bundle extras;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//定义popupwindow
		windowManager = getWindowManager();
		setContentView(R.layout.store_list_layout, true);
		//获取参数
		extras = getIntent().getExtras();
		// extras are read without a null check, so the intent must carry them; quname labels the
		// dropdown and scopes every request.
		quname = extras.getString("quname");
		iscjz = extras.getString("iscjz");
		//标题
		if(iscjz != null){
			title = "筹建中的门店";
		}else{
			title = "已开业门店";
		}
		setTitle();
		//初始化
		initView();
	}
	
	private void initView() {
		list = new ArrayList<StorelistBean>();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.store_pull_refresh_view);
		
		listView = (ListView) findViewById(R.id.store_listview);
		// No keyword is given to the adapter; it shares this list instance, so rows appear through
		// list changes plus notifyDataSetChanged.
		adapter = new StoreListAdapter(StoreQuListActivity.this, list, null,iscjz, options, imageLoader);
		listView.setAdapter(adapter);
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
		
		//获取省份列表
        getSheng();
	}

	@Override
    public void onFooterRefresh(PullToRefreshView view) {
		// Paging ends once the loaded count reaches the server total. For example, with
		// totalcount 25 and pages of 10, the fourth pull only shows the toast. Before the first
		// response both values are 0.
		if(list.size()>=totalcount){
			Toast.makeText(StoreQuListActivity.this, "没有数据了!", Toast.LENGTH_SHORT).show();
			mPullToRefreshView.onFooterRefreshComplete();
		}else{
			// A failed request sets the page number back, so the next pull asks for it again.
			pageindex++;
			queryServer();
		}
    }
    
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
    	// handleData appends, so page 1 needs an empty list first.
    	list.clear();
    	adapter.notifyDataSetChanged();
    	pageindex = 1;
    	queryServer();
    }
    
	/**
	 * @Description  标题
	 */
	private void setTitle() {
		custom_title_text = (TextView)findViewById(R.id.custom_title_text);
		custom_title_text.setText(title);
		
		//返回
		custom_title_btn_back = (RelativeLayout)findViewById(R.id.custom_title_btn_back);
		custom_title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//右边下拉控件
		custom_title_store_pulldown_layout =  findViewById(R.id.custom_title_store_pulldown_layout);
		custom_title_store_pulldown_text = (TextView)findViewById(R.id.custom_title_store_pulldown_text);
		custom_title_store_pulldown_number_text = (TextView)findViewById(R.id.custom_title_store_pulldown_number_text);
		// The label starts as the district, so queryServer's first request sends no province.
		custom_title_store_pulldown_text.setText(quname);
		custom_title_store_pulldown_layout.setVisibility(View.VISIBLE);
		custom_title_store_pulldown_layout.setOnClickListener(myClickListener);
	}
	
	//点击事件
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				//右边  下拉
				case R.id.custom_title_store_pulldown_layout:
					// shengList is empty until the province response fills it with the district
					// plus at least one province.
					if(shengList.size() > 1){
						myPopupWindowView = new PopupWindowView(windowManager, StoreQuListActivity.this, v, shengList.size());
						//showing window
						myPopupWindowView.addItems(shengList);
						myPopupWindowView.showAsDropDown(v);
						//click
						myPopupWindowView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								custom_title_store_pulldown_text.setText(shengList.get(position));
								myPopupWindowView.dismiss();
								//初始化数据
								totalcount = 0;
								pageindex = 1;
								list.clear();
								adapter.notifyDataSetChanged();
								//重新获取门店数据
								getList();
							}
						});
					}
				break;
				default:
				break;
			}
		}
	};
	
	@SuppressWarnings("unchecked")
	private void getSheng() {
		shengList = new ArrayList<String>();
		new AsyncTask<String, String, String>(){
			@Override
			protected String doInBackground(String... params) {
				// The district name is the query argument, so the dropdown lists provinces for it;
				// "-1" from InterfaceTool marks a failed request.
				return new InterfaceTool().shenglist(params[0]);
			}
			@Override
			protected void onPostExecute(String result) {
				try {
					if (result.equals("-1")) {
						Toast.makeText(StoreQuListActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
					} else {
						JSONObject json = new JSONObject(result);
						String success = json.getString("success");
						String msg = json.getString("msg");
						if(!success.equals("true")){
							Toast.makeText(StoreQuListActivity.this, msg, Toast.LENGTH_SHORT).show();
						}else{
					    	JSONArray jsonArray = (JSONArray)json.get("data");
							if(jsonArray.length() != 0){
								shengList.clear();
								// The district goes at position 0, so choosing the first item
								// drops the province filter in queryServer.
								shengList.add(quname);
					       		for(int i=0;i<jsonArray.length();i++){
					       			//每一份数据
					       			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
					       			String shengStr = jsonObj.getString("shop_sheng");
					       			shengList.add(shengStr);
					       		}
					       		//请求列表数据
					       		getList();
					        }else{
								Toast.makeText(StoreQuListActivity.this, "没有数据了!", Toast.LENGTH_SHORT).show();
					        }
						}
					}
				} catch (Exception ex) {
					Toast.makeText(StoreQuListActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
					Log.e(ex);
				}
			}
		}.execute(quname);
	}
	
	/** 
	 * @Description 获取数据
	 */
	private void getList(){
		// Offline, no request or wait dialog follows; the pull handlers bypass this check.
		if(!NetUtil.isNetConnected(this)){
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
		}else{
			//查询数据
			queryServer();
		}
	}

	private void queryServer() {
		showWaitDialog(this, getString(R.string.Loading));
		String store_str = custom_title_store_pulldown_text.getText().toString().trim();
		// Example: label equal to quname sends district only; label P sends province P together
		// with the unchanged district.
		if(store_str.equals(quname)){
			shengname = null;
			quname = store_str;
		}else{
			shengname = store_str;
		}
		//请求
		new AsyncTask<String, String, String>(){
			@Override
			protected String doInBackground(String... params) {
				// Arguments go by position: page, province, district, a keyword slot left null
				// here, iscjz.
				return new InterfaceTool().storelist(params[0],params[1],params[2],params[3],params[4]);
			}
			@Override
			protected void onPostExecute(String result) {
				dismissWaittingDialog();
				// Both pull states are ended since the request may have begun from either pull or
				// from getList.
				mPullToRefreshView.onHeaderRefreshComplete();
	            mPullToRefreshView.onFooterRefreshComplete();
				handleData(result);
			}
		}.execute(String.valueOf(pageindex),shengname,quname,null,iscjz);
	}
	
	@SuppressWarnings("unchecked")
	private void handleData(String result){
		try {
			if (result.equals("-1")) {
				// A failed page is not counted, so the next footer pull requests it again.
				if (pageindex > 1) pageindex--;
				Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json = new JSONObject(result);
				String success = json.getString("success");
				String msg = json.getString("msg");
				if(success.equals("true")){
					totalcount = Integer.parseInt(json.getString("totalcount"));
					custom_title_store_pulldown_number_text.setText("["+totalcount+"]");
					// Both counts are parsed from strings; a non-numeric value throws into the
					// catch before any row is added.
					pagesize = Integer.parseInt(json.getString("pagesize"));
			    	JSONArray jsonArray = (JSONArray)json.get("data");
		       		for(int i=0;i<jsonArray.length();i++){
		       			//每一份数据
		       			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
		       			StorelistBean bean = new StorelistBean();
						// Each field is trimmed and the text "null", which getString gives for a
						// JSON null, becomes empty; a missing key throws after earlier rows were
						// added.
						bean.setId(jsonObj.getString("id").trim().equals("null") ? "" : jsonObj.getString("id").trim());
						bean.setShop_sheng(jsonObj.getString("shop_sheng").trim().equals("null") ? "" : jsonObj.getString("shop_sheng").trim());
						bean.setShop_qu(jsonObj.getString("shop_qu").trim().equals("null") ? "" : jsonObj.getString("shop_qu").trim());
						bean.setShop_name(jsonObj.getString("shop_name").trim().equals("null") ? "" : jsonObj.getString("shop_name").trim());
						bean.setShop_add(jsonObj.getString("shop_add").trim().equals("null") ? "" : jsonObj.getString("shop_add").trim());
						bean.setShop_tel(jsonObj.getString("shop_tel").trim().equals("null") ? "" : jsonObj.getString("shop_tel").trim());
						bean.setShop_img(jsonObj.getString("shop_img").trim().equals("null") ? "" : jsonObj.getString("shop_img").trim());
						bean.setShop_open(jsonObj.getString("shop_open").trim().equals("null") ? "" : jsonObj.getString("shop_open").trim());
		       			list.add(bean);
		       		}
		       		//刷新列表
		       		adapter.notifyDataSetChanged();
				}else{
					if (pageindex > 1) pageindex--;
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception ex) {
			if (pageindex > 1) pageindex--;
			// Rows parsed before the error are shown, so the list matches its adapter.
			adapter.notifyDataSetChanged();
			Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			Log.e(ex);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both caches of the inherited imageLoader are cleared when this screen is destroyed.
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
	}
}
