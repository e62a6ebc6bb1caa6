/*
 * Handles screen-on and screen-off broadcasts. For each one it aborts the broadcast, sends its own
 * screen-off action and marks powerkey. If the welcome screen has been shown and the display
 * switch is on, it checks the daily time window from settingInfo. Inside the window it takes the
 * wake lock, swaps in a newly disabled keyguard lock and launches IETVActivity in a new task;
 * outside the window it finishes a running IETVActivity.
 */
package com.lanbenor.ietv.screenmanager;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import com.lanbenor.ietv.IETVActivity;

/*
 * Receives screen on/off broadcasts and brings up IETVActivity
 * when it is enabled and the current time is inside the configured window.
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class ScreenReceiver extends BroadcastReceiver {

	/**
	 * Created on first use and reset to the current time on each check; only its hour and minute
	 * are read.
	 */
	public Time t=null;
	/**
	 * Static and set on every broadcast this receiver handles; it is never cleared here.
	 */
	public static boolean powerkey=false;
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public boolean checkTime(Context context){
		boolean result=false;
		if (t==null) {
			t=new Time();
		}
		t.setToNow();
		SharedPreferences myPreferences=context.getSharedPreferences("settingInfo", Context.MODE_PRIVATE);
		int begin_hour=Integer.valueOf(myPreferences.getString("start_ietv_time_hour", "0"));
		int begin_minute=Integer.valueOf(myPreferences.getString("start_ietv_time_min", "0"));
		int end_hour=Integer.valueOf(myPreferences.getString("end_ietv_time_hour", "23"));
		int end_minute=Integer.valueOf(myPreferences.getString("end_ietv_time_min", "59"));
		
		// Times are counted in minutes since midnight, so 9:30 becomes 570, and the defaults 0:00
		// to 23:59 give 0 to 1439, which covers the whole day.
		int current_time=t.hour*60+t.minute;
		int start_time=begin_hour*60+begin_minute;
		int end_time=end_hour*60+end_minute;
		
		// If the key is missing, onReceive's default of "1" lets it call this method, and this
		// default of "0" then returns true without checking the window.
		if (!myPreferences.getString("switch_ietv", "0").equals("1")) {
			result=true;
		}
		else if (current_time>end_time||current_time<start_time) {
			result=false;
			if(IETVActivity.ietvActivity!=null){
				IETVActivity.ietvActivity.finish();
			}
		}
		else{
			result=true;
		}
		
		return result;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Comes before the action test, so this call and the broadcast below happen for any action
		// delivered here.
		abortBroadcast(); 
		Intent intentSeckey = new Intent("com.hengsing.hds.action.SCREEN_OFF"); 
		context.sendBroadcast(intentSeckey);  
		powerkey=true;
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
				|| intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			SharedPreferences myPreferences = context.getSharedPreferences("settingInfo", Context.MODE_PRIVATE);
			SharedPreferences myPreferencesPre = context.getSharedPreferences("welcomeInfo", Context.MODE_PRIVATE);
			String switch_ietv = myPreferences.getString("switch_ietv", "1");
			String switch_ietv_content=myPreferences.getString("switch_ietv_content", "0");
			if (myPreferencesPre.getString("isdisplaywelcome", "false").equals("true")) {
				if (switch_ietv.equals("1") && checkTime(context)) {
					MyPowerManager.getInstance().acquire(context);
					// With the keyguard showing, the old lock is re-enabled and cleared, then a
					// new lock is created and disabled before the activity starts.
					if (MyScreenManager.inKeyguardRestrictedInputMode()) {
						MyScreenManager.reenableKeyguard();
						MyScreenManager.disableKeyguard(context);
					}
					Log.v("chenkai", "start FLAG_ACTIVITY_NEW_TASK");
					Intent intentme = new Intent(context, IETVActivity.class);
					// NEW_TASK is required to start an activity from a receiver's context;
					// NO_HISTORY removes the activity from the stack once the user leaves it.
					intentme.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentme);
				}
			}
		}
	}
}
