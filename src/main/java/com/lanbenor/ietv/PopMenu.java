/*
 * Shows a progress screen while logos download and closes itself once every logo is marked
 * downloaded in the "logoInfo" preferences. A Timer polls that state on a background thread, and a
 * network receiver registered in onCreate sends the user to ClientSelect if connectivity drops, as
 * the Back key also does. Both exits cancel the timer first so polling stops. A static field
 * exposes the running instance until onStop clears it.
 */
package com.lanbenor.ietv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class PopMenu extends Activity{

	ProgressBar progressBar;
	Timer timer = null;
	/**
	 * Set in onCreate and cleared in onStop; null means no instance is currently in front.
	 */
	public static PopMenu activity = null;

	NetworkReceiver receiver;

	/**
	 * Runs on the Timer thread; cancelling before finish stops further polls.
	 */
	public void closeActivity() {
		if (chckLogoDownloadFinished() == true) {
			timer.cancel();
			finish();

		}
	}

	public void initControl() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载界面
		setContentView(R.layout.popmenu);
		// 初始化控件
		initControl();
		setTitle("下载中.......");
		// 开始定时执行查询下载进度
		startCheckTime();
		// 记录当前activity
		activity = this;
		// 注册广播接受者
		registerBroadcast();

	}

	public void registerBroadcast() {
		// Registered in onCreate and unregistered in onDestroy.
		if (receiver == null) {
			receiver = new NetworkReceiver();
		}

		IntentFilter receiverFilter = new IntentFilter();
		// Wi-Fi network state, Wi-Fi on/off and general connectivity broadcasts all route to the
		// same check.
		receiverFilter.addAction("android.net.wifi.STATE_CHANGE");
		receiverFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		receiverFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, receiverFilter);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// 当前activity设置为空
		activity = null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Reads "logo_length" as a count N and requires "<url>downloadStatus" to be "true" for each
	 * url stored under "logo_url0" to "logo_url{N-1}". Example: count "2" with the second status
	 * "false" returns false at i = 1. A count of "0", or no count stored, means nothing to
	 * download, so it returns true.
	 */
	public boolean chckLogoDownloadFinished() {
		SharedPreferences myPreferences = getSharedPreferences("logoInfo",
				MODE_PRIVATE);
		String lengthString = myPreferences.getString("logo_length", "0");
		if (!lengthString.equals("0")) {
			Log.v("chenkai", "URLDownloadService logosDownload");
			String[] url = new String[Integer.valueOf(lengthString)];
			for (int i = 0; i < Integer.valueOf(lengthString); ++i) {
				url[i] = myPreferences.getString("logo_url" + String.valueOf(i),
						"0");
				Log.v("chenkai", url[i]);
				String downloadStatus = myPreferences.getString(url[i]
						+ "downloadStatus", "false");
				// 添加下载检查
				if (!downloadStatus.equals("true")) {
					Log.v("logjsonnew", "false");
					return false;
				}
			}
			Log.v("logjsonnew", "true");
			return true;
		} else {
			// 没有需要下载的logo
			return true;
		}
	}

	public void startCheckTime() {
		if (timer == null) {
			timer = new Timer();
			// First check after 1000 ms, then every 2000 ms.
			timer.schedule(new MyTask(this), 1000, 2000);
		}
	}

	/**
	 * Each tick calls the outer activity's closeActivity.
	 */
	class MyTask extends TimerTask {
		Context con;

		MyTask(Context c) {
			this.con = c;
		}

		@Override
		public void run() {
			// 判断是否下载成功
			closeActivity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: polling stops and ClientSelect opens instead of simply closing this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			timer.cancel();
			// 进入频道选择界面
			gotoSelect();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void gotoSelect() {
		Intent intent = new Intent(this, ClientSelect.class);
		// FLAG_ACTIVITY_NEW_TASK lets the start work from the receiver path as well as from the
		// key handler.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// 本身结束
		this.finish();
	}

	/*
	 * 网络状态发生改变时执行
	 */
	public class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// 获取手机的连接服务管理器，这里是连接管理器类
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// No active network and a present but disconnected one are both treated as lost, and
			// either way polling stops and ClientSelect opens.
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null) {
				if (!activeNetwork.isConnected()) {
					// 关闭定时器
					timer.cancel();
					// 进入选择界面
					gotoSelect();
				}
			} else {
				// 关闭定时器
				timer.cancel();
				gotoSelect();
			}
		}
	}

}
