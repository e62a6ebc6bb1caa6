/*
 * Holds the last known position as strings in one shared instance, m_sdk, which
 * HXclickAgent.onResume refreshes and then copies into position rows. getLocation takes the GPS
 * provider's last fix, else the network provider's; with neither it returns and keeps whatever
 * earlier calls stored.
 */
package com.hx.hxsdk;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * The device's last known position, shared through m_sdk. A value that cannot be found stays
 * "0", the value its readers treat as unknown.
 */
public class sdkf {
	public static sdkf m_sdk = new sdkf();
	public String latitude = "0";
	public String lontitude = "0";
	public String province = "0";
	public String city = "0";
	public String district = "0";
	public String address = "0";

	// 取最后已知位置，再由Geocoder取第一个地址
	public void getLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null)
			return;
		latitude = String.valueOf(location.getLatitude());
		lontitude = String.valueOf(location.getLongitude());
		try {
			// Asks for at most one address; getFromLocation blocks the calling thread during the
			// lookup and may give null or an empty list.
			List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list != null && list.size() > 0) {
				Address first = list.get(0);
				// Each part is replaced only when present, so a missing part keeps its earlier
				// value rather than going back to "0".
				if (first.getAdminArea() != null)
					province = first.getAdminArea();
				if (first.getLocality() != null)
					city = first.getLocality();
				if (first.getSubLocality() != null)
					district = first.getSubLocality();
				if (first.getAddressLine(0) != null)
					address = first.getAddressLine(0);
			}
		} catch (IOException e) {
			Log.v("sdktrace", "geocoder " + e.getMessage());
		}
	}
}
