/*
 * Long-running foreground service that keeps the device set up as a display. On creation it
 * disables the keyguard, posts an ongoing notification and listens for system dialogs closing so
 * it can react to the home key. Each start command swaps the notification when a downloaded zip is
 * marked complete, starts one TimeCheckThread, registers one ScreenReceiver and sets the
 * screen-off timeout to one minute. checkTime and checkedcZip read the same preference files the
 * receivers use.
 */
package com.lanbenor.ietv.screenmanager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;

import com.lanbenor.ietv.Hxpricesigned;
import com.lanbenor.ietv.IETVActivity;
import com.lanbenor.ietv.MyApplication;
import com.lanbenor.ietv.RotateImage;
import com.lanbenor.ietv.TabManager;
import com.lanbenor.ietv.download.TimeCheckThread;

import java.util.Timer;
import java.util.TimerTask;

/*
 * ScreenService is used to register ScreenReceiver for ACTION_SCREEN_ON and ACTION_SCREEN_OFF
 */
@SuppressLint("NewApi")
public class ScreenService extends Service {
	/**
	 * Set in onCreate and never cleared, so it still refers to the last created service after that
	 * service is destroyed.
	 */
	public static ScreenService instance;
	private ScreenReceiver mScreenOffReceiver;
	private IntentFilter filter;
	Thread thread = null;
	/**
	 * Created by startCheckTime, whose null guard allows at most one minute-by-minute timer per
	 * service instance.
	 */
	Timer timer = null;
	Time t = null;
	TimeCheckThread th = null;

	private MyBinder myBinder = new MyBinder();

	public class MyBinder extends Binder {
		public ScreenService getService() {
			return ScreenService.this;
		}
	}

	public void MyMethod() {
		Log.i("chenkai", "BindService-->MyMethod()");
	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Returning null means a bindService call gets no connection; the service runs through
	 * startService.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void readIntentValue() {

	}

	HomeKeyEventBroadCastReceiver receiver;

	public void onCreate() {
		instance = this;
		super.onCreate();
		// Creates a new keyguard lock and disables it; onDestroy re-enables it.
		MyScreenManager.disableKeyguard(this);
		// Calls startForeground, so the service is in the foreground from creation; onStartCommand
		// may later replace this notification under the same id.
		notifySpinnerBar();
		Log.v("chenkai ", "this is most important code for disablekeyguard");
		receiver = new HomeKeyEventBroadCastReceiver();
		// ACTION_CLOSE_SYSTEM_DIALOGS carries a reason extra, and the inner receiver acts when
		// that reason is the home key.
		registerReceiver(receiver,
				new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@SuppressLint("NewApi")
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {  
		static final String SYSTEM_REASON = "reason";  
		static final String SYSTEM_HOME_KEY = "homekey";  
		static final String SYSTEM_RECENT_APPS = "recentapps";  
		
		@Override  
		public void onReceive(Context context, Intent intent) {  
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {  
			String reason = intent.getStringExtra(SYSTEM_REASON);      
	        if (reason != null) {  
	         if (reason.equals(SYSTEM_HOME_KEY)) {  
	        	 // Calls the outer service's method, which this non-static inner class can reach.
	        	 if (checkedcZip()) {	        		
					MyApplication app=(MyApplication)getApplicationContext();
					RotateImage price_image = app.getRotateObject();
					if (price_image == null) {
						// The new object is not stored back in the application, so it serves only
						// this one call.
						price_image = new RotateImage(context.getApplicationContext());
					}
					price_image.onPriceFocusChanged(false);
				}
	         }  
	         else if (reason.equals(SYSTEM_RECENT_APPS)) {      
	         	
	         }  
	        }  
	       }  
	   }  
	} 
	
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only when at least one zip is marked downloaded is the notification replaced by one that
		// opens Hxpricesigned; otherwise the TabManager notification from onCreate stays.
		if (checkedcZip()) {
			// 实例化通知栏
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// 通知栏图片
			int icon = getResources().getIdentifier("ic_launcher", "drawable",
					getPackageName());// R.drawable.ic_launcher;
			// 通知栏标题
			CharSequence tickerText = "系统帮助";
			// 通知栏显示时间
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			notification.flags = Notification.FLAG_NO_CLEAR;   //常驻
			notification.flags = Notification.FLAG_ONGOING_EVENT;   //常驻
			Context context = getApplicationContext();// 上下文
			CharSequence contentTitle = "手机常亮展示";// 标题
			CharSequence contentText = "电子桌签";// 内容
			Intent notificationIntent = new Intent(this, Hxpricesigned.class) ;// 点击该通知后要跳转的Activity
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("tab1", "1");
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
			// 最后一步则是用setLatestEventInfo方法对Notification进行设置
			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentIntent);
			// Uses the same id as notifySpinnerBar, so it replaces that notification rather than
			// adding a second one.
			startForeground(6530, notification);
		}
		// The null guard makes repeated start commands reuse this instance's single check thread.
		if (th==null) {
			th=new TimeCheckThread(this);
			th.start();
		}
		Log.v("screenservice", "startCommand");
		// The screen receiver is registered once per service instance, like the check thread.
		filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// Priority 1000 puts this receiver early in ordered delivery, and ScreenReceiver aborts
		// the broadcast there.
		filter.setPriority(1000);
		if (mScreenOffReceiver == null) {
			mScreenOffReceiver = new ScreenReceiver();
			registerReceiver(mScreenOffReceiver, filter);
		}
		//将息屏时间改为1分钟
		int screenOffTime = 1*60*1000;
		// Writes a global system setting, which needs the WRITE_SETTINGS permission, and applies
		// it again on every start command.
		Settings.System.putInt(this.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT,
				screenOffTime);
		// The base implementation returns START_STICKY, which asks the system to recreate the
		// service after it has been killed.
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	// 给应用加一个常驻通知,并且设置为不可删除。
	@SuppressLint("NewApi")
	public void notifySpinnerBar() {
		// 实例化通知栏
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 通知栏图片
		int icon = getResources().getIdentifier("ic_launcher", "drawable",
				getPackageName());// R.drawable.ic_launcher;
		// 通知栏标题
		CharSequence tickerText = "系统帮助";
		// 通知栏显示时间
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_NO_CLEAR;   //常驻
		notification.flags = Notification.FLAG_ONGOING_EVENT;   //常驻
		Context context = getApplicationContext();// 上下文
		CharSequence contentTitle = "手机常亮展示";// 标题
		CharSequence contentText = "系统帮助";// 内容
		Intent notificationIntent = new Intent(this, TabManager.class);// 点击该通知后要跳转的Activity
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra("tab1", "1");
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		// 最后一步则是用setLatestEventInfo方法对Notification进行设置
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		startForeground(6530, notification);
	}

	/**
	 * Unregisters its receivers and reenables the keyguard, then immediately asks for the service
	 * to be started again, so it keeps running.
	 */
	public void onDestroy() {
		// receiver is always set in onCreate, so it needs no null check; the screen receiver
		// exists only if onStartCommand has run.
		unregisterReceiver(receiver);
		if (mScreenOffReceiver != null)
			unregisterReceiver(mScreenOffReceiver);
		MyScreenManager.reenableKeyguard();
		Log.v("chenkai", "screenservice destroy");
		Intent intentScreen = new Intent(this, ScreenService.class);
		// The restart request is sent before super.onDestroy, and the new service's onCreate
		// registers fresh receivers.
		startService(intentScreen);
		Log.v("chenkai", "screenservice start again");
		super.onDestroy();
	}

	/**
	 * Resets table1_num in tab1Info and table2_num in tab2Info to "0", committing each editor
	 * separately.
	 */
	public void clearXmlData() {
		SharedPreferences myPreferencesPre = getSharedPreferences("tab1Info",
				Context.MODE_PRIVATE);
		SharedPreferences myPreferencesPre2 = getSharedPreferences("tab2Info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit1 = myPreferencesPre.edit();
		SharedPreferences.Editor edit2 = myPreferencesPre2.edit();
		edit1.putString("table1_num", "0");
		edit2.putString("table2_num", "0");
		edit1.commit();
		edit2.commit();
	}

	/**
	 * Each timer run calls the outer service's checkTime.
	 */
	class MyTask extends TimerTask {
		Context con;

		MyTask(Context context) {
			con = context;
		}

		@Override
		public void run() {
			checkTime();
		}
	}

	public void startCheckTime() {
		if (timer == null) {
			timer = new Timer();
			// The first run happens at once, then one every 60,000 ms.
			timer.schedule(new MyTask(this), 0, 60 * 1000);
		}
	}

	/**
	 * Uses the same window arithmetic as ScreenReceiver.checkTime. It returns false, and finishes
	 * IETVActivity, only when switch_ietv is "1" and the time is outside the window. For example,
	 * 8:00 to 18:00 is 480 to 1080, so 19:15 (1155) is outside.
	 */
	public boolean checkTime() {
		boolean result = false;
		if (t == null) {
			t = new Time();
		}
		t.setToNow();
		SharedPreferences myPreferences = getSharedPreferences("settingInfo",
				Context.MODE_PRIVATE);
		int begin_hour = Integer.valueOf(myPreferences.getString(
				"start_ietv_time_hour", "0"));
		int begin_minute = Integer.valueOf(myPreferences.getString(
				"start_ietv_time_min", "0"));
		int end_hour = Integer.valueOf(myPreferences.getString(
				"end_ietv_time_hour", "23"));
		int end_minute = Integer.valueOf(myPreferences.getString(
				"end_ietv_time_min", "59"));
		int current_time = t.hour * 60 + t.minute;
		int start_time = begin_hour * 60 + begin_minute;
		int end_time = end_hour * 60 + end_minute;
		if (myPreferences.getString("switch_ietv", "0").equals("1")
				&& (current_time > end_time || current_time < start_time)) {
			result = false;
			if (IETVActivity.ietvActivity!=null) {
				IETVActivity.ietvActivity.finish();
			}
		} else {
			result = true;
		}
		return result;

	}

	/**
	 * Returns true at the first of the edcZip_length listed zip names whose downloadStatus entry
	 * is "true"; a length of "0" or a missing length skips the loop and returns false.
	 */
	public boolean checkedcZip() {
		boolean result = false;
		SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo",Context.MODE_PRIVATE);
		String length = myPreferences.getString("edcZip_length","0");
		SharedPreferences.Editor edit = myPreferences.edit();
		// The stored length is parsed on every pass; a non-numeric value throws
		// NumberFormatException.
		for (int i = 0; i < Integer.valueOf(length); i++) {
			String zipName = myPreferences.getString("edcZip_url"+ String.valueOf(i), "0");
			if (myPreferences.getString(zipName+ "downloadStatus", "false").equals("true")) {
				result = true;
				return result;
			}
		}
		return result;
	}
}
