package com.lanbenor.ietv;

/**
 * First tab: the same web page screen as Tab2Activity, on page 1.php.
 */
public class Tab1Activity extends Tab2Activity {

	@Override
	protected int getLayout() {
		return R.layout.tab1;
	}

	@Override
	protected String getPage() {
		// Loaded by the Tab2Activity screen with this layout.
		return "http://www.host.example/1.php";
	}
}
