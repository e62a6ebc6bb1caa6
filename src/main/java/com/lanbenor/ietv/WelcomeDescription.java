/*
 * Shows a fixed welcome screen: the welcome_page string as the title and the company_info string
 * in the layout's text view, as size-20 white text on black.
 */
package com.lanbenor.ietv;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

public class WelcomeDescription extends Activity {
	private TextView textView;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.welcomedescription);
		textView = (TextView) this.findViewById(R.id.textView1);
		setTitle(R.string.welcome_page);
		textView.setTextSize(20);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundColor(Color.BLACK);

		textView.setText(R.string.company_info);
	}
}
