/*
 * Carries one device's imei with its OS and software version strings. sdkopdb stores, compares and
 * reads these back as a single sdkversion row.
 */
package com.hx.hxsdk;

public class version {
		private String imei;
	    private String osversion;
	    private String swversion;
	    public String getimei()
	    {
	        return imei;
	    }
	    public void setimei(String imei)
	    {
	        this.imei = imei;
	    }
	    public String getosversion() {
	        return osversion;
	    }
	    
	    public void setosversion(String osversion) {
	        this.osversion = osversion;
	    }
	    
	    public String getswversion() {
	        return swversion;
	    }
	    
	    public void setswversion(String swversion) {
	        this.swversion = swversion;
	    }
}
