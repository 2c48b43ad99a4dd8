/*
 * Drives the promotion, company and member-service screens through AppHost as a user would: a home
 * tile or bottom tab opens a host screen, page() picks an embedded page from that host by its tag,
 * and each test then works the page's views and checks texts, loaded URLs, toasts and the share
 * text. The tabs field holds the tab screen that fromTile builds. fromTab only builds one when
 * none exists, so in a single test, tabs clicked after a tile act on that same tab screen. tapRow
 * and galleryOffWifi end with AppHost.follow, which builds the activity the app started last.
 */
package cn.mivetro.luop.yhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.mivetro.luop.yhcs.host.AppHost;
import cn.mivetro.luop.yhcs.host.PagedList;
import cn.mivetro.luop.yhcs.module.MainTabActivity;

/** Promotions (cxhd), the company pages (gyyh) and member services (khfw), reached as a user does. */
@RunWith(RobolectricTestRunner.class)
public class PromoCompanyMemberTest {

	/**
	 * Set by fromTile and on fromTab's first call; the tab screen whose current tab fromTab
	 * returns.
	 */
	private MainTabActivity tabs;

	/** Home tile (or bottom tab) → the section's host screen. */
	private Activity fromTile(int tile) {
		// Every tile visit builds a fresh tab screen and replaces the stored one, so its home tab
		// is the one current.
		tabs = AppHost.tabs();
		AppHost.click(AppHost.current(tabs), tile);
		// The tile starts its section as a separate activity; follow builds it and returns it as
		// the host.
		return AppHost.follow();
	}

	private Activity fromTab(View radio) {
		if (tabs == null)
			tabs = AppHost.tabs();
		// The click only switches tabs once the looper runs, so idle comes before reading the
		// current tab.
		radio.performClick();
		AppHost.idle();
		return AppHost.current(tabs);
	}

	private static Activity page(Activity host, String tag) {
		// The host's LocalActivityManager keys its embedded pages by these tags; an unknown tag
		// gives null, and the caller's cast or findViewById then fails.
		return AppHost.manager(host).getActivity(tag);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String url(Activity a, int webId) {
		// The URL of the view's last loadUrl call, as Robolectric's WebView shadow records it.
		return shadowOf((WebView) a.findViewById(webId)).getLastLoadedUrl();
	}

	/** Taps a row and follows the screen it opens. */
	private static Activity tapRow(AdapterView<?> list, int position) {
		// performItemClick needs the row's view, so the adapter builds one for that position; the
		// position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return AppHost.follow();
	}

	/** The share button's "more" hands the share text to the system chooser. */
	private static String sharedText(Activity detail) {
		AppHost.click(detail, R.id.custom_title_btn_share);
		// The share button shows a dialog; its "more" entry hands the text to the system chooser
		// instead of a named app.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_more_linear).performClick();
		// This consumes the chooser from the started-activity queue, so a later follow() will not
		// pick it up.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The chooser wraps the app's own share intent under EXTRA_INTENT; the text lives on that
		// inner intent.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** A grid cell off Wi-Fi: the confirm dialog, then "继续" opens the gallery. */
	private static Activity galleryOffWifi(Activity grid, int gridId) {
		AdapterView<?> cells = (AdapterView<?>) grid.findViewById(gridId);
		// No view is passed: the click listener gets only position 0, the first cell.
		cells.performItemClick(null, 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		// getParent finds the embedding activity through ActivityWithRealParent's fallback to
		// mParent; the loop climbs to the screen that has no parent.
		Activity top = grid;
		while (top.getParent() != null)
			top = top.getParent();
		// the prompt goes on the top-level screen's window: a phone refuses a nested page's token
		assertEquals(top.getWindow().getAttributes().token, confirm.getWindow().getAttributes().token);
		assertEquals("继续", ((TextView) confirm.findViewById(R.id.exitDialog_ok_btn)).getText().toString());
		confirm.findViewById(R.id.exitDialog_ok_btn).performClick();
		// Tapping the button must also dismiss the dialog before the gallery is followed.
		assertFalse(confirm.isShowing());
		return AppHost.follow();
	}

	@Test
	public void themedActivitiesPageRefreshAndOpenTheDetailWithShare() {
		Activity zthd = page(fromTile(R.id.home_zthd), "tab_cxhd_zthd");
		ListView list = (ListView) zthd.findViewById(R.id.cxhd_listview);
		// The first page holds 4 rows; a pull up at the end adds the next page (5), a second pull
		// up finds nothing more and only toasts, and a pull down reloads the first page (4 again).
		assertEquals(4, list.getCount());
		AppHost.pull(zthd, R.id.cxhd_pull_refresh_view, R.id.cxhd_listview, false);
		assertEquals(5, list.getCount());
		AppHost.pull(zthd, R.id.cxhd_pull_refresh_view, R.id.cxhd_listview, false);
		assertEquals("没有数据了!", ShadowToast.getTextOfLatestToast());
		AppHost.pull(zthd, R.id.cxhd_pull_refresh_view, R.id.cxhd_listview, true);
		assertEquals(4, list.getCount());
		// Row 1's view is built afresh from the adapter to read its time label after the reload.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("活动时间：2015-06-10 至 2015-06-22", ((TextView) row.findViewById(R.id.cxhd_item_hdtime_text)).getText().toString());

		Activity detail = tapRow(list, 1);
		assertEquals("主题活动", text(detail, R.id.custom_title_text));
		assertEquals("http://phone.store.example/cxhd/702.html", url(detail, R.id.cxhd_detail_web));
		assertEquals("<b>端午粽香</b>  详情请点击http://phone.store.example/s/702", sharedText(detail));
	}

	@Test
	public void themedAndMemberActivitiesAskForAFailedPageAgainAndShowWhatAFailedReloadLeft() {
		PagedList.check(page(fromTile(R.id.home_zthd), "tab_cxhd_zthd"), R.id.cxhd_pull_refresh_view, R.id.cxhd_listview);
		// fromTab reuses the tab screen built by fromTile above and switches its bottom tab.
		Activity khfw = fromTab(MainTabActivity.jifen_radio);
		AppHost.click(khfw, R.id.khfw_hyhd_layout);
		PagedList.check(page(khfw, "tab_khfw_hyhd"), R.id.khfw_hyhd_pull_refresh_view, R.id.khfw_hyhd_listview);
	}

	@Test
	public void latestDmGridConfirmsOffWifiThenShowsTheGalleryWithCountAndShare() {
		Activity cxhd = fromTile(R.id.home_zthd);
		// Clicking the section's header switches the host's pager to the latest-DM page, whose
		// grid is then used.
		AppHost.click(cxhd, R.id.cxhd_zxdm_layout);
		Activity gallery = galleryOffWifi(page(cxhd, "tab_cxhd_zxdm"), R.id.cxhd_zxdm_gridView);
		assertEquals("2015-06-20", text(gallery, R.id.custom_title_text));
		// The counter is the pager's index plus one over the picture count: item 0 reads "1/3" and
		// item 2 reads "3/3".
		assertEquals("1/3", text(gallery, R.id.custom_title_pagenum_text));
		((ViewPager) gallery.findViewById(R.id.cxhd_zxdm_detail_viewpager)).setCurrentItem(2);
		assertEquals("3/3", text(gallery, R.id.custom_title_pagenum_text));
		assertTrue(sharedText(gallery).startsWith("跟大家分享一下，示例超市的最新DM：2015-06-20。"));
	}

	@Test
	public void companyPagesLoadTheirWebPagesAndTheAdGridOpensTheGallery() {
		Activity gyyh = fromTab(MainTabActivity.jianjie_radio);
		// Both pages have loaded their web pages as soon as the company tab is shown, before any
		// header is clicked.
		assertEquals("http://phone.shop.example/aboutus.aspx", url(page(gyyh, "tab_gyyh_yhjj"), R.id.gyyh_yhjj_web));
		assertEquals("http://phone.example/pptx.aspx", url(page(gyyh, "tab_gyyh_pptx"), R.id.gyyh_pptx_web));
		AppHost.click(gyyh, R.id.gyyh_dwgh_layout);
		// Clicking this header moves the pager to item 3, and that page's web page is then
		// checked.
		assertEquals(3, ((ViewPager) gyyh.findViewById(R.id.gyyh_viewpager)).getCurrentItem());
		assertEquals("http://phone.shop.example/dwgh.aspx", url(page(gyyh, "tab_gyyh_dwgh"), R.id.gyyh_dwgh_web));

		AppHost.click(gyyh, R.id.gyyh_xxgg_layout);
		Activity gallery = galleryOffWifi(page(gyyh, "tab_gyyh_xxgg"), R.id.gyyh_xxgg_gridView);
		assertEquals("2015-03-15", text(gallery, R.id.custom_title_text));
		assertEquals("1/2", text(gallery, R.id.custom_title_pagenum_text));
	}

	@Test
	public void companyBackClosesItFromTileAndMoreButGoesHomeFromItsTab() {
		Activity fromTile = fromTile(R.id.home_gyyh);
		// Opened from a tile, back finishes the company screen and clears the static gyyhType
		// flag.
		fromTile.onBackPressed();
		assertTrue(fromTile.isFinishing());
		assertFalse(MainTabActivity.gyyhType);

		Activity fromTab = fromTab(MainTabActivity.jianjie_radio);
		// Shown as a bottom tab, the title's back button keeps the screen alive and returns the
		// tab host to home.
		AppHost.click(fromTab, R.id.custom_title_btn_back);
		assertFalse(fromTab.isFinishing());
		assertEquals("tab_tag_home", MainTabActivity.mTabHost.getCurrentTabTag());

		AppHost.click(fromTab(MainTabActivity.more_radio), R.id.more_list_gyyh_text);
		// The "more" list entry opens the company screen as its own activity, so back finishes it
		// as with a tile.
		Activity fromMore = AppHost.follow();
		AppHost.click(fromMore, R.id.custom_title_btn_back);
		assertTrue(fromMore.isFinishing());
	}

	@Test
	public void pointsQueryChecksTheCardShowsItMaskedAndRemembersIt() {
		Activity jfcx = page(fromTab(MainTabActivity.jifen_radio), "tab_khfw_jfcx");
		EditText card = (EditText) jfcx.findViewById(R.id.jfcx_num_edit);
		// The field starts empty, so the first query trips the empty-field toast before any input
		// check.
		assertEquals("", card.getText().toString());
		AppHost.click(jfcx, R.id.jfcx_query_btn);
		assertEquals("积分卡号不能为空", ShadowToast.getTextOfLatestToast());
		card.setText("6200000000000000");
		AppHost.click(jfcx, R.id.jfcx_query_btn);
		// A 16-digit number with the right length is still refused, so the check goes beyond the
		// digit count.
		assertEquals("积分卡号输入有误!", ShadowToast.getTextOfLatestToast());
		card.setText("6200123456781234");
		AppHost.click(jfcx, R.id.jfcx_query_btn);
		// The masked number keeps the first and last four digits and hides the middle eight: 16 =
		// 4 + 8 + 4.
		assertEquals("6200********1234", text(jfcx, R.id.jfcx_num_text));
		assertEquals("2015-05-20", text(jfcx, R.id.jfcx_date_text));
		assertEquals("1280分", text(jfcx, R.id.jfcx_you_text));
		assertEquals("示例超市浦东店", text(jfcx, R.id.jfcx_shops_text));

		// A different bottom tab shows the same points page, and its field comes back filled with
		// the last queried number.
		Activity next = page(fromTab(MainTabActivity.khfw_radio), "tab_khfw_jfcx");
		assertEquals("6200123456781234", ((EditText) next.findViewById(R.id.jfcx_num_edit)).getText().toString());
	}

	@Test
	public void secondPageShowsTheMemberServiceText() {
		Activity khfw = fromTab(MainTabActivity.khfw_radio);
		AppHost.click(khfw, R.id.khfw_lpzs_layout);
		assertEquals(1, ((ViewPager) khfw.findViewById(R.id.khfw_viewpager)).getCurrentItem());
		WebView web = (WebView) page(khfw, "tab_khfw_lpzs").findViewById(R.id.khfw_lpzs_web);
		// This page's text arrives through loadDataWithBaseURL rather than a URL, so the loaded
		// data is searched.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("积分可兑换礼品"));
	}

	@Test
	public void memberActivitiesPageAndOpenTheDetailWithShare() {
		Activity khfw = fromTab(MainTabActivity.jifen_radio);
		AppHost.click(khfw, R.id.khfw_hyhd_layout);
		Activity hyhd = page(khfw, "tab_khfw_hyhd");
		ListView list = (ListView) hyhd.findViewById(R.id.khfw_hyhd_listview);
		assertEquals(4, list.getCount());
		AppHost.pull(hyhd, R.id.khfw_hyhd_pull_refresh_view, R.id.khfw_hyhd_listview, false);
		assertEquals(5, list.getCount());

		// The member detail reuses the promotion detail's web view id but has its own title.
		Activity detail = tapRow(list, 0);
		assertEquals("会员活动", text(detail, R.id.custom_title_text));
		assertEquals("http://phone.store.example/cxhd/751.html", url(detail, R.id.cxhd_detail_web));
		assertTrue(sharedText(detail).startsWith("会员日双倍积分  详情请点击"));
	}
}
