/*
 * Robolectric tests for content download and playback in landscape. A stub HTTP server serves the
 * content lists and files, runContentServices drives UpdateDataService and then URLDownloadService
 * by hand, and the adevertisementInfo preferences record each list's length, urls and per-url
 * downloadStatus. The tests check which file IETVActivity's static videoView plays, the price-tag
 * screens built from the extracted edcZip config, and how the player and ContentUpdateActivity
 * react to missing files, repeated errors and a refused request. dir is the root the app writes
 * to.
 */
package com.lanbenor.ietv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.lanbenor.ietv.download.AdvertisementUpdate;
import com.lanbenor.ietv.download.DownloadManager;
import com.lanbenor.ietv.download.URLDownloadService;
import com.lanbenor.ietv.download.UpdateDataService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ContentPlaybackTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final SharedPreferences adv = app.getSharedPreferences("adevertisementInfo", 0);
	// The readers' rule: external storage when mounted, else the app's files.
	private final File dir = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
			? Environment.getExternalStorageDirectory() : app.getFilesDir(), "IETV/AdverContent");
	/**
	 * Set only by startServer; tearDown stops it when present.
	 */
	private HttpServer server;

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null)
			server.stop(0);
	}

	/** Starting the player fetches the lists and downloads every file; it then plays them in order. */
	@Test
	public void startDownloadsEverythingAndPlaysInOrder() throws Exception {
		proxyTo(startServer());
		IETVActivity player = Robolectric.buildActivity(IETVActivity.class).setup().get();
		// Before any download the player shows the default clip by URI rather than by file path.
		assertTrue(shadowOf(IETVActivity.videoView).getVideoURIString().endsWith("/2131034112"));
		runContentServices();
		// Downloads run on other threads, so the test polls every 100 ms and fails after 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (!allDownloaded()) {
			assertTrue("downloads unfinished", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
		File data = StubServer.defaultDataDir();
		// The second cpVideo entry, saved as cpVideo_url1.mp4, must equal the stub's cp2.mp4 byte
		// for byte.
		assertArrayEquals(Files.readAllBytes(new File(data, "content/default/cpVideo/cp2.mp4").toPath()),
				Files.readAllBytes(new File(dir, "cpVideo_url1.mp4").toPath()));
		assertTrue(new File(dir, "ad3s_url1.png").isFile());
		// The edc zip is unpacked into edcZip, so its config and images are plain files.
		assertTrue(new File(dir, "edcZip/config.txt").isFile());
		assertTrue(new File(dir, "edcZip/price_value_1.png").isFile());

		// Each completion plays the next downloaded clip, and the last wraps to the first.
		String[] order = { "cpVideo_url0", "cpVideo_url1", "clientVideo_url0", "terminalVideo_url0", "cpVideo_url0" };
		// Five completion calls step through four clips; the fifth lands back on cpVideo_url0.
		for (String name : order) {
			shadowOf(IETVActivity.videoView).getOnCompletionListener().onCompletion(null);
			assertEquals(new File(dir, name + ".mp4").getPath(), shadowOf(IETVActivity.videoView).getVideoPath());
		}

		// A tap opens the downloaded advertisement images, once.
		while (shadowOf(app).getNextStartedActivity() != null);
		// Earlier started activities were drained, so the one intent read next comes from this
		// down-up pair; the null after it proves no second screen opened.
		IETVActivity.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		IETVActivity.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(ImageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(player.isFinishing());
		// The image screen's gallery must hold two entries.
		ImageActivity images = Robolectric.buildActivity(ImageActivity.class, next).setup().get();
		assertEquals(2, ((UGallery) images.findViewById(R.id.gallery1)).getAdapter().getCount());

		// Settings' content update asks again and finds every listed file downloaded.
		ContentUpdateActivity update = Robolectric.buildActivity(ContentUpdateActivity.class).setup().get();
		runContentServices();
		// Two seconds of main-looper time let the update screen post its result text.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(app.getString(R.string.content_downover), ((TextView) update.findViewById(R.id.textView1)).getText());
	}

	/** With a price-tag set and no images a touch opens the price tags; items, child screen and gallery order. */
	@Test
	public void priceTagSetScreens() throws Exception {
		// Before any set is downloaded the gallery opens empty.
		Intent entry = new Intent(app, ImageGallery.class).putExtra("priceentry", "salekey");
		// Opened now, before any set exists, the gallery must still set up without failing.
		Robolectric.buildActivity(ImageGallery.class, entry).setup();
		proxyTo(startServer());
		String zip = "http://content.portal-two.example/files/content/default/edc/pricetag1.zip";
		adv.edit().putString("edcZip_length", "1").putString("edcZip_url0", zip).commit();
		// run is called directly, so the zip downloads on the test thread and its status is set
		// before the next line.
		new DownloadManager(app, zip, "edcZip_url0.zip", zip).run();
		// The status key is the url itself followed by downloadStatus.
		assertEquals("true", adv.getString(zip + "downloadStatus", null));

		Robolectric.buildActivity(IETVActivity.class).setup();
		while (shadowOf(app).getNextStartedActivity() != null);
		// A single down event is enough here; with no ad images it opens Hxpricesigned instead of
		// ImageActivity.
		IETVActivity.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Hxpricesigned.class.getName(), next.getComponent().getClassName());

		// Line (1-1,: an image with a caption, a gallery and an app item.
		Hxpricesigned price = Robolectric.buildActivity(Hxpricesigned.class, next).setup().get();
		// The screen's items are the children of the first view under the content frame.
		ViewGroup items = (ViewGroup) ((ViewGroup) price.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, items.getChildCount());
		assertEquals("今日特价", ((TextView) items.getChildAt(1)).getText().toString());
		// Item 3 is the app item; while its package is not installed, a click only shows a toast.
		items.getChildAt(3).performClick();
		assertEquals("程序未安装", ShadowToast.getTextOfLatestToast());
		// Installed without a launcher screen: nothing opens.
		PackageInfo settings = new PackageInfo();
		settings.packageName = "com.android.settings";
		settings.applicationInfo = new ApplicationInfo();
		settings.applicationInfo.packageName = settings.packageName;
		shadowOf(app.getPackageManager()).installPackage(settings);
		items.getChildAt(3).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		items.getChildAt(0).performClick();
		next = shadowOf(app).getNextStartedActivity();
		// Item 0, the image, opens the child screen whose ID is 1-2-1.
		assertEquals("1-2-1", next.getStringExtra("ID"));
		Hxpricesigned child = Robolectric.buildActivity(Hxpricesigned.class, next).setup().get();
		items = (ViewGroup) ((ViewGroup) child.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("商品详情", ((TextView) items.getChildAt(1)).getText().toString());

		// A tap on the second image of a screen that also has a Compare item, one without a tag.
		Files.write(new File(dir, "edcZip/config.txt").toPath(), ("(1-5,);ImageView(1-6,0,0,1/2,1/2,0);"
				+ "ImageView(1-7,1/2,0,1/2,1/2,0);Compare(1-8,0,1/2,1,1/2,0);\n(1-7-1,);ImageView(1-7-2,0,0,1,1,0);\n")
				.getBytes(), java.nio.file.StandardOpenOption.APPEND);
		// The appended lines add screen 1-5 with images 1-6 and 1-7 and a Compare item 1-8, and
		// screen 1-7-1 with image 1-7-2; child 1 of 1-5 is image 1-7, which opens 1-7-1.
		Hxpricesigned five = Robolectric.buildActivity(Hxpricesigned.class, new Intent(app, Hxpricesigned.class)
				.putExtra("ID", "1-5")).setup().get();
		((ViewGroup) ((ViewGroup) five.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals("1-7-1", shadowOf(app).getNextStartedActivity().getStringExtra("ID"));

		// The gallery starts with the group the entry names: sale, parameter, then price.
		ImageGallery gallery = Robolectric.buildActivity(ImageGallery.class, entry).setup().get();
		Adapter adapter = ((UGallery) gallery.findViewById(R.id.gallery1)).getAdapter();
		// The adapter logs each page's file path under the imagegallery tag; clearing first leaves
		// only this loop's lines, so the last line after each getView names that page.
		ShadowLog.clear();
		List<String> pages = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			adapter.getView(i, null, null);
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("imagegallery");
			pages.add(new File(logs.get(logs.size() - 1).msg).getName());
		}
		// salekey puts the sale group first; parameter and the two price_value images follow.
		assertEquals("[price_sale_0.png, price_parameter_0.png, price_value_0.png, price_value_1.png]", pages.toString());
	}

	/** Playlist rules without a server: default clip, missing file, terminal start, a clip failing twice, an entry not downloaded, a failed update. */
	@Test
	public void playlistRulesAndFailures() throws Exception {
		Robolectric.buildActivity(IETVActivity.class).setup();
		// With nothing listed no file path is set; an error on the default clip is then raised
		// through the listener.
		assertNull(shadowOf(IETVActivity.videoView).getVideoPath());
		assertTrue(shadowOf(IETVActivity.videoView).getVideoURIString().endsWith("/2131034112"));
		shadowOf(IETVActivity.videoView).getOnErrorListener().onError(null, 1, 0);

		// Both lists name one url marked downloaded, but neither file exists yet.
		adv.edit().putString("cpVideo_length", "1").putString("cpVideo_url0", "u/cp0")
				.putString("u/cp0downloadStatus", "true").putString("terminalVideo_length", "1")
				.putString("terminalVideo_url0", "u/t0").putString("u/t0downloadStatus", "true").commit();
		File cp = new File(dir, "cpVideo_url0.mp4");
		File terminal = new File(dir, "terminalVideo_url0.mp4");
		// Listed as downloaded but missing: the default clip plays and the file is recorded.
		Robolectric.buildActivity(IETVActivity.class).setup();
		assertTrue(shadowOf(IETVActivity.videoView).getVideoURIString().endsWith("/2131034112"));

		dir.mkdirs();
		Files.write(cp.toPath(), new byte[] { 0 });
		Files.write(terminal.toPath(), new byte[] { 0 });
		// The terminalVideo extra makes the player start on the terminal list rather than cpVideo.
		Intent terminalMode = new Intent(app, IETVActivity.class).putExtra("terminalVideo", "true");
		Robolectric.buildActivity(IETVActivity.class, terminalMode).setup();
		assertEquals(terminal.getPath(), shadowOf(IETVActivity.videoView).getVideoPath());

		// The same clip failing twice, each time restarting the player, is marked not downloaded.
		IETVActivity.errorInfo = "0";
		IETVActivity.errorIndex = -1;
		while (shadowOf(app).getNextStartedActivity() != null);
		Intent start = new Intent(app, IETVActivity.class);
		// Each error restarts the player, and that intent builds the next instance; after two
		// errors on cpVideo_url0 the third instance marks u/cp0 false and starts on the terminal
		// clip.
		for (int i = 0; i < 2; i++) {
			Robolectric.buildActivity(IETVActivity.class, start).setup();
			assertEquals(cp.getPath(), shadowOf(IETVActivity.videoView).getVideoPath());
			shadowOf(IETVActivity.videoView).getOnErrorListener().onError(null, 1, 0);
			start = shadowOf(app).getNextStartedActivity();
			assertEquals(IETVActivity.class.getName(), start.getComponent().getClassName());
		}
		Robolectric.buildActivity(IETVActivity.class, start).setup();
		assertEquals("false", adv.getString("u/cp0downloadStatus", null));
		assertEquals(terminal.getPath(), shadowOf(IETVActivity.videoView).getVideoPath());

		// With the first clip not downloaded the second takes its place, then the next list's.
		File cp1 = new File(dir, "cpVideo_url1.mp4");
		File client = new File(dir, "clientVideo_url0.mp4");
		Files.write(cp1.toPath(), new byte[] { 0 });
		Files.write(client.toPath(), new byte[] { 0 });
		adv.edit().putString("cpVideo_length", "2").putString("cpVideo_url1", "u/cp1").putString("u/cp1downloadStatus", "true")
				.putString("clientVideo_length", "1").putString("clientVideo_url0", "u/c0").putString("u/c0downloadStatus", "true").commit();
		// With u/cp0 false, cpVideo_url1 plays first and its completion moves on to
		// clientVideo_url0.
		Robolectric.buildActivity(IETVActivity.class).setup();
		assertEquals(cp1.getPath(), shadowOf(IETVActivity.videoView).getVideoPath());
		shadowOf(IETVActivity.videoView).getOnCompletionListener().onCompletion(null);
		assertEquals(client.getPath(), shadowOf(IETVActivity.videoView).getVideoPath());

		JASONValue lists = Robolectric.buildActivity(JASONValue.class).setup().get();
		// JASONValue shows the missing file recorded earlier, and in another view the error log.
		assertEquals("file not exsit" + cp.getPath() + "\n", ((TextView) lists.findViewById(R.id.textView8)).getText().toString());
		String errors = ((TextView) lists.findViewById(R.id.textView6)).getText().toString();
		// split with limit -1 keeps trailing empty parts, so n occurrences give n + 1 parts; two
		// errors give 3 parts, and 3 - 1 = 2.
		assertEquals(2, errors.split("play erro 0  " + cp.getPath(), -1).length - 1);

		// A refused request ends the content update with the failure text.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		proxyTo(closed.getLocalPort());
		while (shadowOf(app).getNextStartedService() != null);
		ContentUpdateActivity update = Robolectric.buildActivity(ContentUpdateActivity.class).setup().get();
		runContentServices();
		TextView text = (TextView) update.findViewById(R.id.textView1);
		// The update screen first shows the updating text, and the failure text only after up to
		// 20 s of looper time.
		assertEquals(app.getString(R.string.updating), text.getText());
		shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
		assertEquals("更新失败，请检查网络", text.getText());
	}

	/**
	 * Port 0 picks a free port; the field keeps the server for tearDown.
	 */
	private int startServer() throws Exception {
		server = StubServer.start(0, StubServer.defaultDataDir());
		return server.getAddress().getPort();
	}

	/**
	 * Sets the standard proxy properties HttpURLConnection reads, pointing every plain-HTTP
	 * request at the local port.
	 */
	private static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Runs the started UpdateDataService, waits for its request, then runs the download service it starts. */
	private void runContentServices() throws Exception {
		Intent service;
		// Drains every started service and runs only the UpdateDataService ones; other intents are
		// dropped.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			if (service.getComponent().getClassName().equals(UpdateDataService.class.getName()))
				Robolectric.buildService(UpdateDataService.class, service).create().startCommand(0, 1);
		}
		// The request runs on an AdvertisementUpdate thread, found among live threads and joined
		// for up to 15 s each, so the download service it starts is queued before the second
		// drain.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof AdvertisementUpdate)
				t.join(15000);
		}
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			if (service.getComponent().getClassName().equals(URLDownloadService.class.getName()))
				Robolectric.buildService(URLDownloadService.class, service).create().startCommand(0, 1);
		}
	}

	/**
	 * True only when each of the five lists has a nonzero length and every url in it is marked
	 * downloaded; a list without a stored length counts as 0 and returns false. Status takes two
	 * lookups: for example cpVideo_url1 gives u/cp1, and u/cp1downloadStatus must read true.
	 */
	private boolean allDownloaded() {
		String[] lists = { "edcZip", "cpVideo", "clientVideo", "terminalVideo", "ad3s" };
		for (String list : lists) {
			int length = Integer.valueOf(adv.getString(list + "_length", "0"));
			if (length == 0)
				return false;
			for (int i = 0; i < length; i++) {
				if (!"true".equals(adv.getString(adv.getString(list + "_url" + i, "") + "downloadStatus", "")))
					return false;
			}
		}
		return true;
	}
}
