/*
 * Drives the app from its tab screen the way a user does, using AppHost to open tabs, click,
 * follow started activities, drag, pull lists and idle the looper. Each test checks what the
 * screen shows and which requests reached the test server. The tests cover the looping banner's
 * timer and touch pause, the home tiles and back navigation, activity teardown, leaving with back
 * twice, going offline and coming back, the store tab and its paged lists, the province popup,
 * search and the new-store list. Requests are recorded as "METHOD address" strings, so requested()
 * matches them exactly.
 */
package cn.mivetro.luop.yhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import cn.mivetro.luop.yhcs.host.AppHost;
import cn.mivetro.luop.yhcs.host.PagedList;
import cn.mivetro.luop.yhcs.module.HomeActivity;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.module.cxhd.CxhdMainActivity;
import cn.mivetro.luop.yhcs.module.gyyh.GyyhMainActivity;
import cn.mivetro.luop.yhcs.module.news.NewsMainActivity;
import cn.mivetro.luop.yhcs.module.news.NewsZbggMainActivity;
import cn.mivetro.luop.yhcs.module.store.StoreHomeActivity;
import cn.mivetro.luop.yhcs.module.store.StoreListActivity;
import cn.mivetro.luop.yhcs.module.store.StoreQuListActivity;
import cn.mivetro.luop.yhcs.module.td.TdMainActivity;
import cn.mivetro.luop.yhcs.module.tzzgx.TzzgxMainActivity;
import cn.mivetro.luop.yhcs.module.xdkz.XdkzActivity;
import cn.mivetro.luop.yhcs.viewtools.viewPager.InfiniteLoopViewPager;

/** The home screen, the stores and the new-store list, each reached from the tab screen as a user does. */
@RunWith(RobolectricTestRunner.class)
public class HomeStoresTest {

	/**
	 * Set by home(); tests that go back or finish read the tab screen from here.
	 */
	private MainTabActivity tabs;

	/**
	 * Opens the tab screen and returns the activity of its current tab, which starts as the home
	 * page.
	 */
	private HomeActivity home() {
		tabs = AppHost.tabs();
		return (HomeActivity) AppHost.current(tabs);
	}

	private boolean requested(String url) {
		return AppHost.server().requests().contains(url);
	}

	/**
	 * Advances the main looper's clock by 6000 ms, which in these tests moves the banner exactly
	 * one page.
	 */
	private static void sleep6s() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
	}

	private static int rows(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	private static String title(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A full key press needs both down and up; idling afterwards runs what the press posted.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppHost.idle();
	}

	@Test
	public void bannerFromServerFollowsDotsAdvancesPausesAndOpensLinks() {
		HomeActivity home = home();
		// The banner list is asked for as soon as the home page starts.
		assertTrue(requested("POST http://phone.store.example/banner.ashx"));
		// Waits up to 3000 ms for the first banner picture to be requested, which means the banner
		// list has arrived.
		AppHost.waitFor(() -> requested("GET http://phone.store.example/upload/banner/1.png"), 3000);
		InfiniteLoopViewPager pager = (InfiniteLoopViewPager) home.findViewById(R.id.viewpager);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewGroup);
		// One indicator dot per banner: three.
		assertEquals(3, dots.getChildCount());
		int start = pager.getCurrentItem();

		sleep6s();
		// One page after 6 s.
		assertEquals(start + 1, pager.getCurrentItem());
		// The start position is a whole number of rounds, so start + 1 is banner 1 and dot 1 gets
		// the focused drawable.
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

		long t = SystemClock.uptimeMillis();
		// A finger held down stops the timer, so 6 s later the page has not moved.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		sleep6s();
		assertEquals("held by the finger", start + 1, pager.getCurrentItem());
		// Lifting the finger restarts the timer, and the next 6 s advance to start + 2.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 50, 0));
		sleep6s();
		assertEquals(start + 2, pager.getCurrentItem());

		// Dragging 200 px to the left moves one page forward.
		AppHost.drag(pager, 250, 50, -200, 0);
		assertEquals("swiped on", start + 3, pager.getCurrentItem());

		// page start+3 is banner 0 (a link), start+4 banner 1 ("#")
		currentPage(pager).performClick();
		// The link opens through a chooser; the link's own intent is inside its EXTRA_INTENT.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://phone.store.example/act/summer.html", link.getDataString());
		AppHost.drag(pager, 250, 50, -200, 0);
		currentPage(pager).performClick();
		// A "#" banner starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * A page sits at left = index × pager width, so the child whose left matches the current item
	 * is the page in view.
	 */
	private static View currentPage(InfiniteLoopViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
				return pager.getChildAt(i);
		throw new AssertionError("no page in view");
	}

	@Test
	public void tilesOpenTheirSectionsAndTheirBackClosesThem() {
		HomeActivity home = home();
		// Each tile's view id paired with the activity class it must open.
		Object[][] tiles = { { R.id.home_zxzx, NewsMainActivity.class }, { R.id.home_zbgg, NewsZbggMainActivity.class },
				{ R.id.home_gyyh, GyyhMainActivity.class }, { R.id.home_tzzgx, TzzgxMainActivity.class },
				{ R.id.home_xdzs, XdkzActivity.class }, { R.id.home_zthd, CxhdMainActivity.class },
				{ R.id.home_qgsc, StoreHomeActivity.class }, { R.id.home_td, TdMainActivity.class } };
		for (Object[] tile : tiles) {
			AppHost.click(home, (Integer) tile[0]);
			Activity section = AppHost.follow();
			assertEquals(tile[1], section.getClass());
			// The section's title back button must finish the section but leave the tab screen
			// running.
			AppHost.click(section, R.id.custom_title_btn_back);
			assertTrue(tile[1] + " closes", section.isFinishing());
			assertFalse(tabs.isFinishing());
		}
		// Returning from the sections leaves all three static flags false.
		assertFalse(MainTabActivity.newsFlag || MainTabActivity.newsZbggFlag || MainTabActivity.gyyhType);
		// the device's back key closes the news tiles as their title back does: 新闻 tab → 返回 then goes home
		for (int tile : new int[] { R.id.home_zxzx, R.id.home_zbgg }) {
			AppHost.click(home, tile);
			// Sends the back key to the opened news section.
			back(AppHost.follow());
		}
		assertFalse(MainTabActivity.newsFlag || MainTabActivity.newsZbggFlag);
		AppHost.click(tabs, R.id.news_radio);
		// On the news tab, the title back button switches the tab screen to the home tab instead
		// of closing it.
		AppHost.click(AppHost.current(tabs), R.id.custom_title_btn_back);
		assertEquals("tab_tag_home", MainTabActivity.mTabHost.getCurrentTabTag());
		assertFalse(tabs.isFinishing());
	}

	/** The system's part of a finish: the activity is paused, stopped and destroyed. */
	private static void destroy(Activity a) {
		// Only an activity that has called finish may be torn down here.
		assertTrue(a + " finishes", a.isFinishing());
		Instrumentation system = ShadowInstrumentation.getInstrumentation();
		// Pause, stop, destroy: the order in which the system ends an activity.
		system.callActivityOnPause(a);
		system.callActivityOnStop(a);
		system.callActivityOnDestroy(a);
	}

	@Test
	public void closedHostsDestroyTheirEmbeddedPages() {
		HomeActivity home = home();
		// The tiles whose sections host an embedded page; the new-store and nationwide-store tiles
		// are left out.
		for (int tile : new int[] { R.id.home_zxzx, R.id.home_zbgg, R.id.home_gyyh, R.id.home_tzzgx, R.id.home_zthd, R.id.home_td }) {
			AppHost.click(home, tile);
			Activity section = AppHost.follow();
			// The section's current embedded page, which must be destroyed along with the section.
			Activity page = AppHost.current(section);
			AppHost.click(section, R.id.custom_title_btn_back);
			destroy(section);
			assertTrue(section + " destroys its pages", page.isDestroyed());
		}
		// the tab screen closes with back twice: its tabs and the pages of a host tab go with it
		AppHost.click(tabs, R.id.khfw_radio);
		// The embedded page inside the khfw tab's host, kept so 998 can check it was destroyed.
		Activity points = AppHost.current(AppHost.current(tabs));
		// Back to the home tab, so the two backs below take the exit path.
		AppHost.click(tabs, R.id.home_radio);
		// The first back only shows the exit toast; the second one finishes the tab screen.
		back(tabs);
		back(tabs);
		destroy(tabs);
		assertTrue(home.isDestroyed());
		assertTrue(points.isDestroyed());
	}

	@Test
	public void backTwiceWithinThreeSecondsExits() {
		HomeActivity home = home();
		// The first back shows the press-again toast and leaves the tab screen open.
		back(tabs);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
		// No clock time passes between the two presses, so the second falls within the three
		// seconds.
		back(tabs);
		assertTrue("the tab screen closes with its home page", tabs.isFinishing());
	}

	@Test
	public void offlineStartShowsTheToastAndLoadsTheBannerWhenTheNetworkReturns() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// No active network means offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Empty log, so 1020 can show that the offline start made no banner request.
		AppHost.server().clearRequests();
		home();
		assertEquals(app.getString(R.string.net_error_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(requested("POST http://phone.store.example/banner.ashx"));

		shadowOf(cm).setActiveNetworkInfo(online);
		// The connectivity broadcast after the network returns is what makes the home page load
		// the banner.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.idle();
		assertTrue(requested("POST http://phone.store.example/banner.ashx"));
	}

	@Test
	public void bannerReloadThatFailsKeepsTheBannersShowingAndSwipeable() throws Exception {
		HomeActivity home = home();
		InfiniteLoopViewPager pager = (InfiniteLoopViewPager) home.findViewById(R.id.viewpager);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewGroup);
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Goes offline first, so the next broadcast reports the network coming back.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.idle();
		// the network returns, but the reload's request fails: the proxy port is closed
		AppHost.failRequests();
		shadowOf(cm).setActiveNetworkInfo(online);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.idle();
		// Restores the server only after the failed reload has run.
		AppHost.server(); // points the app back at the stand-in server
		// The failed reload shows the HTTP error toast.
		assertEquals(app.getString(R.string.pub_http_exception), ShadowToast.getTextOfLatestToast());
		// The three banners from the first load are still there.
		assertEquals(3, dots.getChildCount());
		int start = pager.getCurrentItem();
		AppHost.drag(pager, 250, 50, -200, 0);
		assertEquals(start + 1, pager.getCurrentItem());
		// Page p lights dot p % 3: with start 1500, page 1501 lights dot 1.
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt((start + 1) % 3).getBackground()).getCreatedFromResId());
	}

	private StoreHomeActivity storeTab() {
		home();
		// The store tab's button is a static field of MainTabActivity.
		MainTabActivity.store_radio.performClick();
		AppHost.idle();
		// Returns the store tab's activity after the switch has run.
		return (StoreHomeActivity) AppHost.current(tabs);
	}

	@Test
	public void storeTabShowsCountsAndTogglesOpenedAndInPreparation() {
		StoreHomeActivity store = storeTab();
		// By default the store tab shows the count of opened stores.
		assertEquals("示例商场已开业 12 家门店", title(store, R.id.store_home_number_text));
		// Switches to stores in preparation: their count shows, the time line hides and the
		// preparation icon shows.
		AppHost.click(store, R.id.store_prepare_btn);
		assertEquals("示例商场现有 5 家筹建中门店", title(store, R.id.store_home_number_text));
		assertEquals(View.GONE, store.findViewById(R.id.store_home_time_text).getVisibility());
		assertEquals(View.VISIBLE, store.findViewById(R.id.store_prepare_icon_img).getVisibility());
		AppHost.click(store, R.id.store_prepare_btn);
		AppHost.click(store, R.id.store_home_qg_btn);
		Activity list = AppHost.follow();
		assertEquals("筹建中的门店", title(list, R.id.custom_title_text));
		// Here the nationwide button opens the in-preparation list, with its count [5] in the
		// title.
		assertEquals("[5]", title(list, R.id.custom_title_store_pulldown_number_text));
	}

	@Test
	public void nationwideListPagesUntilTotalAndPullDownReloads() {
		AppHost.click(storeTab(), R.id.store_home_qg_btn);
		StoreListActivity list = (StoreListActivity) AppHost.follow();
		assertEquals("[12]", title(list, R.id.custom_title_store_pulldown_number_text));
		// The first page of the nationwide list holds 4 rows out of 12.
		assertEquals(4, rows(list, R.id.store_listview));
		// Each pull-up (false) loads one more page of 4: 8, then 12.
		for (int n : new int[] { 8, 12 }) {
			AppHost.pull(list, R.id.store_pull_refresh_view, R.id.store_listview, false);
			assertEquals(n, rows(list, R.id.store_listview));
		}
		AppHost.pull(list, R.id.store_pull_refresh_view, R.id.store_listview, false);
		// A pull-up after all 12 rows are shown only shows the no-more-data toast.
		assertEquals("没有数据了!", ShadowToast.getTextOfLatestToast());
		AppHost.server().clearRequests();
		// A pull-down (true) asks for page 1 again and goes back to the first 4 rows.
		AppHost.pull(list, R.id.store_pull_refresh_view, R.id.store_listview, true);
		assertTrue(requested("POST http://phone.store.example/storelist.ashx?pageindex=1"));
		assertEquals(4, rows(list, R.id.store_listview));
	}

	@Test
	public void regionListAndProvincePopupReloadForTheProvince() {
		AppHost.click(storeTab(), R.id.store_home_hddq_btn);
		StoreQuListActivity list = (StoreQuListActivity) AppHost.follow();
		assertEquals("华东", title(list, R.id.custom_title_store_pulldown_text));
		assertEquals("[6]", title(list, R.id.custom_title_store_pulldown_number_text));
		// The region has 6 stores, so one pull-up shows all of them.
		AppHost.pull(list, R.id.store_pull_refresh_view, R.id.store_listview, false);
		assertEquals(6, rows(list, R.id.store_listview));
		// Tapping the title opens the province popup.
		AppHost.click(list, R.id.custom_title_store_pulldown_layout);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView provinces = (ListView) popup.getContentView().findViewById(R.id.popup_list);
		assertEquals(5, provinces.getCount());
		assertEquals("江苏", provinces.getItemAtPosition(2));
		// No view is passed; the position and id are both 2.
		provinces.performItemClick(null, 2, 2);
		AppHost.idle();
		// Picking a province closes the popup and reloads: its name and the count [2] show in the
		// title, with 2 rows.
		assertFalse(popup.isShowing());
		assertEquals("江苏", title(list, R.id.custom_title_store_pulldown_text));
		assertEquals("[2]", title(list, R.id.custom_title_store_pulldown_number_text));
		assertEquals(2, rows(list, R.id.store_listview));
	}

	/** Picks a province in the title's popup while the request for its stores fails. */
	private static void pickProvinceWhileRequestsFail(Activity list) {
		// Pulls down first so the list starts from page 1 before the province is picked.
		AppHost.pull(list, R.id.store_pull_refresh_view, R.id.store_listview, true);
		AppHost.click(list, R.id.custom_title_store_pulldown_layout);
		ListView provinces = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popup_list);
		// Only the request for the picked province fails; 1123 restores the server afterwards.
		AppHost.failRequests();
		provinces.performItemClick(null, 1, 1);
		AppHost.idle();
		AppHost.server();
		ListView rows = (ListView) list.findViewById(R.id.store_listview);
		// The ListView's count must match its adapter, so the list was told about whatever the
		// failed reload left in it.
		assertEquals(rows.getAdapter().getCount(), rows.getCount());
	}

	@Test
	public void storeListsAskForAFailedPageAgainAndShowWhatAFailedReloadLeft() {
		AppHost.click(storeTab(), R.id.store_home_qg_btn);
		Activity nationwide = AppHost.follow();
		// Runs the shared PagedList checks on this list's refresh view and list.
		PagedList.check(nationwide, R.id.store_pull_refresh_view, R.id.store_listview);
		pickProvinceWhileRequestsFail(nationwide);
		AppHost.click(storeTab(), R.id.store_home_hddq_btn);
		Activity region = AppHost.follow();
		PagedList.check(region, R.id.store_pull_refresh_view, R.id.store_listview);
		pickProvinceWhileRequestsFail(region);
		// home() returns the home page again, whose new-store tile opens the third list.
		AppHost.click(home(), R.id.home_xdzs);
		PagedList.check(AppHost.follow(), R.id.xdkz_pull_refresh_view, R.id.xdkz_listview);
	}

	@Test
	public void searchFromStoreHome() {
		StoreHomeActivity store = storeTab();
		AppHost.click(store, R.id.custom_title_btn_search);
		View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Searching with empty text shows only the prompt toast.
		search.findViewById(R.id.store_search_ok_btn).performClick();
		assertEquals("请输入门店名称或者门店地址进行查询", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.store_search_edit)).setText("火星");
		search.findViewById(R.id.store_search_ok_btn).performClick();
		AppHost.idle();
		// A word with no matching store shows the no-results toast and opens nothing.
		assertEquals("没有找到与\"火星\"相关的记录！", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.store_search_edit)).setText("浦东");
		search.findViewById(R.id.store_search_ok_btn).performClick();
		AppHost.idle();
		// A matching word opens a search list titled 搜索 with the single match.
		Activity list = AppHost.follow();
		assertEquals("搜索", title(list, R.id.custom_title_store_pulldown_text));
		assertEquals(1, rows(list, R.id.store_listview));
		ListView rows = (ListView) list.findViewById(R.id.store_listview);
		CharSequence name = ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.shop_name_text)).getText();
		ForegroundColorSpan[] red = ((Spanned) name).getSpans(0, name.length(), ForegroundColorSpan.class);
		// In the row's name, the span covers exactly the searched word.
		assertEquals("浦东", name.subSequence(((Spanned) name).getSpanStart(red[0]), ((Spanned) name).getSpanEnd(red[0])).toString());

		// In the in-preparation mode, search opens the in-preparation list instead.
		AppHost.click(store, R.id.store_prepare_btn);
		AppHost.click(store, R.id.custom_title_btn_search);
		search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) search.findViewById(R.id.store_search_edit)).setText("七宝");
		search.findViewById(R.id.store_search_ok_btn).performClick();
		AppHost.idle();
		list = AppHost.follow();
		assertEquals("筹建中的门店", title(list, R.id.custom_title_text));
		assertEquals(1, rows(list, R.id.store_listview));
	}

	@Test
	public void newStoreListPagesWithPlannedMonth() {
		AppHost.click(home(), R.id.home_xdzs);
		XdkzActivity xdkz = (XdkzActivity) AppHost.follow();
		ListView list = (ListView) xdkz.findViewById(R.id.xdkz_listview);
		// The first page holds 4 new stores.
		assertEquals(4, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The row shows each store's planned opening month in the format of this expected text.
		assertEquals("计划于  2015年10月  开业", ((TextView) row.findViewById(R.id.xdkz_jhky_text)).getText().toString());
		AppHost.pull(xdkz, R.id.xdkz_pull_refresh_view, R.id.xdkz_listview, false);
		// The second page adds one row, for 5 in all, and one more pull-up only shows the
		// no-more-data toast.
		assertEquals(5, list.getCount());
		AppHost.pull(xdkz, R.id.xdkz_pull_refresh_view, R.id.xdkz_listview, false);
		assertEquals("没有数据了!", ShadowToast.getTextOfLatestToast());
	}
}
