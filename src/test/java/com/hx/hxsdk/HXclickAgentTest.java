/*
 * Robolectric tests for the click-statistics agent and its sdkopdb store. They fake a device (disk
 * space, device id, Wi-Fi, GPS fix and a geocoder answer), drive IETVActivity through resume,
 * touch and pause, and read back the stored rows. Other tests feed rows straight into sdkopdb to
 * pin its merge rules, and check the agent's free-space and imei fallbacks.
 */
package com.hx.hxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import com.lanbenor.ietv.IETVActivity;
import com.lanbenor.ietv.MyApplication;
import com.lanbenor.ietv.download.AdvertisementUpdate;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The Geocoder shadow is installed for every test in the class, so any reverse lookup answers with
 * the one fixed address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HXclickAgentTest.ShanghaiGeocoder.class)
public class HXclickAgentTest {

	/** The Geocoder sdkf creates answers with one address in Shanghai. */
	@Implements(Geocoder.class)
	public static class ShanghaiGeocoder {
		/**
		 * Ignores the coordinates and the max count; every call returns the same single address.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address a = new Address(Locale.CHINA);
			a.setAdminArea("上海市");
			a.setLocality("上海");
			a.setSubLocality("黄浦区");
			a.setAddressLine(0, "南京东路1号");
			return Collections.singletonList(a);
		}
	}

	private final Context app = RuntimeEnvironment.getApplication();

	/** 200 MB free when free is true, none otherwise; a device with the given id, a Wi-Fi MAC and bssid, a GPS fix. */
	private void device(boolean free, String deviceId) {
		if (free)
			ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 51200, 51200);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		// The same WifiInfo carries both the MAC, which later stands in for a missing device id,
		// and the BSSID that lands in the position row.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("00:11:22:33:44:55");
		shadowOf(info).setBSSID("66:77:88:99:aa:bb");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Resume stores device, version and position; a touch on the video counts "video_break"; pause stores session and page. */
	@Test
	public void playbackScreenIsRecorded() {
		device(true, "860000000000001");
		// create, start and resume run synchronously, so the following asserts can read the stored
		// rows and MyApplication's static location fields at once.
		ActivityController<IETVActivity> screen = Robolectric.buildActivity(IETVActivity.class).create().start().resume();
		sdkopdb db = new sdkopdb(app);
		assertEquals("上海市", MyApplication.province);
		assertEquals("31.25", MyApplication.latitude);
		phone p = db.readPhone();
		assertEquals("860000000000001", p.getimei());
		assertEquals(android.os.Build.MODEL, p.getmodel());
		assertEquals(android.os.Build.VERSION.RELEASE, db.readVersion().getosversion());
		assertEquals("1.0", db.readVersion().getswversion());
		positon pos = db.readPositon();
		assertEquals("66:77:88:99:aa:bb", pos.getbssid());
		assertEquals("黄浦区", pos.getarea());
		assertEquals("南京东路1号", pos.getaddress());
		assertEquals("121.5", pos.getlon());

		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		long now = SystemClock.uptimeMillis();
		// Two ACTION_DOWN touches on the same day merge into one video_break row whose count reads
		// 2.
		for (int i = 0; i < 2; i++)
			IETVActivity.videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		List<event> events = db.readEvent();
		assertEquals(1, events.size());
		assertEquals("video_break", events.get(0).getevent());
		assertEquals("2", events.get(0).getcount());
		assertEquals(today, events.get(0).gettime());

		screen.pause();
		assertEquals(1, db.readBase().size());
		page pg = db.readPage().get(0);
		assertEquals(IETVActivity.class.getName(), pg.getpage());
		assertEquals("1", pg.getcount());

		// The operator type the content request reads is kept for the next phone row.
		app.getSharedPreferences("logoInfo", 0).edit().putString("toType", "2").commit();
		new AdvertisementUpdate(app).getOpType();
		screen.resume();
		assertEquals("2", db.readPhone().getoptype());
	}

	/** Same event and day raise the count, another day adds a row; a changed row is rewritten, an equal one left; empty reads null. */
	@Test
	public void storeMergesAndComparesRows() {
		sdkopdb db = new sdkopdb(app);
		// An empty store returns null from each reader, not an empty list.
		assertNull(db.readEvent());
		assertNull(db.readPage());
		assertNull(db.readBase());
		assertNull(db.readPhone());
		event e = new event();
		e.setimei("1");
		e.setevent("video_break");
		e.setcount("1");
		e.settime("2024-05-01");
		db.addEvent(e);
		// Adding the same imei, event and day twice raises the stored count from 1 to 2 in place.
		db.addEvent(e);
		assertEquals("2", db.readEvent().get(0).getcount());
		e.settime("2024-05-02");
		db.addEvent(e);
		assertEquals(2, db.readEvent().size());
		assertEquals("1", db.readEvent().get(1).getcount());
		// A repeat raises its own row only, not another event's of that device and day.
		event other = new event();
		other.setimei("1");
		other.setevent("video_play");
		other.setcount("1");
		other.settime("2024-05-02");
		db.addEvent(other);
		// e again on 2024-05-02: row 1 goes from 1 to 2 while the video_play row at index 2 stays
		// at 1.
		db.addEvent(e);
		assertEquals(3, db.readEvent().size());
		assertEquals("2", db.readEvent().get(1).getcount());
		assertEquals("1", db.readEvent().get(2).getcount());
		page home = new page();
		home.setimei("1");
		home.setpage("Home");
		home.setcount("1");
		home.settime("2024-05-01");
		db.addPage(home);
		home.setpage("Player");
		// The page table follows the same rule: Home stays at 1 and the twice-added Player row
		// reads 2.
		db.addPage(home);
		db.addPage(home);
		assertEquals("1", db.readPage().get(0).getcount());
		assertEquals("2", db.readPage().get(1).getcount());

		phone p = new phone();
		p.setimei("1");
		p.setnetstate("WIFI");
		db.addPhone(p);
		// An equal phone row leaves the stored one; a changed netstate replaces it, so readPhone
		// returns the latest value.
		db.addPhone(p);
		assertEquals("WIFI", db.readPhone().getnetstate());
		p.setnetstate("MOBILE");
		db.addPhone(p);
		assertEquals("MOBILE", db.readPhone().getnetstate());
	}

	/** Without free space nothing is written; without a device id the Wi-Fi MAC stands for the imei. */
	@Test
	public void eventsNeedSpaceAndAnImei() {
		device(false, null);
		// With no free space registered the event is dropped, and readEvent still returns null.
		HXclickAgent.onEvent(app, "video_break");
		assertNull(new sdkopdb(app).readEvent());
		// Registering 200 MB is enough for the next call to write; the device id is still null, so
		// the imei comes from the Wi-Fi MAC.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 51200, 51200);
		HXclickAgent.onEvent(app, "video_break");
		assertEquals("00:11:22:33:44:55", new sdkopdb(app).readEvent().get(0).getimei());
	}
}
