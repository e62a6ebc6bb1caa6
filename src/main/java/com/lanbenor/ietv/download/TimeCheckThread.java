/*
 * Checks once a minute, starting at once, whether the local time lies inside the window stored in
 * the "settingInfo" preferences, and finishes the running IETVActivity when the switch is "1" and
 * the time is outside that window. run only schedules the Timer, and checkTime does the work on
 * the Timer's thread.
 */
package com.lanbenor.ietv.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.lanbenor.ietv.IETVActivity;

import java.util.Timer;
import java.util.TimerTask;

public class TimeCheckThread extends Thread {
Context contextObject;
Timer timer=null;
Time t=null;

public TimeCheckThread(Context context) {
	contextObject=context;
}
public void run(){
	startCheckTime();
}

public void startCheckTime(){
	
	if (timer == null) {
		timer = new Timer();
		// 启动timer，单位：ms，60000ms=1min
		timer.schedule(new MyTask(contextObject), 0, 60000);
	}
	
}
class MyTask extends TimerTask {
	Context con;
	MyTask(Context context){
		con=context;
	}
	public void run() {
		checkTime();

	}
}

@SuppressLint({ "NewApi", "NewApi" })
public boolean checkTime(){
	boolean timeFlag=false;
	if (t==null){
		t = new Time();
	}
	
    t.setToNow();
    SharedPreferences myPreferences = contextObject.getSharedPreferences("settingInfo",Context.MODE_PRIVATE);
	// Times are counted in minutes since midnight, with defaults of 0:00 (0) and 23:59 (1439).
	// With a start of 8:30 (510) and an end of 22:00 (1320), 23:10 (1390) is outside the window,
	// while 22:00 itself is inside because both ends count.
	int startTime=Integer.valueOf(myPreferences.getString("start_ietv_time_hour", "0"))*60+Integer.valueOf(myPreferences.getString("start_ietv_time_min", "0"));
	int endTime=Integer.valueOf(myPreferences.getString("end_ietv_time_hour", "23"))*60+Integer.valueOf(myPreferences.getString("end_ietv_time_min", "59"));
    if(myPreferences.getString("switch_ietv", "0").equals("1") && (t.hour*60+t.minute>endTime || t.hour*60+t.minute<startTime)){
       
    	if(IETVActivity.ietvActivity!=null){
    		IETVActivity.ietvActivity.finish();
    	}
    	
    }
    else{
    	timeFlag=true;
    }
    
	
	return timeFlag;
}
}
