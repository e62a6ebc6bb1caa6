package com.lanbenor.ietv;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the position the application knows, as IETVActivity.initAddress copied it into
 * MyApplication. Read on each resume, so a later position shows when the tab comes back.
 */
public class LocationActivity extends Activity {
	/**
	 * Filled on each resume from MyApplication's static strings.
	 */
	private TextView textView1, textView2, textView3, textView4, textView5, textView6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationinfo);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each line shows "0" until a position has been copied in.
		textView1.setText("省份：" + MyApplication.province);
		textView2.setText("城市：" + MyApplication.city);
		textView3.setText("区县：" + MyApplication.district);
		textView4.setText("地址：" + MyApplication.address);
		// Decimal degrees as strings.
		textView5.setText("纬度：" + MyApplication.latitude);
		textView6.setText("经度：" + MyApplication.lontitude);
	}
}
