/*
 * Robolectric tests of the settings side of the app: the logo tap into TabManager with its icons
 * and web pages, the settings list, the keypad code in PasswrodActivity, the time window, the
 * marquee and switch settings, the location texts and the about pages. The helpers read the
 * application's preferences and its queue of started activities. Each call to nextStarted takes
 * one intent off that queue, so the order of calls matters. Within a test, preferences carry over
 * between steps, so several checks depend on what an earlier step wrote. Shadow classes declared
 * here let the framework's own tab code run for the one test that needs tabs.
 */
package com.lanbenor.ietv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.hx.hxsdk.HXclickAgentTest;
import com.hx.hxsdk.sdkf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class TabSettingsTest {

	/**
	 * Shared with the activities under test, so their preference writes can be read back here.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	private SharedPreferences prefs(String name) {
		// Mode 0 is MODE_PRIVATE.
		return app.getSharedPreferences(name, 0);
	}

	private Intent nextStarted() {
		// Takes the next intent off the queue; it returns null when nothing more was started.
		return shadowOf(app).getNextStartedActivity();
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static int icon(TabWidget w, int tab) {
		ImageView image = (ImageView) w.getChildTabViewAt(tab).findViewById(android.R.id.icon);
		// The resource id the icon's background was created from, which shows whether a tab is
		// drawn as selected.
		return shadowOf(image.getBackground()).getCreatedFromResId();
	}

	/** Types the digits on the keypad of PasswrodActivity ('<' is delete), then presses ok. */
	private static void enter(Activity a, String code) {
		// Indexed by digit value: '0' maps to button11 and '7' to button7. Any character other
		// than a digit or '<' falls outside the array and throws.
		int[] digits = { R.id.button11, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
				R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9 };
		for (char c : code.toCharArray()) {
			a.findViewById(c == '<' ? R.id.button10 : digits[c - '0']).performClick();
		}
		// Ok is pressed even for an empty code, which the flow below relies on.
		a.findViewById(R.id.button12).performClick();
	}

	// Robolectric's own TabActivity and TabHost shadows keep the tab bar empty; these let the
	// framework's tab code run, and create each tab's activity when its content is asked for.
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * These shadows define no methods, so every call reaches the framework code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Only startActivity is replaced, so each tab's content comes from an activity built here.
	 */
	@Implements(LocalActivityManager.class)
	public static class TabContent {
		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			Class<?> screen = Class.forName(intent.getComponent().getClassName());
			// The activity is only created, never resumed, and the id is ignored; each call builds
			// a new instance.
			return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).create().get().getWindow();
		}
	}

	/**
	 * The tab shadows apply to this test only.
	 */
	@Test
	@Config(qualifiers = "land", shadows = { RealTabActivity.class, RealTabHost.class, RealTabSpec.class,
			TabContent.class })
	public void logoTapOpensTabManagerAndTabPagesLoad() {
		IETVActivity ietv = Robolectric.buildActivity(IETVActivity.class).setup().get();
		ietv.findViewById(R.id.imageView6).performClick();
		Intent intent = nextStarted();
		assertEquals(TabManager.class.getName(), target(intent));
		// IETVActivity finishes itself after starting the tab manager.
		assertTrue(ietv.isFinishing());

		TabManager tabs = Robolectric.buildActivity(TabManager.class, intent).setup().get();
		TabWidget w = tabs.getTabHost().getTabWidget();
		assertEquals(4, w.getTabCount());
		// With tab 0 selected its icon is tab1_1 and tab 2 shows tab3; after switching to tab 2
		// the two swap to tab1 and tab3_3.
		assertEquals(R.drawable.tab1_1, icon(w, 0));
		assertEquals(R.drawable.tab3, icon(w, 2));
		tabs.getTabHost().setCurrentTab(2);
		assertEquals(R.drawable.tab1, icon(w, 0));
		assertEquals(R.drawable.tab3_3, icon(w, 2));

		// The page screens, each driven on its own so that it resumes and loads its page.
		String[] pages = { "1.php", "2.php", "3.php" };
		Class<?>[] screens = { Tab1Activity.class, Tab2Activity.class, Tab3Activity.class };
		for (int i = 0; i < 3; i++) {
			// Built without an intent, so each page runs through resume, where it loads its URL.
			Activity page = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			WebView web = (WebView) page.findViewById(R.id.webView1);
			assertEquals("http://www.host.example/" + pages[i], shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void settingsRowsOpenTheirScreens() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.ListView01);
		// Indexed by list row; null marks row 3, which starts nothing.
		Class<?>[] screens = { ContentUpdateActivity.class, PasswrodActivity.class, TimeSetting.class,
				null, AboutUsActivity.class, SettingPaomadeng.class, wifilight.class };
		for (int i = 0; i < screens.length; i++) {
			// Passing no view, with position and id both i, is enough for the list's click
			// listener.
			list.performItemClick(null, i, i);
			Intent intent = nextStarted();
			if (screens[i] == null) {
				assertNull(intent);
			} else {
				assertEquals(screens[i].getName(), target(intent));
			}
			if (i == 1) {
				// Row 1 opens the keypad with passwordwindow "1", the mode for setting a code.
				assertEquals("1", intent.getStringExtra("passwordwindow"));
			}
		}
		// Row 3 is the power-control switch.
		CheckBox power = (CheckBox) list.getAdapter().getView(3, null, list).findViewById(R.id.checkBox1);
		// Unchecked while nothing is stored; one click stores "1".
		assertFalse(power.isChecked());
		power.performClick();
		assertEquals("1", prefs("settingInfo").getString("switch_ietv_power", null));
	}

	@Test
	public void codeIsSetThenAskedForAndWrongCodeRefused() {
		// Mode "1" sets or changes the code.
		Intent change = new Intent(app, PasswrodActivity.class).putExtra("passwordwindow", "1");
		PasswrodActivity set = Robolectric.buildActivity(PasswrodActivity.class, change).setup().get();
		enter(set, "1234");
		// The confirmation differs from the first entry, so the stored code stays the empty
		// string.
		enter(set, "1230");
		assertEquals("", prefs("passwordInfo").getString("password", null));
		enter(set, "1234");
		enter(set, "1234");
		// Entry and confirmation match, so the code is stored, the screen finishes and an intent
		// with tab1 "4" is started.
		assertEquals("1234", prefs("passwordInfo").getString("password", null));
		assertTrue(set.isFinishing());
		assertEquals("4", nextStarted().getStringExtra("tab1"));
		// Changing it asks for the old code, also after ok on an empty entry; a deleted digit is dropped.
		PasswrodActivity again = Robolectric.buildActivity(PasswrodActivity.class, change).setup().get();
		enter(again, "");
		enter(again, "5678");
		enter(again, "5678");
		// With a code set, the first entry is checked as the old code; "", then 5678 twice, never
		// match 1234, so nothing changes.
		assertEquals("1234", prefs("passwordInfo").getString("password", null));
		// 1, 2, 9, delete, 3, 4 gives 1234, which matches the old code, so the prompt moves on to
		// asking for the new one.
		enter(again, "129<34");
		assertEquals(app.getString(R.string.input_new_secrit), ((TextView) again.findViewById(R.id.passwordtext)).getText().toString());

		Robolectric.buildActivity(SettingActivity.class).setup();
		Intent ask = nextStarted();
		assertEquals(PasswrodActivity.class.getName(), target(ask));
		// With a code set, opening the settings first starts the keypad in mode "0", which only
		// checks the code.
		assertEquals("0", ask.getStringExtra("passwordwindow"));

		PasswrodActivity check = Robolectric.buildActivity(PasswrodActivity.class, ask).setup().get();
		enter(check, "4321");
		assertEquals(app.getString(R.string.secrit_error), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		// A wrong code shows a toast, starts nothing, keeps the screen open and leaves
		// passwordsIsCheck unset.
		assertFalse(check.isFinishing());
		assertEquals("false", prefs("passwordInfo").getString("passwordsIsCheck", "false"));
		enter(check, "1234");
		// The right code stores passwordsIsCheck "true" and goes on to TabManager.
		assertEquals("true", prefs("passwordInfo").getString("passwordsIsCheck", null));
		assertEquals(TabManager.class.getName(), target(nextStarted()));

		Robolectric.buildActivity(SettingActivity.class).setup();
		// Once checked, the settings open without asking again.
		assertNull(nextStarted());
	}

	/**
	 * Opens the time picker behind a button, sets the time and confirms with the positive button.
	 */
	private static void pick(Activity a, int button, int hour, int minute) {
		a.findViewById(button).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void timeWindowRejectsStartAfterEnd() {
		TimeSetting time = Robolectric.buildActivity(TimeSetting.class).setup().get();
		Button start = (Button) time.findViewById(R.id.editText1);
		assertEquals("00:00", start.getText().toString());
		pick(time, R.id.editText2, 8, 0);
		// The hour is stored without zero padding, 8 rather than 08.
		assertEquals("8", prefs("settingInfo").getString("end_ietv_time_hour", null));

		pick(time, R.id.editText1, 9, 30);
		assertEquals("开始时间大于结束时间，请重新输入", ShadowToast.getTextOfLatestToast());
		// 9:30 is after the 8:00 end, so the pick is refused; the stored start stays "00" and the
		// button keeps 00:00.
		assertEquals("00", prefs("settingInfo").getString("start_ietv_time_hour", null));
		assertEquals("00:00", start.getText().toString());

		pick(time, R.id.editText1, 7, 15);
		assertEquals("7", prefs("settingInfo").getString("start_ietv_time_hour", null));
		assertEquals("15", prefs("settingInfo").getString("start_ietv_time_min", null));
		// 7:15 is before the end, so it is stored as "7" and "15" and shown as 7:15, again with an
		// unpadded hour.
		assertEquals("7:15", start.getText().toString());
	}

	@Test
	@Config(qualifiers = "land")
	public void marqueeAndSwitchesAreStoredAndReadBack() throws Exception {
		SettingPaomadeng marquee = Robolectric.buildActivity(SettingPaomadeng.class).setup().get();
		EditText text = (EditText) marquee.findViewById(R.id.editText1);
		assertEquals("欢迎体验真机,点击屏幕下方区域可查看手机相关信息", text.getText().toString());
		text.setText("今日特价");
		// button1 saves the typed marquee text.
		marquee.findViewById(R.id.button1).performClick();

		File dir = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : app.getFilesDir(), "IETV/AdverContent/edcZip");
		dir.mkdirs();
		// Empty files with the index-0 names, enough for the gallery's price mode to find a set.
		for (String name : new String[] { "price_value_0.png", "price_sale_0.png", "price_parameter_0.png" }) {
			new File(dir, name).createNewFile();
		}
		Intent gallery = new Intent(app, ImageGallery.class).putExtra("priceentry", "price");
		Activity shown = Robolectric.buildActivity(ImageGallery.class, gallery).setup().get();
		// The marquee view is added to the window rather than to the layout, so it is looked for
		// among the window manager's views.
		ShadowWindowManagerImpl wm = Shadow.extract(shown.getSystemService(Context.WINDOW_SERVICE));
		boolean found = false;
		for (View v : wm.getViews()) {
			found |= v instanceof PaoMaDengActivity && ((TextView) v).getText().toString().equals("今日特价");
		}
		assertTrue(found);

		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Two rounds. In the first, nothing is stored, both boxes start checked and a click stores
		// "0". In the second, they start unchecked from that "0" and a click stores "1".
		for (String on : new String[] { "0", "1" }) {
			wifilight switches = Robolectric.buildActivity(wifilight.class).setup().get();
			CheckBox wifiBox = (CheckBox) switches.findViewById(R.id.button1);
			CheckBox lightBox = (CheckBox) switches.findViewById(R.id.button2);
			assertEquals(on.equals("0"), wifiBox.isChecked());
			assertEquals(on.equals("0"), lightBox.isChecked());
			wifiBox.performClick();
			lightBox.performClick();
			assertEquals(on, prefs("settingInfo").getString("switch_wifi", null));
			assertEquals(on, prefs("settingInfo").getString("switch_light", null));

			// Wifi off and brightness 100 before IETVActivity opens. With "1" the activity turns
			// wifi on and sets brightness to 255; with "0" both stay as set.
			wifi.setWifiEnabled(false);
			Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
			Robolectric.buildActivity(IETVActivity.class).setup();
			assertEquals(on.equals("1"), wifi.isWifiEnabled());
			assertEquals(on.equals("1") ? 255 : 100,
					Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
		}
	}

	@Test
	@Config(qualifiers = "land", shadows = HXclickAgentTest.ShanghaiGeocoder.class)
	public void locationShowsPositionFedThroughHXclickAgent() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.5);
		fix.setLongitude(113.9);
		// A last known GPS fix, which the app reads when IETVActivity opens.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		try {
			// IETVActivity is opened first, so the position has been taken in before
			// LocationActivity reads it.
			Robolectric.buildActivity(IETVActivity.class).setup();
			LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
			int[] ids = { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6 };
			// The place names come from the geocoder shadow named in the Config, and the
			// coordinates from the fix above.
			String[] shown = { "上海市", "上海", "黄浦区", "南京东路1号", "22.5", "113.9" };
			for (int i = 0; i < ids.length; i++) {
				String text = ((TextView) location.findViewById(ids[i])).getText().toString();
				// Each text is a label, a full-width colon and then the value, so only the ending
				// is compared.
				assertTrue(text, text.endsWith("：" + shown[i]));
			}
		} finally {
			// The SDK instance and the MyApplication fields are static, and Robolectric does not
			// reset them between tests, so they are put back to their starting values.
			sdkf.m_sdk = new sdkf();
			MyApplication.latitude = MyApplication.lontitude = MyApplication.province = "0";
			MyApplication.city = MyApplication.district = MyApplication.address = "0";
		}
	}

	@Test
	public void aboutUsOpensBothPages() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		ListView list = (ListView) about.findViewById(R.id.listView1);
		// Row 0 opens WelcomeDescription and row 1 opens Policy.
		list.performItemClick(null, 0, 0);
		Intent welcome = nextStarted();
		assertEquals(WelcomeDescription.class.getName(), target(welcome));
		list.performItemClick(null, 1, 1);
		Intent policy = nextStarted();
		assertEquals(Policy.class.getName(), target(policy));
		// The Policy screen built from the started intent shows the company_info string.
		Activity page = Robolectric.buildActivity(Policy.class, policy).setup().get();
		assertEquals(app.getString(R.string.company_info),
				((TextView) page.findViewById(R.id.textView1)).getText().toString());
	}
}
