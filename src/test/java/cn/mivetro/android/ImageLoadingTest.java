/*
 * Tests the two image loaders against the test server reached through AppHost. AsyncLoadImg shares
 * an in-memory map between loads. AsyncImgLoadThread works through a queue of tasks, keeps
 * downloaded pictures in a file cache and can show a failure image. Each test starts with an empty
 * request log and a fresh activity. run() starts a loader thread, waits for it to end and then
 * drains the main looper so the updates the loader posts reach the views. width() asserts the
 * shown bitmap's width, which tells the loading image (60), the failure image (48) and the picture
 * apart.
 */
package cn.mivetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import cn.mivetro.android.thread.AsyncImgLoadThread;
import cn.mivetro.android.thread.AsyncImgLoadThread.Task;
import cn.mivetro.android.thread.AsyncLoadImg;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.host.AppHost;
import standin.StandInServer;

/** The library's two image loaders against the stand-in server's pictures. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
	/** a 64x40 picture on the stand-in server; the missing one answers 404 */
	private static final String PICTURE = "http://phone.store.example/upload/banner/1.png";
	/**
	 * An address the server answers with 404, so the loader's failure path runs.
	 */
	private static final String MISSING = "http://phone.store.example/upload/banner/none.png";
	/** widths of the loading image (ic_de) and the failure image (icon) */
	private static final int LOADING = 60, FAILED = 48;

	private StandInServer server;
	private Activity activity;

	@Before
	public void setUp() {
		// Also points the app at this server, which a test that moved the app elsewhere relies on.
		server = AppHost.server();
		// Clears earlier requests so request counts in each test start at zero.
		server.clearRequests();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void asyncLoadImgShowsThePictureAndServesRepeatsFromItsCache() {
		Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
		ImageView first = new ImageView(activity), second = new ImageView(activity);
		// The loading drawable is set at once; the picture replaces it only when the download
		// completes.
		new AsyncLoadImg(2, R.drawable.ic_de, first, cache, 0).execute(PICTURE);
		// The loading image goes on as background, which is why getDrawable() stays null until the
		// picture arrives.
		assertNotNull(first.getBackground()); // loading image
		AppHost.waitFor(() -> first.getDrawable() != null, 5000);
		// The 64 px picture shows 32 px wide here.
		Bitmap shown = width(first, 32); // decoded at half size

		// Shares the same map and gives no loading image, so the second view gets its drawable
		// only from the cache or a download.
		new AsyncLoadImg(2, 0, second, cache, 0).execute(PICTURE);
		AppHost.waitFor(() -> second.getDrawable() != null, 5000);
		// The very same Bitmap object, and only one request at 491, show the second load came from
		// the map.
		assertSame(shown, ((BitmapDrawable) second.getDrawable()).getBitmap());
		assertEquals(1, server.requests().size());
	}

	@Test
	public void queuedLoaderKeepsAFileCacheAndShowsTheFailureImage() {
		// Mounted external storage is what lets the queued loader write its file cache.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
		ImageView picture = new ImageView(activity), missing = new ImageView(activity);
		// With setStopInsteadOfWait(true), the thread ends once its queue is empty, which is what
		// run() waits for.
		AsyncImgLoadThread loader = new AsyncImgLoadThread(activity).setStopInsteadOfWait(true);
		// pushTask returns the loader, so tasks chain. The second task's fourth argument is the
		// image shown when the download fails.
		loader.pushTask(new Task(PICTURE, picture, R.drawable.ic_de)).pushTask(new Task(MISSING, missing, R.drawable.ic_de, R.drawable.icon));
		// Checked before run(): pushing a task already shows the loading image.
		width(picture, LOADING);
		run(loader);
		width(picture, 64);
		// The 404 leaves the failure image, 48 px wide, not the loading image.
		width(missing, FAILED);
		assertTrue(loader.getCacheFile(PICTURE).exists());

		// a later loader takes the picture from the file cache, with no download
		server.clearRequests();
		ImageView again = new ImageView(activity);
		// A new loader and a new view, so only the file cache can supply the picture without a
		// download.
		run(new AsyncImgLoadThread(activity).setStopInsteadOfWait(true).pushTask(new Task(PICTURE, again, 0)));
		width(again, 64);
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void queuedLoaderFetchesAgainAPictureWhoseDownloadBroke() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Port 0 lets the system pick a free port.
		try (ServerSocket line = new ServerSocket(0)) {
			// the proxy sends the first 100 bytes of a chunked answer, then the line drops
			new Thread(() -> {
				try (Socket s = line.accept()) {
					// Reads the request before answering it.
					s.getInputStream().read(new byte[4096]);
					// The headers announce a chunked body whose first chunk is 0x400 = 1024 bytes
					// long.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n".getBytes());
					// Only 100 of the 1024 bytes are sent. Closing the socket at the end of the
					// try block then cuts the body short.
					s.getOutputStream().write(new byte[100]);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}).start();
			// Moves the proxy port to this socket, so the next download goes through it.
			System.setProperty("http.proxyPort", String.valueOf(line.getLocalPort()));
			ImageView broken = new ImageView(activity);
			run(new AsyncImgLoadThread(activity).setStopInsteadOfWait(true).pushTask(new Task(PICTURE, broken, R.drawable.ic_de, R.drawable.icon)));
			// The cut-short download ends on the failure image.
			width(broken, FAILED);
		}
		AppHost.server(); // points the app back at the stand-in server
		ImageView again = new ImageView(activity);
		// With the server back, a new loader shows the full 64 px picture, so the partial download
		// left no picture in the cache.
		run(new AsyncImgLoadThread(activity).setStopInsteadOfWait(true).pushTask(new Task(PICTURE, again, 0)));
		width(again, 64);
	}

	@Test
	public void queuedLoaderTakesATaskWithoutAnAddress() {
		ImageView none = new ImageView(activity);
		// A task whose address is null still lets the thread finish; the view keeps its loading
		// image.
		run(new AsyncImgLoadThread(activity).setStopInsteadOfWait(true).pushTask(new Task(null, none, R.drawable.ic_de)));
		width(none, LOADING);
	}

	private static void run(AsyncImgLoadThread loader) {
		loader.start();
		// Waits up to 5000 ms for the thread to end.
		AppHost.waitFor(() -> !loader.isAlive(), 5000);
		// Runs the view updates the loader posted to the main thread before the assertions read
		// them.
		AppHost.idle();
	}

	private static Bitmap width(ImageView iv, int width) {
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		assertEquals(width, b.getWidth());
		return b;
	}
}
