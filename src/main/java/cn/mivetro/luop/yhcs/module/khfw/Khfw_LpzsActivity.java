/*
 * Tab page that fetches member service text from the server and renders it in a WebView. initView
 * configures the view and starts query, which checks connectivity, shows a wait dialog on the
 * parent activity and runs the request on a background thread. onPostExecute then closes the
 * dialog and passes the raw response to handleData on the main thread.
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
 * 积分--第二页：会员服务内容（khfwYhzx，同 Khfw_HyxzActivity）
 */
public class Khfw_LpzsActivity extends BaseActivity {

	private WebView myWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.khfw_lpzs_layout, true);
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void initView() {
		myWebView = (WebView) findViewById(R.id.khfw_lpzs_web);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.requestFocus();
		myWebView.setVerticalScrollBarEnabled(false);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		query();
	}

	private void query() {
		if (!NetUtil.isNetConnected(this)) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is attached to the parent because this activity runs inside a tab host.
			showWaitDialog(getParent(), getString(R.string.Loading));
			queryServer();
		}
	}

	private void queryServer() {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				return new InterfaceTool().khfwYhzx();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				dismissWaittingDialog();
				handleData(result);
			}
		}.execute();
	}

	/**
	 * "-1" 为请求失败；text 为 HTML，换行加大后放进 webview
	 */
	private void handleData(String response) {
		try {
			// A null response throws here and lands in the catch, which shows the same error
			// toast.
			if (response.equals("-1")) {
				Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json = new JSONObject(response);
				// success must read as the string "true"; getString also turns a JSON boolean true
				// into "true", so that passes too.
				if (!json.getString("success").equals("true")) {
					Toast.makeText(this, "数据获取失败", Toast.LENGTH_SHORT).show();
				} else {
					// The literal text "null" is treated as no content.
					String textStr = json.getString("text").trim().equals("null") ? "" : json.getString("text").trim();
					// Order matters: "<br/>" is doubled first, and because of the slash the "<br>"
					// pass cannot match that output. For example, "a<br>b<br/>c" becomes
					// "a<br/><br/>b<br/><br/>c".
					textStr = textStr.replaceAll("<br/>", "<br/><br/>");
					textStr = textStr.replaceAll("<br>", "<br/><br/>");
					// The body tag sets line height, font size and color for the whole fragment.
					textStr = "<body style='line-height: 170%;font-size:14px;color:#606060' />" + textStr;
					myWebView.loadDataWithBaseURL(null, textStr, "text/html", "utf-8", null);
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			Log.e(e);
		}
	}

	@Override
	public void onBackPressed() {
		// Back never closes this page; it only switches the tab host to the first tab.
		MainTabActivity.home_radio.setChecked(true);
		MainTabActivity.mTabHost.setCurrentTab(0);
	}
}
