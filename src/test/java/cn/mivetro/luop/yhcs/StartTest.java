/*
 * Checks the start path under Robolectric through AppHost: launch builds the splash activity and
 * follows what it opens, either the help pages or the tab screen. It also covers a splash that is
 * left or recreated, help showing only on the first start, and which screen each bottom tab shows.
 * The launcher test prints each screen it reaches.
 */
package cn.mivetro.luop.yhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import cn.mivetro.luop.yhcs.host.AppHost;
import cn.mivetro.luop.yhcs.module.HomeActivity;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.module.gyyh.GyyhMainActivity;
import cn.mivetro.luop.yhcs.module.khfw.KhfwMainActivity;
import cn.mivetro.luop.yhcs.module.more.MoreActivity;
import cn.mivetro.luop.yhcs.module.news.NewsMainActivity;
import cn.mivetro.luop.yhcs.module.store.StoreHomeActivity;
import cn.mivetro.luop.yhcs.tools.help.HelpActivity;

/** The start: splash, help pages once per version, the tab screen and its seven tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The README's start command runs this one: it prints each screen it reaches. */
	@Test
	public void launcherShowsSplashThenHelpThenHomeTiles() {
		Activity help = AppHost.launch();
		System.out.println("reached: " + AppHost.describe(help));
		assertTrue(help instanceof HelpActivity);

		// swipe through the pages; the last one leaves help when tapped
		ViewGroup space = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		for (int page = 1; page < space.getChildCount(); page++) {
			AppHost.drag(space, 300, 200, -250, 0);
			// The scroll settles on a page when scrollX is a whole multiple of the width; with the
			// page number p, it must be p × width.
			AppHost.waitFor(() -> space.getScrollX() % space.getWidth() == 0, 2000);
			assertEquals(page * space.getWidth(), space.getScrollX());
		}
		// Tapping the last page's child leaves help and starts the tab screen, which follow
		// builds.
		space.getChildAt(space.getChildCount() - 1).performClick();
		assertTrue(help.isFinishing());

		MainTabActivity tabs = (MainTabActivity) AppHost.follow();
		String screen = AppHost.describe(tabs);
		System.out.println("reached: " + screen);
		assertTrue(AppHost.current(tabs) instanceof HomeActivity);
		// The home tab's tiles sit inside the tab screen's window, so their texts appear in its
		// decor view.
		List<String> texts = AppHost.texts(tabs.getWindow().getDecorView());
		for (String tile : new String[] { "新闻中心", "招标公告", "关于我们", "投资者关系", "新店招商", "爱优惠", "全国商场", "同道" })
			assertTrue(tile + " in " + screen, texts.contains(tile));
	}

	@Test
	public void splashLeftWithBackOrRotatedOpensTheNextScreenOnce() throws Exception {
		AppHost.server();
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// A second splash is recreated mid-way; with the first left by back, both together must
		// start help only once.
		Robolectric.buildActivity(MainActivity.class).setup().recreate();
		Thread.sleep(3000); // every splash's two seconds
		AppHost.idle();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// getNextStartedActivity takes the queued starts in turn: the first must be help and there
		// must be no second.
		assertEquals(HelpActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		assertNull(app.getNextStartedActivity());
	}

	@Test
	public void helpPagesShowOncePerVersion() {
		assertTrue(AppHost.launch() instanceof HelpActivity);
		// The first start has shown help, so the same test's second start goes straight to the
		// tabs.
		Activity second = AppHost.launch();
		assertTrue("second start goes straight to the tabs: " + second, second instanceof MainTabActivity);
	}

	@Test
	public void eachBottomTabShowsItsOwnScreen() {
		MainTabActivity tabs = AppHost.tabs();
		// The points and member-service radios both show KhfwMainActivity; home comes last so the
		// loop ends on the home tag.
		Object[][] expected = {
				{ MainTabActivity.store_radio, StoreHomeActivity.class },
				{ MainTabActivity.news_radio, NewsMainActivity.class },
				{ MainTabActivity.jianjie_radio, GyyhMainActivity.class },
				{ MainTabActivity.jifen_radio, KhfwMainActivity.class },
				{ MainTabActivity.khfw_radio, KhfwMainActivity.class },
				{ MainTabActivity.more_radio, MoreActivity.class },
				{ MainTabActivity.home_radio, HomeActivity.class } };
		for (Object[] tab : expected) {
			((RadioButton) tab[0]).performClick();
			AppHost.idle();
			assertEquals(tab[1], AppHost.current(tabs).getClass());
		}
		assertEquals("tab_tag_home", MainTabActivity.mTabHost.getCurrentTabTag());
	}
}
