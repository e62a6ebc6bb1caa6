/*
 * Shows diagnostic text kept in the "json" shared preferences: an old and a new string, a list of
 * errors, a list of files reported missing, and a playlist. initControl binds the five text views
 * in onCreate, and onStart fills them on every start. Values written to the preferences while the
 * activity was stopped therefore appear when it returns.
 */
package com.lanbenor.ietv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class JASONValue extends Activity {
	
	String jasons = null, newString = null, oidString = null;
	TextView jsonold, jsonnew, errorView,filenotexsit,playlist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jasonxml);
		
		initControl();
		
		

	}
	
	public void initControl() {
		jsonold = (TextView) findViewById(R.id.textView3);
		jsonnew = (TextView) findViewById(R.id.textView4);
		
		errorView = (TextView) findViewById(R.id.textView6);
		
		filenotexsit = (TextView) findViewById(R.id.textView8);
		
		playlist =  (TextView) findViewById(R.id.textView10);
	}
	
	public void setValue() {
		SharedPreferences myPreferences = this.getSharedPreferences("json",
				Context.MODE_PRIVATE);
		// Absent keys show as empty text.
		newString = myPreferences.getString("newString", "");
		oidString = myPreferences.getString("oidString", "");
		
		jsonold.setText(oidString);
		jsonnew.setText(newString);
	}
	
	public void readErrorInfo() {
		String lines = "";
		SharedPreferences myPreferences = this.getSharedPreferences("json",
				Context.MODE_PRIVATE);
		int error_num = myPreferences.getInt("error_num", 0);
		Log.v("logjsonnew", String.valueOf(error_num));
		// Entries sit under error0 to error(N-1) with error_num as N, and a missing entry reads as
		// "0". With error_num 2 the view shows both values, each followed by a newline. With 0 the
		// loop never runs and the view keeps its layout text.
		for (int i = 0; i < error_num; i++) {
			lines = lines + myPreferences.getString("error" + String.valueOf(i), "0")+"\n";
			errorView.setText(lines);
		}
	}
	
	public void readFileIsNotExsit() {
		String lines = "";
		SharedPreferences myPreferences = this.getSharedPreferences("json",
				Context.MODE_PRIVATE);
		int file_num = myPreferences.getInt("file_num", 0);
		// Same scheme, with file_num as the count and filenotexsit0, filenotexsit1 and so on as
		// the entries.
		for (int i = 0; i < file_num; i++) {
			lines = lines + myPreferences.getString("filenotexsit" + String.valueOf(i), "0")+"\n";
			filenotexsit.setText(lines);
		}	
	}
	
	public void readPlaylist() {
		String lines = "";
		SharedPreferences myPreferences1 = this.getSharedPreferences("json",
				Context.MODE_PRIVATE);
		// Same scheme, with forCount as the count and playlist0, playlist1 and so on as the
		// entries.
		int forCount = myPreferences1.getInt("forCount", 0);
		for (int i = 0; i < forCount; i++) {
			lines = lines + myPreferences1.getString("playlist" + String.valueOf(i), "0")+"\n";
			playlist.setText(lines);
		}	
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Runs after initControl from onCreate, since each reader writes into the bound views.
		setValue();
		readErrorInfo();
		readFileIsNotExsit();
		readPlaylist();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
