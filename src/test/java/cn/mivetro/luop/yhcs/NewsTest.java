/*
 * Walks the news centre, the TD screens, investor relations and the PDF viewer the way a user
 * reaches them: from a home tile or the news radio button on the tab screen, then into sub-pages
 * hosted by a local activity manager and found by tag. Small helpers render each adapter row to
 * read its title or colour, tap a row and take the screen it opens, and read view text. The tests
 * check list contents, paging by pull, behaviour with the network off, PDF download and paging,
 * and share entries; PagedList.check runs the same failed-page checks over seven lists.
 */
package cn.mivetro.luop.yhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.mivetro.luop.yhcs.host.AppHost;
import cn.mivetro.luop.yhcs.host.PagedList;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.module.PdfViewActivity;
import cn.mivetro.luop.yhcs.module.news.NewsDetailActivity;
import cn.mivetro.luop.yhcs.module.news.NewsMainActivity;
import cn.mivetro.luop.yhcs.module.td.TdHwDetailActivity;
import cn.mivetro.luop.yhcs.module.td.TdQkDetailActivity;
import cn.mivetro.luop.yhcs.pub.Constants;

/** News, tenders and the PDF viewer, TD, investor relations, each reached from the start as a user does. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** Opens a home tile and returns the screen it starts. */
	private static Activity tile(int id) {
		// Clicks the tile on the tab screen's current activity, the home page, and returns
		// whatever AppHost.follow() reports as started.
		AppHost.click(AppHost.current(AppHost.tabs()), id);
		return AppHost.follow();
	}

	/**
	 * Sub-pages are embedded activities registered under a tag in the host's local activity
	 * manager.
	 */
	private static Activity page(Activity host, String tag) {
		return AppHost.manager(host).getActivity(tag);
	}

	/**
	 * Builds every row through the adapter with no recycled view and collects the text of textId,
	 * so rows off screen are included.
	 */
	private static List<String> rows(Activity a, int listId, int textId) {
		AbsListView list = (AbsListView) a.findViewById(listId);
		Adapter ad = list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++)
			out.add(((TextView) ad.getView(i, null, list).findViewById(textId)).getText().toString());
		return out;
	}

	/** Taps row n and returns the screen it opens. */
	private static Activity open(Activity a, int listId, int n) {
		// Position and id are both n; idling lets the click's work finish before the started
		// screen is taken.
		AbsListView list = (AbsListView) a.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
		AppHost.idle();
		return AppHost.follow();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Renders row n afresh and reads the current colour of its text, which is how the read-row
	 * grey is observed.
	 */
	private static int color(Activity a, int listId, int n, int textId) {
		AbsListView list = (AbsListView) a.findViewById(listId);
		return ((TextView) list.getAdapter().getView(n, null, list).findViewById(textId)).getCurrentTextColor();
	}

	@Test
	public void newsCentreFromTabSwitchesPagesByHeaderTapAndSwipe() {
		MainTabActivity tabs = AppHost.tabs();
		AppHost.click(tabs, R.id.news_radio);
		NewsMainActivity news = (NewsMainActivity) AppHost.current(tabs);
		ViewPager pager = (ViewPager) news.findViewById(R.id.news_viewpager);
		// The news tab opens on page 0; the first two pages are both loaded and filled at once.
		assertEquals(0, pager.getCurrentItem());
		assertEquals("[示例超市第100家门店开业, 示例超市举办生鲜节, 会员积分规则调整, 示例超市荣获服务之星]",
				rows(page(news, "tab_zxzx"), R.id.news_listview, R.id.news_item_title).toString());
		assertEquals("零售业上半年销售稳步增长", rows(page(news, "tab_yjxw"), R.id.news_listview, R.id.news_item_title).get(0));
		// Tapping the tenders header moves the pager to page 2 and turns that header red.
		AppHost.click(news, R.id.news_zbgg_layout);
		assertEquals(2, pager.getCurrentItem());
		int red = news.getResources().getColor(R.color.red);
		assertEquals(red, ((TextView) news.findViewById(R.id.news_zbgg_text)).getCurrentTextColor());
		// A drag with a positive 250 moves one page back, from 2 to 1, and the red moves to the
		// industry header; the PDF and gallery tests use -250 to go forward.
		AppHost.drag(pager, 200, 150, 250, 0);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(red, ((TextView) news.findViewById(R.id.news_yjxw_text)).getCurrentTextColor());
	}

	@Test
	public void companyNewsPagesRefreshesAndOpensDetailThatTurnsTheRowGreyAndShares() {
		Activity list = page(tile(R.id.home_zxzx), "tab_zxzx");
		// A pull with false loads the next page, growing the list from 4 to 5 rows; a second one
		// finds nothing more and toasts instead.
		AppHost.pull(list, R.id.news_pull_refresh_view, R.id.news_listview, false);
		assertEquals(5, rows(list, R.id.news_listview, R.id.news_item_title).size());
		AppHost.pull(list, R.id.news_pull_refresh_view, R.id.news_listview, false);
		assertEquals("没有数据了!", ShadowToast.getTextOfLatestToast());
		// A pull with true refreshes, dropping back to the first page's 4 rows.
		AppHost.pull(list, R.id.news_pull_refresh_view, R.id.news_listview, true);
		assertEquals(4, rows(list, R.id.news_listview, R.id.news_item_title).size());

		Activity detail = open(list, R.id.news_listview, 0);
		assertEquals(NewsDetailActivity.class, detail.getClass());
		assertEquals("星河新闻", text(detail, R.id.custom_title_text));
		assertEquals("示例超市第100家门店开业", text(detail, R.id.news_detail_title));
		assertEquals("2015-06-18", text(detail, R.id.news_detail_date));
		assertEquals("示例超市", text(detail, R.id.news_detail_source));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.news_detail_web)).getLastLoadDataWithBaseURL().data
				.contains("第100家门店今日在上海浦东开业"));
		// After opening, row 0 is drawn in the small-font colour while the unopened row 1 keeps
		// the large-font colour.
		assertEquals(list.getResources().getColor(R.color.app_font_small_color), color(list, R.id.news_listview, 0, R.id.news_item_title));
		assertEquals(list.getResources().getColor(R.color.app_font_large_color), color(list, R.id.news_listview, 1, R.id.news_item_title));

		// The more entry of the detail's share sheet sends the title, a prompt and the news page
		// link through the chooser.
		AppHost.click(detail, R.id.custom_title_btn_share);
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.share_more_linear).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("示例超市第100家门店开业 详情请点击 http://phone.store.example/news/101.html",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void newsTdAndInvestorListsAskForAFailedPageAgainAndShowWhatAFailedReloadLeft() {
		Activity news = tile(R.id.home_zxzx);
		// The same failed-page checks run over all three news pages, the TD list and the three
		// investor lists.
		PagedList.check(page(news, "tab_zxzx"), R.id.news_pull_refresh_view, R.id.news_listview);
		PagedList.check(page(news, "tab_yjxw"), R.id.news_pull_refresh_view, R.id.news_listview);
		PagedList.check(page(news, "tab_zbgg"), R.id.zbgg_pull_refresh_view, R.id.zbgg_listview);
		PagedList.check(page(tile(R.id.home_td), "tab_td_hw"), R.id.td_pull_refresh_view, R.id.td_listview);
		Activity tzzgx = tile(R.id.home_tzzgx);
		PagedList.check(page(tzzgx, "tab_tzzgx_xxpl"), R.id.tzzgx_xxpl_pull_refresh_view, R.id.tzzgx_xxpl_listview);
		PagedList.check(page(tzzgx, "tab_tzzgx_gszl"), R.id.tzzgx_gszl_pull_refresh_view, R.id.tzzgx_gszl_listview);
		PagedList.check(page(tzzgx, "tab_tzzgx_fxss"), R.id.tzzgx_fxss_pull_refresh_view, R.id.tzzgx_fxss_listview);
	}

	@Test
	public void industryNewsWithAnHttpsImageOrALinkBeforeAnUnslashedImageShowsItsText() {
		MainTabActivity tabs = AppHost.tabs();
		AppHost.click(tabs, R.id.news_radio);
		Activity list = page(AppHost.current(tabs), "tab_yjxw");
		String[] bodies = { "多家生鲜电商与线下超市展开合作", "成为零售企业新的增长点" };
		// Rows 1 and 2 carry the image and link cases; each detail's WebView must still contain
		// its body text, matched by bodies[n - 1].
		for (int n = 1; n <= 2; n++) {
			WebView web = (WebView) open(list, R.id.news_listview, n).findViewById(R.id.news_detail_web);
			assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(bodies[n - 1]));
		}
	}

	@Test
	public void tendersTileOpensTendersWhoseRowOpensThePdfDownloadedAndShown() {
		Activity host = tile(R.id.home_zbgg);
		// The tenders tile opens the news host already on page 2.
		assertEquals(2, ((ViewPager) host.findViewById(R.id.news_viewpager)).getCurrentItem());
		Activity zbgg = page(host, "tab_zbgg");
		assertEquals("[门店装修工程招标公告, 冷链设备采购招标公告, 物流配送服务中标公告, 收银系统升级招标公告]",
				rows(zbgg, R.id.zbgg_listview, R.id.tzzgx_title_item_text).toString());
		Activity pdf = open(zbgg, R.id.zbgg_listview, 1);
		assertEquals(PdfViewActivity.class, pdf.getClass());
		assertEquals("招标公告", text(pdf, R.id.custom_title_text));
		assertEquals("冷链设备采购招标公告", text(pdf, R.id.pdfview_detail_title));
		assertEquals("2015-06-01", text(pdf, R.id.pdfview_detail_date));
		// The PDF is stored under the app's SD card folder before display, so its file must be
		// non-empty.
		assertTrue(new File(Constants.SD_CARD_MAIN_DIR, "pdf/402.pdf").length() > 0);
		View view = pdf.findViewById(R.id.pdfview);
		// The PDF view exposes its page counter as its content description; a -250 drag turns one
		// page forward.
		assertEquals("1 / 3", view.getContentDescription());
		AppHost.drag(view, 200, 150, -250, 0);
		assertEquals("2 / 3", view.getContentDescription());
	}

	@Test
	public void pdfOfflineShowsTheNetworkToast() {
		Activity zbgg = page(tile(R.id.home_zbgg), "tab_zbgg");
		ConnectivityManager cm = (ConnectivityManager) zbgg.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// The request log is cleared so its emptiness shows that no request went out while
		// offline.
		AppHost.server().clearRequests();
		open(zbgg, R.id.zbgg_listview, 0);
		assertEquals(zbgg.getString(R.string.net_error_tip), ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.server().requests().isEmpty());
	}

	@Test
	public void pdfAnsweredWithAnErrorShowsNoPage() {
		Activity zbgg = page(tile(R.id.home_zbgg), "tab_zbgg");
		// Makes the server answer .pdf requests with 404.
		AppHost.failing(".pdf", 404);
		Activity pdf = open(zbgg, R.id.zbgg_listview, 0);
		AppHost.server(); // points the app back at the stand-in server
		// With no page rendered, the PDF view keeps a null content description.
		assertNull(pdf.findViewById(R.id.pdfview).getContentDescription());
	}

	@Test
	public void newsOpenedOfflineLoadsOnPullWhenTheNetworkReturns() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saves the online network info so it can be put back after opening the tab offline, which
		// leaves the list empty.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MainTabActivity tabs = AppHost.tabs();
		AppHost.click(tabs, R.id.news_radio);
		Activity list = page(AppHost.current(tabs), "tab_zxzx");
		assertEquals(0, rows(list, R.id.news_listview, R.id.news_item_title).size());
		shadowOf(cm).setActiveNetworkInfo(online);
		// A refreshing pull after the network returns loads the first page of 4 rows.
		AppHost.pull(list, R.id.news_pull_refresh_view, R.id.news_listview, true);
		assertEquals(4, rows(list, R.id.news_listview, R.id.news_item_title).size());
	}

	@Test
	public void tdQuickNewsOpensDetailWithShare() {
		Activity hw = page(tile(R.id.home_td), "tab_td_hw");
		// Row 2 of the quick news list opens its detail screen with a share button.
		Activity detail = open(hw, R.id.td_listview, 2);
		assertEquals(TdHwDetailActivity.class, detail.getClass());
		assertEquals("同道快讯：新店筹备进展", text(detail, R.id.td_hw_detail_title));
		AppHost.click(detail, R.id.custom_title_btn_share);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void tdIssueAsksOffWifiThenShowsPageGalleryWithCounter() {
		Activity td = tile(R.id.home_td);
		AppHost.click(td, R.id.td_qk_layout);
		Activity qk = page(td, "tab_td_qk");
		assertEquals("[第12期, 第11期, 第10期]", rows(qk, R.id.td_qk_gridView, R.id.td_qk_itemText).toString());
		// Waits up to 3000 ms until the first issue's cover image has been requested before
		// tapping the grid.
		AppHost.waitFor(() -> AppHost.server().requests().contains("GET http://m.store.example/upload/album/601/0.png"), 3000);
		AbsListView grid = (AbsListView) qk.findViewById(R.id.td_qk_gridView);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Tapping an issue first asks for confirmation off Wi-Fi; its OK button opens the gallery.
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.exitDialog_ok_btn).performClick();
		Activity gallery = AppHost.follow();
		assertEquals(TdQkDetailActivity.class, gallery.getClass());
		assertEquals("2015-06-01", text(gallery, R.id.custom_title_text));
		// The title counter starts at 1/3 and a -250 drag on the gallery pager moves it to 2/3.
		assertEquals("1/3", text(gallery, R.id.custom_title_pagenum_text));
		AppHost.drag(gallery.findViewById(R.id.td_qk_detail_viewpager), 200, 150, -250, 0);
		assertEquals("2/3", text(gallery, R.id.custom_title_pagenum_text));
	}

	@Test
	public void tdThirdPageShowsTheServersText() {
		Activity bjb = page(tile(R.id.home_td), "tab_td_bjb");
		WebView web = (WebView) bjb.findViewById(R.id.td_bjb_web);
		// The third TD page loads the server's text into its WebView as data with a base URL.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("同道编辑部"));
	}

	@Test
	public void investorListsShowTheirTabsDocumentsAndOpenThePdf() {
		Activity host = tile(R.id.home_tzzgx);
		assertEquals("2015年第一季度报告", rows(page(host, "tab_tzzgx_xxpl"), R.id.tzzgx_xxpl_listview, R.id.tzzgx_title_item_text).get(0));
		assertEquals("公司章程", rows(page(host, "tab_tzzgx_gszl"), R.id.tzzgx_gszl_listview, R.id.tzzgx_title_item_text).get(0));
		Activity fxss = page(host, "tab_tzzgx_fxss");
		// The offering tab lists 4 documents; row 1 opens the PDF viewer titled for that tab and
		// showing its first of 3 pages.
		assertEquals(4, rows(fxss, R.id.tzzgx_fxss_listview, R.id.tzzgx_title_item_text).size());
		Activity pdf = open(fxss, R.id.tzzgx_fxss_listview, 1);
		assertEquals("发行上市", text(pdf, R.id.custom_title_text));
		assertEquals("上市公告书", text(pdf, R.id.pdfview_detail_title));
		assertEquals("1 / 3", pdf.findViewById(R.id.pdfview).getContentDescription());
	}
}
