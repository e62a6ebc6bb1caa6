package com.lanbenor.ietv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.lanbenor.ietv.download.UpdateDataService;

/**
 * Settings row 0: asks the content server again and shows how far the downloads of the listed
 * files have come.
 */
public class ContentUpdateActivity extends Activity {

	TextView textView1;
	Handler handler = new Handler();
	/**
	 * One tick per second since the request started.
	 */
	int seconds = 0;
	// How long the answer of the content server is waited for before the update counts as failed.
	static final int REQUEST_WAIT = 20;
	/**
	 * Each name has <name>_length and <name>_url<i> entries in adevertisementInfo.
	 */
	static final String[] LISTS = { "edcZip", "cpVideo", "clientVideo", "terminalVideo", "ad3s" };

	Runnable checkProgress = new Runnable() {
		public void run() {
			seconds++;
			MyApplication ma = (MyApplication) getApplicationContext();
			// The check runs only once netState shows an answer. Without an answer, failure is
			// shown from the 20th tick on.
			if (ma.getNetState()) {
				// Checked on every tick, as the lists stored by the answer may still be arriving.
				if (checkDownload()) {
					textView1.setText(R.string.content_downover);
				} else {
					textView1.setText(R.string.updating);
				}
			} else if (seconds >= REQUEST_WAIT) {
				textView1.setText("更新失败，请检查网络");
			}
			// Reposts itself every second for as long as the activity lives.
			handler.postDelayed(checkProgress, 1000);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contentupdate);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(R.string.updating);

		// Cleared first, so that only the answer to this request counts.
		MyApplication ma = (MyApplication) getApplicationContext();
		ma.setNetState(false);
		Intent intentDownload = new Intent(this, UpdateDataService.class);
		startService(intentDownload);
		Log.v("contentupdate", "start update");
		handler.postDelayed(checkProgress, 1000);
	}

	/**
	 * True when every file of the stored lists is marked downloaded.
	 */
	public boolean checkDownload() {
		SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);
		for (String list : LISTS) {
			// A missing length reads as "0", so that list adds no files and does not block
			// completion.
			String length = myPreferences.getString(list + "_length", "0");
			for (int i = 0; i < Integer.valueOf(length); i++) {
				String url = myPreferences.getString(list + "_url" + String.valueOf(i), "0");
				// Only an exact "true" counts; "downloading", "false" or no entry means not done.
				if (!myPreferences.getString(url + "downloadStatus", "false").equals("true")) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onDestroy() {
		// Without this, the runnable would keep posting and touching the view after the activity
		// is gone.
		handler.removeCallbacks(checkProgress);
		super.onDestroy();
	}
}
