/*
 * Hosts a four-tab screen whose tabs run Tab1Activity, LocationActivity, ConversationActivity and
 * SettingActivity as embedded activities. onCreate builds and styles the tabs and reads the "tab1"
 * intent extra. onResume uses that extra once to pick the opening tab, and forces the first tab
 * when a stored password exists but the check flag is not "true". A static field holds the live
 * instance. Resumes and back presses drive the shared RotateImage held by MyApplication, and the
 * back case is gated by ad-zip download flags in SharedPreferences.
 */
package com.lanbenor.ietv;

import android.annotation.TargetApi;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.ConversationActivity;

public class TabManager extends TabActivity {
	private TabHost myTabhost;
	private TabHost.TabSpec tabSpec;
	private TabWidget tabWidget;
	int i = 0;
	String windowStatus;
	public static TabManager tabManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tabmanager); // 设置主页

		getHost(); // 得到TabHost

		setTab();
		setTitleString(0); // 设置标题
		// The extra is captured here and consumed in onResume, which runs after onCreate.
		readIntentValue();
		tabManager = this;
	}

	public void onStart() {
		super.onStart();
		// Reports an analytics event each time the screen becomes visible.
		MobclickAgent.onEvent(this, "info_Setting");
	
		
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		// Only this instance's own reference is cleared, so an older instance destroyed after a
		// newer one was created leaves the newer handle in place.
		if (tabManager == this)
			tabManager = null;
		super.onDestroy();
	}

	/**
	 * Reopens this screen on the settings tab. The settings screens are opened with no history from
	 * a TabManager opened with no history, so nothing else is left to go back to.
	 */
	public static void intoSettingTab(Context context) {
		Intent intent = new Intent(context, TabManager.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// "4" ends up in windowStatus and makes onResume select index 3, the SettingActivity tab.
		intent.putExtra("tab1", "4");
		context.startActivity(intent);
	}

	public void getHost() {
		// Inflates the tabmanager layout into the tab content area as well as setting it as the
		// content view in onCreate.
		myTabhost = this.getTabHost();
		// 下面是设置layout内容
		LayoutInflater.from(this).inflate(R.layout.tabmanager,//调用layout
				myTabhost.getTabContentView(), true);

	}

	public Drawable getBitmap(int id) // 从资源得图
	{
		// Decodes the resource into a Bitmap and wraps it as a drawable for a tab indicator icon.
		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), id);
		return new BitmapDrawable(bmp);
	}

	public View getView(int resource) {
		return getLayoutInflater().inflate(resource, null, true);

	}

	public void setTitleString(int i) {
		switch (i) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public void setTab() {

		// Tags tab1 to tab4 are added in this order, so their indices 0 to 3 are the indices the
		// switch statements below rely on.
		tabSpec = myTabhost.newTabSpec("tab1"); // 设置每个Tab项的参数
		tabSpec.setIndicator(getResources().getString(R.string.tab1),
				getBitmap(R.drawable.tab1xml));

		tabSpec.setContent(new Intent(this, Tab1Activity.class)); // 意图对象
		myTabhost.addTab(tabSpec); // 加入到TabHost中

		tabSpec = myTabhost.newTabSpec("tab2");
		tabSpec.setIndicator(getResources().getString(R.string.tab2),
				getBitmap(R.drawable.tab2xml));
		tabSpec.setContent(new Intent(this, LocationActivity.class));
		myTabhost.addTab(tabSpec);

		tabSpec = myTabhost.newTabSpec("tab3");
		tabSpec.setIndicator(getResources().getString(R.string.tab3),
				getBitmap(R.drawable.tab3xml));
		tabSpec.setContent(new Intent(this, ConversationActivity.class));
		myTabhost.addTab(tabSpec);

		tabSpec = myTabhost.newTabSpec("tab4");
		tabSpec.setIndicator(getResources().getString(R.string.tab4),
				getBitmap(R.drawable.tab4xml));
		tabSpec.setContent(new Intent(this, SettingActivity.class));
		myTabhost.addTab(tabSpec);

		// 改变tabhost 的widget

		tabWidget = myTabhost.getTabWidget();

		tabWidget.setStripEnabled(false); // 去掉tab中下面一条白线

		// Sets the starting look. The first tab gets the selected background tabitem2 and icon
		// tab1_1, the other three get tabitem1 and their plain icons, and every title is black.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View v = tabWidget.getChildAt(0);
			((ImageView) tabWidget.getChildAt(0).findViewById(
					android.R.id.icon)).setBackgroundResource(R.drawable.tab1_1);
			((TextView) tabWidget.getChildAt(i).findViewById(
					android.R.id.title)).setTextColor(Color.BLACK);

			v.setBackgroundResource(R.drawable.tabitem2);
			v = tabWidget.getChildAt(1);
			((ImageView) tabWidget.getChildAt(1).findViewById(
					android.R.id.icon)).setBackgroundResource(R.drawable.tab2);

			v.setBackgroundResource(R.drawable.tabitem1);
			v = tabWidget.getChildAt(2);
			((ImageView) tabWidget.getChildAt(2).findViewById(
					android.R.id.icon)).setBackgroundResource(R.drawable.tab3);

			v.setBackgroundResource(R.drawable.tabitem1);
			v = tabWidget.getChildAt(3);
			((ImageView) tabWidget.getChildAt(3).findViewById(
					android.R.id.icon)).setBackgroundResource(R.drawable.tab4);

			v.setBackgroundResource(R.drawable.tabitem1);

		}

		myTabhost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) // 当切到某个tabhost时
			{
				// Every tab is restyled on each change. The current tab gets tabitem2 and its
				// selected icon (tab1_1, tab2_2, tab3_3, tab4_4), and the others get tabitem1 and
				// their plain icons. A tab at index 4 or above would only have its title colour
				// set, because the switches stop at 3.
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					if (myTabhost.getCurrentTab() == i) // 如果当前点击的tab项等于i
					{

						// 则把tabitem2.xml作为背景

						ImageView image = (ImageView) tabWidget.getChildAt(i)
								.findViewById(android.R.id.icon);
						View v = tabWidget.getChildAt(i);

						TextView text = (TextView) tabWidget.getChildAt(i)
								.findViewById(android.R.id.title);
						text.setTextColor(Color.BLACK);

						switch (i) {
						case 0:

							v.setBackgroundResource(R.drawable.tabitem2);
							image.setBackgroundResource(R.drawable.tab1_1);

							setTitleString(0);
							break;
						case 1:

							v.setBackgroundResource(R.drawable.tabitem2);
							image.setBackgroundResource(R.drawable.tab2_2);

							setTitleString(1);
							break;
						case 2:

							v.setBackgroundResource(R.drawable.tabitem2);
							image.setBackgroundResource(R.drawable.tab3_3);

							setTitleString(2);
							break;
						case 3:

							v.setBackgroundResource(R.drawable.tabitem2);
							image.setBackgroundResource(R.drawable.tab4_4);
							setTitleString(3);
							break;

						} // switch end
					} // end if
					else // 如果为其它项， 设为 tabitem1.xml
					{

						ImageView image = (ImageView) tabWidget.getChildAt(i)
								.findViewById(android.R.id.icon);
						View v = tabWidget.getChildAt(i);
						TextView text = (TextView) tabWidget.getChildAt(i)
								.findViewById(android.R.id.title);
						text.setTextColor(Color.BLACK);

						switch (i) // 判断相关项目
						{
						case 0:

							v.setBackgroundResource(R.drawable.tabitem1);
							image.setBackgroundResource(R.drawable.tab1);

							break;
						case 1:
							v.setBackgroundResource(R.drawable.tabitem1);
							image.setBackgroundResource(R.drawable.tab2);

							break;

						case 2:
							v.setBackgroundResource(R.drawable.tabitem1);
							image.setBackgroundResource(R.drawable.tab3);

							break;
						case 3:
							v.setBackgroundResource(R.drawable.tabitem1);
							image.setBackgroundResource(R.drawable.tab4);
							break;

						}// end switch
					} // end else
				} // end for

			} // end onTabChanged
		}); // onTab end
	}// end setTab

	public void onResume() {
		super.onResume();

		// Passes true to the shared RotateImage on every resume; the back key path in onKeyDown
		// passes false.
		startRotateImagetrue();

		SharedPreferences myPreferences = this.getSharedPreferences(
				"passwordInfo", Context.MODE_PRIVATE);

		String passwordsIsCheck = myPreferences.getString("passwordsIsCheck", "false");
		String password = myPreferences.getString("password", "");

		// Example: a password of "abc" with passwordsIsCheck "false" selects tab 0. An empty
		// password or a check flag of "true" leaves the current tab alone.
		if (!passwordsIsCheck.equals("true") && !password.equals("")) {
			myTabhost.setCurrentTab(0);
		}

		// This runs after the password check, so a windowStatus of "4" still ends on tab 3.
		// Setting it to null makes the extra apply to the first resume only. Values other than "1"
		// and "4" are kept but have no effect.
		if (windowStatus != null) {
			if (windowStatus.equals("1")) {
				myTabhost.setCurrentTab(0);
				windowStatus = null;
			} else if (windowStatus.equals("4")) {
				myTabhost.setCurrentTab(3);
				windowStatus = null;
			}
		} // if

	}

	public void readIntentValue() {

		windowStatus = getIntent().getStringExtra("tab1");

	}

	public void onPause() {
		super.onPause();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A back press may call startRotateImage first. Every key, back or not, is then handed to
		// the activity in the current tab, which lets a web tab walk its WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// startRotateImage runs only when at least one ad zip is marked downloaded and
				// MyApplication reports not alive.
				if (checkedcZip()) {

					MyApplication ma = (MyApplication) getApplicationContext();
					if (!ma.getAlive()) {

						startRotateImage();

					} // (!ma.getAlive())
				} // if( checkedcZip())
			} // ( keyCode==KeyEvent.KEYCODE_BACK)
			return getCurrentActivity().onKeyDown(keyCode, event);
		} // end (keyCode == KeyEvent.KEYCODE_BACK)
		else {
			return getCurrentActivity().onKeyDown(keyCode, event);
		}
	}

	public void startRotateImage() {
		MyApplication ma = (MyApplication) this.getApplicationContext();
		// When MyApplication holds no RotateImage, a new one is built on the application context
		// for this call.
		RotateImage rotateObject = ma.getRotateObject();
		if (rotateObject == null) {
			rotateObject = new RotateImage(getApplicationContext());
		}
		rotateObject.onPriceFocusChanged(false);
	}

	public boolean checkedcZip() {
		boolean checked;
		SharedPreferences mySharedPreferences = this.getSharedPreferences(
				"adevertisementInfo", Context.MODE_PRIVATE);
		// The count is stored as a string. With the default "0" the loop does not run and the
		// result is false, and a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		String edcZip_length = mySharedPreferences.getString("edcZip_length",
				"0");
		mySharedPreferences.edit();
		checked = false;
		for (int i = 0; i < Integer.valueOf(edcZip_length); i++) {
			// Index i maps to a URL stored under "edcZip_url"+i, and that URL plus
			// "downloadStatus" holds its flag. Example: with length "2", a first flag "false" and
			// a second flag "true", the method returns true on the second pass.
			String downloadUrl = mySharedPreferences
					.getString("edcZip_url" + String.valueOf(i), "0");
			String downloadStatus = mySharedPreferences.getString(downloadUrl
					+ "downloadStatus", "false");
			if (downloadStatus.equals("true")) {
				checked = true;
				break;
			}
		}
		return checked;
	}

	public void startRotateImagetrue() {
		MyApplication ma = (MyApplication) this.getApplicationContext();
		RotateImage rotateObject = ma.getRotateObject();
		if (rotateObject == null) {
			rotateObject = new RotateImage(getApplicationContext());
		}
		rotateObject.onPriceFocusChanged(true);
	}

}
