/*
 * Watches battery broadcasts, but only when switch_ietv_power in settingInfo is "1". Below 15
 * percent it turns switch_ietv off and finishes a running IETVActivity. Once the level recovers it
 * turns switch_ietv back on, but only if this receiver object turned it off.
 */
package com.lanbenor.ietv.screenmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanbenor.ietv.IETVActivity;

public class BatteryReceiver extends BroadcastReceiver {
	boolean savedControl=false;
	@Override 
	public void onReceive(Context context, Intent intent) {
		int current = intent.getExtras().getInt("level");// 获得当前电量
		int total = intent.getExtras().getInt("scale");// 获得总电量
		// Integer percentage: a level of 14 on a scale of 100 gives 14, which is under the
		// threshold of 15.
		int percent = current * 100 / total;
		SharedPreferences myPreferences=context.getSharedPreferences("settingInfo", Context.MODE_PRIVATE); 
		if (myPreferences.getString("switch_ietv_power", "0").equals("1")) {
			if (percent <15) {
				SharedPreferences.Editor edit = myPreferences.edit();
				edit.putString("switch_ietv", "0");
				edit.commit();
				if(IETVActivity.ietvActivity!=null){
					IETVActivity.ietvActivity.finish();
				}
				// Kept on this receiver object, so a later reading of 15 or more restores the
				// switch only while the same registered instance lives.
				savedControl=true;
			}
			else if (savedControl) {
				SharedPreferences.Editor edit = myPreferences.edit();
				edit.putString("switch_ietv", "1");
				edit.commit();
				savedControl=false;
			}
		} 
	}
}
