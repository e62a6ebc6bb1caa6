/*
 * Walks the app screen by screen, like a user with a back stack. It opens the launcher activity,
 * then for up to 12 screens it waits for the next started activity and screenshots the current
 * one. It then either opens the new screen over it, returns to the nearest unfinished screen
 * below, or stops. Services started along the way are created and given one start command while
 * waitForNext waits.
 */
package com.lanbenor.ietv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import stubs.server.StubServer;

/**
 * The start command: runs the program in its host, Robolectric, against the stub server. It opens
 * the launcher as a phone would, runs the services and follows the activities the app starts, and
 * prints each screen it reaches with a screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The data directory is resolved from the working directory, so the test must be run from
		// the project root.
		HttpServer server = StubServer.start(0, new File("stubs/server/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		File screens = new File("target/screens");
		screens.mkdirs();
		// Optional brand and model system properties override the Build fields, so device-specific
		// branches can be tried; model defaults to "".
		if (System.getProperty("brand") != null) {
			ShadowBuild.setBrand(System.getProperty("brand"));
			ShadowBuild.setModel(System.getProperty("model", ""));
		}
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent is the activity the manifest marks as launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Screens covered by a newer one, most recent on top.
		Deque<ActivityController<? extends Activity>> below = new ArrayDeque<ActivityController<? extends Activity>>();
		ActivityController<? extends Activity> current = open(launch);
		// The cap of 12 ends the walk even if the app keeps starting activities; n also numbers
		// the screenshot files.
		for (int n = 1; current != null && n <= 12; n++) {
			// The wait comes before the screenshot, so the saved image shows the screen after up
			// to 8 seconds of looper and service work.
			Intent next = waitForNext(app, 8000);
			show(current.get(), n, screens);
			if (next != null) {
				// Pause and stop before pushing, as happens to a covered activity.
				current.pause().stop();
				below.push(current);
				current = open(next);
			} else if (current.get().isFinishing()) {
				// Back to the screen below, as the phone would show it.
				current = null;
				while (current == null && !below.isEmpty()) {
					current = below.pop();
					// Screens that finished while covered are skipped, down to the first one still
					// open.
					if (current.get().isFinishing()) {
						current = null;
					}
				}
				if (current != null) {
					// A returning activity is restarted and resumed, not created again.
					current.restart().resume();
				}
			} else {
				// No new screen and no finishing: the app is idle on this screen, so the walk
				// ends.
				current = null;
			}
		}
		server.stop(0);
	}

	private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Prints the screen's class and visible texts and writes its screenshot. */
	private static void show(Activity activity, int n, File screens) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so a view not yet laid out still gets a 1
		// by 1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The two-digit prefix keeps files in walk order; screen 3 on IETVActivity becomes
		// 03-IETVActivity.png.
		File png = new File(screens, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = new ArrayList<String>();
		collectTexts(decor, texts);
		System.out.println("screen " + n + ": " + activity.getClass().getName() + " " + texts + " -> " + png);
	}

	/** Runs the started services and the main looper until the app starts an activity, or the time is up. */
	private static Intent waitForNext(Application app, long millis) throws Exception {
		// The deadline is wall-clock time; with 200 ms sleeps, 8000 ms gives about 40 polling
		// rounds.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Runs the tasks posted to the main looper that are due now.
			shadowOf(Looper.getMainLooper()).idle();
			Intent service;
			// Drains every queued service start; a service started from another's start command is
			// picked up in the same loop.
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
				// Each intent builds a new service instance, created and then started once with
				// flags 0 and start id 1.
				Robolectric.buildService(type, service).create().startCommand(0, 1);
			}
			Intent activity = shadowOf(app).getNextStartedActivity();
			// An intent without a component is taken off the queue and not followed.
			if (activity != null && activity.getComponent() != null) {
				return activity;
			}
			Thread.sleep(200);
		}
		// Null means the time ran out without a new activity.
		return null;
	}

	private static void collectTexts(View view, List<String> texts) {
		// A view that is not visible is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out of the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			// Depth first in child order, so texts appear in layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
