/*
 * Hosts a bottom radio bar that switches among seven child activities embedded in a TabHost, and
 * on creation also sets up the sharing platforms, starts the update check and refreshes a cached
 * splash image. onCreate builds a LocalActivityManager, init wires the tabs to it and the radio
 * group to the tab tags, and each lifecycle override forwards the state change to that manager.
 * The tab host, radio buttons, flags and platform handles are public static, so they hold whatever
 * the latest onCreate set and are null before it runs. The splash refresh is two chained async
 * tasks: fetch the image description, then download it only when its file name differs from the
 * stored one.
 */
package cn.mivetro.luop.yhcs.module;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cn.mivetro.android.tools.PreTool;
import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.MainActivity;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.module.gyyh.GyyhMainActivity;
import cn.mivetro.luop.yhcs.module.khfw.KhfwMainActivity;
import cn.mivetro.luop.yhcs.module.more.MoreActivity;
import cn.mivetro.luop.yhcs.module.news.NewsMainActivity;
import cn.mivetro.luop.yhcs.module.store.StoreHomeActivity;
import cn.mivetro.luop.yhcs.tools.InterfaceTool;
import cn.mivetro.luop.yhcs.tools.NetUtil;
import cn.mivetro.luop.yhcs.tools.PubTools;
import cn.mivetro.luop.yhcs.tools.update.UpdateAPK;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainTabActivity extends Activity {
    // 定义TabHost对象
    public static	TabHost				mTabHost;

    /**
     * Runs the tab content activities; it must be handed to mTabHost.setup before any tab with
     * Intent content is added.
     */
    private LocalActivityManager activityGroup;
    private RadioGroup		mainTab;

    /**
     * Tags are only keys between addTab and setCurrentTabByTag; the same strings also serve as
     * indicator text.
     */
    private final String TAB_TAG_HOME = "tab_tag_home";
    private final String TAB_TAG_NEWS = "tab_tag_news";
    private final String TAB_TAG_JIANJIE = "tab_tag_jianjie";
    private final String TAB_TAG_JIFEN = "tab_tag_jifen";
    private final String TAB_TAG_MORE = "tab_tag_more";
    private final String TAB_TAG_STORE = "tab_tag_shops";
    private final String TAB_TAG_KHFW = "tab_tag_khfw";

    public static List<Integer> listPage = new ArrayList<Integer>();

    public static RadioButton home_radio;
    public static RadioButton jianjie_radio;
    public static RadioButton news_radio;
    public static RadioButton jifen_radio;
    public static RadioButton more_radio;
	public static RadioButton store_radio;
	public static RadioButton khfw_radio;

    /**
     * Set back to false each time the jianjie radio is checked.
     */
    public static boolean gyyhType = false;
	public static boolean newsFlag = false;
	public static boolean newsZbggFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// dispatchResume puts the manager in its resumed state, so the child activities it starts
		// later in init are brought up to resumed as well.
		activityGroup = new LocalActivityManager(this, true);
		activityGroup.dispatchResume();
		setContentView(R.layout.main);

		// Must run before anything that touches mTabHost or the radio buttons.
		init();

		//初始化的方法
		initShareSDK();

		new UpdateAPK(this).update(false, false);

		downLoadFile();
	}
	public static String mAppid;
	public static QQAuth mQQAuth;
	public static Tencent mTencent;
	public static Platform tencentWeiboPlatform;	//腾讯微博
	public static Platform sinaWeiboPlatform;	//新浪微博
	public static Platform wechatPlatform;	//微信
	public static Platform wechatMomentsPlatform;	//微信朋友圈
	public static Platform qqPlatform;	//qq分享
	public static Platform qZonePlatform;	//qq空间分享

	/**
	 * Creates the QQ auth and Tencent instances from mAppid on the application context, then
	 * initialises ShareSDK and caches one Platform per sharing target in static fields. Any stored
	 * QZone account is removed on every start, so that authorisation does not carry over between
	 * launches.
	 */
	private void initShareSDK() {
		mAppid = "YOUR_QQ_APP_ID";

		mQQAuth = QQAuth.createInstance(mAppid, getApplicationContext());
		mTencent = Tencent.createInstance(mAppid, this.getApplicationContext());


		// initSDK has to come before the getPlatform calls below.
		ShareSDK.initSDK(this);
		wechatPlatform = ShareSDK.getPlatform(this, Wechat.NAME);
		wechatMomentsPlatform = ShareSDK.getPlatform(this, WechatMoments.NAME);
		tencentWeiboPlatform = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		sinaWeiboPlatform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		qqPlatform = ShareSDK.getPlatform(this, QQ.NAME);
		qZonePlatform = ShareSDK.getPlatform(this, QZone.NAME);

		//qq空间的解除认证
		if (qZonePlatform.isValid()) {
			qZonePlatform.removeAccount();
		}
	}

	private void init() {
    	// 初始化控件
    	mTabHost = (TabHost)findViewById(R.id.tabhost);
		// Tabs whose content is an Intent need this setup with a LocalActivityManager; without it
		// addTab throws an IllegalStateException.
		mTabHost.setup(activityGroup);

        //初始化底部Radio
        home_radio = (RadioButton) findViewById(R.id.home_radio);
        jianjie_radio = (RadioButton) findViewById(R.id.jianjie_radio);
        news_radio = (RadioButton) findViewById(R.id.news_radio);
        jifen_radio = (RadioButton) findViewById(R.id.jifen_radio);
        more_radio = (RadioButton) findViewById(R.id.more_radio);
		store_radio = (RadioButton) findViewById(R.id.store_radio);
        khfw_radio = (RadioButton) findViewById(R.id.khfw_radio);


    	// 添加tab
        mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_HOME).setIndicator(TAB_TAG_HOME)
				.setContent(new Intent(this, HomeActivity.class)));

        // The home, store and khfw tabs are created without CLEAR_TOP; the other four carry it.
        Intent gyyhIntent = new Intent(this, GyyhMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        gyyhIntent.putExtra("type", "MainActivity");
        mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_JIANJIE).setIndicator(TAB_TAG_JIANJIE).setContent(gyyhIntent));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_NEWS).setIndicator(TAB_TAG_NEWS)
				.setContent(new Intent(this, NewsMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        // Both the jifen and khfw tags launch KhfwMainActivity, each as its own embedded instance
        // under a separate tag.
        mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_JIFEN).setIndicator(TAB_TAG_JIFEN)
                .setContent(new Intent(this, KhfwMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

        mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_MORE).setIndicator(TAB_TAG_MORE)
				.setContent(new Intent(this, MoreActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_STORE).setIndicator(TAB_TAG_STORE)
				.setContent(new Intent(this, StoreHomeActivity.class)));

		mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_KHFW).setIndicator(TAB_TAG_KHFW)
				.setContent(new Intent(this, KhfwMainActivity.class)));

        // Home is shown first; this does not check home_radio, so the radio state comes from the
        // layout.
        mTabHost.setCurrentTabByTag(TAB_TAG_HOME);

		mainTab = (RadioGroup) findViewById(R.id.menu_tab);
        mainTab.setOnCheckedChangeListener(myChangeListener);//给每个单选钮添加一个事件
    }


    /**
     * Maps each checked radio id to its tab tag; any other id does nothing. The field initialiser
     * runs before onCreate, so the listener exists when init registers it.
     */
    private RadioGroup.OnCheckedChangeListener myChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.home_radio:
                    mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
                    break;
                case R.id.jianjie_radio:
                    gyyhType = false;
                    mTabHost.setCurrentTabByTag(TAB_TAG_JIANJIE);
                    break;
                case R.id.news_radio:
                    mTabHost.setCurrentTabByTag(TAB_TAG_NEWS);
                    break;
				case R.id.store_radio:
					mTabHost.setCurrentTabByTag(TAB_TAG_STORE);
					break;
                case R.id.jifen_radio:
                    mTabHost.setCurrentTabByTag(TAB_TAG_JIFEN);
                    break;
				case R.id.khfw_radio:
					mTabHost.setCurrentTabByTag(TAB_TAG_KHFW);
					break;
                case R.id.more_radio:
                    mTabHost.setCurrentTabByTag(TAB_TAG_MORE);
                    break;
                default:
                    break;
            }
        }
    };


	/** 如果网络连接成功则下载图片 */
	private void downLoadFile() {
		// Only when connected is the splash description fetched in the background; otherwise a
		// toast is shown and nothing is retried.
		if (NetUtil.isNetConnected(this)) {
			new AsyncTask<String, String, String>() {

				@Override
				protected String doInBackground(String... params) {
					return new InterfaceTool().shplashHomeload();
				}

				@Override
				protected void onPostExecute(String str) {
					super.onPostExecute(str);
					try {
						// "-1" is the failure result; any other body is read as JSON with an
						// "imageurl" field. A URL ending in /img/a.jpg gives lIndex at the last
						// slash and fileName "a.jpg"; with no slash, lIndex is -1 and the whole
						// string is used.
						if (!str.equals("-1")) {
							JSONObject jsonObject = new JSONObject(str);
							String imageurl = jsonObject.getString("imageurl");
							int lIndex = imageurl.lastIndexOf("/");
							final String fileName = imageurl.substring(lIndex + 1, imageurl.length());
							// The stored name is read under key SPLASH_JPG with "" as default, and
							// a download starts only when the names differ, so an unchanged image
							// is not fetched on every launch.
							String splash = PreTool.getString("SPLASH_JPG", "", "SPLASH_JPG", MainTabActivity.this);
							if (!fileName.equals(splash)) {
								downLoadFile(imageurl, fileName);
							}
						}
					} catch (Exception e) {
						// Any parse or lookup failure is only logged and the current splash stays
						// as it is.
						Log.e(e);
					}
				}
			}.execute();

		} else {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
		}

	}

	/** 下载实际图片 */
	private void downLoadFile(String url, final String fileName) {
		// Saves under the URL's file name in the app's external files dir when PubTools reports an
		// sdcard, else in the internal files dir; the URL arrives as params[0] from execute.
		new AsyncTask<String, String, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				File mShplashFile;
				if (PubTools.hasSdcard()) {
					mShplashFile = new File(getExternalFilesDir(null), fileName);
				} else {
					mShplashFile = new File(getFilesDir().getAbsolutePath(), fileName);
				}
				return new InterfaceTool().downLoadFile(params[0], mShplashFile);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// The stored name changes only on success, so after a failure the names still
				// differ and the next launch tries again.
				if (result) {
					MainActivity.isDownFile = true;
					PreTool.putString("SPLASH_JPG", fileName, "SPLASH_JPG", MainTabActivity.this);
					Log.e("图片下载成功！");
				} else {
					MainActivity.isDownFile = false;
					Log.e("图片下载失败！");
				}
			}
		}.execute(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle callback forwards to activityGroup after super, so embedded activities
		// follow the host's state; isFinishing lets the children finish along with the host.
		activityGroup.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityGroup.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityGroup.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityGroup.dispatchDestroy(isFinishing());
		// Pairs with ShareSDK.initSDK in initShareSDK.
		ShareSDK.stopSDK(this);
	}
}
