/*
 * Shows the detail page of one themed activity taken from the Parcelable extra "bean". setTitle
 * wires the back and share buttons. initView builds a ShareSDKBean from the bean's title, text,
 * share URL and image for each share platform, then loads the bean's url into a WebView. Tapping
 * share passes that bean to a new ShareView together with platform objects held statically by
 * MainTabActivity.
 */
package cn.mivetro.luop.yhcs.module.cxhd;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.module.share.ShareView;
import cn.mivetro.luop.yhcs.pojo.CxhdListBean;
import cn.mivetro.luop.yhcs.pojo.ShareSDKBean;
import cn.mivetro.luop.yhcs.pub.BaseActivity;

public class CxhdZthdDetailActivity extends BaseActivity {

	private CxhdListBean bean;

	private TextView custom_title_text;
	private String title = "主题活动";
	private RelativeLayout custom_title_btn_back;
	private Button custom_title_btn_share;

	private WebView myWebView;

	private ShareSDKBean myShareSDKBean; 
	private String moreShareStr;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cxhd_detail_layout, true);
		// Both setTitle and initView read bean, so it has to be set first; a missing extras bundle
		// throws here.
		bean=getIntent().getExtras().getParcelable("bean");
		setTitle();
		initView();
	}

	private void initView() {
		//分享准备数据
		myShareSDKBean=new ShareSDKBean();
		
		// For a title T and share URL U this gives "T  详情请点击U". The Weibo fields split the same
		// text into a title part and a URL part.
		myShareSDKBean.setMoreStr(bean.getTitle() + "  详情请点击" + bean.getShareurl());
		
		myShareSDKBean.setSinaWeiboText(bean.getTitle());
		myShareSDKBean.setSinaWeiboTextUrl("  详情请点击" + bean.getShareurl());
		myShareSDKBean.setTencentWeiboText(bean.getTitle());
		myShareSDKBean.setTencentWeiboTextUrl("  详情请点击" + bean.getShareurl());
		myShareSDKBean.setqZoneTitle(bean.getTitle());
		myShareSDKBean.setqZoneTitleUrl(bean.getShareurl());
		myShareSDKBean.setqZoneText(bean.getText());
		myShareSDKBean.setWechatTitle(bean.getTitle());
		myShareSDKBean.setWechatText(bean.getText());
		myShareSDKBean.setWechatUrl(bean.getShareurl());
		myShareSDKBean.setQQTitle(bean.getTitle());
		myShareSDKBean.setQQTitleUrl(bean.getShareurl());
		myShareSDKBean.setQQText(bean.getText());
		myShareSDKBean.setSinaWeiboImageUrl(bean.getImg());
		myShareSDKBean.setTencentWeiboImageUrl(bean.getImg());
		myShareSDKBean.setqZoneImageUrl(bean.getImg());
		myShareSDKBean.setWechatImageUrl(bean.getImg());
		myShareSDKBean.setQQImageUrl(bean.getImg());
		
		myWebView = (WebView) findViewById(R.id.cxhd_detail_web);
		setWebView();
	}

	/**
	 * 设置webview
	 */
	private void setWebView() {
		myWebView.getSettings().setJavaScriptEnabled(true);// 使能webview支持js
		myWebView.requestFocus();
		myWebView.setVerticalScrollBarEnabled(false);
		myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置优先级
		myWebView.getSettings().setDomStorageEnabled(true);// 设置可以使用本地存储
		// Serves a cached copy whenever one exists, even if it is stale, and goes to the network
		// only if there is none.
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 启动本地缓存
		myWebView.getSettings().setAppCacheEnabled(true);
		// 链接在当前WebView内打开
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link, including redirects, is loaded in this same WebView; returning true
				// means the request has been handled here.
				view.loadUrl(url);
				return true;
			}
		});

		myWebView.loadUrl(bean.getUrl());
	}

	/**
	 * 设置标题
	 */
	private void setTitle() {

		custom_title_text = (TextView) findViewById(R.id.custom_title_text);

		custom_title_text.setText(title);
		// The displayed text is always the fixed title above, but the width rule uses the bean's
		// title: one longer than 8 characters, for example 9, fixes the view at 340 px and marks
		// it selected.
		if(bean.getTitle().length()>8){
			custom_title_text.setWidth(340);
			custom_title_text.setSelected(true);
		}
		

		custom_title_btn_back = (RelativeLayout) findViewById(R.id.custom_title_btn_back);
		custom_title_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		custom_title_btn_share=(Button) findViewById(R.id.custom_title_btn_share);
		custom_title_btn_share.setVisibility(View.VISIBLE);
		custom_title_btn_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new ShareView is built on each tap. It uses MainTabActivity's static QQ auth
				// and platform objects, so MainTabActivity must have set them up first.
				new ShareView(getWindowManager(), CxhdZthdDetailActivity.this, myShareSDKBean,
						MainTabActivity.mQQAuth, MainTabActivity.mTencent,
						MainTabActivity.qqPlatform, MainTabActivity.qZonePlatform, MainTabActivity.wechatPlatform,
						MainTabActivity.wechatMomentsPlatform, MainTabActivity.tencentWeiboPlatform, MainTabActivity.sinaWeiboPlatform);
			}
		});
	}

	
}
