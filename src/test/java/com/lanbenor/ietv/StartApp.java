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
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
		HttpServer server = StubServer.start(0, new File("stubs/server/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		File screens = new File("target/screens");
		screens.mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int n = 1; next != null && n <= 10; n++) {
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, next).setup().get();
			next = waitForNext(app, 8000);
			View decor = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File(screens, String.format("%02d-%s.png", n, screen.getSimpleName()));
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			List<String> texts = new ArrayList<String>();
			collectTexts(decor, texts);
			System.out.println("screen " + n + ": " + screen.getName() + " " + texts + " -> " + png);
		}
		server.stop(0);
	}

	/** Runs the started services and the main looper until the app starts an activity, or the time is up. */
	private static Intent waitForNext(Application app, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(type, service).create().startCommand(0, 1);
			}
			Intent activity = shadowOf(app).getNextStartedActivity();
			if (activity != null && activity.getComponent() != null) {
				return activity;
			}
			Thread.sleep(200);
		}
		return null;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
