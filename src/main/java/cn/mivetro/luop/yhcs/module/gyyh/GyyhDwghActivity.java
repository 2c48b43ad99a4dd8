/*
 * Tab page that shows a fixed web page in a WebView with JavaScript and DOM storage enabled, and
 * keeps every followed link inside that view. Back behavior depends on a static flag in
 * MainTabActivity that decides whether this page closes or hands control back to the home tab.
 */
package cn.mivetro.luop.yhcs.module.gyyh;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.pub.BaseActivity;

/**
 * 关于页面--第四页（网页内容，同 GyyhYhjjActivity / GyyhPptxActivity）
 */
public class GyyhDwghActivity extends BaseActivity {

	private WebView myWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyyh_dwgh_layout, true);
		initView();
	}

	/**
	 * 界面加载
	 */
	private void initView() {
		myWebView = (WebView) findViewById(R.id.gyyh_dwgh_web);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.requestFocus();
		myWebView.setVerticalScrollBarEnabled(false);
		myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		//链接在当前WebView中打开
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here stops the system from passing it to
				// an external browser.
				view.loadUrl(url);
				return true;
			}
		});

		myWebView.loadUrl("http://phone.shop.example/dwgh.aspx");
	}

	@Override
	public void onBackPressed() {
		// When the flag is set, it is cleared and the activity closes; otherwise the activity
		// stays open and the tab host switches to the first tab with its radio button checked.
		if (MainTabActivity.gyyhType) {
			MainTabActivity.gyyhType = false;
			this.finish();
		} else {
			MainTabActivity.home_radio.setChecked(true);
			MainTabActivity.mTabHost.setCurrentTab(0);
		}
	}

	/**
	 * The empty body skips the framework's default saving of view state for this page.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
