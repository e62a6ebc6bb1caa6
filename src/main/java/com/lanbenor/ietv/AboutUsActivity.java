/*
 * Builds a two-row list from string resources and opens a screen for the tapped row. The click
 * positions follow the order in which createItem adds rows, so a reorder there must be matched in
 * onItemClick.
 */
package com.lanbenor.ietv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * About list of the settings: row 0 opens the welcome page, row 1 the protocol page.
 */
public class AboutUsActivity extends Activity {
	private ListView list;
	private ArrayList<HashMap<String, Object>> listItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		setTitle(R.string.introduction_system);
		list = (ListView) findViewById(R.id.listView1);
		// Must run before setAdapter, which needs listItem filled.
		createItem();
		// The key "ItemTitle" here must match the key createItem puts into each row map.
		list.setAdapter(new SimpleAdapter(this, listItem, R.layout.aboutusitem,
				new String[] { "ItemTitle" }, new int[] { R.id.ItemTitle }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position == 0) {
					startActivity(new Intent(AboutUsActivity.this, WelcomeDescription.class));
				} else if (position == 1) {
					startActivity(new Intent(AboutUsActivity.this, Policy.class));
				}
			}
		});
	}

	public void createItem() {
		// A new list on each call; an adapter already set keeps the previous one.
		listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemTitle", getResources().getString(R.string.welcome_page));
		listItem.add(map);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("ItemTitle", getResources().getString(R.string.confidence_protocol));
		listItem.add(map1);
	}

	// Back reopens TabManager on the settings tab, as TimeSetting does.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TabManager.intoSettingTab(this);
			// Returning true without calling super keeps the default back handling from running.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
