/*
 * A service that, when started, launches a LogoDownloadManager thread for each logo URL in the
 * "logoInfo" preferences whose download flag is still "false" or absent. It does not support
 * binding, and the work happens in onStart through logoDownload.
 */
package com.lanbenor.ietv.download;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

public class LogoURLDownloadService extends Service {
	public LogoURLDownloadService() {

	}
	@Override
	public void onCreate(){
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId){
		super.onStart(intent, startId);
		logoDownload();//开始启动logo下载
			
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void logoDownload(){
		SharedPreferences myPreferences = getSharedPreferences("logoInfo",MODE_PRIVATE);
	    String logo_length=myPreferences.getString("logo_length", "0");
	    Log.v("ietvDebug","URLDownloadService logosDownload");
	    // One slot per stored logo; a logo_length of "0" gives an empty array and no downloads.
	    // Each download gets a file name built from its index, for example logo_url2.png.
	    String url[]=new String[Integer.valueOf(logo_length)];	    
	    for(int i=0;i<Integer.valueOf(logo_length);i++){
	    	url[i]=myPreferences.getString("logo_url"+String.valueOf(i), "0");	
	    	Log.v("ietvDebug",url[i]);
	    		if(myPreferences.getString(url[i]+"downloadStatus", "false").equals("false")){
	    			 LogoDownloadManager logoDownload = new LogoDownloadManager(this,url[i],"logo_url"+String.valueOf(i)+".png",url[i],Integer.valueOf(logo_length));
	    			 logoDownload.start();//启动logo下载 
	    			
	    		}  	
	    
	    }
	    
	    
	}

	}
