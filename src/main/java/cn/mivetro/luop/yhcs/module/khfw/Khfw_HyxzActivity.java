/*
 * Fetches the member notes text from the server and shows it as styled HTML in a WebView. initView
 * configures the WebView and calls query, which checks connectivity and shows a wait dialog before
 * queryServer fetches the text off the UI thread. handleData then formats the text and loads it.
 * Back switches to the first tab instead of closing the screen.
 */
package cn.mivetro.luop.yhcs.module.khfw;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;

import org.json.JSONObject;

/**
 * 会员须知
 *
 */
public class Khfw_HyxzActivity extends BaseActivity{

	private WebView myWebView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.khfw_hyxz_layout,true);
		initView();
	}
	
	private void initView(){
		myWebView = (WebView)findViewById(R.id.khfw_hyxz_web);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.requestFocus();
		myWebView.setVerticalScrollBarEnabled(false);

		myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		myWebView.getSettings().setAppCacheEnabled(true);
		
		query();
	}
	
	private void query(){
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
				return new InterfaceTool().khfwYhxz();
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				dismissWaittingDialog();
				
				handleData(result);
			}
		}.execute();
	}
	
	private void handleData(String response){
		try{
			// "-1" is the failure reply from the request; any other text is parsed as JSON, and a
			// parse error falls to the catch with the same toast.
			if(response.equals("-1")){
				Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			}else{
				JSONObject json = new JSONObject(response);
				String success = json.getString("success");
				if(!success.equals("true")){
					Toast.makeText(this, "数据获取失败", Toast.LENGTH_SHORT).show();
				}else{
					// A JSON null, read back by getString as the text "null", becomes an empty
					// page body.
					String textStr = json.getString("text").trim().equals("null") ? "" :json.getString("text").trim();
					// 增大换行之间的距离
					textStr = textStr.replaceAll("<br/>", "<br/><br/>");
					textStr = textStr.replaceAll("<br>", "<br/><br/>");
					// 设置行高、字号和颜色
					textStr = "<body style='line-height: 170%;font-size:14px;color:#606060' />" + textStr;
					// 加载到webview
					myWebView.loadDataWithBaseURL(null, textStr, "text/html", "utf-8", null);
				}
			}
		}catch (Exception e) {
			Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			Log.e(e);
		}
	}
	
	@Override
	public void onBackPressed() {
		MainTabActivity.home_radio.setChecked(true);
		MainTabActivity.mTabHost.setCurrentTab(0);
	}
}
