/*
 * Shows one news item whose id arrives in the "id" extra, and prepares the texts that the share
 * panel sends. onCreate sets up the title bar, then initView starts the background request and
 * looks up the views. setDetail handles the reply on the UI thread: it fills the title, date and
 * source, wraps the body HTML in a styled body tag for the WebView, and fills the share bean.
 * Network images load at once only on WiFi. Otherwise a graphic button loads them and a text
 * button blocks them again, each reloading the same HTML. The fields myWebViewStr and webStr,
 * written by setDetail, are what these button handlers and the load methods read.
 */
package cn.mivetro.luop.yhcs.module.td;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.module.share.ShareView;
import cn.mivetro.luop.yhcs.pojo.ShareSDKBean;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;
import cn.mivetro.luop.yhcs.tools.PubTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 讨电咨询-快讯详情
 */
public class TdHwDetailActivity extends BaseActivity {

	/**
	 * myWebViewStr is the raw body HTML from the reply; webStr is that body behind a styled body
	 * tag, and it is what every WebView load uses. Both stay null until a successful reply.
	 */
	private String nid, myWebViewStr = null, webStr = null;
	private WebView myWebView;
    private View lineView;
	private TextView custom_title_text, td_hw_detail_title, td_hw_detail_date, td_hw_detail_source;
	private final String title = "快	讯";
	private RelativeLayout custom_title_btn_back;
	private Button td_hw_graphic_btn, td_hw_character_btn, custom_title_btn_share;

	/**
	 * Created in initView and filled only by a successful reply; the share button passes it along
	 * as it is, so before that it holds no texts.
	 */
	private ShareSDKBean myShareSDKBean;//ShareSDK
	private String moreShareStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.td_hw_detail_layout,true);
		// getExtras() must return a bundle; the list screen always puts "id" into the intent.
		nid = getIntent().getExtras().getString("id");
        setTitle();
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView(){
		myShareSDKBean = new ShareSDKBean();
		// The request starts before the views are looked up. This works because onPostExecute is
		// posted to the main thread and can only run after onCreate has returned.
		getDetail();
        lineView = findViewById(R.id.td_hw_detail_line_view);
		td_hw_detail_title = (TextView) findViewById(R.id.td_hw_detail_title);
		td_hw_detail_date = (TextView) findViewById(R.id.td_hw_detail_date);
		td_hw_detail_source = (TextView) findViewById(R.id.td_hw_detail_source);
		td_hw_graphic_btn = (Button) findViewById(R.id.td_hw_graphic_btn);
		td_hw_character_btn = (Button) findViewById(R.id.td_hw_character_btn);
		td_hw_graphic_btn.setOnClickListener(myClickListener);
		td_hw_character_btn.setOnClickListener(myClickListener);
		setWebView();
	}

	/**
	 * 获取讨电快讯详情
	 */
	private void getDetail(){
		showWaitDialog(this, getString(R.string.Loading));
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				return new InterfaceTool().tdHwDetail(params[0]);
			}

			@Override
			protected void onPostExecute(String str) {
				dismissWaittingDialog();
				setDetail(str);
			}
		}.execute(nid);
	}

	/**
	 * 设置快讯详情
	 * @param str
	 */
	private void setDetail(String str){
		try {
			// On the "-1" failure marker nothing is filled in, and both WebView buttons stay
			// hidden as setWebView left them.
			if (str.equals("-1")) {
				Toast.makeText(this, getString(R.string.pub_http_exception),
						Toast.LENGTH_SHORT).show();// 访问异常
			}else{
				JSONObject json = new JSONObject(str);
				String success = json.getString("success");
				String msg = json.getString("msg");
				if (!success.equals("true")) {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();// 数据获取异常信息
				} else {
                    lineView.setVisibility(View.VISIBLE);//显示分割线
					// Each field maps the literal text "null" to an empty string and is otherwise
					// trimmed.
					String urlStr = json.getString("url").trim().equals("null")?"":json.getString("url").trim();
					String detailTitle = json.getString("title").trim().equals("null")?"":json.getString("title").trim();
					// The title is rendered as HTML, and the share texts below read back its plain
					// rendered text through getText().
					td_hw_detail_title.setText(Html.fromHtml(detailTitle));
					String date = json.getString("date").trim().equals("null")?"":json.getString("date").trim();
					td_hw_detail_date.setText(date);
					String sourceStr = json.getString("source").trim().equals("null")?"":json.getString("source").trim();
					td_hw_detail_source.setText(sourceStr);
					myWebViewStr = json.getString("text").trim().equals("null")?"":json.getString("text").trim();
					// This copy becomes the plain-text share summary, while myWebViewStr keeps the
					// HTML.
					String textStr = myWebViewStr;
					if (myWebViewStr != null && myWebViewStr.contains("<img")) {
						// 取正文中第一张图片的地址作为分享图片，取不到时用默认图片
						String imgStr = "http://www.retailer.example/apps/logo.jpg";
						// The first http or https address in an img tag's src, quoted or not.
						Matcher imgMatcher = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']?(https?://[^\"'\\s>]+)", Pattern.CASE_INSENSITIVE).matcher(myWebViewStr);
						if (imgMatcher.find()) {
							imgStr = imgMatcher.group(1);
						}
						myShareSDKBean.setSinaWeiboImageUrl(imgStr);
						myShareSDKBean.setTencentWeiboImageUrl(imgStr);
						myShareSDKBean.setqZoneImageUrl(imgStr);
						myShareSDKBean.setWechatImageUrl(imgStr);
						myShareSDKBean.setQQImageUrl(imgStr);
					}else {
						myShareSDKBean.setSinaWeiboImageUrl("http://www.retailer.example/apps/logo.jpg");
						myShareSDKBean.setTencentWeiboImageUrl("http://www.retailer.example/apps/logo.jpg");
						myShareSDKBean.setqZoneImageUrl("http://www.retailer.example/apps/logo.jpg");
						myShareSDKBean.setWechatImageUrl("http://www.retailer.example/apps/logo.jpg");
						myShareSDKBean.setQQImageUrl("http://www.retailer.example/apps/logo.jpg");
					}
					webStr = "<body style='line-height: 170%;font-size:14px;color:#606060' />"+myWebViewStr;
					// Tags, then &nbsp; entities, then blanks are removed so the share summary is
					// plain text.
					textStr = PubTools.removeHtmlTag(textStr, "<", ">");
					textStr = PubTools.removeHtmlTag(textStr, "&nbsp;", "&nbsp;");
					textStr = PubTools.replaceBlank(textStr);

					date = date.replaceAll("-", ".");
					// Texts of 40 or more characters are cut: a 55-character text becomes its
					// first 40 characters plus "...", 43 in all, and one of exactly 40 also gets
					// "...".
					if (textStr.length() >= 40) {
						textStr = textStr.substring(0,40)+"...";
					}

					// On WiFi the images load at once; otherwise they wait for the graphic button.
					if (NetUtil.isWifi(this)) {
						connWifi();
					}else {
						conn3g();
					}
					// Title, a fixed prompt and the item's url, used for the generic share option.
					moreShareStr = td_hw_detail_title.getText().toString()+" 详情请点击 "+urlStr;
					myShareSDKBean.setMoreStr(moreShareStr);

					myShareSDKBean.setSinaWeiboText(td_hw_detail_title.getText().toString()+"。");
					myShareSDKBean.setSinaWeiboTextUrl("  详情请点击"+urlStr);
					myShareSDKBean.setTencentWeiboText(td_hw_detail_title.getText().toString()+"。");
					myShareSDKBean.setTencentWeiboTextUrl("  详情请点击"+urlStr);

					myShareSDKBean.setqZoneTitle(td_hw_detail_title.getText().toString());
					myShareSDKBean.setqZoneTitleUrl(urlStr);
					myShareSDKBean.setqZoneText(textStr+"  详情请点击。");

					myShareSDKBean.setWechatTitle(td_hw_detail_title.getText().toString());
					myShareSDKBean.setWechatText(textStr+"  详情请点击。");
					myShareSDKBean.setWechatUrl(urlStr);

					myShareSDKBean.setQQTitle(td_hw_detail_title.getText().toString());
					myShareSDKBean.setQQTitleUrl(urlStr);
					myShareSDKBean.setQQText(textStr+"  详情请点击。");
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();// json异常
			Log.e(e);
		}
	}

	/**
	 * 初始化WebView
	 */
	private void setWebView(){
		myWebView = (WebView) findViewById(R.id.td_hw_detail_web);
		// JavaScript and DOM storage are on for the loaded body HTML. LOAD_CACHE_ELSE_NETWORK uses
		// cached resources whenever they exist, before the network.
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.requestFocus();
		myWebView.setVerticalScrollBarEnabled(false);
		//优先加载可视范围内的画面
		myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		myWebView.getSettings().setDomStorageEnabled(true); //HTML5_LocalStorage
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  
		myWebView.getSettings().setAppCacheEnabled(true);  
		// Both buttons stay hidden until the reply decides which one to show.
		td_hw_graphic_btn.setVisibility(View.GONE);
		td_hw_character_btn.setVisibility(View.GONE);
	}

	/**
	 * Wifi时行为(加载全部图片)
	 */
	private void connWifi(){  
		// Images are unblocked only when the body contains an img tag. The graphic button stays
		// hidden in both branches, and both build the same webStr.
		myWebView.getSettings().setBlockNetworkImage(false);
		td_hw_graphic_btn.setVisibility(View.GONE);
		if (myWebViewStr != null && myWebViewStr.contains("<img")) {
			webStr = "<body style='line-height: 170%;font-size:14px;color:#606060' />"+myWebViewStr;
		}else {
			myWebView.getSettings().setBlockNetworkImage(true);
			td_hw_graphic_btn.setVisibility(View.GONE);
			webStr = "<body style='line-height: 170%;font-size:14px;color:#606060' />"+myWebViewStr;
		}
		myWebView.loadDataWithBaseURL(null, webStr, "text/html", "utf-8", null);
	 }  
	 
	/**
	 * 3G时行为（不加载图片，只有按钮）
	 */
	private void conn3g(){
		// Network images are always blocked here, and the graphic button appears only when the
		// body contains an img tag to load.
		if (myWebViewStr != null && myWebViewStr.contains("<img")) {
			myWebView.getSettings().setBlockNetworkImage(true);
			td_hw_graphic_btn.setVisibility(View.VISIBLE);
			webStr = "<body style='line-height: 170%;font-size:14px;color:#606060' />"+myWebViewStr;
		}else {
			myWebView.getSettings().setBlockNetworkImage(true);
			td_hw_graphic_btn.setVisibility(View.GONE);
			webStr = "<body style='line-height: 170%;font-size:14px;color:#606060' />"+myWebViewStr;
		}
		myWebView.loadDataWithBaseURL(null, webStr, "text/html", "utf-8", null);
	}
	 
	/**
	 * 回调点击监听器
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Shows the images: the buttons swap, the cache and history are cleared, image
			// blocking is lifted and the same HTML is reloaded.
			case R.id.td_hw_graphic_btn:
				td_hw_graphic_btn.setVisibility(View.GONE);
				td_hw_character_btn.setVisibility(View.VISIBLE);
				myWebView.clearCache(true);
				myWebView.clearHistory();
				myWebView.getSettings().setBlockNetworkImage(false);
				myWebView.loadDataWithBaseURL(null, webStr, "text/html", "utf-8", null);
				break;
	
			// The reverse: images are blocked again and the graphic button returns.
			case R.id.td_hw_character_btn:
				td_hw_graphic_btn.setVisibility(View.VISIBLE);
				td_hw_character_btn.setVisibility(View.GONE);
				myWebView.clearCache(true);
				myWebView.clearHistory();
				myWebView.getSettings().setBlockNetworkImage(true);
				myWebView.loadDataWithBaseURL(null, webStr, "text/html", "utf-8", null);
				break;
			}
		}
	};

    /**
     * 初始化标题栏
     */
    private void setTitle() {
        custom_title_text = (TextView) findViewById(R.id.custom_title_text);
        custom_title_text.setText(title);

        custom_title_btn_back = (RelativeLayout) findViewById(R.id.custom_title_btn_back);
        custom_title_btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The WebView's cache and history are cleared before the screen closes.
                myWebView.clearCache(true);
                myWebView.clearHistory();
                finish();
            }
        });

        custom_title_btn_share = (Button) findViewById(R.id.custom_title_btn_share);
        // The share button is always shown here; tapping it opens ShareView with the current bean
        // and the static platform objects held by MainTabActivity.
        custom_title_btn_share.setVisibility(View.VISIBLE);
        custom_title_btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 集成分享功能 */
                new ShareView(getWindowManager(), TdHwDetailActivity.this, myShareSDKBean,
                        MainTabActivity.mQQAuth, MainTabActivity.mTencent, MainTabActivity.qqPlatform,
						MainTabActivity.qZonePlatform, MainTabActivity.wechatPlatform,
						MainTabActivity.wechatMomentsPlatform, MainTabActivity.tencentWeiboPlatform,
						MainTabActivity.sinaWeiboPlatform);
            }
        });
    }
}
