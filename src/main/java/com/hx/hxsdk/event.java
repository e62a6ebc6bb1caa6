/*
 * Plain holder that HXclickAgent.onEvent fills and sdkopdb.addEvent stores; each call sets count
 * to "1" and time to the current day as yyyy-MM-dd.
 */
package com.hx.hxsdk;

/**
 * One event count of the sdkevent table, per event name and day.
 */
public class event {
		private String imei;
		/**
		 * The name passed to onEvent, stored as given.
		 */
		private String event;
		private String count;
		private String time;
	    public String getimei() {
	        return imei;
	    }
	    
	    public void setimei(String imei) {
	        this.imei = imei;
	    }
	    
	    public String getevent() {
	        return event;
	    }
	    
	    public void setevent(String event) {
	        this.event = event;
	    }
	    
	    public String getcount() {
	        return count;
	    }
	    
	    public void setcount(String count) {
	        this.count = count;
	    }
	    
	    public String gettime() {
	        return time;
	    }
	    
	    public void settime(String time) {
	        this.time = time;
	    }
}
