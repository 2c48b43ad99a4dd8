/*
 * Tab page that requests text from tdBjb on a background thread and shows it in a WebView behind a
 * shared style prefix. query checks connectivity first: offline, it only shows a toast and nothing
 * retries. Online, it shows a wait dialog on the parent activity, and onPostExecute closes the
 * dialog before passing the response to handleData.
 */
package cn.mivetro.luop.yhcs.module.td;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.pub.Constants;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;

import org.json.JSONObject;

/**
 * 同道第三页：显示 tdBjb() 接口返回的文字
 */
public class TdBjbActivity extends BaseActivity {

	private WebView myWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.td_bjb_layout, true);
		initView();
	}

	private void initView() {
		myWebView = (WebView) findViewById(R.id.td_bjb_web);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setVerticalScrollBarEnabled(false);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		query();
	}

	private void query() {
		if (!NetUtil.isNetConnected(this)) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
		} else {
			showWaitDialog(getParent(), getString(R.string.Loading));
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					return new InterfaceTool().tdBjb();
				}

				@Override
				protected void onPostExecute(String result) {
					dismissWaittingDialog();
					handleData(result);
				}
			}.execute();
		}
	}

	private void handleData(String response) {
		try {
			// "-1" marks a failed request; a null response throws and reaches the catch.
			if (response.equals("-1")) {
				Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json = new JSONObject(response);
				// Any success value other than "true" shows a failure toast and leaves the view
				// empty.
				if (!json.getString("success").equals("true")) {
					Toast.makeText(this, "数据获取失败", Toast.LENGTH_SHORT).show();
				} else {
					// The literal text "null" becomes an empty string, so only the style prefix is
					// loaded.
					String textStr = json.getString("text").trim().equals("null") ? "" : json.getString("text").trim();
					myWebView.loadDataWithBaseURL(null, Constants.styleStr + textStr, "text/html", "utf-8", null);
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();
			Log.e(e);
		}
	}

	/**
	 * The empty body skips the framework's default state saving.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
