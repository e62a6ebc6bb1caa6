/*
 * Static, synchronized wrapper around the keyguard service that shares one KeyguardManager and one
 * KeyguardLock among callers. disableKeyguard creates a fresh lock and disables it, and
 * reenableKeyguard re-enables it and clears both fields. exitKeyguardSecurely runs a callback at
 * once, or after the user passes a secure keyguard.
 */
package com.lanbenor.ietv.screenmanager;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;

public class MyScreenManager {
	public static final String TAG = "kg";
	private static KeyguardManager myKM = null;
	public static KeyguardManager.KeyguardLock myKL = null;

	public static synchronized void initialize(Context context) {
		myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		myKL = myKM.newKeyguardLock(TAG);
		Log.v("MKinit", "we had to get the KM.");
	}
	public static synchronized void disableKeyguard(Context context) {
		// Always builds a new lock first, so the field refers to the lock that is about to be
		// disabled.
		initialize(context);
		myKL.disableKeyguard();
	}
	public static synchronized boolean inKeyguardRestrictedInputMode() {
		// Reports false until initialize has run, and again after reenableKeyguard has cleared the
		// manager.
		return (myKM != null) ? myKM.inKeyguardRestrictedInputMode() : false;
	}
	public static synchronized void reenableKeyguard() {
		if ((myKM != null) &&(myKL != null) ) {
			myKL.reenableKeyguard();
			myKL = null;
			// Nulling both fields turns later reenable calls into no-ops and makes the
			// restricted-mode check report false.
			myKM = null;
		}
	}
	public static synchronized void exitKeyguardSecurely(final LaunchOnKeyguardExit callback) {
		if (inKeyguardRestrictedInputMode()) {
			Log.v(TAG, "--Trying to exit keyguard securely");
			myKM.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {
				public void onKeyguardExitResult(boolean success) {
					// Runs before the success test, so the lock is re-enabled whether or not the
					// exit succeeded; the callback fires only on success.
					reenableKeyguard();
					if (success) {
						Log.v(TAG, "--Keyguard exited securely");
						callback.LaunchOnKeyguardExitSuccess();
					}
					else
						Log.v(TAG, "--Keyguard exit failed");
				}
			});
		} else {
			callback.LaunchOnKeyguardExitSuccess();
		}
	}
	public static interface LaunchOnKeyguardExit {
		public void LaunchOnKeyguardExitSuccess();
	}
}
