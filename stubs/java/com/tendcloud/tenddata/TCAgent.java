/*
 * Stand-in for the TalkingData analytics SDK, which no registry serves: the called methods only
 * log the event and send nothing.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

	public static void onResume(Context context) {
		Log.v("TCAgent", "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.v("TCAgent", "onPause " + context.getClass().getName());
	}
}
