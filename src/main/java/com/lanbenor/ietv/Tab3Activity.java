package com.lanbenor.ietv;

/**
 * Third tab of SelectTab: the same web page screen as Tab2Activity, on page 3.php.
 */
public class Tab3Activity extends Tab2Activity {

	@Override
	protected int getLayout() {
		return R.layout.tab3;
	}

	@Override
	protected String getPage() {
		// Loaded by the Tab2Activity screen with this layout.
		return "http://www.host.example/3.php";
	}
}
