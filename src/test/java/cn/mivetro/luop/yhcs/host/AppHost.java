package cn.mivetro.luop.yhcs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.google.common.io.ByteStreams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import cn.mivetro.luop.yhcs.MainActivity;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import standin.StandInServer;

/**
 * The host's part of running the app under Robolectric, and nothing more: it starts the stand-in
 * server and points the app at it (http.proxyHost/Port), builds the launcher activity, lets the
 * splash's two seconds pass, follows the activities the app starts, and idles the main looper
 * while background work finishes. AsyncTasks run their background part at once on the calling
 * thread, so a test sees their results after {@link #idle()}.
 */
public final class AppHost {
	private static StandInServer server;
	private static Application started;

	private AppHost() {
	}

	/** The stand-in server of this JVM, started on first use; the app's HTTP goes through it. */
	public static StandInServer server() {
		try {
			if (server == null)
				server = StandInServer.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Application app = RuntimeEnvironment.getApplication();
		if (app != started) {
			// each test is a new process: the image loader singleton would outlive Robolectric's
			// per-test application with its caches, so the new application initialises it anew
			started = app;
			ImageLoader.getInstance().destroy();
			app.onCreate();
		}
		return server;
	}

	/**
	 * Points the app at a proxy that answers the URLs containing part with an error status and hands
	 * the rest to the stand-in server; {@link #server()} points the app back.
	 */
	public static void failing(String part, int status) {
		Proxy standIn = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server().port()));
		try {
			HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			proxy.createContext("/", ex -> {
				boolean fail = ex.getRequestURI().toString().contains(part);
				HttpURLConnection c = (HttpURLConnection) ex.getRequestURI().toURL().openConnection(standIn);
				c.setRequestMethod(ex.getRequestMethod());
				byte[] body = fail ? ("error " + status).getBytes() : ByteStreams.toByteArray(c.getInputStream());
				ex.sendResponseHeaders(fail ? status : c.getResponseCode(), body.length);
				ex.getResponseBody().write(body);
				ex.close();
			});
			proxy.start();
			System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app's next requests fail: the proxy port points at a closed socket until {@link AppHost#server()}. */
	public static void failRequests() {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Launcher start: MainActivity, its 2 s splash, then the activity it opens (help or tabs). */
	public static Activity launch() {
		server();
		System.out.println("reached: " + describe(Robolectric.buildActivity(MainActivity.class).setup().get()));
		return follow(4000);
	}

	/** The tab screen as the splash (or the last help page) opens it. */
	public static MainTabActivity tabs() {
		server();
		return Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	/** Builds and shows the activity that the app started last (the system's part of startActivity). */
	public static Activity follow() {
		return follow(2000);
	}

	private static Activity follow(long millis) {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, millis);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null)
			throw new AssertionError("no activity was started: " + intent);
		// extras cross to the new activity through a Parcel, as on a device
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		intent = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			intent.setExtrasClassLoader(cls.getClassLoader());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The LocalActivityManager of a host activity (tab screen, pager hosts): its embedded pages. */
	public static LocalActivityManager manager(Activity host) {
		for (Class<?> c = host.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (LocalActivityManager.class.isAssignableFrom(f.getType())) {
					try {
						f.setAccessible(true);
						return (LocalActivityManager) f.get(host);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		throw new AssertionError(host + " holds no LocalActivityManager");
	}

	/** The activity shown in the current tab of a tab host activity. */
	public static Activity current(Activity host) {
		return manager(host).getCurrentActivity();
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (other threads: splash timer, image loader). */
	public static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Clicks a view of the activity by id, as a user's tap, and lets the app react. */
	public static View click(Activity activity, int id) {
		View v = activity.findViewById(id);
		if (v == null)
			throw new AssertionError("no view " + id + " in " + activity);
		v.performClick();
		idle();
		return v;
	}

	/** A finger drag on a view from (x0, y0) by (dx, dy), in ten moves. */
	public static void drag(View v, float x0, float y0, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + dx * i / 10, y0 + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x0 + dx, y0 + dy, 0));
		idle();
	}

	/** A pull on a list's refresh view: down at the top reloads; up, at the list's end, loads the next page. */
	public static void pull(Activity a, int refreshId, int listId, boolean down) {
		ListView list = (ListView) a.findViewById(listId);
		list.setSelection(down ? 0 : list.getCount() - 1);
		idle();
		drag(a.findViewById(refreshId), 100, 150, 0, down ? 300 : -300);
	}

	/** The texts a user sees in the view tree: visible, non-empty TextViews (buttons included). */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0)
				out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), out);
		}
	}

	/** One line a screen: the activity shown (the tab's own when it is a host), its texts, and a dialog over it. */
	public static String describe(Activity activity) {
		Activity shown = activity instanceof MainTabActivity ? current(activity) : activity;
		String line = shown.getClass().getSimpleName() + " " + texts(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			line += " dialog " + texts(dialog.getWindow().getDecorView());
		return line;
	}
}
