/*
 * Shows a company-introduction page in a WebView. initView sets up the layout's WebView, enables
 * JavaScript and DOM storage, keeps followed links inside the same view, and loads a fixed page
 * address. A second path, query → queryServer → handleData, checks connectivity, shows a wait
 * dialog, fetches content on a background task and renders the JSON "content" field as styled
 * HTML. Back navigation reads and clears the shared MainTabActivity.gyyhType flag.
 */
package cn.mivetro.luop.yhcs.module.gyyh;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;

import org.json.JSONObject;

/**
 * 公司简介
 * */
public class GyyhYhjjActivity extends BaseActivity {
	
	private WebView myWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyyh_yhjj_layout,true);
		
		initView();
	}
	
	 /**
	  * The empty body never calls super, so the base Activity saves no view state here.
	  */
	 @Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void initView() {
		myWebView = (WebView) findViewById(R.id.gyyh_yhjj_web);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.requestFocus();
		myWebView.setVerticalScrollBarEnabled(false);//取消右边的滚动条
		myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//设置高优先级
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		myWebView.getSettings().setAppCacheEnabled(true);
        //链接在当前WebView中打开
		myWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		myWebView.loadUrl("http://phone.shop.example/aboutus.aspx");
	}
	
	/**
	 * 查询
	 * */
	private void query(){
		if(!NetUtil.isNetConnected(this)){
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
		}else{
			showWaitDialog(getParent(),getString(R.string.Loading));
			queryServer();
		}
	}
	
	/**
	 * 查询服务器数据
	 * */
	private void queryServer(){
		AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>() {
			
			@Override
			protected String doInBackground(String... params) {
				return new InterfaceTool().companyYhjj();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				dismissWaittingDialog();
				handleData(result);
			}
			
		};
		asyncTask.execute();
	}
	
	/**
	 * 处理接口返回数据
	 * */
	private void handleData(String response){
		try {
			// Exactly "-1" is reported as a transport error, and any other text is parsed as JSON.
			// A null response throws, and the catch below reports it with the same toast.
			if(response.equals("-1")){
				Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			}else{
				JSONObject json = new JSONObject(response);
				if(!json.getString("success").equals("true")){
					Toast.makeText(this, "数据获取失败", Toast.LENGTH_SHORT).show();
				}else{
					String webViewStr = "<body style='line-height: 150%;color:#606060'/>";
					// Content that trims to the literal text "null" becomes empty, leaving only
					// the styled body tag on the page.
					webViewStr = webViewStr + (json.getString("content").trim().equals("null")?"":json.getString("content").trim());
					myWebView.loadDataWithBaseURL(null, webViewStr, "text/html", "utf-8", null);
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			Log.e(e);
		}
		
	}
	
	/**
	 * 将年份添加<b></b>标签改成加粗效果
	 * */
	private String strongYearHtml(String html){
		// Only the first "</br>YYYY年" for each year from 1995 to 2100 is bolded. For example,
		// "</br>2008年" becomes "</br><B>2008年</B>", while a second "</br>2008年" stays plain.
		for (int year = 1995; year <= 2100; year++) {
			html = html.replaceFirst("</br>"+year+"年", "</br><B>"+year+"年"+"</B>");
		}
		return html;
	}
	
	@Override
	public void onBackPressed() {
		// When the shared flag is set, it is cleared and this activity finishes. Otherwise the
		// main tab host returns to tab 0 and its home radio button is checked.
		if(MainTabActivity.gyyhType){
			MainTabActivity.gyyhType = false;
			finish();
		}else{
			MainTabActivity.home_radio.setChecked(true);
			MainTabActivity.mTabHost.setCurrentTab(0);
		}
	}
}
