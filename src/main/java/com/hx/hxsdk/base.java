/*
 * Plain holder that HXclickAgent.onPause fills and sdkopdb.addBase stores, one per resume and
 * pause pair; begintime and endtime are text in the yyyy-MM-dd HH:mm:ss form.
 */
package com.hx.hxsdk;

/**
 * One session record of the sdkbase table: begin, end and duration.
 */
public class base {
		private String imei;
		private String begintime;
		private String endtime;
		/**
		 * Whole seconds between the two times, as text, e.g. "65".
		 */
		private String time;
	    public String getimei() {
	        return imei;
	    }
	    
	    public void setimei(String imei) {
	        this.imei = imei;
	    }
	    
	    public String getbegintime() {
	        return begintime;
	    }
	    
	    public void setbegintime(String begintime) {
	        this.begintime = begintime;
	    }
	    
	    public String getendtime() {
	        return endtime;
	    }
	    
	    public void setendtime(String endtime) {
	        this.endtime = endtime;
	    }
	    
	    public String gettime() {
	        return time;
	    }
	    
	    public void settime(String time) {
	        this.time = time;
	    }
}
