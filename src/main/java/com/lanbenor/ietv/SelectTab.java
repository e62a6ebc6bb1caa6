/*
 * Hosts four tabs, each running its own activity, with the fourth tab showing SettingActivity.
 * onCreate sets the layout, takes the TabHost, builds the tabs and sets the window title for tab
 * 0. A tab-change listener swaps backgrounds, icons and the title so that only the current tab
 * looks selected. onResume sends the user back to tab 0 while a stored password has not been
 * checked, and key presses go to the current tab's activity. An Umeng analytics event is logged on
 * each start.
 */
package com.lanbenor.ietv;

import android.annotation.TargetApi;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.umeng.analytics.MobclickAgent;

public class SelectTab extends TabActivity{
	private TabHost myTabhost;
	// 用于创建tab,创建之后添加到tabhost中。
	private TabHost.TabSpec tabSpec;
	
	private TabWidget tabWidget;
	int i = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tabmanager);
		
		getHost();
		
		// 初始化tabhost容器
		setTab();
		
		setTitleString(0);
	}
	@Override 
	public void onStart() {
		super.onStart();
		// Logs the info_Setting event every time the activity becomes visible, not only when it is
		// created.
		MobclickAgent.onEvent(this, "info_Setting");
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void getHost() {
		// Called after setContentView in onCreate, so getTabHost finds the TabHost in the
		// tabmanager layout.
		myTabhost = getTabHost();
		LayoutInflater.from(this).inflate(R.layout.tabmanager,
				myTabhost.getTabContentView(), true);
	}
	
	// id转换成drawable
	public Drawable getBitmap(int id) {
		// Decodes the resource into a Bitmap and wraps it in a drawable for use as a tab indicator
		// icon.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), id);
		return new BitmapDrawable(bmp);
	}
	
	public void setTitleString(int i)
	{
		// Indexes 0 to 3 follow the tab order built in setTab; any other value leaves the current
		// title unchanged.
		switch (i) {
		case 0:
			setTitle(R.string.tab1);
			break;
		case 1:
			setTitle(R.string.tab2);
			break;
		case 2:
			setTitle(R.string.tab3);
			break;
		case 3:
			setTitle(R.string.tab4);
			break;
		default:
			break;
		}
	}

	// 初始化tabhost容器
	@TargetApi(Build.VERSION_CODES.FROYO) @SuppressWarnings("deprecation")
	public void setTab() {

		// The order of the addTab calls fixes each tab's index, which setTitleString and the
		// change listener rely on.
		tabSpec = myTabhost.newTabSpec("tab1");
		tabSpec.setIndicator(getResources().getString(R.string.tab1),
				getBitmap(R.drawable.tab1xml));
		tabSpec.setContent(new Intent(this, Tab1Activity.class));
		myTabhost.addTab(tabSpec);

		// tab2
		tabSpec = myTabhost.newTabSpec("tab2");
		tabSpec.setIndicator(getResources().getString(R.string.tab2),
				getBitmap(R.drawable.tab2xml));
		tabSpec.setContent(new Intent(this, Tab2Activity.class));
		myTabhost.addTab(tabSpec);

		// tab3
		tabSpec = myTabhost.newTabSpec("tab3");
		tabSpec.setIndicator(getResources().getString(R.string.tab3),
				getBitmap(R.drawable.tab3xml));
		tabSpec.setContent(new Intent(this, Tab3Activity.class));
		myTabhost.addTab(tabSpec);

		// tab4
		tabSpec = myTabhost.newTabSpec("tab4");
		tabSpec.setIndicator(getResources().getString(R.string.tab4),
				getBitmap(R.drawable.tab4xml));
		tabSpec.setContent(new Intent(this, SettingActivity.class));
		myTabhost.addTab(tabSpec);
		
		tabWidget = myTabhost.getTabWidget();
		tabWidget.setStripEnabled(false);
		// Sets the starting look: child 0 gets the selected background and the highlighted icon,
		// and children 1 to 3 get the plain ones. Each pass works on the fixed indexes 0 to 3, so
		// all four tabs must exist before this runs.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View v = tabWidget.getChildAt(0);
			ImageView icon1 = (ImageView) tabWidget.getChildAt(0).findViewById(android.R.id.icon);
			icon1.setBackgroundResource(R.drawable.tab1_1);
			v.setBackgroundResource(R.drawable.tabitem2);
			v =   tabWidget.getChildAt(1);
			ImageView icon2 = (ImageView) tabWidget.getChildAt(1).findViewById(android.R.id.icon);
			icon2.setBackgroundResource(R.drawable.tab2);
			v.setBackgroundResource(R.drawable.tabitem1);
			v =  tabWidget.getChildAt(2);
			ImageView icon3 = (ImageView) tabWidget.getChildAt(2).findViewById(android.R.id.icon);
			icon3.setBackgroundResource(R.drawable.tab3);
			v.setBackgroundResource(R.drawable.tabitem1);
			v =  tabWidget.getChildAt(3);
			ImageView icon4 = (ImageView) tabWidget.getChildAt(3).findViewById(android.R.id.icon);
			icon4.setBackgroundResource(R.drawable.tab4);
			v.setBackgroundResource(R.drawable.tabitem1);
		}
		
		myTabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					if(myTabhost.getCurrentTab() == i){
						ImageView image = (ImageView) tabWidget.getChildAt(i).findViewById(android.R.id.icon);
						View v = tabWidget.getChildAt(i);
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
						default:
							break;
						}
					}else{
						ImageView image = (ImageView) tabWidget.getChildAt(i).findViewById(android.R.id.icon);
						View v = tabWidget.getChildAt(i);
						switch (i) {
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
						default:
							break;
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Switches to tab 0 on each resume while a password is stored and passwordsIsCheck is not
		// "true". Example: password "1234" with the flag "false" gives tab 0; with the flag "true"
		// the current tab stays.
		SharedPreferences myPreferences = getSharedPreferences("passwordInfo",MODE_PRIVATE);
		String passwordsIsCheck = myPreferences.getString("passwordsIsCheck", "false");	
		String password = myPreferences.getString("password","");
		if(!passwordsIsCheck.equals("true") && !password.equals(""))
		{
			myTabhost.setCurrentTab(0);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// Both branches forward every key, Back included, to the activity in the current tab and
		// return its result, so that activity decides what each key does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return getCurrentActivity().onKeyDown(keyCode, event);
		}else{
			return getCurrentActivity().onKeyDown(keyCode, event);
		}
	}
}
