/*
 * Process-wide singleton holding at most one screen-bright wake lock. acquire creates and takes
 * the lock on its first call, which also wakes the screen. release drops a held lock and clears
 * the field, so the next acquire builds a new one.
 */
package com.lanbenor.ietv.screenmanager;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class MyPowerManager {
	
	private static MyPowerManager instance;
	PowerManager powerManager=null;
	PowerManager.WakeLock wakeLock=null;
	
	private MyPowerManager(){
		
	}
	
	public static MyPowerManager getInstance(){
		if(instance==null){
			instance=new MyPowerManager();
		}
		return instance;
	}
	
	
	public void acquire(Context context){
		// A second acquire while a lock exists does nothing, so locks never stack.
		if(wakeLock==null){
			powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager
					.newWakeLock(
							PowerManager.SCREEN_BRIGHT_WAKE_LOCK
									| PowerManager.ACQUIRE_CAUSES_WAKEUP
									| PowerManager.ON_AFTER_RELEASE,
							"My Lock");
			Log.v("chenkai", "new wakeLock");
			wakeLock.acquire();
		}
	}
	
	public void release(){
		if (wakeLock != null&&wakeLock.isHeld()) {
			wakeLock.release();
			// Cleared only when the lock was held; ON_AFTER_RELEASE keeps the screen lit briefly
			// after release.
			wakeLock=null;
			Log.v("chenkai", "release wakeLock");
		}
	}

}
