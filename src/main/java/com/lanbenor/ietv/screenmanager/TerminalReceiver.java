package com.lanbenor.ietv.screenmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanbenor.ietv.IETVActivity;

/*
 * Starts IETVActivity in terminal video mode when the broadcast is received.
 */
public class TerminalReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Every broadcast opens IETVActivity in a new task with terminalVideo set to "true". The
		// intent's action and extras are ignored.
		Intent intentme = new Intent(context, IETVActivity.class);
		intentme.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentme.putExtra("terminalVideo", "true");
		context.startActivity(intentme);
	}
}
