/*
 * Stand-in for the Umeng update SDK, which no registry serves: the update check finds no update.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.v("UmengUpdateAgent", "no update");
	}
}
