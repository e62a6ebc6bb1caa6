/*
 * Robolectric tests of how the app counts plays, touches and image taps and reports them, and of
 * the overlay that appears after leaving the settings. The first test seeds the ad lists in the
 * shared preferences and places the content files. It plays and touches through IETVActivity and
 * ImageActivity, then runs both uploaders through a local HTTP server used as the proxy. It checks
 * the two logged requests and that every counter reads "0" afterwards. The second test seeds a
 * downloaded price-tag set, backs out of SettingActivity and follows the overlay that
 * MyApplication holds into the window manager and out again on a tap.
 */
package com.lanbenor.ietv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.lanbenor.ietv.download.LogUpload;
import com.lanbenor.ietv.download.NewLogUpload;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayLogOverlayTest {

	/**
	 * The running application, cast so the overlay can be read through getControl; preferences
	 * written through it are the ones the activities and uploaders read.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	/** A clip played to its end, a touch and an image tap are counted; the hourly uploads post and clear what is stored. */
	@Test
	@Config(qualifiers = "land")
	public void playsAndBreaksAreCountedAndUploaded() throws Exception {
		SharedPreferences adv = app.getSharedPreferences("adevertisementInfo", 0);
		// Each list is described by a _length count, a _publishID and per-index _url and _resource
		// keys; a file's download flag is its URL with "downloadStatus" appended.
		// clientVideo_length is 1 but has no URL, which gives the entry the report must leave out.
		adv.edit().putString("cpVideo_length", "1").putString("cpVideo_publishID", "p7")
				.putString("cpVideo_url0", "http://content.example/files/cp1.mp4")
				.putString("http://content.example/files/cp1.mp4downloadStatus", "true")
				.putString("cpVideo_resource0", "r9").putString("ad3s_length", "1").putString("ad3s_publishID", "p8")
				.putString("ad3s_url0", "http://content.example/files/ad1.png")
				.putString("http://content.example/files/ad1.pngdownloadStatus", "true")
				.putString("ad3s_resource0", "r5").putString("clientVideo_length", "1").commit();
		// External storage when mounted, otherwise the app's files directory; the assertion on the
		// video path below confirms this is where the player looks.
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : app.getFilesDir();
		// The file is named after its preferences key plus the extension, so cpVideo_url0 becomes
		// cpVideo_url0.mp4.
		File clip = new File(dir, "IETV/AdverContent/cpVideo_url0.mp4");
		clip.getParentFile().mkdirs();
		// One byte is enough, because the shadow video view only records the path and never
		// decodes it.
		Files.write(clip.toPath(), new byte[] { 0 });
		Files.write(new File(dir, "IETV/AdverContent/ad3s_url0.png").toPath(), new byte[] { 0 });

		// setup drives the activity through create, start and resume, which starts playback of the
		// seeded clip.
		Robolectric.buildActivity(IETVActivity.class).setup();
		assertEquals(clip.getPath(), shadowOf(IETVActivity.videoView).getVideoPath());
		// Firing completion by hand stands for the clip reaching its end and raises playCount from
		// nothing to "1".
		shadowOf(IETVActivity.videoView).getOnCompletionListener().onCompletion(null);
		// A down and up pair is one touch; it raises breakCount and starts ImageActivity.
		IETVActivity.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		IETVActivity.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals("1", adv.getString("cpVideo_url0playCount", null));
		assertEquals("1", adv.getString("cpVideo_url0breakCount", null));
		// The touch opens the images; a tap on one counts a click.
		Intent images = shadowOf(app).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), images.getComponent().getClassName());
		UGallery gallery = (UGallery) Robolectric.buildActivity(ImageActivity.class, images).setup().get()
				.findViewById(R.id.gallery1);
		// Position 0, id 0: a tap on the first image, which raises ad3s_url0clickCount.
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		assertEquals("1", adv.getString("ad3s_url0clickCount", null));

		SharedPreferences tab1 = app.getSharedPreferences("tab1Info", 0);
		SharedPreferences tab2 = app.getSharedPreferences("tab2Info", 0);
		// The tab action logs each hold a count under table1_num or table2_num and per-index
		// fields, here one entry each.
		tab1.edit().putString("table1_num", "1").putString("actionType0", "tab_price")
				.putString("beginTime0", "b").putString("endTime0", "e").commit();
		tab2.edit().putString("table2_num", "1").putString("publishID0", "p3").putString("resourceID0", "r4")
				.putString("beginTime0", "b").putString("endTime0", "e").commit();

		// A fresh name is reserved and then deleted, so every line in the file comes from this
		// run.
		File log = File.createTempFile("h8-report", ".log");
		log.delete();
		// Set before the server starts, so its requests go to this file.
		System.setProperty("stubserver.log", log.getPath());
		// Port 0 lets the system choose a free port, which is read back for the proxy setting.
		HttpServer server = StubServer.start(0, StubServer.defaultDataDir());
		// With these properties the app's HTTP connections go to the local server, so the example
		// hosts never leave the machine.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			// What the hourly timers run.
			new LogUpload(app).startLogUp();
			// LogUpload runs first, so its request is the first logged line and NewLogUpload's is
			// the second.
			new NewLogUpload(app).startLogUp();
		} finally {
			// Cleared in finally, so later tests in the same JVM never reach a stopped proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("stubserver.log");
			server.stop(0);
		}
		List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).contains("/InterfaceController/report"));
		// The clip reports playCount 1, and its clickCount 1 comes from the touch counted as a
		// break; the "true" download flag is sent as "1".
		assertTrue(lines.get(0), lines.get(0).contains(
				"{\"publishID\":\"p7\",\"resourceID\":\"r9\",\"playCount\":\"1\",\"clickCount\":\"1\",\"downloadStatus\":\"1\"}"));
		// The image was never played, so it reports playCount "0" with its one click.
		assertTrue(lines.get(0), lines.get(0).contains(
				"{\"publishID\":\"p8\",\"resourceID\":\"r5\",\"playCount\":\"0\",\"clickCount\":\"1\",\"downloadStatus\":\"1\"}"));
		// The unplayed client clip between them is left out, not sent as null.
		assertFalse(lines.get(0), lines.get(0).contains("null"));
		// Robolectric's clock reads the first hour of its day; the hour before it is 23 of the day before.
		assertFalse(lines.get(0), lines.get(0).contains(" -1:00:00"));
		assertTrue(lines.get(1), lines.get(1).contains("/InterfaceController/newreport"));
		assertTrue(lines.get(1), lines.get(1).contains("\"actionType\":\"tab_price\""));
		assertTrue(lines.get(1), lines.get(1).contains("\"resourceID\":\"r4\""));
		// After a successful upload the counters are set to "0" rather than removed.
		assertEquals("0", adv.getString("cpVideo_url0playCount", null));
		assertEquals("0", adv.getString("cpVideo_url0breakCount", null));
		assertEquals("0", adv.getString("ad3s_url0clickCount", null));
		// The tab action counts are reset the same way, so the next report starts empty.
		assertEquals("0", tab1.getString("table1_num", null));
		assertEquals("0", tab2.getString("table2_num", null));
		log.delete();
	}

	/** Back from the settings shows the overlay once a price-tag set is downloaded; a tap removes it and opens the price tags. */
	@Test
	public void overlayOnBackFromSettingsOpensPriceTags() {
		// A single price-tag zip marked as downloaded is the condition for showing the overlay.
		app.getSharedPreferences("adevertisementInfo", 0).edit().putString("edcZip_length", "1")
				.putString("edcZip_url0", "http://content.example/files/pricetag1.zip")
				.putString("http://content.example/files/pricetag1.zipdownloadStatus", "true").commit();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idling the main looper runs the work the back press posted, which adds the overlay.
		shadowOf(Looper.getMainLooper()).idle();

		AbsoluteLayout overlay = app.getControl();
		assertNotNull(overlay);
		// The shadow window manager lists the views added to the window, which is how the overlay
		// is seen.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		assertTrue(wm.getViews().contains(overlay));

		// Child 1 is the tappable circle; clicking it removes the overlay, clears it from the
		// application and starts Hxpricesigned.
		View circle = overlay.getChildAt(1);
		circle.performClick();
		assertNull(app.getControl());
		assertFalse(wm.getViews().contains(overlay));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Hxpricesigned.class.getName(), next.getComponent().getClassName());
	}
}
