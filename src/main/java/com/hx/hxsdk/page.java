/*
 * Plain holder that HXclickAgent.onPause fills and sdkopdb.addPage stores; count is "1" on each
 * pause and time is the current day as yyyy-MM-dd.
 */
package com.hx.hxsdk;

/**
 * One page count of the sdkpage table, per page name and day.
 */
public class page {
		private String imei;
		/**
		 * Class name of the activity from the latest onResume, e.g.
		 * com.lanbenor.ietv.AboutUsActivity.
		 */
		private String page;
		private String count;
		private String time;
	    public String getimei() {
	        return imei;
	    }
	    
	    public void setimei(String imei) {
	        this.imei = imei;
	    }
	    
	    public String getpage() {
	        return page;
	    }
	    
	    public void setpage(String page) {
	        this.page = page;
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
