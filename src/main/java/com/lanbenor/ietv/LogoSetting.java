package com.lanbenor.ietv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanbenor.ietv.download.LogoUpdate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Client logo choice: LogoUpdate stores the client list in logoInfo and starts the logo downloads,
 * PopMenu waits for them, and the list shown on return stores the chosen client.
 */
public class LogoSetting extends Activity {

	ListView listView;

	/**
	 * Runs on the main thread once LogoUpdate has stored the list.
	 */
	Handler handler = new Handler() {
		// Created on the main thread, so the message arrives there. Its content is ignored.
		@Override
		public void handleMessage(Message msg) {
			// 等待logo下载完成
			startActivity(new Intent(LogoSetting.this, PopMenu.class));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logosetting);
		setTitle(R.string.choose_log);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences myPreferences = getSharedPreferences("logoInfo", MODE_PRIVATE);
				SharedPreferences.Editor edit = myPreferences.edit();
				// Row i maps to logo_clientID<i> because onResume builds the rows in index order.
				// "0" is stored when the entry is missing.
				edit.putString("logofileID", myPreferences.getString("logo_clientID" + String.valueOf(position), "0"));
				// The path of that row's image, stored whether or not the file exists.
				edit.putString("logofilePath", (String) ((HashMap<?, ?>) parent.getItemAtPosition(position)).get("ItemImage"));
				edit.commit();
				startActivity(new Intent(LogoSetting.this, IETVActivity.class));
				// Finished so that Back from IETVActivity does not return to this list.
				finish();
			}
		});
		// 获取logo列表并启动logo下载
		new LogoUpdate(this) {
			@Override
			public void run() {
				// The message is sent only after the whole run, so the list is stored before
				// PopMenu opens.
				super.run();
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Lists the clients of logoInfo again each time PopMenu closes and this screen shows.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences myPreferences = getSharedPreferences("logoInfo", MODE_PRIVATE);
		File sdDirPath = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdDirPath = Environment.getExternalStorageDirectory();
		} else {
			sdDirPath = getFilesDir();
		}
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// A missing logo_length gives "0" and an empty list.
		for (int i = 0; i < Integer.valueOf(myPreferences.getString("logo_length", "0")); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// LogoURLDownloadService names each downloaded logo logo_url<i>.png
			map.put("ItemImage", sdDirPath + "/IETV/Logo/logo_url" + String.valueOf(i) + ".png");
			// A missing name shows as an empty title.
			map.put("ItemTitle", myPreferences.getString("logo_name" + String.valueOf(i), ""));
			listItem.add(map);
		}
		listView.setAdapter(new SimpleAdapter(this, listItem, R.layout.logoitem,
				new String[] { "ItemImage", "ItemTitle" }, new int[] { R.id.ItemImage, R.id.ItemTitle }));
	}
}
