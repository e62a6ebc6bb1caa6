/*
 * Stand-in for the Umeng analytics SDK, which no registry serves: the called methods only log the
 * event and send nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onError(Context context) {
		Log.v("MobclickAgent", "onError " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.v("MobclickAgent", "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.v("MobclickAgent", "onPause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String event) {
		Log.v("MobclickAgent", "onEvent " + event);
	}

	public static void onEvent(Context context, String event, String label) {
		Log.v("MobclickAgent", "onEvent " + event + " " + label);
	}
}
