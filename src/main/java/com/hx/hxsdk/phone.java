/*
 * Plain holder that HXclickAgent.onResume fills and hands to sdkopdb.addPhone on each resume that
 * finds storage room.
 */
package com.hx.hxsdk;

/**
 * Per-device phone record, keyed by imei in the sdkphone table.
 */
public class phone {
		private String imei;
		/**
		 * As TelephonyManager.getSubscriberId returned it, which can be null, e.g. without a SIM.
		 */
		private String imsi;
		private String brand;
		private String model;
		/**
		 * "0" without an active network, else the network type name.
		 */
		private String netstate;
		/**
		 * Operator code set through onInitOptype, "0" by default.
		 */
		private String optype;
	    public String getimei() {
	        return imei;
	    }
	    
	    public void setimei(String imei) {
	        this.imei = imei;
	    }
	    
	    public String getimsi() {
	        return imsi;
	    }
	    
	    public void setimsi(String imsi) {
	        this.imsi = imsi;
	    }
	    
	    public String getbrand() {
	        return brand;
	    }
	    
	    public void setbrand(String brand) {
	        this.brand = brand;
	    }
	    
	    public String getmodel() {
	        return model;
	    }
	    
	    public void setmodel(String model) {
	        this.model = model;
	    }
	    
	    public String getnetstate() {
	        return netstate;
	    }
	    
	    public void setnetstate(String netstate) {
	        this.netstate = netstate;
	    }
	    
	    public String getoptype() {
	        return optype;
	    }
	    
	    public void setoptype(String optype) {
	        this.optype = optype;
	    }
}
