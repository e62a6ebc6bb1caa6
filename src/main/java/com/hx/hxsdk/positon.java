/*
 * Plain holder that HXclickAgent.onResume fills from the Wi-Fi connection and from sdkf.m_sdk,
 * then stores with sdkopdb.addPositon. The place fields keep "0" when sdkf could not find them.
 */
package com.hx.hxsdk;

/**
 * Per-device position record, keyed by imei in the sdkpositon table.
 */
public class positon {
		private String imei;
		/**
		 * BSSID of the current Wi-Fi connection as WifiManager reports it.
		 */
		private String bssid;
		private String province;
		private String city;
		/**
		 * Holds sdkf's district, the Geocoder sub-locality.
		 */
		private String area;
		private String address;
		/**
		 * Decimal degrees as String.valueOf of a double, e.g. "116.397"; "0" while sdkf has no
		 * fix.
		 */
		private String lon;
		private String lat;
	    public String getimei() {
	        return imei;
	    }
	    
	    public void setimei(String imei) {
	        this.imei = imei;
	    }
	    
	    public String getbssid() {
	        return bssid;
	    }
	    
	    public void setbssid(String bssid) {
	        this.bssid = bssid;
	    }
	    
	    public String getprovince() {
	        return province;
	    }
	    
	    public void setprovince(String province) {
	        this.province = province;
	    }
	    
	    public String getcity() {
	        return city;
	    }
	    
	    public void setcity(String city) {
	        this.city = city;
	    }
	    
	    public String getarea() {
	        return area;
	    }
	    
	    public void setarea(String area) {
	        this.area = area;
	    }
	    
	    public String getaddress() {
	        return address;
	    }
	    
	    public void setaddress(String address) {
	        this.address = address;
	    }
	    
	    public String getlon() {
	        return lon;
	    }
	    
	    public void setlon(String lon) {
	        this.lon = lon;
	    }
	    
	    public String getlat() {
	        return lat;
	    }
	    
	    public void setlat(String lat) {
	        this.lat = lat;
	    }
}
