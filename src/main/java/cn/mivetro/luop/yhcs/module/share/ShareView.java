/*
 * Builds and at once shows a share chooser dialog from a plain object, so constructing a ShareView
 * is enough to display it. Each row calls a per-platform method that fills a ShareSDK OnekeyShare
 * from the supplied ShareSDKBean and targets the matching Platform given to the constructor. QQ
 * and QZone first check the QQAuth session and, if it is not valid, log in with an AuthUiListener
 * whose doComplete override goes on with the share. Tencent and Sina Weibo open a second
 * full-screen dialog where the text can be edited before sending.
 */
package cn.mivetro.luop.yhcs.module.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pojo.ShareSDKBean;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ShareView {
	private Context context;
	private WindowManager mWindowManager;
	private View view;
	/**
	 * mDialog is the chooser; dialog is the current Weibo edit dialog and is replaced each time
	 * one opens, so the back and send buttons dismiss whichever opened last.
	 */
	private Dialog mDialog, dialog;
	
	private Platform qqPlatform;
	private Platform qZonePlatform;
	private Platform wechatPlatform;
	private Platform wechatMomentsPlatform;
	private Platform tencentWeiboPlatform;
	private Platform sinaWeiboPlatform;
	
	/**
	 * QQ授权，分享到QQ与QQ空间前需要先授权
	 */
	private QQAuth mQQAuth;
	private Tencent mTencent;
	
	/*自定义分享*/
	private TextView text;
	private TextView backBtn;
	private EditText share_custom_edit;
	private TextView submit;
	
	private ShareSDKBean myShareSDKBean;
	
	/**
	 * The context must be an Activity whenever the QQ or QZone rows are used, because login casts
	 * it; each platform must be non-null for the rows that call getName on it.
	 */
	public ShareView(WindowManager mWindowManager, Context context, ShareSDKBean myShareSDKBean, QQAuth mQQAuth, Tencent mTencent,
				     Platform qqPlatform, Platform qZonePlatform, Platform wechatPlatform, Platform wechatMomentsPlatform,
				     Platform tencentWeiboPlatform, Platform sinaWeiboPlatform) {
		
		this.mWindowManager = mWindowManager;
		this.context = context;
		this.myShareSDKBean = myShareSDKBean;
		this.mQQAuth = mQQAuth;
		this.mTencent = mTencent;
		this.qqPlatform = qqPlatform;
		this.qZonePlatform = qZonePlatform;
		this.wechatPlatform = wechatPlatform;
		this.wechatMomentsPlatform = wechatMomentsPlatform;
		this.tencentWeiboPlatform = tencentWeiboPlatform;
		this.sinaWeiboPlatform = sinaWeiboPlatform;
		
		initDialog();
	}
	
	private void initDialog() {
		view = LayoutInflater.from(context).inflate(R.layout.share_choose_dialog, null);
		// The minimum width is 80% of the display width, so 720 px gives 576 px; this is the same
		// chooser layout Share2Activity uses.
		view.setMinimumWidth((int) (mWindowManager.getDefaultDisplay().getWidth() * 0.8));
		
		mDialog = new Dialog(context, R.style.DialogStyle);
		// initView looks up the rows inside view, so it must run after inflation and before the
		// view is handed to the dialog.
		initView();
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		mDialog.show();
	}
	
	private LinearLayout share_more_linear;
	private LinearLayout share_wechat_friend_linear;
	private LinearLayout share_wechat_friend_circle_linear;
	private LinearLayout share_qq_linear;
	private LinearLayout share_qzone_linear;
	private LinearLayout share_tencent_weibo_linear;
	private LinearLayout share_sina_linear;
	private void initView() {
		share_more_linear = (LinearLayout) view.findViewById(R.id.share_more_linear);
		share_wechat_friend_linear = (LinearLayout) view.findViewById(R.id.share_wechat_friend_linear);
		share_wechat_friend_circle_linear = (LinearLayout) view.findViewById(R.id.share_wechat_friend_circle_linear);
		share_qq_linear = (LinearLayout) view.findViewById(R.id.share_qq_linear);
		share_qzone_linear = (LinearLayout) view.findViewById(R.id.share_qzone_linear);
		share_tencent_weibo_linear = (LinearLayout) view.findViewById(R.id.share_tencent_weibo_linear);
		share_sina_linear = (LinearLayout) view.findViewById(R.id.share_sina_linear);
		
		share_more_linear.setOnClickListener(myClickListener);
		share_wechat_friend_linear.setOnClickListener(myClickListener);
		share_wechat_friend_circle_linear.setOnClickListener(myClickListener);
		share_qq_linear.setOnClickListener(myClickListener);
		share_qzone_linear.setOnClickListener(myClickListener);
		share_tencent_weibo_linear.setOnClickListener(myClickListener);
		share_sina_linear.setOnClickListener(myClickListener);
	}
	
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.share_wechat_friend_linear: /*微信好友*/
					wechatShare();
					break;
				case R.id.share_wechat_friend_circle_linear: /*朋友圈*/
					wechatMomentsShare();
					break;
				case R.id.share_qq_linear: /*QQ*/
					// When the session is not valid the share waits for login: doComplete runs
					// qqShare only on a completed login, while error or cancel only show a toast.
					if (!mQQAuth.isSessionValid()) {
						IUiListener listener = new AuthUiListener() {
						@Override
						protected void doComplete(JSONObject values) {
							qqShare();
						}
					};
						// The cast throws ClassCastException if the context passed to the
						// constructor is not an Activity.
						mQQAuth.login((Activity) context, "all", listener);
						
					}	else {
						qqShare();
					}
					break;
				case R.id.share_qzone_linear: /*QQ空间*/
					if (!mQQAuth.isSessionValid()) {
						IUiListener listener = new AuthUiListener() {
						@Override
						protected void doComplete(JSONObject values) {
							QZoneShare();
						}
					};
						mQQAuth.login((Activity) context, "all", listener);
					} else {
						QZoneShare();
					}
					
					break;
				case R.id.share_tencent_weibo_linear: /*腾讯微博*/
					tencentWeiboShare();
					break;
				case R.id.share_sina_linear: /*新浪微博*/
					sinaWeiboShare();
					break;
				case R.id.share_more_linear: /*更多*/
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					// Unlike the other rows, this uses the system chooser with the bean's "more"
					// text and bypasses ShareSDK.
					sendIntent.putExtra(Intent.EXTRA_TEXT, myShareSDKBean.getMoreStr());
					sendIntent.setType("text/plain");
					context.startActivity(Intent.createChooser(sendIntent, "好东西要与朋友分享"));
					break;
				}
			
			// Runs after every branch, so the chooser closes even while a QQ login or a Weibo edit
			// dialog is still pending.
			mDialog.dismiss();/*关闭选择对话框*/
		}
	};
	
	/*授权回调*/
	private class AuthUiListener implements IUiListener {
		/**
		 * Each outcome shows a toast. Only onComplete continues to doComplete, after casting the
		 * response to JSONObject, and a response of another type would throw ClassCastException.
		 */
		@Override
		public void onComplete(Object response) {
			Toast.makeText(context, "授权成功", Toast.LENGTH_SHORT).show();
			
			/*授权完成后继续进行分享*/
			doComplete((JSONObject) response);
		}
		
		/**
		 * Does nothing by default; the click handler's anonymous subclasses override it to start
		 * the share.
		 */
		protected void doComplete(JSONObject values) {}
		
		@Override
		public void onError(UiError error) {
			Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onCancel() {
			Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
		}
	}
	
	/*--------------------------微信朋友圈与好友分享-------------------------------------*/
	private void wechatShare() {
		// The friend and Moments shares fill the same title, text, image URL and link from the
		// bean's WeChat getters and differ only in the platform name passed to setPlatform.
		final OnekeyShare wechatOks = new OnekeyShare();
		wechatOks.setNotification(R.drawable.icon_oks, context.getString(R.string.app_name));
		wechatOks.setTitle(myShareSDKBean.getWechatTitle());
		wechatOks.setText(myShareSDKBean.getWechatText());
		wechatOks.setImageUrl(myShareSDKBean.getWechatImageUrl());
		wechatOks.setUrl(myShareSDKBean.getWechatUrl());/*网页链接*/
		wechatOks.setSilent(false);
		wechatOks.setPlatform(wechatPlatform.getName());
		wechatOks.show(context);
	}
	
	private void wechatMomentsShare() {
		final OnekeyShare wechatMomentsOks = new OnekeyShare();
		wechatMomentsOks.setNotification(R.drawable.icon_oks, context.getString(R.string.app_name));
		wechatMomentsOks.setTitle(myShareSDKBean.getWechatTitle());
		wechatMomentsOks.setText(myShareSDKBean.getWechatText());
		wechatMomentsOks.setImageUrl(myShareSDKBean.getWechatImageUrl());
		wechatMomentsOks.setUrl(myShareSDKBean.getWechatUrl());/*网页链接*/
		wechatMomentsOks.setSilent(false);
		wechatMomentsOks.setPlatform(wechatMomentsPlatform.getName());
		wechatMomentsOks.show(context);
	}
	
	/*--------------------------QQ好友分享-------------------------------------*/
	private void qqShare() {
		// QQ uses a title link from the QQ getters instead of setUrl.
		final OnekeyShare qqOks = new OnekeyShare();
		qqOks.setNotification(R.drawable.icon_oks, context.getString(R.string.app_name));
		qqOks.setTitle(myShareSDKBean.getQQTitle());
		qqOks.setTitleUrl(myShareSDKBean.getQQTitleUrl());
		qqOks.setText(myShareSDKBean.getQQText());
		qqOks.setImageUrl(myShareSDKBean.getQQImageUrl());
		qqOks.setSilent(false);
		qqOks.setPlatform(qqPlatform.getName());
		qqOks.show(context);
	}
	
	/*--------------------------QQ空间分享-------------------------------------*/
	private void QZoneShare() {
		final OnekeyShare qZoneOks = new OnekeyShare();
		qZoneOks.setNotification(R.drawable.icon_oks, context.getString(R.string.app_name));
		qZoneOks.setTitle(myShareSDKBean.getqZoneTitle());
		qZoneOks.setTitleUrl(myShareSDKBean.getqZoneTitleUrl());/*网页链接*/
		qZoneOks.setText(myShareSDKBean.getqZoneText());
		qZoneOks.setImageUrl(myShareSDKBean.getqZoneImageUrl());
		// QZone also sets the name and address of the publishing site.
		qZoneOks.setSite("星河超市");/*发布分享的网站名称*/
		qZoneOks.setSiteUrl("http://www.xinghe.example");/*发布分享网站的地址*/
		qZoneOks.setSilent(false);
		qZoneOks.setPlatform(qZonePlatform.getName());
		qZoneOks.show(context);
	}

	/*--------------------------腾讯微博分享-------------------------------------*/
	private void tencentWeiboShare() {
		// Both Weibo rows open a full-screen dialog built by getView, and the platform name passed
		// in decides its label and prefilled text.
		dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		dialog.setContentView(getView(tencentWeiboPlatform.getName()));
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/*--------------------------新浪微博分享-------------------------------------*/
	private void sinaWeiboShare() {
		dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		dialog.setContentView(getView(sinaWeiboPlatform.getName()));
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/*--------------------------自定义分享-------------------------------------*/
	private View getView(final String platform) {
		// Inflates a fresh layout on each call but keeps its text and edit views in fields, so
		// later reads of share_custom_edit refer to the most recently built view.
		View view = LayoutInflater.from(context).inflate(R.layout.share_custom_layout, null);
		text = (TextView) view.findViewById(R.id.share_custom_text);
		share_custom_edit = (EditText) view.findViewById(R.id.share_custom_edit);
		
		// The two checks are independent; a name matching neither platform leaves the label and
		// edit box as the layout defines them.
		if (platform.equals(tencentWeiboPlatform.getName())) {
			text.setText("转发到腾讯微博");
			share_custom_edit.setText(myShareSDKBean.getTencentWeiboText());
		}
		
		if (platform.equals(sinaWeiboPlatform.getName())) {
			text.setText("转发到新浪微博");
			share_custom_edit.setText(myShareSDKBean.getSinaWeiboText());
		}
		
		backBtn = (TextView) view.findViewById(R.id.share_custom_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		submit = (TextView) view.findViewById(R.id.share_custom_send);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (platform.equals(tencentWeiboPlatform.getName())) {
					final OnekeyShare tencentWeiboOks = new OnekeyShare();
					tencentWeiboOks.setNotification(R.drawable.icon_oks, context.getString(R.string.app_name));
					// The image URL and path are each set only when the bean supplies them, so
					// either, both or neither may be attached.
					if (myShareSDKBean.getTencentWeiboImageUrl() != null) {
						tencentWeiboOks.setImageUrl(myShareSDKBean.getTencentWeiboImageUrl());
					}
					if (myShareSDKBean.getTencentWeiboImagePath() != null) {
						tencentWeiboOks.setImagePath(myShareSDKBean.getTencentWeiboImagePath());
					}
					// The edited text is followed by a space and the bean's link, so "hello" with
					// link L gives "hello L"; the Sina branch below joins them with two tabs
					// instead.
					tencentWeiboOks.setText(share_custom_edit.getText() + " " + myShareSDKBean.getTencentWeiboTextUrl());
					// Silent is true here, while the QQ, QZone and WeChat shares pass false.
					tencentWeiboOks.setSilent(true);
					tencentWeiboOks.setPlatform(tencentWeiboPlatform.getName());
					tencentWeiboOks.show(context);
				}
				
				if (platform.equals(sinaWeiboPlatform.getName())) {
					final OnekeyShare sinaWeiboOks = new OnekeyShare();
					sinaWeiboOks.setNotification(R.drawable.icon_oks, context.getString(R.string.app_name));
					if (myShareSDKBean.getSinaWeiboImageUrl() != null) {
						sinaWeiboOks.setImageUrl(myShareSDKBean.getSinaWeiboImageUrl());
					}
					if (myShareSDKBean.getSinaWeiboImagePath() != null) {
						sinaWeiboOks.setImagePath(myShareSDKBean.getSinaWeiboImagePath());
					}
					sinaWeiboOks.setText(share_custom_edit.getText() + "\t\t" + myShareSDKBean.getSinaWeiboTextUrl());
					sinaWeiboOks.setSilent(true);
					sinaWeiboOks.setPlatform(sinaWeiboPlatform.getName());
					sinaWeiboOks.show(context);
				}
				// Dismisses the edit dialog whether or not either platform matched.
				dialog.dismiss();
			}
		});
		
		return view;
	}

	/*--------------------------一键分享-------------------------------------*/
	private void showShare(boolean silent, String platform) {
		// General helper that sets the site fields and the silent flag; a null platform leaves the
		// target unset.
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.icon_oks, context.getString(R.string.app_name));
		oks.setSite("星河超市");
		oks.setSiteUrl("http://www.xinghe.example");
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(context);
	}
}
