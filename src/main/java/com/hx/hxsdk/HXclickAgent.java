/*
 * Static hooks, called from an activity's onResume and onPause and at named events, that turn each
 * call into rows written through sdkopdb. Every write is skipped when
 * storagemanage.checkIsHasMemory reports no room. onResume saves the page class name and start
 * time in static fields that the next onPause reads, so the two calls must come in pairs from the
 * same screen, and every caller shares those fields. onInitOptype sets the operator code copied
 * into later phone rows. getImei supplies the device key written into every row.
 */
package com.hx.hxsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records usage statistics into sdkopdb: device, version and position on resume, a session and a
 * page visit on pause, and named events. Nothing is written while storage is low.
 */
public class HXclickAgent {
	/**
	 * Operator code copied into each phone row; "0" until onInitOptype is called.
	 */
	private static String optype = "0";
	private static String pagename = null;
	/**
	 * Milliseconds of the latest onResume; it stays 0 until the first one, so onPause must not
	 * come first.
	 */
	private static long begintime = 0;

	public static void onResume(Context context) {
		pagename = context.getClass().getName();
		begintime = System.currentTimeMillis();
		// Runs before the storage check, so the shared position is refreshed even when nothing is
		// written; the position row below copies its fields.
		sdkf.m_sdk.getLocation(context);
		if (new storagemanage(context).checkIsHasMemory()) {
			String imei = getImei(context);
			sdkopdb db = new sdkopdb(context);

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			phone m_phone = new phone();
			m_phone.setimei(imei);
			m_phone.setimsi(tm.getSubscriberId());
			m_phone.setbrand(android.os.Build.BRAND);
			m_phone.setmodel(android.os.Build.MODEL);
			// No active network gives "0"; otherwise the type name, such as "WIFI" or "MOBILE".
			m_phone.setnetstate(info == null ? "0" : info.getTypeName());
			m_phone.setoptype(optype);
			db.addPhone(m_phone);

			version m_version = new version();
			m_version.setimei(imei);
			m_version.setosversion(android.os.Build.VERSION.RELEASE);
			try {
				// On NameNotFoundException swversion stays unset and the row is still added.
				m_version.setswversion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			db.addVersion(m_version);

			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			positon m_positon = new positon();
			m_positon.setimei(imei);
			m_positon.setbssid(wifi.getConnectionInfo().getBSSID());
			m_positon.setprovince(sdkf.m_sdk.province);
			m_positon.setcity(sdkf.m_sdk.city);
			m_positon.setarea(sdkf.m_sdk.district);
			m_positon.setaddress(sdkf.m_sdk.address);
			m_positon.setlon(sdkf.m_sdk.lontitude);
			m_positon.setlat(sdkf.m_sdk.latitude);
			db.addPositon(m_positon);
		}
	}

	public static void onPause(Context context) {
		long endtime = System.currentTimeMillis();
		if (new storagemanage(context).checkIsHasMemory()) {
			String imei = getImei(context);
			sdkopdb db = new sdkopdb(context);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			base m_base = new base();
			m_base.setimei(imei);
			m_base.setbegintime(format.format(new Date(begintime)));
			m_base.setendtime(format.format(new Date(endtime)));
			// 停留时长，单位秒
			m_base.settime(String.valueOf((endtime - begintime) / 1000));
			db.addBase(m_base);

			page m_page = new page();
			m_page.setimei(imei);
			m_page.setpage(pagename);
			m_page.setcount("1");
			m_page.settime(getDay());
			db.addPage(m_page);
		}
	}

	public static void onEvent(Context context, String name) {
		if (new storagemanage(context).checkIsHasMemory()) {
			event m_event = new event();
			m_event.setimei(getImei(context));
			m_event.setevent(name);
			m_event.setcount("1");
			m_event.settime(getDay());
			new sdkopdb(context).addEvent(m_event);
		}
	}

	// 运营商 1 2 3 分别为 移动 联通 电信
	public static void onInitOptype(String type) {
		optype = type;
	}

	private static String getDay() {
		// Date only, in the default time zone, so page and event rows carry the day and not the
		// time.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// imei用于数据库查询，不能为空：设备号，否则Wi-Fi MAC地址，否则"0"
	private static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (imei == null) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wifi.getConnectionInfo();
			imei = wifiinfo.getMacAddress();
			if (imei == null)
				imei = "0";
		}
		return imei;
	}
}
