/*
 * Shows a store home screen: a title bar with search, a banner image, opened and 筹建中 store counts,
 * and region buttons that open store lists. onCreate sets the layout and wires the title bar, then
 * initView binds the views and calls getData. getData checks the network, shows a wait dialog and
 * runs queryServer, whose background result reaches handleData on the UI thread. The field iscjz
 * is the shared mode flag: the two tab buttons set it, and every navigation and the search popup
 * read it and pass it on as the "iscjz" extra.
 */
package cn.mivetro.luop.yhcs.module.store;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONObject;

/**
 *商场首页
 */
public class StoreHomeActivity extends BaseActivity{
	
	/**
	 * Text put into the title bar by setTitle.
	 */
	private final String title = "全国商场";
	
	private ImageView store_home_image,store_opened_icon_img,store_prepare_icon_img;//门店图片
	
	private TextView custom_title_text,store_home_number_text,store_home_time_text;//门店数量状态
	
	private RelativeLayout custom_title_btn_back;//标题栏返回按钮
	private Button custom_title_btn_search;//标题栏搜索按钮
	
	private Button store_opened_btn,store_prepare_btn;//状态栏门店
	
	private Button store_home_qg_btn,store_home_hddq_btn,store_home_hzdq_btn,
					store_home_hndq_btn,store_home_xndq_btn,store_home_xbdq_btn,
					store_home_hbdq_btn,store_home_dbdq_btn;//大区按钮
	
	/**
	 * A new popup is built on each tap of the search button. The cancel button and a successful
	 * search dismiss whichever popup this field last held.
	 */
	private PopupWindow mPopupWindow;
	
	/**
	 * Stays null until the 筹建中 tab is pressed, so the screen opens in opened-store mode. Its
	 * value, null or "1", is forwarded unchanged as the "iscjz" Intent extra to every list screen
	 * this activity starts.
	 */
	private String iscjz = null;//是否是筹建中
	
	/**
	 * Both counts stay empty until handleData succeeds. The tab handlers insert them into the text
	 * as they are.
	 */
	private String ykycountNum = "";//已开业门店数量
	private String cjzcountNum = "";//筹建中门店数量
	
	private DisplayImageOptions optionss;//图片显示配置
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because setTitle and initView both look up views in it.
		setContentView(R.layout.store_main_layout,true);
		// Calls the private no-argument setTitle below, not Activity.setTitle(CharSequence). It
		// wires the title bar before initView starts the data request.
		setTitle();
		//初始化页面
		initView();
	}
	

	/**
	 * 初始化页面
	 */
	private void initView() {
		store_home_image = (ImageView)findViewById(R.id.store_home_image);
		// A banner tap opens the full store list in the current mode, with no region or keyword.
		store_home_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreHomeActivity.this, StoreListActivity.class);
				intent.putExtra("iscjz", iscjz);
				//跳转
				startActivity(intent);
			}
		});
		
		
		
		store_opened_icon_img = (ImageView)findViewById(R.id.store_opened_icon_img);
		store_prepare_icon_img = (ImageView)findViewById(R.id.store_prepare_icon_img);
		// The starting tab state matches iscjz == null: opened icon shown and opened button red.
		// Keep it in step with the store_opened_btn case in myClickListener.
		store_opened_icon_img.setVisibility(View.VISIBLE);
		
		store_opened_btn = (Button)findViewById(R.id.store_opened_btn);
		store_prepare_btn = (Button)findViewById(R.id.store_prepare_btn);
		store_opened_btn.setBackgroundResource(R.drawable.btn_red_normal);
		store_prepare_btn.setBackgroundResource(R.drawable.btn_white_normal);
		// Both tab buttons and all eight region buttons share myClickListener, which dispatches on
		// the view id.
		store_opened_btn.setOnClickListener(myClickListener);
		store_prepare_btn.setOnClickListener(myClickListener);
		
		store_home_number_text = (TextView)findViewById(R.id.store_home_number_text);
		store_home_time_text = (TextView)findViewById(R.id.store_home_time_text);

		store_home_qg_btn = (Button)findViewById(R.id.store_home_qg_btn);
		store_home_hddq_btn = (Button)findViewById(R.id.store_home_hddq_btn);
		store_home_hzdq_btn = (Button)findViewById(R.id.store_home_hzdq_btn);
		store_home_hndq_btn = (Button)findViewById(R.id.store_home_hndq_btn);
		
		store_home_xndq_btn = (Button)findViewById(R.id.store_home_xndq_btn);
		store_home_xbdq_btn = (Button)findViewById(R.id.store_home_xbdq_btn);
		store_home_hbdq_btn = (Button)findViewById(R.id.store_home_hbdq_btn);
		store_home_dbdq_btn = (Button)findViewById(R.id.store_home_dbdq_btn);
		
		store_home_qg_btn.setOnClickListener(myClickListener);
		store_home_hddq_btn.setOnClickListener(myClickListener);
		store_home_hzdq_btn.setOnClickListener(myClickListener);
		store_home_hndq_btn.setOnClickListener(myClickListener);
		
		store_home_xndq_btn.setOnClickListener(myClickListener);
		store_home_xbdq_btn.setOnClickListener(myClickListener);
		store_home_hbdq_btn.setOnClickListener(myClickListener);
		store_home_dbdq_btn.setOnClickListener(myClickListener);
		
		
		//数据初始化
		getData();
	}


	/**
	 * 数据初始化
	 */
	private void getData() {
		// Without a connection only a toast is shown and nothing is retried, so both counts stay
		// empty.
		if (!NetUtil.isNetConnected(StoreHomeActivity.this)) {
			Toast.makeText(StoreHomeActivity.this, R.string.net_error_tip	, Toast.LENGTH_SHORT).show();
		}else{
			// The dialog shown here is dismissed in onPostExecute before the response is handled.
			showWaitDialog(this, getString(R.string.Loading));
			queryServer();
		}
		
	}
	
	/**
	 * 连接服务器
	 */
	private void queryServer() {
		// storeHome runs on a background thread. onPostExecute runs on the UI thread, so
		// handleData may update views directly.
		new AsyncTask<String, String, String>(){

			@Override
			protected String doInBackground(String... arg0) {
				// Returns the raw response text, which handleData parses; "-1" is treated as a
				// failed request.
				return new InterfaceTool().storeHome();
			}
			@Override
			protected void onPostExecute(String data) {
				// Dismissing before parsing closes the dialog even when handleData shows an error
				// toast.
				dismissWaittingDialog();//取消等待对话框
				//处理连接服务器返回的数据
				handleData(data);
			}
		}.execute();
	}
	
	/**
	 * 处理连接服务器返回的数据
	 * @param data
	 */
	private void handleData(String data) {
		try {
			// Any exception below, such as invalid JSON or a missing key, goes to the catch, which
			// shows the same toast as "-1".
			if(data.equals("-1")){
				Toast.makeText(StoreHomeActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			}else{
				JSONObject obj = new JSONObject(data);
				// getString throws when a key is absent, so a response without "msg" lands in the
				// catch even when success is "true".
				String success = obj.getString("success");
				String msg = obj.getString("msg");
				if(!success.equals("true")){
					//返回错误信息，弹出toast
					Toast.makeText(StoreHomeActivity.this,msg, Toast.LENGTH_SHORT).show();
				}else{
					// Android's getString returns a JSON null as the text "null", which is mapped
					// to "". For example, " 12 " becomes "12" and null becomes "".
					String imageurl = (obj.getString("imageurl").trim()).equals("null")?"":obj.getString("imageurl").trim();
					
					// The image loads asynchronously into the banner; an empty URL is passed as it
					// is.
					imageLoader.displayImage(imageurl ,store_home_image, options);
					
					ykycountNum = (obj.getString("ykycount").trim()).equals("null")?"":obj.getString("ykycount").trim();
					store_home_number_text.setText(Html.fromHtml("示例商场已开业 <font color='red'>"+ykycountNum+"</font> 家门店"));
					
					// Kept for the 筹建中 tab, which shows it when pressed; it is not displayed here.
					cjzcountNum = (obj.getString("cjzcount").trim()).equals("null")?"":obj.getString("cjzcount").trim();
					String number = (obj.getString("number").trim()).equals("null")?"":obj.getString("number").trim();
					// This line is only seen in opened mode, because the 筹建中 tab sets this view to
					// GONE.
					store_home_time_text.setText(Html.fromHtml("在 <font color='red'>"+number+"</font> 个市(区/县)为您服务"));
				}
			}
		} catch (Exception e) {
			Toast.makeText(StoreHomeActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			Log.e(e);
		}
		
	}
	
	
	
	/**
	 * 标题栏数据初始化
	 */
	private void setTitle() {
		//标题栏文字内容
		custom_title_text = (TextView)findViewById(R.id.custom_title_text);
		custom_title_text.setText(title);
		//返回按钮事件
		custom_title_btn_back = (RelativeLayout)findViewById(R.id.custom_title_btn_back);
		// Behaves the same as the system back key, which onBackPressed also maps to finish.
		custom_title_btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//搜索按钮事件
		custom_title_btn_search = (Button)findViewById(R.id.custom_title_btn_search);
		custom_title_btn_search.setVisibility(View.VISIBLE);
		custom_title_btn_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//搜索框布局文件
				final View contentView = getLayoutInflater().inflate(R.layout.store_search_layout, null);

				// Passing true makes the popup focusable, so its EditText can take keyboard input.
				mPopupWindow = new PopupWindow(contentView,
					    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

				mPopupWindow.setTouchable(true);

				// Together with the background drawable set next, this lets a tap outside the
				// popup dismiss it.
				mPopupWindow.setOutsideTouchable(true);
				// 设置点击popupwindow外屏幕其它地方消失
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

				//显示列表框的位置,在标题栏下方
				mPopupWindow.showAsDropDown(findViewById(R.id.custom_lay));

				// Applies the touchable and outside-touch settings to the popup that is already
				// showing.
				mPopupWindow.update();
				
				Button searchBtn = (Button)contentView.findViewById(R.id.store_search_ok_btn);
				Button cancelBtn = (Button)contentView.findViewById(R.id.store_search_cancel_btn);
				final EditText text = (EditText)contentView.findViewById(R.id.store_search_edit);
				//判断搜索的类型
				if(iscjz != null){
					// The hint is chosen once, when the popup opens, from the mode active at that
					// moment.
					text.setHint("按　门店名称或地址　查询筹建中门店");
				}else{
					text.setHint("按　门店名称或地址　查询已开业门店");
				}
				searchBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String strs = (text.getText()).toString();
						// Input that is blank or only whitespace is refused. Any other text goes
						// to isData untrimmed, so " abc " is searched as " abc ".
						if(strs==null||strs.trim().length()==0){
							Toast.makeText(StoreHomeActivity.this, "请输入门店名称或者门店地址进行查询", Toast.LENGTH_SHORT).show();
						}else{
							isData(strs);
						}
					}
				});
				
				cancelBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
			}
		});
		
		
	}
	
	/**
	 * 判断存不存在
	 * @param searchName
	 */
	private void isData(final String searchName) {
		// The same network gate as getData: offline, only a toast is shown and the popup stays
		// open.
		if (!NetUtil.isNetConnected(StoreHomeActivity.this)) {
			Toast.makeText(StoreHomeActivity.this, R.string.net_error_tip	, Toast.LENGTH_SHORT).show();
		}else{
			showWaitDialog(this, getString(R.string.Loading));
			//搜索
			new AsyncTask<String, String, String>(){

				@Override
				protected String doInBackground(String... params) {
					// A new InterfaceTool is created for each search. Opened mode searches by
					// keyword only, and 筹建中 mode passes "1" and iscjz with the keyword.
					InterfaceTool tools = new InterfaceTool();
					// params[0] is the keyword passed to execute below. In 筹建中 mode the check asks
					// with iscjz, as the list it opens does.
					return iscjz != null ? tools.storelist("1", null, null, params[0], iscjz) : tools.storelistByKeyname(params[0]);
				}

				@Override
				protected void onPostExecute(String data) {
					//取消等待对话框
					dismissWaittingDialog();
					//处理服务器返回的数据
					try {
						// "-1" means the request itself failed; this case differs from a search
						// with no matches.
						if(data.equals("-1")){
							Toast.makeText(StoreHomeActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
						}else{
							JSONObject obj = new JSONObject(data);
							String success = obj.getString("success");
							// Any non-true success gives the not-found toast; the server's msg is
							// not shown.
							if(!success.equals("true")){
								//返回错误信息，弹出toast
								Toast.makeText(StoreHomeActivity.this,"没有找到与\""+searchName+"\"相关的记录！", Toast.LENGTH_SHORT).show();
							}else{
								String totalcount = obj.getString("totalcount");
								// A non-numeric totalcount throws NumberFormatException, which the
								// catch below reports as a network error.
								int len = Integer.parseInt(totalcount);
								// Only a nonzero count opens the list, with the keyword and mode
								// as extras. For zero, the popup stays open so the keyword can be
								// edited.
								if(len!=0){
									//页面跳转，显示数据
									Intent intent = new Intent(StoreHomeActivity.this,StoreListActivity.class);
									intent.putExtra("keyname", searchName);
									intent.putExtra("iscjz", iscjz);
									startActivity(intent);
									// Dismissed after startActivity, so the popup is closed when
									// the user returns.
									mPopupWindow.dismiss();
 								}else{
									Toast.makeText(StoreHomeActivity.this,"没有找到与\""+searchName+"\"相关的记录！", Toast.LENGTH_SHORT).show();
 								}
							}
						}
					} catch (Exception e) {
						Toast.makeText(StoreHomeActivity.this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
						Log.e(e);
					}
				}
			}.execute(searchName);
		}
		
	}

	/**
	 * 按键点击事件
	 */
	private OnClickListener myClickListener = new OnClickListener() {

        // The tab cases switch iscjz and swap colours, icons and count text. The region cases open
        // StoreQuListActivity with a region name.
        @Override
        public void onClick(View v) {
        	//跳转界面
			Intent intent = null;
        	switch (v.getId()) {
				case R.id.store_opened_btn://已开业按钮
					//设置背景图片颜色和文字颜色改变
					store_opened_btn.setBackgroundResource(R.drawable.btn_red_normal);
					store_prepare_btn.setBackgroundResource(R.drawable.btn_white_normal);
					store_opened_btn.setTextColor(getResources().getColor(R.color.white));
					store_prepare_btn.setTextColor(getResources().getColor(R.color.black));
					// Returns to opened-store mode, which later searches and list screens read.
					iscjz = null;
					//改变图片显示效果
					store_opened_icon_img.setVisibility(View.VISIBLE);
					store_prepare_icon_img.setVisibility(View.INVISIBLE);
					//是否显示下面显示时间栏
					store_home_time_text.setVisibility(View.VISIBLE);
					//改变门店显示数量
					store_home_number_text.setText(Html.fromHtml("示例商场已开业 <font color='red'>"+ykycountNum+"</font> 家门店"));
					// Uses ykycountNum as it stands, so before handleData succeeds the number is
					// empty.
					break;
				case R.id.store_prepare_btn://筹建中按钮
					//设置背景图片颜色和文字颜色改变
					store_opened_btn.setBackgroundResource(R.drawable.btn_white_normal);
					store_prepare_btn.setBackgroundResource(R.drawable.btn_red_normal);
					store_opened_btn.setTextColor(getResources().getColor(R.color.black));
					store_prepare_btn.setTextColor(getResources().getColor(R.color.white));
					// Any non-null value selects 筹建中 mode, and the search hint and search request
					// test only for non-null.
					iscjz = "1";
					//改变图片显示效果
					store_opened_icon_img.setVisibility(View.INVISIBLE);
					store_prepare_icon_img.setVisibility(View.VISIBLE);
					//是否显示下面显示时间栏
					store_home_time_text.setVisibility(View.GONE);
					//改变门店显示数量
					store_home_number_text.setText(Html.fromHtml("示例商场现有 <font color='red'>"+cjzcountNum+"</font> 家筹建中门店"));
					break;
				// The national button opens StoreListActivity with just the mode, as a banner tap
				// does.
				case R.id.store_home_qg_btn://全国按钮
					intent = new Intent(StoreHomeActivity.this, StoreListActivity.class);
					intent.putExtra("iscjz", iscjz);
					//跳转
					startActivity(intent);
					break;
				case R.id.store_home_hddq_btn://华东大区按钮
					// The region cases differ only in the quname string sent to
					// StoreQuListActivity.
					intent = new Intent(StoreHomeActivity.this, StoreQuListActivity.class);
					intent.putExtra("quname", "华东");
					intent.putExtra("iscjz", iscjz);
					//跳转
					startActivity(intent);
					break;
				case R.id.store_home_hzdq_btn://华中大区按钮
					intent = new Intent(StoreHomeActivity.this, StoreQuListActivity.class);
					intent.putExtra("quname", "华中");
					intent.putExtra("iscjz", iscjz);
					//跳转
					startActivity(intent);
					break;
				case R.id.store_home_hndq_btn://华南大区按钮
					intent = new Intent(StoreHomeActivity.this, StoreQuListActivity.class);
					intent.putExtra("quname", "华南");
					intent.putExtra("iscjz", iscjz);
					//跳转
					startActivity(intent);
					break;
				case R.id.store_home_xndq_btn://西南大区按钮
					intent = new Intent(StoreHomeActivity.this, StoreQuListActivity.class);
					intent.putExtra("quname", "西南");
					intent.putExtra("iscjz", iscjz);
					//跳转
					startActivity(intent);
					break;
				case R.id.store_home_xbdq_btn://西北大区按钮
					intent = new Intent(StoreHomeActivity.this, StoreQuListActivity.class);
					intent.putExtra("quname", "西北");
					intent.putExtra("iscjz", iscjz);
					//跳转
					startActivity(intent);
					break;
				case R.id.store_home_hbdq_btn://华北大区按钮
					intent = new Intent(StoreHomeActivity.this, StoreQuListActivity.class);
					intent.putExtra("quname", "华北");
					intent.putExtra("iscjz", iscjz);
					//跳转
					startActivity(intent);
					break;
				case R.id.store_home_dbdq_btn://东北大区按钮
					intent = new Intent(StoreHomeActivity.this, StoreQuListActivity.class);
					intent.putExtra("quname", "东北");
					intent.putExtra("iscjz", iscjz);
					//跳转
					startActivity(intent);
					break;
				}
        }
    };

    @Override  
    public void onBackPressed() {  
    	// Finishes the activity, the same as the title bar back button.
    	finish();  
    } 
}
