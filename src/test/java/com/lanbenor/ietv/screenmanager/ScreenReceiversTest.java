package com.lanbenor.ietv.screenmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.text.format.Time;

import com.lanbenor.ietv.IETVActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenReceiversTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Idle so the broadcast's receivers run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The manifest's ScreenReceiver, which Robolectric registers, and any the service registers. */
	private long screenReceivers() {
		return shadowOf(app).getRegisteredReceivers().stream()
				.filter(w -> w.getBroadcastReceiver() instanceof ScreenReceiver).count();
	}

	private static Intent battery(int level) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100);
	}

	/** A boot starts ScreenService and registers the battery receiver; a package change resets the download state. */
	@Test
	public void bootStartsServiceAndBatteryTogglesDisplay() {
		SharedPreferences setting = app.getSharedPreferences("settingInfo", 0);
		SharedPreferences adv = app.getSharedPreferences("adevertisementInfo", 0);
		// switch_ietv_power "1" lets the battery receiver change switch_ietv.
		setting.edit().putString("switch_ietv_power", "1").putString("switch_ietv", "1").commit();

		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ScreenService.class.getName(), service.getComponent().getClassName());
		// Boot also sets downloadRunningStatus to "2".
		assertEquals("2", adv.getString("downloadRunningStatus", null));

		// Level 10 of scale 100 is 10%, which turns the display switch off; 80% turns it back on.
		send(battery(10));
		assertEquals("0", setting.getString("switch_ietv", null));
		send(battery(80));
		assertEquals("1", setting.getString("switch_ietv", null));
		// Charged again: the receiver only turns the switch on after it turned it off itself.
		setting.edit().putString("switch_ietv", "0").commit();
		send(battery(90));
		assertEquals("0", setting.getString("switch_ietv", null));

		adv.edit().putString("downloadRunningStatus", "1").commit();
		// Robolectric's manifest filter drops <data android:scheme="package">, so this is delivered as the system would.
		new PackageReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.other.app")));
		assertEquals("2", adv.getString("downloadRunningStatus", null));
	}

	/** The service started at boot brings the player back on screen-on inside the window only. */
	@Test
	public void screenOnStartsPlayerInsideWindowOnly() {
		SharedPreferences setting = app.getSharedPreferences("settingInfo", 0);
		// Marks the welcome as shown; with this flag, screen-on is expected to start IETVActivity.
		app.getSharedPreferences("welcomeInfo", 0).edit().putString("isdisplaywelcome", "true").commit();
		setting.edit().putString("switch_ietv", "1").commit();
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Counted before the service runs, so the one receiver it adds can be checked.
		long declared = screenReceivers();
		Robolectric.buildService(ScreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1)
				.startCommand(0, 2);
		// A second start command registers no second screen receiver.
		assertEquals(declared + 1, screenReceivers());

		send(new Intent(Intent.ACTION_SCREEN_ON));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(IETVActivity.class.getName(), started.getComponent().getClassName());
		// Each screen-on starts the player only once.
		assertNull(shadowOf(app).getNextStartedActivity());

		// A one-hour window that does not hold the current time.
		Time t = new Time();
		t.setToNow();
		// The window is 20:00 to 21:00 before noon and 1:00 to 2:00 after it. Neither holds the
		// current hour: at 10:00, for example, the window is 20 to 21.
		String start = t.hour < 12 ? "20" : "1";
		setting.edit().putString("start_ietv_time_hour", start).putString("start_ietv_time_min", "0")
				.putString("end_ietv_time_hour", String.valueOf(Integer.valueOf(start) + 1))
				.putString("end_ietv_time_min", "0").commit();
		send(new Intent(Intent.ACTION_SCREEN_ON));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
