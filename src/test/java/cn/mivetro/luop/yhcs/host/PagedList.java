package cn.mivetro.luop.yhcs.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import java.util.List;

import org.robolectric.shadows.ShadowToast;

import cn.mivetro.luop.yhcs.R;

/** A paged list screen as a user pulls it while the server's answers fail and come back. */
public final class PagedList {

	private PagedList() {
	}

	/**
	 * On a list that shows its first page: a pull-up whose request fails, then one that works,
	 * asks for page 2 again and shows its rows; a pull-down whose request fails leaves the list
	 * showing exactly what its adapter holds.
	 */
	public static void check(Activity a, int refreshId, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		int first = list.getAdapter().getCount();
		AppHost.failRequests();
		AppHost.pull(a, refreshId, listId, false);
		assertEquals(a.getString(R.string.pub_http_exception), ShadowToast.getTextOfLatestToast());
		AppHost.server().clearRequests();
		AppHost.pull(a, refreshId, listId, false);
		List<String> asked = AppHost.server().requests();
		asked.removeIf(r -> !r.contains("pageindex="));
		assertEquals(asked.toString(), 1, asked.size());
		assertTrue(asked.get(0), asked.get(0).contains("pageindex=2"));
		assertTrue(list.getAdapter().getCount() > first);

		AppHost.failRequests();
		AppHost.pull(a, refreshId, listId, true);
		AppHost.server();
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}
}
