/*
 * On each broadcast it sets downloadRunningStatus in adevertisementInfo back to "2", starts
 * ScreenService and registers a BatteryReceiver for battery-level changes.
 */
package com.lanbenor.ietv.screenmanager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

public class BootCompletedReceiver extends BroadcastReceiver
{
	private BatteryReceiver receiver=null;
	 @SuppressLint("NewApi")
	@Override
	    public void onReceive(Context context, Intent intent)
	    {
		 SharedPreferences myPreferencesPre = context.getSharedPreferences("adevertisementInfo",Context.MODE_PRIVATE);
     	 SharedPreferences.Editor editPre = myPreferencesPre.edit();
     	 // This is the same reset value that PackageReceiver writes after package changes.
     	 editPre.putString("downloadRunningStatus","2");
     	 editPre.commit();
     	 Intent intentScreen = new Intent(context, ScreenService.class);
     	 context.startService(intentScreen);
     	 // Battery broadcasts reach only a receiver registered at run time.
     	 receiver = new BatteryReceiver();
     	 // Registering on the application context keeps the receiver alive after onReceive
     	 // returns; each call registers another BatteryReceiver.
     	 context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	    }
}
