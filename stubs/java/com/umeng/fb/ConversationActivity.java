/*
 * Stand-in for the Umeng feedback screen, which no registry serves: a plain screen that says
 * feedback is not available.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ConversationActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("意见反馈暂不可用");
		setContentView(text);
	}
}
