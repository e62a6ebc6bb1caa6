/*
 * When started, launches an AdvertisementUpdate with this service as its context, but only if
 * Wi-Fi is enabled.
 */
package com.lanbenor.ietv.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.IBinder;

public class UpdateDataService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		String ietv_content = "1";

		SharedPreferences myPreferences = getSharedPreferences("settingInfo", Context.MODE_PRIVATE);// 读取settingView的内容更新开关量
		ietv_content = myPreferences.getString("switch_ietv_content", "0");// 读取后未被使用

		if (checkWifi()) {

			AdvertisementUpdate advertisementUpdate = new AdvertisementUpdate(UpdateDataService.this);
			advertisementUpdate.start();
		}

	}

	public boolean gettoType() {
		SharedPreferences myPreferences = getSharedPreferences("logoInfo", Context.MODE_PRIVATE);
		// True when the logoInfo toType entry is 0 or absent, since the default is 0.
		return myPreferences.getString("toType", "0").equals("0");

	}

	public boolean checkWifi() {
		WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Reports whether the Wi-Fi radio is switched on, not whether a network is connected or
		// reachable.
		if (mWifiManager.isWifiEnabled()) {

			return true;
		} else {

			return false;
		}
	}

}
