/*
 * Settings screen with two check boxes, each mirrored into a settingInfo string as soon as it is
 * toggled; initSwitch wires one box to one key, and Back returns to the settings tab instead of
 * just closing.
 */
package com.lanbenor.ietv;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Two switches of settingInfo, "1" on and "0" off, a missing value counting as on:
 * switch_wifi, read by IETVActivity.openWifi, and switch_light, read by setScreenLight.
 */
public class wifilight extends Activity {
	private CheckBox checkBoxWifi, checkBoxLight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifilight);
		setTitle(R.string.wfsetting);
		checkBoxWifi = (CheckBox) findViewById(R.id.button1);
		checkBoxLight = (CheckBox) findViewById(R.id.button2);
		initSwitch(checkBoxWifi, "switch_wifi");
		initSwitch(checkBoxLight, "switch_light");
	}

	/**
	 * Sets the box from the stored value before attaching the listener, so the initial setChecked
	 * does not write the value back; after that, each toggle writes the new state.
	 */
	public void initSwitch(CheckBox checkBox, final String key) {
		SharedPreferences myPreferences = getSharedPreferences("settingInfo", MODE_PRIVATE);
		checkBox.setChecked(myPreferences.getString(key, "1").equals("1"));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences myPreferences = getSharedPreferences("settingInfo", MODE_PRIVATE);
				SharedPreferences.Editor edit = myPreferences.edit();
				edit.putString(key, isChecked ? "1" : "0");
				// commit writes before the callback returns, so a screen that reads the key right
				// afterwards sees the new value.
				edit.commit();
			}
		});
	}

	// Back reopens TabManager on the settings tab, as TimeSetting does.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TabManager.intoSettingTab(this);
			// Returning true consumes the key, so the default Back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
