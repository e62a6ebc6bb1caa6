/*
 * Shows a static text screen: a titled window with a string resource in white 20-unit text on
 * black.
 */
package com.lanbenor.ietv;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

public class Policy extends Activity{
	private TextView textView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy);
		textView = (TextView) findViewById(R.id.textView1);
		setTitle(R.string.confidence_protocol);
		// setTextSize(float) reads 20 as scaled pixels.
		textView.setTextSize(20);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundColor(Color.BLACK);
		textView.setText(R.string.company_info);
	}
	

}
