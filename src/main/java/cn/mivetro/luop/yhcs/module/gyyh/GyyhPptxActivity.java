/*
 * Shows a fixed remote page in a WebView with JavaScript, DOM storage and app cache enabled, and
 * loads every clicked link in the same view. A second path, query then queryServer then
 * handleData, checks connectivity, shows a wait dialog on the parent activity, fetches JSON
 * through InterfaceTool.companyPPTX off the main thread and renders its "content" field as HTML.
 * Back navigation follows the same gyyhType rule as the host screen.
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
 * 关于页面--网页内容
 */
public class GyyhPptxActivity extends BaseActivity {

	private WebView myWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyyh_pptx_web_layout, true);
		initView();
	}

	/**
	 * 界面加载
	 */
	private void initView() {
		myWebView = (WebView) findViewById(R.id.gyyh_pptx_web);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.requestFocus();
		myWebView.setVerticalScrollBarEnabled(false);
		myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		myWebView.getSettings().setAppCacheEnabled(true);
		// Loading each clicked URL here and returning true keeps navigation inside this WebView.
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		myWebView.loadUrl("http://phone.example/pptx.aspx");
	}

	/**
	 * 查询页面内容
	 */
	private void query() {
		// With no connection, only a toast is shown and no request is made.
		if (!NetUtil.isNetConnected(this)) {
			// 无网络连接
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT)
					.show();
		} else {
			// 打开等待框
			showWaitDialog(getParent(), getString(R.string.Loading));
			// 查询服务器
			queryServer();
		}
	}

	/**
	 * 查询服务器
	 */
	private void queryServer() {
		// doInBackground runs the call off the UI thread; onPostExecute runs on the UI thread,
		// closes the dialog first and then parses the result.
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... arg0) {
				// 接口调用
				InterfaceTool interfaceTool = new InterfaceTool();
				return interfaceTool.companyPPTX();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// 关闭等待框
				dismissWaittingDialog();
				// 处理数据
				handleData(result);
			}
		}.execute();
  
	}
  
	/**
	 * 处理数据
	 */
	private void handleData(String result) {
		try {
			// "-1" is the result treated as a transport failure.
			if (result.equals("-1")) {
				Toast.makeText(this, getString(R.string.pub_http_exception),
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json = new JSONObject(result);
				String success = json.getString("success");
				if (!success.equals("true")) {
					Toast.makeText(this, "数据获取失败", Toast.LENGTH_SHORT).show();
				} else {
					// Content is trimmed, and a literal "null" string becomes an empty page.
					String webViewStr = json.getString("content").trim()
							.equals("null") ? "" : json.getString("content")
							.trim();
					myWebView.loadDataWithBaseURL(null, webViewStr, "text/html",
							"utf-8", null);
				}
			}
		} catch (Exception e) {
			// The catch also handles a null result, missing JSON keys and malformed JSON, all
			// reported with the same HTTP error toast.
			Toast.makeText(this, getString(R.string.pub_http_exception),
					Toast.LENGTH_SHORT).show();
			Log.e(e);
		}
	}

	@Override
	public void onBackPressed() {
		if (MainTabActivity.gyyhType) {
			MainTabActivity.gyyhType = false;
			this.finish();
		} else {
			MainTabActivity.home_radio.setChecked(true);
			MainTabActivity.mTabHost.setCurrentTab(0);
		}
	}

	/**
	 * Skipping super means no view or dialog state is written to the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
