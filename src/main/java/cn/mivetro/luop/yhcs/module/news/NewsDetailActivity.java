/*
 * Shows one news item. onCreate reads the "id" and "type" extras and fills the title bar, then
 * initView starts a background fetch and binds the views. When the fetch returns, setDetail parses
 * the JSON reply, fills the header text, loads the body into the WebView and fills the
 * ShareSDKBean that the share button later passes to ShareView. On WiFi, network images in the
 * body load at once; otherwise they start blocked and the graphic and character buttons switch
 * them on and off, each reload using the same webStr built from the reply.
 */
package cn.mivetro.luop.yhcs.module.news;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 新闻详情
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewsDetailActivity extends BaseActivity {
	private RelativeLayout custom_title_btn_back;
	private TextView custom_title_text;
	private Button custom_title_btn_share;//分享
	private Bundle extras;//传递的值
	private String newsId;//新闻id
	private String type;//标题类型
	
	private final String zxzx_title = "星河新闻";
	private final String yjxw_title = "业界新闻";
	
	private WebView myWebView;
	private TextView news_detail_title;
	private TextView news_detail_date;
	private TextView news_detail_source;
	private Button news_graphic_btn;
	private Button news_character_btn;
	private ShareSDKBean myShareSDKBean;//分享类
	/**
	 * Raw article HTML from the reply's "text" field, or empty when that field is the string
	 * "null"; it stays null until setDetail gets that far, and connWifi and conn3g test it for
	 * null before searching it.
	 */
	private String myWebViewStr = null;
	private View lineView;
	/**
	 * Page actually loaded into the WebView: a fixed body style tag followed by myWebViewStr; both
	 * toggle buttons reload this same string.
	 */
	private String webStr = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_layout, true);
		
		// The extras bundle is expected to carry both keys; setTitle calls equals on type and so
		// needs it non-null.
		extras = this.getIntent().getExtras();
		newsId = extras.getString("id");
		type = extras.getString("type");
		
		setTitle();//标题
		
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		myShareSDKBean = new ShareSDKBean();
		
		// The request starts before the views below are looked up, but onPostExecute is posted to
		// the main thread and cannot run until onCreate returns, so setDetail finds these fields
		// assigned.
		getDetail();//查询新闻详情   1、获取图文或文字  2、显示数据
		
		lineView = this.findViewById(R.id.news_detail_line_view);
		

		news_detail_title = (TextView) findViewById(R.id.news_detail_title);
		news_detail_date = (TextView) findViewById(R.id.news_detail_date);
		news_detail_source = (TextView) findViewById(R.id.news_detail_source);
		news_graphic_btn = (Button) findViewById(R.id.news_graphic_btn);//显示图文
		news_character_btn = (Button) findViewById(R.id.news_character_btn);//文字
		
		news_graphic_btn.setOnClickListener(myClickListener);
		news_character_btn.setOnClickListener(myClickListener);
		
		// Must run after the buttons above are found, since it hides both of them; connWifi or
		// conn3g decide later whether the graphic button shows.
		setWebView();
	}
	
	/**
	 * 设置webview
	 */
	private void setWebView(){
		myWebView = (WebView)findViewById(R.id.news_detail_web);
		
		myWebView.getSettings().setJavaScriptEnabled(true);// 可用JS
		myWebView.requestFocus();
		myWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		myWebView.setVerticalScrollBarEnabled(false);
		myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高网页渲染的优先级
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		myWebView.getSettings().setAppCacheEnabled(true);
		news_graphic_btn.setVisibility(View.GONE);
		news_character_btn.setVisibility(View.GONE);
	}
	
	
	/**
	 * 获取详情
	 */
	private void getDetail(){		
		// The dialog stays up until onPostExecute dismisses it, whatever the reply is.
		showWaitDialog(this, getString(R.string.Loading));
		
        new AsyncTask<String, String, String>() {
            protected String doInBackground(String... params) {
            	InterfaceTool myInterfaceTool = new InterfaceTool();
            	// Runs off the main thread; its string result, including the "-1" that setDetail
            	// treats as a network error, is handed unchanged to setDetail.
            	return myInterfaceTool.newsDetailList(params[0]);
            }
            
            protected void onPostExecute(String result) {
            	dismissWaittingDialog();//去掉进度框
				setDetail(result);//显示结果
			}
        }.execute(newsId);//后台查询
	}
	
	/**
	 * 显示查询新闻详情
	 * @param detailStr
	 */
	private void setDetail(String detailStr){
		try{
			// Any other text is parsed as JSON; a parse failure, a missing key or a null detailStr
			// falls to the catch below and shows the same network-error toast.
			if(detailStr.equals("-1")){
				Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();//网络错误1
			}else{
				JSONObject json = new JSONObject(detailStr);
				String success = json.getString("success");
				String msg = json.getString("msg");
				// getString turns a JSON boolean true into "true", so both a boolean and the
				// string pass; any other value shows the server's msg instead.
				if(!success.equals("true")){
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();//网络错误2
				}else{
					
					lineView.setVisibility(View.VISIBLE);
					
					String urlStr = "";//分享的地址
					// getString turns a JSON null into the text "null", so this and the fields
					// below map that value to an empty string; a missing key throws and reaches
					// the catch.
					if(json.getString("url").trim().equals("null")){
						urlStr="";
					}else{
						urlStr=json.getString("url").trim();
					}
					
					String detailTitle = "";//标题
					if(json.getString("title").trim().equals("null")){
						detailTitle="";
					}else{
						detailTitle=json.getString("title").trim();
					}
					// Html.fromHtml renders any tags in the title, and the share texts below read
					// the rendered title back from this view rather than the raw string.
					news_detail_title.setText(Html.fromHtml(detailTitle));
					
					String date = "";//时间
					if(json.getString("date").trim().equals("null")){
						date="";
					}else{
						date=json.getString("date").trim();
					}	
					news_detail_date.setText(date);
					
					String sourceStr = "";//新闻来源
					if(json.getString("source").trim().equals("null")){
						sourceStr="";
					}else{
						sourceStr=json.getString("source").trim();
					}
					news_detail_source.setText(sourceStr);
					
					myWebViewStr = "";//文本
					if(json.getString("text").trim().equals("null")){
						myWebViewStr="";
					}else{
						myWebViewStr=json.getString("text").trim();
					}
					
					// A body with a table keeps the NORMAL layout so its column widths survive;
					// other bodies are fitted to the screen width with SINGLE_COLUMN.
					if(myWebViewStr.contains("<table")){//如果文本包含table
						myWebView.getSettings().setLayoutAlgorithm(
								WebSettings.LayoutAlgorithm.NORMAL);//可以自适应屏幕
					}else{
						myWebView.getSettings().setLayoutAlgorithm(
								WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//只适应屏幕宽，
					}
					
					//分享图片，先查询文本中有没有图片
					String textStr = myWebViewStr;//加载文字
					// The one chosen image URL goes to all five share targets, so every platform
					// shows the same picture.
					if(textStr != null && textStr.contains("<img")){
						// The first http or https address in an img tag's src, quoted or not; the
						// default logo when no img tag has one.
						Matcher imgUrlMatcher = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']?(https?://[^\"'\\s>]+)", Pattern.CASE_INSENSITIVE).matcher(myWebViewStr);//查询图片地址
						String imgStr = imgUrlMatcher.find() ? imgUrlMatcher.group(1) : "http://www.shop.example/apps/logo.jpg";//拿到图片地址
						
						myShareSDKBean.setSinaWeiboImageUrl(imgStr);//图片地址
						myShareSDKBean.setTencentWeiboImageUrl(imgStr);//图片地址
						myShareSDKBean.setqZoneImageUrl(imgStr);//图片地址
						myShareSDKBean.setWechatImageUrl(imgStr);//图片地址
						myShareSDKBean.setQQImageUrl(imgStr);//图片地址
					}else{//不含图片，就用默认logo
						myShareSDKBean.setSinaWeiboImageUrl("http://www.shop.example/apps/logo.jpg");//图片地址
						myShareSDKBean.setTencentWeiboImageUrl("http://www.shop.example/apps/logo.jpg");//图片地址
						myShareSDKBean.setqZoneImageUrl("http://www.shop.example/apps/logo.jpg");//图片地址
						myShareSDKBean.setWechatImageUrl("http://www.shop.example/apps/logo.jpg");//图片地址
						myShareSDKBean.setQQImageUrl("http://www.shop.example/apps/logo.jpg");//图片地址
					}

					// connWifi and conn3g build webStr the same way again before loading it.
					webStr = "<body style='line-height: 170%;font-size:14px;color:#606060' />" + myWebViewStr;
					// On WiFi the images load at once; otherwise they wait for the graphic button.
					if(NetUtil.isWifi(this)){
						connWifi();
					}else{
						conn3g();
					}
					
					// Plain-text version of the body for the share summaries, made by stripping
					// markup, &nbsp; and blanks through the PubTools helpers.
					textStr = PubTools.removeHtmlTag(textStr, "<", ">");//去<>
					textStr = PubTools.removeHtmlTag(textStr, "&nbsp;", "&nbsp;");//去&nbsp;
					textStr = PubTools.replaceBlank(textStr);//去空格
					
					String newsGlobalTime = date.replaceAll("-", ".");//时间
					
					// Summaries are cut to 40 characters plus "...": a 55-character text keeps
					// characters 0 to 39 and gains "...", and a text of exactly 40 also gains
					// "..." because the test is >=.
					if(textStr.length() >= 40){//限定分享的个数
						textStr = textStr.substring(0, 40) + "...";//限定个数后加省略号
					}
					
					//更多分享
					myShareSDKBean.setMoreStr(news_detail_title.getText().toString() + " 详情请点击 " + urlStr);//更多的分享
					
					//新浪微博分享组装
					myShareSDKBean.setSinaWeiboText(news_detail_title.getText().toString() + "。");//新浪分享的文本
					myShareSDKBean.setSinaWeiboTextUrl("  详情请点击" + urlStr);//分享的地址
					
					//腾讯微博分享组装
					myShareSDKBean.setTencentWeiboText(news_detail_title.getText().toString() + "。");//腾讯微博分享的文本
					myShareSDKBean.setTencentWeiboTextUrl("  详情请点击" + urlStr);//分享的地址
					
					//qZone分享
					myShareSDKBean.setqZoneTitle(news_detail_title.getText().toString());//qZone的分享title
					myShareSDKBean.setqZoneTitleUrl(urlStr);//qZone的分享URL
					myShareSDKBean.setqZoneText(textStr + " 详情请点击。");//qZone的分享摘要
					
					//WeChat分享
					myShareSDKBean.setWechatTitle(news_detail_title.getText().toString());//微信标题
					myShareSDKBean.setWechatText(textStr + "  详情请点击。");//微信文本
					myShareSDKBean.setWechatUrl(urlStr);//微信url
					
					//QQ分享
					myShareSDKBean.setQQTitle(news_detail_title.getText().toString());//QQ的分享title
					myShareSDKBean.setQQTitleUrl(urlStr);//QQ的分享URL
					myShareSDKBean.setQQText(textStr + "  详情请点击。");//QQ的分享摘要
				}
			}
		}catch (Exception e) {
			// Any exception while parsing or filling views shows the generic network error and is
			// logged; views and bean fields set before the failure keep their values.
			Toast.makeText(this, getString(R.string.pub_http_exception), Toast.LENGTH_SHORT).show();//崩溃异常
			Log.e(e);
		}
	}
	
	/**
	 * 连接wifi
	 */
	private void connWifi(){
		// Images are unblocked first and blocked again only when the body has no img tag, so on
		// WiFi the graphic button stays hidden in both branches.
		myWebView.getSettings().setBlockNetworkImage(false);//解除图片加载阻止
		news_graphic_btn.setVisibility(View.GONE);
		
		if(myWebViewStr !=null && myWebViewStr.contains("<img")){
			webStr = "<body style='line-height: 170%;font-size:14px;color:#606060' />" + myWebViewStr;
		}else{
			myWebView.getSettings().setBlockNetworkImage(true);//加载文字，禁用图片
			news_graphic_btn.setVisibility(View.GONE);
			webStr = "<body style='line-height: 170%;font-size:14px;color:#606060' />" + myWebViewStr;
		}
		myWebView.loadDataWithBaseURL(null, webStr, "text/html", "utf-8", null);
	}
	
	
	/**
	 * 连接3g网络
	 */
	private void conn3g(){
		// Off WiFi images always start blocked; the graphic button appears only when the body has
		// an img tag, so the user can load them on demand.
		if(myWebViewStr != null && myWebViewStr.contains("<img")){
			myWebView.getSettings().setBlockNetworkImage(true);//加载文字，禁用图片
			news_graphic_btn.setVisibility(View.VISIBLE);
			webStr = "<body style='line-height: 170%;font-size:14px;color:#606060' />" + myWebViewStr;
		}else{
			myWebView.getSettings().setBlockNetworkImage(true);//加载文字，禁用图片
			news_graphic_btn.setVisibility(View.GONE);
			webStr = "<body style='line-height: 170%;font-size:14px;color:#606060' />" + myWebViewStr;
		}
		myWebView.loadDataWithBaseURL(null, webStr, "text/html", "utf-8", null);
	}
	
	/**
	 * 按钮监听
	 */
	private OnClickListener myClickListener = new OnClickListener() {
		// Each button hides itself and shows the other, clears the WebView cache and history, then
		// reloads webStr with network images unblocked or blocked.
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.news_graphic_btn://显示图文
					news_graphic_btn.setVisibility(View.GONE);
					news_character_btn.setVisibility(View.VISIBLE);
					myWebView.clearCache(true);//清除数据缓存
					myWebView.clearHistory();//清除数据记录
					myWebView.getSettings().setBlockNetworkImage(false);//解除图片加载阻止
					myWebView.loadDataWithBaseURL(null, webStr, "text/html", "utf-8", null);
					break;
				case R.id.news_character_btn://显示文字
					news_graphic_btn.setVisibility(View.VISIBLE);
					news_character_btn.setVisibility(View.GONE);
					myWebView.clearCache(true);
					myWebView.clearHistory();
					myWebView.getSettings().setBlockNetworkImage(true);//加载文字，禁用图片
					myWebView.loadDataWithBaseURL(null, webStr, "text/html", "utf-8", null);
					break;
			}
		}
	};
	
	/**
	 * 设置标题
	 */
	private void setTitle(){
		custom_title_text = (TextView) findViewById(R.id.custom_title_text);
		
		// Only "zxzx" and "yjxw" set a title here; any other type leaves the text the layout
		// provides.
		if(type.equals("zxzx")){
			custom_title_text.setText(zxzx_title);
		}else if(type.equals("yjxw")){
			custom_title_text.setText(yjxw_title);
		}
		
		custom_title_btn_back = (RelativeLayout) findViewById(R.id.custom_title_btn_back);//返回
		custom_title_btn_back.setOnClickListener(new OnClickListener() {//返回
			@Override
			public void onClick(View v) {
				// Same cleanup as onBackPressed, so both ways out clear the WebView cache and
				// history before the activity closes.
				myWebView.clearCache(true);//清除数据缓存
				myWebView.clearHistory();//清除缓存后的数据记录
				NewsDetailActivity.this.finish();//跳回前页
			}
		});
		
		custom_title_btn_share = (Button) findViewById(R.id.custom_title_btn_share);//创建分享Button
		custom_title_btn_share.setVisibility(View.VISIBLE);//设置分享Button显示
		custom_title_btn_share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The bean is filled only by a successful setDetail; tapping share before that, or
				// after a failed fetch, passes a ShareSDKBean with only what its constructor set.
				// The platform handles are static fields of MainTabActivity.
				new ShareView(NewsDetailActivity.this.getWindowManager(),//当前窗口管理器
							  NewsDetailActivity.this,//当前活动窗口
							  myShareSDKBean,//分享的实体类
							  MainTabActivity.mQQAuth, //qq
							  MainTabActivity.mTencent, //qq
							  MainTabActivity.qqPlatform, //qq
							  MainTabActivity.qZonePlatform, //qZone
							  MainTabActivity.wechatPlatform, //wechat
							  MainTabActivity.wechatMomentsPlatform, //wechatMoments
							  MainTabActivity.tencentWeiboPlatform, //tencentWeibo
							  MainTabActivity.sinaWeiboPlatform);//sinaWeibo
			}
		});
	}
	
	/**
	 * 返回
	 */
	public void onBackPressed() {
		myWebView.clearCache(true);//清除数据缓存
		myWebView.clearHistory();//清除缓存后的数据记录
		super.onBackPressed();
	}

}
