/*
 * Hosts a WebView that opens a fixed shop page. initView configures the settings and the
 * WebViewClient before calling loadUrl, so the first page and every link followed from it already
 * run with JavaScript, DOM storage and the app cache enabled; the title bar's back control
 * finishes the activity.
 */
package cn.mivetro.luop.yhcs.module.more;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pub.BaseActivity;

public class YH_WdActivity extends BaseActivity {
	private String title = "示例商店";
	private TextView custom_title_text;
	private RelativeLayout custom_title_btn_back;
	private WebView myWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_yhwd_web_layout, true);
		setTitle();
		initView();
	}
	
	private void initView(){
		myWebView = (WebView) findViewById(R.id.more_yhwd_web);
		myWebView.getSettings().setJavaScriptEnabled(true);// 如果访问的页面中有Javascript，则webview必须设置支持Javascript。
        // Gives the WebView input focus as soon as the screen opens.
        myWebView.requestFocus();
        myWebView.setVerticalScrollBarEnabled(false); //不显示垂直滚动条
        myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        myWebView.getSettings().setDomStorageEnabled(true); //设置支持localstorage
        // LOAD_DEFAULT uses a cached copy when its HTTP cache headers still allow it and goes to
        // the network otherwise.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //设置使用缓存
        myWebView.getSettings().setAppCacheEnabled(true); //启用应用缓存
        myWebView.setWebViewClient(new WebViewClient(){   
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//重载此方法实现在webview中点击链接继续在当前webview中响应，而不是打开系统浏览器响应
                    // Every URL, whatever its scheme, is passed to loadUrl, and returning true
                    // tells the WebView the host has handled it.
                    view.loadUrl(url);
                    return true;
            }
        });
        // Loaded last, after all settings and the client are in place.
        myWebView.loadUrl("http://www.shop.example/apps/goto.asp");
	}
	
	private void setTitle(){
		custom_title_text = (TextView) findViewById(R.id.custom_title_text);
		custom_title_text.setText(title);
		custom_title_btn_back = (RelativeLayout) findViewById(R.id.custom_title_btn_back);
		custom_title_btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
