package com.lanbenor.ietv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Edits the marquee text pmd_content of the "paomadeng" preferences, which ImageGallery and
 * flipActivity show. Starts from the text they fall back to when nothing is saved.
 */
public class SettingPaomadeng extends Activity {
	private EditText editText1;
	private Button button1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paomadeng);
		setTitle(R.string.paomd);
		editText1 = (EditText) findViewById(R.id.editText1);
		button1 = (Button) findViewById(R.id.button1);
		SharedPreferences myPreferences = getSharedPreferences("paomadeng", Context.MODE_PRIVATE);
		// The default shows only while nothing has been saved.
		editText1.setText(myPreferences.getString("pmd_content", "欢迎体验真机,点击屏幕下方区域可查看手机相关信息"));
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences myPreferences = getSharedPreferences("paomadeng", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = myPreferences.edit();
				// An empty field is saved as empty text and does not bring back the default.
				edit.putString("pmd_content", editText1.getText().toString());
				// commit finishes writing before the toast shows.
				edit.commit();
				Toast.makeText(SettingPaomadeng.this, "跑马灯内容已保存", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// Back reopens TabManager on the settings tab, as TimeSetting does.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TabManager.intoSettingTab(this);
			// Returning true consumes Back, so the default finish does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
