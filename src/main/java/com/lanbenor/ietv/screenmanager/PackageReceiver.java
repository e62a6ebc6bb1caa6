/*
 * Reacts to package broadcasts. Every broadcast first resets the application's gotoNext value to
 * 0. Additions, changes and replacements then show a toast and set downloadRunningStatus in
 * adevertisementInfo back to "2". Removals, restarts and install actions match a branch but do
 * nothing more.
 */
package com.lanbenor.ietv.screenmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.lanbenor.ietv.MyApplication;

public class PackageReceiver extends BroadcastReceiver {
	
	/**
	 * Only the context is used, to reach the shared preferences; the intent is not read.
	 */
	public void clearStatus(Context context,Intent intent){
		SharedPreferences myPreferencesPre = context.getSharedPreferences("adevertisementInfo",Context.MODE_PRIVATE);
	    SharedPreferences.Editor editPre = myPreferencesPre.edit();
	    editPre.putString("downloadRunningStatus","2");
	    // commit writes synchronously, so the status is stored by the time onReceive returns.
	    editPre.commit();
	    Log.v("PackageReceiver", "downloadRunningStatus");
	}
     
    @Override  
    public void onReceive(Context context, Intent intent) {  
        // The cast requires the application object to be MyApplication; any other Application
        // class throws ClassCastException here.
        MyApplication app = (MyApplication) context.getApplicationContext();         
        // Runs for every action, including the ones below whose branches are empty.
        if (app.getgotoNext() != 0) {
            app.setgotoNext(0);		
		}      	
        
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {  
            //接收安装广播  			    
            Toast.makeText(context, "有应用被添加", Toast.LENGTH_LONG).show();       
            
        	clearStatus(context,intent);
        	
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {  
            //接收卸载广播             	 
        } else if (Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())) {  
            //接收更新广播 
        	clearStatus(context,intent);
            Toast.makeText(context, "有应用被改变", Toast.LENGTH_LONG).show();  
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {  
            //接收替换广播 
        	clearStatus(context,intent);
            Toast.makeText(context, "有应用被替换", Toast.LENGTH_LONG).show();  
        } else if (Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())) {  
            //接收重启广播 
        }  else if (Intent.ACTION_PACKAGE_INSTALL.equals(intent.getAction())) { 
        } 
    }  
}
