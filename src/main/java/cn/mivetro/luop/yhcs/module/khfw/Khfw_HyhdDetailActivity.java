/*
 * Shows one activity entry as a web page and offers to share it. The entry arrives as the "bean"
 * parcelable extra from the list screen. onCreate reads the bean before calling setTitle and
 * initView, because both use it. initView copies the entry's title, text, share URL and image into
 * a ShareSDKBean with one set of fields per share target, then loads the entry's url into the
 * WebView. The share button passes that bean and the platform objects held statically on
 * MainTabActivity to a new ShareView.
 */
package cn.mivetro.luop.yhcs.module.khfw;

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

/**
 * 会员活动详情
 *
 */
public class Khfw_HyhdDetailActivity extends BaseActivity{

	private RelativeLayout custom_title_btn_back;
	//自定义标题栏文本
    private TextView custom_title_text;
    // 自定义分享按钮
    private Button custom_title_btn_share;
    
    private CxhdListBean bean;
    private String title = "会员活动";
    
    private WebView myWebView;
    
    private ShareSDKBean myShareSDKBean;
    
    private String moreShareStr;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cxhd_detail_layout,true);
		// getExtras returns null when the intent carries no extras, and the chained call then
		// throws before any view is set up.
		bean = getIntent().getExtras().getParcelable("bean");
		setTitle();
		initView();
	}
    
    
    private void initView(){
    	myShareSDKBean = new ShareSDKBean();
    	// The plain-text targets get the title plus a fixed prompt and the share URL joined into
    	// one string, while QQ zone, WeChat and QQ receive title, text and URL as separate fields.
    	myShareSDKBean.setMoreStr(bean.getTitle() + "  详情请点击" + bean.getShareurl());
		// 新浪微博
		myShareSDKBean.setSinaWeiboText(bean.getTitle());
		myShareSDKBean.setSinaWeiboTextUrl("  详情请点击" + bean.getShareurl());
		// 腾讯微博
		myShareSDKBean.setTencentWeiboText(bean.getTitle());
		myShareSDKBean.setTencentWeiboTextUrl( "  详情请点击" + bean.getShareurl());
		// QQ空间
		myShareSDKBean.setqZoneTitle( bean.getTitle());
		myShareSDKBean.setqZoneTitleUrl(bean.getShareurl());
		myShareSDKBean.setqZoneText(bean.getText());
		// 微信好友
		myShareSDKBean.setWechatTitle(bean.getTitle());
		myShareSDKBean.setWechatText(bean.getText());
		myShareSDKBean.setWechatUrl(bean.getShareurl());
		// QQ好友
		myShareSDKBean.setQQTitle(bean.getTitle());
		myShareSDKBean.setQQTitleUrl(bean.getShareurl());
		myShareSDKBean.setQQText(bean.getText());
		
		// 新浪微博
		myShareSDKBean.setSinaWeiboImageUrl( bean.getImg());
		// 腾讯微博
		myShareSDKBean.setTencentWeiboImageUrl(bean.getImg());
		// QQ空间
		myShareSDKBean.setqZoneImageUrl(bean.getImg());
		// 微信好友
		myShareSDKBean.setWechatImageUrl( bean.getImg());
		// QQ好友
		myShareSDKBean.setQQImageUrl( bean.getImg());
    	
    	myWebView = (WebView)findViewById(R.id.cxhd_detail_web);
    	setWebView();
    }
    
    
    private void setWebView(){
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.requestFocus();
		myWebView.setVerticalScrollBarEnabled(false);

		myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		myWebView.getSettings().setDomStorageEnabled(true);
		// With LOAD_CACHE_ELSE_NETWORK a cached copy is used even when it is stale, so changes to
		// the page on the server may not appear until the cache is dropped.
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		myWebView.getSettings().setAppCacheEnabled(true);
		
		myWebView.setWebViewClient(new myWebViewClient());
		// 加载需要显示的网页
		myWebView.loadUrl(bean.getUrl());
	}
	
	private class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 在点击请求的是链接是才会调用，重写此方法返回true表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
			view.loadUrl(url);
			return true;
		}
	}
    
	private void setTitle(){
		custom_title_text = (TextView)findViewById(R.id.custom_title_text);
		custom_title_text.setText(title);
		// The width check reads the entry's title rather than the fixed text just set; a title of
		// 9 or more characters gives the view a fixed 340-pixel width and marks it selected.
		if(bean.getTitle().length() > 8){
			custom_title_text.setWidth(340);
			custom_title_text.setSelected(true);
		}
		
		custom_title_btn_back = (RelativeLayout)findViewById(R.id.custom_title_btn_back);
		custom_title_btn_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		
		custom_title_btn_share = (Button)findViewById(R.id.custom_title_btn_share);
		custom_title_btn_share.setVisibility(View.VISIBLE);
		custom_title_btn_share.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Each tap builds a new ShareView from the prepared myShareSDKBean and the
				// platform objects that MainTabActivity holds in static fields.
				new ShareView(getWindowManager(), Khfw_HyhdDetailActivity.this, myShareSDKBean,
						MainTabActivity.mQQAuth, MainTabActivity.mTencent,
						MainTabActivity.qqPlatform, MainTabActivity.qZonePlatform,
						MainTabActivity.wechatPlatform, MainTabActivity.wechatMomentsPlatform,
						MainTabActivity.tencentWeiboPlatform, MainTabActivity.sinaWeiboPlatform);
			}
			
		});
	}
}
