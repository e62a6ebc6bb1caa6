/*
 * Robolectric tests for the client and logo choice flow. A local stub HTTP server, reached through
 * the http.proxy system properties, serves the lists and logo files, and the tests check which
 * activity each screen starts. Helpers poll with waitFor and idle the main looper between tries,
 * because requests and downloads run on other threads. The After method clears the proxy so later
 * tests do not route through a stopped server.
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
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbenor.ietv.download.LogoURLDownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClientLogoTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final SharedPreferences logoInfo = app.getSharedPreferences("logoInfo", 0);

	@After
	public void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/**
	 * Polls up to 200 times with 50 ms sleeps, about 10 s, and idles the main looper after each
	 * sleep so callbacks posted from worker threads run; the final assert fails the test if the
	 * condition never held.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Only peeks while waiting, then takes the intent, so each call consumes exactly one started
	 * activity.
	 */
	private String nextStarted() throws InterruptedException {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/** A known phone opens the player with its toType saved; an unknown one, or no server, the logo choice. */
	@Test
	public void clientSelectRoutesByPhoneType() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server's address.
		HttpServer server = StubServer.start(0, StubServer.defaultDataDir());
		try {
			proxy(server.getAddress().getPort());
			ShadowBuild.setBrand("Xiaomi");
			ShadowBuild.setModel("MI 2S");
			// setup runs the whole create-to-resume lifecycle; the brand and model set just before
			// it decide the route.
			ClientSelect known = Robolectric.buildActivity(ClientSelect.class).setup().get();
			assertEquals(IETVActivity.class.getName(), nextStarted());
			assertEquals("1", logoInfo.getString("toType", null));
			// isFinishing is polled because the finish can come after the start is recorded.
			waitFor(known::isFinishing);

			ShadowBuild.setModel("Other 1");
			Robolectric.buildActivity(ClientSelect.class).setup();
			assertEquals(LogoSetting.class.getName(), nextStarted());
		} finally {
			server.stop(0);
		}
		// Binding and closing a socket yields a port with nothing listening, so the request is
		// refused and ClientSelect still falls back to LogoSetting.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		proxy(closed.getLocalPort());
		Robolectric.buildActivity(ClientSelect.class).setup();
		assertEquals(LogoSetting.class.getName(), nextStarted());
	}

	/** PopMenu holds while logos are missing (Back leads to ClientSelect), then the list stores the choice. */
	@Test
	public void logoSettingListsDownloadedClientsAndStoresChoice() throws Exception {
		HttpServer server = StubServer.start(0, StubServer.defaultDataDir());
		try {
			proxy(server.getAddress().getPort());
			ActivityController<LogoSetting> setting = Robolectric.buildActivity(LogoSetting.class).setup();
			waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent pop = shadowOf(app).getNextStartedActivity();
			assertEquals(PopMenu.class.getName(), pop.getComponent().getClassName());
			// logo_length 2 means the stub lists two clients, the count the list shows later.
			assertEquals("2", logoInfo.getString("logo_length", null));

			ActivityController<PopMenu> waiting = Robolectric.buildActivity(PopMenu.class, pop).setup();
			// After 3.5 s, with the logos still missing, PopMenu must not have closed by itself.
			Thread.sleep(3500);
			assertFalse(waiting.get().isFinishing());
			waiting.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(ClientSelect.class.getName(), nextStarted());
			assertTrue(waiting.get().isFinishing());
			waiting.pause().stop().destroy();

			// A second PopMenu from the same intent; running the started logo download service
			// lets it close on its own.
			ActivityController<PopMenu> popMenu = Robolectric.buildActivity(PopMenu.class, pop).setup();
			Robolectric.buildService(LogoURLDownloadService.class, shadowOf(app).getNextStartedService())
					.create().startCommand(0, 1);
			waitFor(popMenu.get()::isFinishing);
			// Once closed, a network loss no longer leads to ClientSelect.
			popMenu.pause().stop().destroy();
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(app).getNextStartedActivity());

			// pause then resume makes LogoSetting show the now downloaded logos.
			setting.pause().resume();
			ListView list = setting.get().findViewById(R.id.listView1);
			assertEquals(2, list.getAdapter().getCount());
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("乙商场", ((TextView) row.findViewById(R.id.ItemTitle)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.ItemImage)).getDrawable());
			// Clicking row 1 stores that client's id and logo path and opens the player; the
			// stored file must match the stub's client102.png in length.
			shadowOf(list).performItemClick(1);
			assertEquals("102", logoInfo.getString("logofileID", null));
			File logo = new File(logoInfo.getString("logofilePath", "0"));
			assertEquals(new File(StubServer.defaultDataDir(), "logos/client102.png").length(), logo.length());
			assertEquals(IETVActivity.class.getName(), nextStarted());
			assertTrue(setting.get().isFinishing());
		} finally {
			server.stop(0);
		}
	}

	/** Started on its own, the slideshow shows one image for an unknown type and then opens the player. */
	@Test
	public void logoImageEndsInPictureMode() throws Exception {
		LogoImage logoImage = Robolectric.buildActivity(LogoImage.class).setup().get();
		// A count of 1 means one image has been shown; running task by hand moves the slideshow on
		// without waiting.
		waitFor(() -> logoImage.count == 1);
		logoImage.task.run();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(IETVActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("true", next.getStringExtra("picturemode"));
		assertTrue(logoImage.isFinishing());
	}
}
