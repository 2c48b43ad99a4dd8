/*
 * Shows a grid of items fetched from the server and opens a detail screen for the tapped one.
 * onCreate builds the image display options, then initView binds an adapter to the list and calls
 * getList, which checks connectivity, shows a wait dialog and starts queryServer. The background
 * task fetches the raw response, and handleData parses it on the UI thread into TdQkBean entries
 * appended to the list the adapter was given, then refreshes the grid. Tapping an item passes its
 * id and publish date to CxhdZxdmDetailActivity, asking for confirmation first when not on Wi-Fi.
 */
package cn.mivetro.luop.yhcs.module.cxhd;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.adapter.CxhdZxdmGridviewAdapter;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.pojo.TdQkBean;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CxhdZxdmActivity extends BaseActivity{
	//数据相关
	private List<TdQkBean> list;//网络获取的数据
	
	//页面控件
	private GridView gridView;
	
	//适配器
	private CxhdZxdmGridviewAdapter adapter;
	
	//图片加载配置
	private DisplayImageOptions gridOptions;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cxhd_zxdm_gridview_layout, true);
		//构造图片加载机制
		gridOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_de)
				.showImageForEmptyUri(R.drawable.ic_de)
				.showImageOnFail(R.drawable.ic_de)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// gridOptions must be built before initView, because the adapter is constructed with it.
		initView();
	}
	
	/**
	 * 页面初始化
	 */
	private void initView(){
		// handleData adds to this same instance and then notifies the adapter that received it.
		list = new ArrayList<TdQkBean>();
		gridView = (GridView) findViewById(R.id.cxhd_zxdm_gridView);
		adapter = new CxhdZxdmGridviewAdapter(CxhdZxdmActivity.this, list, gridOptions, imageLoader);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(myItemClickListener);
		// Loading starts here, so getList runs once per onCreate; entries are only appended, never
		// cleared.
		getList();
	}
	
	private void getList(){
		if (!NetUtil.isNetConnected(CxhdZxdmActivity.this)) {
			Toast.makeText(CxhdZxdmActivity.this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
		}else {
			// The wait dialog is attached to the activity returned by getParent rather than to
			// this one; onPostExecute dismisses it before parsing.
			showWaitDialog(getParent(), getString(R.string.Loading));
			queryServer();
		}
	}
	
	/**
	 * 执行异步查询
	 */
	private void queryServer() {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// Runs off the UI thread; the returned string is handed unchanged to
				// onPostExecute.
				return new InterfaceTool().cxhdZxdmList();
			}

			@Override
			protected void onPostExecute(String result) {
				// Dismissing before parsing means the dialog closes even when handleData ends in
				// an error toast.
				dismissWaittingDialog();
				handleData(result);
			}

		}.execute();
	}
	
	/**
	 * 解析数据
	 * 
	 * @param result
	 */
	private void handleData(String result) {
		try {
			// The string "-1" is the failure marker from the network call; a null result throws
			// here and falls into the catch, giving the same toast.
			if (result.equals("-1")) {
				Toast.makeText(CxhdZxdmActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json = new JSONObject(result);
				String success = json.getString("success");
				String msg = json.getString("msg");
				if (success.equals("true")) {
					// Expected shape: an object with string fields success and msg and, on
					// success, a data array of objects; a missing key or wrong type throws into
					// the catch.
					JSONArray jsonArray = (JSONArray) json.get("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
						TdQkBean bean = new TdQkBean();
						// getString returns the text "null" for a JSON null, so each field is
						// trimmed and that text becomes an empty string; for example " null "
						// gives "" and " 12 " gives "12".
						bean.setId(jsonObj.getString("id").trim().equals("null") ? "" : jsonObj.getString("id").trim());
						bean.setPeriods(jsonObj.getString("Periods").trim().equals("null") ? "" : jsonObj.getString("Periods").trim());
						bean.setPublishDate(jsonObj.getString("PublishDate").trim().equals("null") ? "" : jsonObj.getString("PublishDate").trim());
						bean.setAttachurl(jsonObj.getString("attachurl").trim().equals("null") ? "" : jsonObj.getString("attachurl").trim());
						bean.setCreatedDate(jsonObj.getString("CreatedDate").trim().equals("null") ? "" : jsonObj.getString("CreatedDate").trim());
						list.add(bean);
					}
					// Called once after the loop, so the grid redraws a single time for the whole
					// batch.
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(CxhdZxdmActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			// Any parse failure or null result ends here with the generic HTTP error toast and a
			// log entry.
			Toast.makeText(CxhdZxdmActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			Log.e(e);
		}

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, the static tab host fields of MainTabActivity are used
		// to select the first tab and its radio button.
		MainTabActivity.home_radio.setChecked(true);
		MainTabActivity.mTabHost.setCurrentTab(0);
	}
	
	//页面栏目点击事件
		private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
				// On any connection other than Wi-Fi a confirm dialog is shown first; on Wi-Fi the
				// detail screen opens directly with the same extras.
				if(!NetUtil.isWifi(CxhdZxdmActivity.this)){
					//创建对话框View
					View view = getLayoutInflater().inflate(R.layout.dialog_update_layout, null);													
					//创建对话框
					final Dialog dialog = new Dialog(CxhdZxdmActivity.this, R.style.DialogStyle);
					//将对话框的大小按屏幕大小的百分比设置
					dialog.setContentView(view);
					dialog.setCancelable(true);
					WindowManager windowManager = getWindowManager();
				    Display display = windowManager.getDefaultDisplay();
				    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				    // Width is 90% of the display width, truncated to int: a 1080 px display gives
				    // 972 px.
				    lp.width = (int)(display.getWidth()*0.9); //设置宽度
				    dialog.getWindow().setAttributes(lp);
				    //加入控件
				    TextView dialog_title = (TextView)view.findViewById(R.id.exitDialog_title_textview);
				    TextView textMessage = (TextView)view.findViewById(R.id.exitDialog_message_textview); 
				    LinearLayout.LayoutParams layPar = (LinearLayout.LayoutParams)textMessage.getLayoutParams();
			    	// The message view's height is switched to wrap content so it follows the
			    	// warning text rather than the layout's value.
			    	layPar.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			    	textMessage.setLayoutParams(layPar);
				    Button ok_btn = (Button)view.findViewById(R.id.exitDialog_ok_btn); //确定按钮
				    Button cancel_btn = (Button)view.findViewById(R.id.exitDialog_cancel_btn);//取消按钮
				    dialog_title.setText("提示"); //设置标题
				    textMessage.setText("此栏目需要加载的数据量较大，会产生较大的流量费用，建议使用Wi-Fi网络!"); //设置内容
				    ok_btn.setText("继续"); //设置确定按钮文字
				    //设置监听
				    ok_btn.setOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
				        	//跳转页面
							Intent intent = new Intent(CxhdZxdmActivity.this,CxhdZxdmDetailActivity.class);
							// position is final so the listener reads the list entry when the
							// button is pressed; the id and publishDate extras are what
							// CxhdZxdmDetailActivity reads in onCreate.
							intent.putExtra("id", list.get(position).getId());
							intent.putExtra("publishDate", list.get(position).getPublishDate());
							startActivity(intent);
							dialog.dismiss();
				        }
				    });
				    cancel_btn.setText("取消");//设置取消按钮文字
				    cancel_btn.setOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
				        	dialog.dismiss();
				        }
				    });		    
				    //显示对话框
				    dialog.show();
				}else{
					//跳转页面
					Intent intent = new Intent(CxhdZxdmActivity.this,CxhdZxdmDetailActivity.class);
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("publishDate", list.get(position).getPublishDate());
					startActivity(intent);
				}
			}
		};

	/**
	 * Not calling super leaves the bundle without the views' saved state, so nothing from this
	 * screen is restored after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {}
}
