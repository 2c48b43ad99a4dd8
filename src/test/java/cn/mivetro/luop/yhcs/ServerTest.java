package cn.mivetro.luop.yhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.mivetro.luop.yhcs.host.AppHost;
import cn.mivetro.luop.yhcs.module.HomeActivity;
import cn.mivetro.luop.yhcs.module.MainTabActivity;

/** The home banner and the splash picture come from the server (stubs/data.json). */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	@Test
	public void homeBannerShowsTheServersPictures() throws Exception {
		HomeActivity home = (HomeActivity) AppHost.current(AppHost.tabs());
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.viewpager);
		List<Integer> expected = new ArrayList<Integer>();
		JSONArray banner = data().getJSONArray("banner");
		for (int i = 0; i < banner.length(); i++)
			expected.add(colour(banner.getJSONObject(i).getString("bannerimage")));
		Collections.sort(expected);

		// the pager holds the first page and its two neighbours: all three pictures, once loaded
		List<Integer> shown = colours(pager);
		for (long end = System.currentTimeMillis() + 5000; !shown.equals(expected)
				&& System.currentTimeMillis() < end; shown = colours(pager)) {
			AppHost.idle();
			Thread.sleep(20);
		}
		assertEquals(expected, shown);
	}

	@Test
	public void tabScreenStoresTheServersSplashForTheNextStart() throws Exception {
		AppHost.tabs();
		String splash = data().getString("splash");
		ImageView image = (ImageView) Robolectric.buildActivity(MainActivity.class).setup().get()
				.findViewById(R.id.splash_image);
		assertEquals((Integer) colour(splash), pixel(image.getDrawable()));

		// the stored picture is the server's current one: the next tab screen does not fetch it again
		AppHost.server().clearRequests();
		AppHost.tabs();
		List<String> asked = AppHost.server().requests();
		assertTrue(asked.toString(), asked.contains("POST http://phone.store.example/homeload.ashx"));
		assertTrue(asked.toString(), !asked.contains("GET " + splash));
	}

	@Test
	public void splashAnsweredWithAnErrorIsFetchedAgainAtTheNextStart() throws Exception {
		String splash = data().getString("splash");
		AppHost.failing(splash, 404);
		Robolectric.buildActivity(MainTabActivity.class).setup();
		AppHost.server().clearRequests(); // points the app back at the stand-in server
		AppHost.tabs();
		assertTrue(AppHost.server().requests().contains("GET " + splash));
	}

	private static JSONObject data() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "data.json")), "UTF-8"));
	}

	/** the colour of a picture as the server sends it */
	private static int colour(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return BitmapFactory.decodeStream(in).getPixel(0, 0);
		} finally {
			in.close();
		}
	}

	private static Integer pixel(Drawable d) {
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : null;
	}

	/** the colours of the pager's pages, sorted (null: a page without a picture) */
	private static List<Integer> colours(ViewGroup pager) {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < pager.getChildCount(); i++)
			out.add(pixel(((ImageView) pager.getChildAt(i)).getDrawable()));
		Collections.sort(out, (a, b) -> a == null ? -1 : b == null ? 1 : a.compareTo(b));
		return out;
	}
}
