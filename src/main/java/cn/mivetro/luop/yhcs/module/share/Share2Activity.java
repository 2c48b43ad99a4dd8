/*
 * Shows a share chooser as an activity 80% of the screen wide and shares the text passed in the
 * "shareStr" extra. The WeChat friend and Moments rows share that text directly through ShareSDK.
 * The QQ row first runs authorization, and the "more" row forwards the text to ShareActivity.
 * Every ShareSDK callback becomes a Message whose arg1 records the listener and outcome (1–3 share
 * complete, error and cancel; 4–6 authorize complete, cancel and error), and handleMessage turns
 * that code into a toast; code 4 for QQ starts the actual QQ share.
 */
package cn.mivetro.luop.yhcs.module.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class Share2Activity extends BaseActivity implements Handler.Callback {
	private LinearLayout share_more_linear;
	private LinearLayout share_wechat_friend_linear;
	private LinearLayout share_wechat_friend_circle_linear;
	private LinearLayout share_qq_linear;
	private Bundle extras;
	private String shareStr;
	
	private Handler handler;
	/**
	 * Holds the platform of the last WeChat share; handleMessage declares a local of the same
	 * name, so it never reads this field.
	 */
	private Platform plat = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_choose_dialog,true);
		
		/*窗口宽度设为屏幕宽度的80%*/
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
		// For example, a 1080 px wide display gives an 864 px window; the int cast drops any
		// fraction.
		p.width = (int) (d.getWidth() * 0.8);
		getWindow().setAttributes(p);
		
		// The launching Intent must carry extras, because getString is called on the bundle
		// without a null check; a missing "shareStr" key leaves shareStr null.
		extras = getIntent().getExtras();
		shareStr = extras.getString("shareStr");
		
		// Must run before the click handlers call ShareSDK.getPlatform, and is paired with stopSDK
		// in onDestroy.
		ShareSDK.initSDK(this);
		// The handler is built on the thread running onCreate, so callbacks posted through it are
		// handled on that thread, where the toasts are shown.
		handler = new Handler(this);
		
		initView();
	}
	
	private void initView() {
		share_more_linear = (LinearLayout) findViewById(R.id.share_more_linear);
		share_wechat_friend_linear = (LinearLayout) findViewById(R.id.share_wechat_friend_linear);
		share_wechat_friend_circle_linear = (LinearLayout) findViewById(R.id.share_wechat_friend_circle_linear);
		share_qq_linear = (LinearLayout) findViewById(R.id.share_qq_linear);
		
		share_more_linear.setOnClickListener(myClickListener);
		share_wechat_friend_linear.setOnClickListener(myClickListener);
		share_wechat_friend_circle_linear.setOnClickListener(myClickListener);
		share_qq_linear.setOnClickListener(myClickListener);	
	}
	
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.share_wechat_friend_linear: /*微信好友*/
					Wechat.ShareParams wsp = new Wechat.ShareParams();
					wsp.title = "星河官方App";
					wsp.text = shareStr;
					wsp.shareType = 1; /*文本*/
					plat = ShareSDK.getPlatform(Share2Activity.this, "Wechat");
					plat.setPlatformActionListener(sharePlatformActionListener);
					plat.share(wsp);
					break;
					
				case R.id.share_wechat_friend_circle_linear: /*朋友圈*/
					WechatMoments.ShareParams wmsp = new WechatMoments.ShareParams();
					wmsp.title = "星河官方App";
					wmsp.text = shareStr;
					wmsp.shareType = 1; /*文本*/
					
					plat = ShareSDK.getPlatform(Share2Activity.this, "WechatMoments");
					plat.setPlatformActionListener(sharePlatformActionListener);
					plat.share(wmsp);
					break;
					
				case R.id.share_qq_linear: /*QQ*/
					Platform QQplat = ShareSDK.getPlatform(Share2Activity.this, QQ.NAME);
					// An authorization that is already valid is only cleared here and nothing is
					// shared; sharing to QQ happens only after a fresh authorize completes and
					// handleMessage receives code 4.
					if (QQplat.isValid()) { /*是否授权*/
						QQplat.removeAccount(); /*清除授权*/
						break;
					}
					QQplat.setPlatformActionListener(authorizingPlatformActionListener);
					QQplat.authorize();/*授权*/
					
					break;
					
				case R.id.share_more_linear: /*更多*/
					Intent sendIntent = new Intent(Share2Activity.this, ShareActivity.class);
					sendIntent.putExtra("shareStr", shareStr);
					startActivity(sendIntent);
					break;
				}
		}
	};
	
	private PlatformActionListener sharePlatformActionListener = new PlatformActionListener() {
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			// Codes 1–3 mark share outcomes; arg2 keeps the action and obj keeps the platform, so
			// handleMessage can read the platform's name.
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = plat;
			handler.sendMessage(msg);
		}
		public void onCancel(Platform plat, int action) {
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = plat;
			handler.sendMessage(msg);
		}
			
		public void onError(Platform plat, int action, Throwable t) {
			t.printStackTrace();
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = action;
			// On error obj holds the Throwable instead of the platform, so the platform name
			// travels separately in the message data under "platName".
			msg.obj = t;
			msg.getData().putString("platName", plat.getName());
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * 授权回调，结果交给handleMessage处理，授权成功后在那里进行QQ分享
	 */
	private PlatformActionListener authorizingPlatformActionListener = new PlatformActionListener() {
		// Codes 4–6 mirror 1–3 for authorization; the error case adds no "platName", so
		// handleMessage sees an empty name for code 6.
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			Message msg = new Message();
			msg.arg1 = 4;
			msg.arg2 = action;
			msg.obj = plat;
			handler.sendMessage(msg);
		}
		public void onCancel(Platform plat, int action) {
			Message msg = new Message();
			msg.arg1 = 5;
			msg.arg2 = action;
			msg.obj = plat;
			handler.sendMessage(msg);
		}
			
		 public void onError(Platform plat, int action, Throwable t) {
			t.printStackTrace();
			Message msg = new Message();
			msg.arg1 = 6;
			msg.arg2 = action;
			msg.obj = t;
			handler.sendMessage(msg);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with initSDK in onCreate.
		ShareSDK.stopSDK(this);
	}
		
	/**
	 * 使用ShareSDK分享到QQ好友
	 */
	private void qqFriendShare() {
		// Reached only from handleMessage after a QQ authorization completes; it reuses
		// sharePlatformActionListener, so its result comes back as code 1, 2 or 3.
		QQ.ShareParams params = new QQ.ShareParams();
		params.text = shareStr;
		params.title = "星河官方App";
		Platform qqPlatform = ShareSDK.getPlatform(this, QQ.NAME);/*获取QQ平台对象，这个QQ是 cn.sharesdk.tencent.qq包中*/
		qqPlatform.setPlatformActionListener(sharePlatformActionListener);/*设置回调，进行分享*/
		qqPlatform.share(params);
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		String text = null;
		/*出错时msg.obj是Throwable，不是平台对象*/
		final Platform plat = msg.obj instanceof Platform ? (Platform) msg.obj : null;
		// A share error carries the platform's name in its data; otherwise the name is empty when
		// there is no platform, so the equals checks below never see null.
		String platName = plat != null ? plat.getName() : msg.getData().getString("platName", "");/*获取平台名称*/
		// Each branch only picks the toast text, except code 2, which adds a WeChat-specific
		// toast, and code 4, which starts the QQ share.
		switch (msg.arg1) {
			case 1:
				text = "分享成功";
				if (platName.equals(QZone.NAME)) {
					//TODO:QQ分享回调
				} else if (platName.equals(Wechat.NAME)) {
					//TODO:微信好友分享回调
				} else if (platName.equals(WechatMoments.NAME)) {
					//TODO:微信朋友圈分享回调
				}
				break;
			case 2: {
				text = "分享失败";
				if (platName.equals(Wechat.NAME) || platName.equals(WechatMoments.NAME)) {
					// The exception is recognised by its simple class name, and both WeChat
					// exception types show the same client-unavailable string; this short toast
					// appears in addition to the long "分享失败" toast shown after the switch.
					if("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())){
						Toast.makeText(Share2Activity.this, getString(R.string.wechat_client_inavailable), Toast.LENGTH_SHORT).show();
					} else if("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())){
						Toast.makeText(Share2Activity.this, getString(R.string.wechat_client_inavailable), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Share2Activity.this, getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
					}
				}
			} break;
			case 3: {
				text = "分享已取消";
			} break;
			case 4: {
				text = "授权成功";
				if (platName.equals(QQ.NAME)) {
					qqFriendShare();
				}
			} break;
			case 5: {
				text = "授权取消";
			} break;
			case 6: {
				text = "授权失败";
			} break;
		}
		
		Toast.makeText(Share2Activity.this, text, Toast.LENGTH_LONG).show();
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}

	/**
	 * Maps a ShareSDK action code, such as the arg2 of these messages, to a readable label; the
	 * literal cases sit beside the two Platform constants, and any other value gives "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
		case Platform.ACTION_AUTHORIZING:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case Platform.ACTION_SHARE:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}
}
