/*
 * Drives the More tab of the tab screen through Robolectric and checks where each tap leads: the
 * version label and logo, the follow pages, sharing the app, the update check and its download
 * service, cache clearing, and the share dialog of a promotion detail screen. Each test starts
 * from AppHost.tabs() and moves on by clicking views and taking the screen AppHost.follow() hands
 * back, so screens are reached in the order a user would reach them. Results are read back from
 * Robolectric shadows: started intents and services, toasts, the latest dialog, posted
 * notifications and WebView loads. The helpers read view text, the text wrapped inside a chooser
 * and the newest notification's text.
 */
package cn.mivetro.luop.yhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.mivetro.android.tools.PreTool;
import cn.mivetro.luop.yhcs.host.AppHost;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.module.gyyh.GyyhMainActivity;
import cn.mivetro.luop.yhcs.module.more.AttentionActivity;
import cn.mivetro.luop.yhcs.module.more.MoreActivity;
import cn.mivetro.luop.yhcs.module.more.ShareAppActivity;
import cn.mivetro.luop.yhcs.module.more.YH_WdActivity;
import cn.mivetro.luop.yhcs.module.more.YH_WxCodeActivity;
import cn.mivetro.luop.yhcs.module.more.YH_XlwbCodeActivity;
import cn.mivetro.luop.yhcs.module.share.Share2Activity;
import cn.mivetro.luop.yhcs.module.share.ShareActivity;
import cn.mivetro.luop.yhcs.tools.update.UpdateAPKService;

import com.nostra13.universalimageloader.utils.StorageUtils;

/** The More tab, the share screens and the update check, reached from the tab screen as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MoreShareUpdateTest {
	/**
	 * The share-more edit page must be prefilled with this exact text, and the chooser it starts
	 * must carry it unchanged.
	 */
	private static final String APP_TEXT = "示例APP下载地址：http://www.shop.example/apps/shop.apk";

	/**
	 * Robolectric's application; its shadow records started activities and services, and it
	 * supplies the notification and connectivity managers.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Clicks the static more_radio on the tab screen and runs queued work with AppHost.idle()
	 * before asking for the tab's current activity, so the More screen exists by the time it is
	 * cast.
	 */
	private MoreActivity more() {
		MainTabActivity tabs = AppHost.tabs();
		MainTabActivity.more_radio.performClick();
		AppHost.idle();
		return (MoreActivity) AppHost.current(tabs);
	}

	/**
	 * Reads a TextView's text by id; it throws if the id is missing from the activity or is not a
	 * TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each call takes one intent off the shadow's queue of started activities, so it has to follow
	 * the click whose result it checks.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private String lastNotification() {
		// The last notification in the list is taken as the most recent; the get throws if nothing
		// has been posted.
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return all.get(all.size() - 1).extras.getString(Notification.EXTRA_TEXT);
	}

	/**
	 * A share chooser wraps the real send intent under EXTRA_INTENT, so the text is read from that
	 * inner intent rather than from the chooser itself.
	 */
	private static String chooserText(Intent chooser) {
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void versionLabelLogoOpensWebShopAboutOpensCompanyStandalone() {
		MoreActivity more = more();
		assertEquals("版本号：1.0", text(more, R.id.more_version_text));
		AppHost.click(more, R.id.more_logo_img);
		// The logo opens YH_WdActivity, whose WebView must have loaded the shop's goto page.
		YH_WdActivity shop = (YH_WdActivity) AppHost.follow();
		assertEquals("http://www.shop.example/apps/goto.asp", shadowOf((WebView) shop.findViewById(R.id.more_yhwd_web)).getLastLoadedUrl());
		// The company entry opens GyyhMainActivity and must also leave the static
		// MainTabActivity.gyyhType set to true.
		AppHost.click(more, R.id.more_list_gyyh_text);
		assertTrue(AppHost.follow() instanceof GyyhMainActivity);
		assertTrue(MainTabActivity.gyyhType);
	}

	@Test
	public void followButtonsShowTheirAttentionPageWhoseButtonOpensThatPage() {
		MoreActivity more = more();
		// Each row holds a button id, the expected page title, the drawable resource of the code
		// image, and the activity the page's own button must start.
		Object[][] types = { { R.id.more_sina_btn, "关注新浪微博", R.drawable.ic_yh_cs_xlwb_code, YH_XlwbCodeActivity.class },
				{ R.id.more_wechat_btn, "关注微信", R.drawable.ic_yh_cs_wx_code, YH_WxCodeActivity.class },
				{ R.id.more_yhwd_btn, "示例商店微店", R.drawable.ic_yh_cs_yhwd_code, YH_WdActivity.class } };
		for (Object[] t : types) {
			AppHost.click(more, (Integer) t[0]);
			AttentionActivity page = (AttentionActivity) AppHost.follow();
			assertEquals(t[1], text(page, R.id.custom_title_text));
			assertEquals(t[2], shadowOf(((ImageView) page.findViewById(R.id.more_attention_img)).getDrawable()).getCreatedFromResId());
			AppHost.click(page, R.id.more_attention_btn);
			// The started intent is matched on its component's class name.
			assertEquals(((Class<?>) t[3]).getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void wechatPageReadsAnInstalledWechatsDottedVersion() {
		// Registers an installed WeChat package at version 8.0.49, later than 5.0, so the code
		// button on the WeChat page must answer with the unsupported toast.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.versionName = "8.0.49";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		AppHost.click(more(), R.id.more_wechat_btn);
		AppHost.click(AppHost.follow(), R.id.more_attention_btn);
		AppHost.click(AppHost.follow(), R.id.yh_cs_wx_code_btn);
		assertEquals("微信5.0以后暂不支持此功能", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareAppReachesShareScreenWhosePlatformsShareAndMoreSendsThroughChooser() {
		AppHost.click(more(), R.id.more_list_app_text);
		AttentionActivity page = (AttentionActivity) AppHost.follow();
		assertEquals("分享APP", text(page, R.id.custom_title_text));
		AppHost.click(page, R.id.more_attention_btn);
		ShareAppActivity shareApp = (ShareAppActivity) AppHost.follow();
		AppHost.click(shareApp, R.id.more_share_app_btn);
		Share2Activity share = (Share2Activity) AppHost.follow();

		// The two WeChat entries share straight away and end on the success toast.
		for (int entry : new int[] { R.id.share_wechat_friend_linear, R.id.share_wechat_friend_circle_linear }) {
			AppHost.click(share, entry);
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		}
		AppHost.click(share, R.id.share_qq_linear); // QQ signs in first, then shares
		// showedToast searches every toast shown so far, because the latest toast is already the
		// success one.
		assertTrue(ShadowToast.showedToast("授权成功"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// The more entry opens the app's own edit page; sending from it goes through the system
		// chooser, and back finishes the page.
		AppHost.click(share, R.id.share_more_linear);
		ShareActivity edit = (ShareActivity) AppHost.follow();
		assertEquals(APP_TEXT, text(edit, R.id.share_custom_edit));
		AppHost.click(edit, R.id.share_custom_send);
		assertEquals(APP_TEXT, chooserText(nextStarted()));
		AppHost.click(edit, R.id.share_custom_back);
		assertTrue(edit.isFinishing());
	}

	@Test
	public void checkUpdateOfflineToastsOnlineOffersReleaseThatCanBeIgnored() {
		MoreActivity more = more();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be restored; a null active network makes the check
		// report the network error toast.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		AppHost.click(more, R.id.more_list_update_text);
		assertEquals(app.getString(R.string.net_error_tip), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);

		// The first update dialog is closed with later and must go away; the second is closed with
		// the current-version box ticked, after which the check reports the latest version and
		// leaves no dialog showing.
		Dialog update = checkForUpdate(more);
		update.findViewById(R.id.exitDialog_cancel_btn).performClick(); // later
		assertFalse(update.isShowing());
		update = checkForUpdate(more);
		((CheckBox) update.findViewById(R.id.exitDialog_current_version)).setChecked(true);
		update.findViewById(R.id.exitDialog_cancel_btn).performClick();
		AppHost.click(more, R.id.more_list_update_text);
		assertEquals("当前已经是最新版本!", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps 检查更新: the wait dialog while the server's app.xml is read, then the update dialog. */
	private static Dialog checkForUpdate(MoreActivity more) {
		// The wait dialog is read before AppHost.idle(), which lets the check finish and replaces
		// it with the update dialog.
		more.findViewById(R.id.more_list_update_text).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertEquals("检查更新中...", ((TextView) wait.findViewById(R.id.dialogText)).getText().toString());
		AppHost.idle();
		assertFalse(wait.isShowing());
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertEquals("软件更新", ((TextView) update.findViewById(R.id.exitDialog_title_textview)).getText().toString());
		return update;
	}

	@Test
	public void updateDownloadsTheReleaseAndRefusesItUnsigned() {
		// External storage is reported as mounted before the update is accepted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MoreActivity more = more();
		// Accepting the update starts UpdateAPKService, which Robolectric records but does not
		// run.
		checkForUpdate(more).findViewById(R.id.exitDialog_ok_btn).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateAPKService.class.getName(), start.getComponent().getClassName());
		// The service is therefore built from the recorded intent, created, and given a start
		// command with flags 0 and start id 1.
		UpdateAPKService service = Robolectric.buildService(UpdateAPKService.class, start).create().startCommand(0, 1).get();
		// Waits up to 5000 ms for the service to stop itself, meaning the download has ended.
		AppHost.waitFor(() -> shadowOf(service).isStoppedBySelf(), 5000);
		assertTrue(AppHost.server().requests().contains("GET http://downloads.example/apps/app.apk"));
		// Notification id 0 carries the progress RemoteViews; applying them inflates a real view
		// whose text can be read.
		Notification progress = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		View shown = progress.contentView.apply(app, null);
		assertEquals("正在下载...", ((TextView) shown.findViewById(R.id.text)).getText().toString());
		assertFalse("an unsigned package is not kept", new File(app.getExternalFilesDir(null), "Download/app.apk").exists());
	}

	@Test
	public void updateDownloadWithTheServerUnreachableStopsTheService() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		checkForUpdate(more()).findViewById(R.id.exitDialog_ok_btn).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		// Binds a free port and closes it at once, so the port is very likely unbound; pointing
		// http.proxyPort at it makes the download connection fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		UpdateAPKService service = Robolectric.buildService(UpdateAPKService.class, start).create().startCommand(0, 1).get();
		// The service must still stop itself within 2000 ms once the connection fails.
		AppHost.waitFor(() -> shadowOf(service).isStoppedBySelf(), 2000);
		AppHost.server(); // points the app back at the stand-in server
	}

	@Test
	public void clearCacheConfirmedEmptiesBothCachesAndTheSplashName() throws Exception {
		// One empty file goes in the image loader's cache directory and one in a subdirectory of
		// the app's own cache directory, so both caches must be cleared, the nested folder
		// included.
		File picture = new File(StorageUtils.getCacheDirectory(app), "a.png"), own = new File(app.getCacheDir(), "b/c.tmp");
		// mkdir creates a single level, which is enough because the app cache directory already
		// exists.
		own.getParentFile().mkdir();
		new FileOutputStream(picture).close();
		new FileOutputStream(own).close();
		MoreActivity more = more();
		// Stores a splash image name under SPLASH_JPG so the clear can be seen resetting it.
		PreTool.putString("SPLASH_JPG", "splash.png", "SPLASH_JPG", app);
		AppHost.click(more, R.id.more_list_clear_cache_layout);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
		AppHost.idle();
		assertFalse(picture.exists() || own.getParentFile().exists());
		// The default "?" would come back if the key were removed; the expected "" means the
		// stored value was overwritten with an empty string.
		assertEquals("", PreTool.getString("SPLASH_JPG", "?", "SPLASH_JPG", app));
		// With both caches emptied, the size label shows 0.00B.
		assertEquals("0.00B", text(more, R.id.more_list_clear_cache_text));
		assertEquals("清除缓存成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareDialogOfADetailScreenReachesEachPlatformWithTheItemsText() {
		// Reaches a promotion detail: the home_zthd tile opens a host whose tab "tab_cxhd_zthd"
		// holds the list, and row 1 is tapped with a freshly built row view, position 1 and id 1.
		MainTabActivity tabs = AppHost.tabs();
		AppHost.click(AppHost.current(tabs), R.id.home_zthd);
		Activity zthd = AppHost.manager(AppHost.follow()).getActivity("tab_cxhd_zthd");
		ListView list = (ListView) zthd.findViewById(R.id.cxhd_listview);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		AppHost.idle();
		Activity detail = AppHost.follow();

		// WeChat, Moments, QQ and QZone (QQ login first): the share page shows the item's text, "分享" sends it
		for (int entry : new int[] { R.id.share_wechat_friend_linear, R.id.share_wechat_friend_circle_linear, R.id.share_qq_linear,
				R.id.share_qzone_linear }) {
			// QQ and QZone pass through a QQ login first; for all four entries the dialog's
			// EditText must hold the item's text, and the positive button sends it, which ends
			// with a success notification.
			openEntry(detail, entry);
			AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(((EditText) shadowOf(page).getView()).getText().toString().equals("粽子礼盒买二送一"));
			page.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHost.idle();
			assertEquals("分享成功", lastNotification());
		}
		// Tencent and Sina Weibo: the app's own edit-and-send page
		for (int entry : new int[] { R.id.share_tencent_weibo_linear, R.id.share_sina_linear }) {
			// These two entries open a dialog with the app's own edit field holding the item's
			// marked-up title; sending closes it and posts the success notification.
			openEntry(detail, entry);
			Dialog page = ShadowDialog.getLatestDialog();
			assertEquals("<b>端午粽香</b>", text(page, R.id.share_custom_edit));
			page.findViewById(R.id.share_custom_send).performClick();
			assertFalse(page.isShowing());
			assertEquals("分享成功", lastNotification());
		}
		// The more entry skips any dialog and goes straight to the chooser, whose text includes
		// the item's title.
		openEntry(detail, R.id.share_more_linear);
		assertTrue(chooserText(nextStarted()).contains("端午粽香"));
	}

	/**
	 * Dialog counterpart of the activity text helper.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Reopens the share dialog from the title bar for every entry, so the latest dialog is the
	 * share sheet when the entry is looked up; idling afterwards lets the entry's work run.
	 */
	private static void openEntry(Activity detail, int entry) {
		AppHost.click(detail, R.id.custom_title_btn_share);
		View v = ShadowDialog.getLatestDialog().findViewById(entry);
		v.performClick();
		AppHost.idle();
	}
}
