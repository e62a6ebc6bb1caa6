package com.lanbenor.ietv;

import android.app.Activity;
import android.os.Bundle;

import com.lanbenor.ietv.download.gettoType;

/**
 * Launcher: shows that the phone's type is being looked up while gettoType asks the server, which
 * then opens IETVActivity or LogoSetting.
 */
public class ClientSelect extends Activity {
	/**
	 * Null until the first onCreate, and never cleared here.
	 */
	public static ClientSelect clientSelect = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clienttype);
		// gettoType finishes this screen through the static reference
		clientSelect = this;
		// Started only after clientSelect is set, since the thread may use it at once.
		new gettoType(this).start();
	}
}
