/*
 * Shows a four-box PIN pad that either checks the stored PIN or sets a new one, depending on the
 * "passwordwindow" intent extra ("0" checks, "1" changes). Every key, digits and the delete and ok
 * keys alike, shares one click listener that tells keys apart by their content description. Each
 * digit fills the next box with an asterisk and appends to the password buffer, while
 * textViewIndex tracks the next empty box. In change mode, newPasswordTag steps through confirming
 * the old PIN, entering a new one and repeating it before saving to the "passwordInfo"
 * preferences, and success returns to TabManager.
 */
package com.lanbenor.ietv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class PasswrodActivity extends Activity {

	TextView textView4;
	TextView textView3;
	TextView textView2;
	TextView textView1;
	TextView textView;
	Button buttonok;
	Button buttonback;
	Button[] button = new Button[12];
	int buttonId;
	Button courrentButton;
	ImageView imageView;
	/**
	 * Stage of the change-PIN flow: 0 confirms the old PIN, 1 takes the first entry of the new
	 * PIN, 2 takes the repeat; only read when windowStatus is "1".
	 */
	int newPasswordTag = 0;
	/**
	 * First entry of the new PIN, held until the repeat entry is compared against it.
	 */
	String newPassword = "";
	// 密码缓存
	String password = "";
	// 下一个待填的输入框序号
	int textViewIndex = 1;
	int buttonIndex = 0;
	int newPasswordCount = 0;
	/**
	 * Value of the "passwordwindow" extra; the code compares it with "0" (verify only) and "1"
	 * (change PIN).
	 */
	String windowStatus;

	Button button0;
	Button button1;
	Button button2;
	Button button3;
	Button button4;
	Button button5;
	Button button6;
	Button button7;
	Button button8;
	Button button9;

	public void readIntentValue() {
		windowStatus = getIntent().getStringExtra("passwordwindow");
	}

	/**
	 * FLAG_ACTIVITY_NO_HISTORY keeps the started TabManager out of the back stack once the user
	 * leaves it, and extra "tab1" = "4" selects its tab.
	 */
	public void exitActivity() {
		this.finish();
		Intent intent = new Intent(this, TabManager.class);
		intent.putExtra("tab1", "4");
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	/**
	 * Accepts only a buffer of exactly four characters that matches the stored PIN; any other case
	 * shows the error toast. The buffer and boxes are cleared in every case, so callers act only
	 * on the returned flag. Example: buffer "123" fails on length before the stored value is read.
	 */
	public boolean checkPassword() {
		// 确认
		boolean checkStatus = false;
		// 检查长度是否为4且和原密码一致
		if (password.length() == 4) {
			if (password.equals(readPassword())) {
				resetPassword();
				return true;
			} else {
				// 登陆不成功
				passwordError();
				resetPassword();
				return checkStatus;
			}
		} else {
			// 密码长度不为4
			passwordError();
			resetPassword();
			return checkStatus;
		}

	}

	/**
	 * Writes the current stored value back under "password", so the key exists afterwards even
	 * when nothing was stored and readPassword's default was used.
	 */
	public void initPassword() {
		SharedPreferences myPreferences = getSharedPreferences("passwordInfo",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = myPreferences.edit().putString(
				"password", readPassword());
		editor.commit();
	}

	/**
	 * Stores the buffer as the PIN; commit() writes synchronously, so the value is on disk before
	 * exitActivity leaves.
	 */
	public void savePassword() {
		SharedPreferences myPreferences = getSharedPreferences("passwordInfo",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = myPreferences.edit().putString(
				"password", password);
		SharedPreferences.Editor editorIscheck = myPreferences.edit().putString(
				"passwordsIsCheck", "true");
		editor.commit();
	}

	/**
	 * Returns "" when no PIN has been stored, which callers treat as "no PIN set".
	 */
	public String readPassword() {
		SharedPreferences myPreferences = getSharedPreferences("passwordInfo",
				MODE_PRIVATE);
		return myPreferences.getString("password", "");
	}

	// 重置密码，重新输入
	public void resetPassword() {
		// Index 1 makes the next digit land in the first box again.
		textViewIndex = 1;
		textView4.setText("");
		textView3.setText("");
		textView2.setText("");
		textView1.setText("");
		password = "";
	}

	public void passwordError() {
		Toast toast = Toast.makeText(this, R.string.secrit_error,
				Toast.LENGTH_LONG);
		toast.show();
	}

	// 密码处理
	public void passwordControl() {
		// Index mapping from onCreate: 0-8 are digits 1-9, 9 is delete, 10 is digit 0, 11 is ok.
		for (int i = 0; i < 12; i++) {
			button[i].setOnClickListener(new View.OnClickListener() {
				@Override
				@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi" })
				public void onClick(View v) {
					// 密码
					if (v.getContentDescription().equals("ok")) {
						// 调用处理密码函数
						if (windowStatus.equals("1")) {
							// 判断是否为空
							if (newPasswordTag == 0 && readPassword().equals("")) {
								newPasswordTag = 1;
							}
							switch (newPasswordTag) {
							case 0:// 确认密码
								// Only a correct old PIN advances to stage 1; checkPassword has
								// already cleared the boxes either way.
								if (checkPassword()) {
									// 检查通过
									Log.v("password window", "请输入新密码");
									textView.setText(R.string.input_new_secrit);
									// 进入修改密码流程
									newPasswordTag = 1;
								}
								break;
							case 1:// 输入第一次密码
								// 密码长度为4
								if (password.length() == 4) {
									newPassword = password;
									Log.v("password window", "请再次输入密码");
									textView.setText(R.string.new_secrit_again);
									resetPassword();
									newPasswordTag = 2;
								} else {
									// 密码长度不为4
									passwordError();
									resetPassword();
								}
								break;

							case 2:// 输入第二次密码
								// Example: first entry "1234" then repeat "1234" saves and exits;
								// repeat "1243" clears newPassword and returns to stage 1, so both
								// entries must be typed again.
								if (newPassword.equals(password)) {
									// 输入完成
									savePassword();
									exitActivity();
									Log.v("password window", "输入完成");
								} else {
									// 密码输入不一致
									newPassword = "";
									passwordError();
									resetPassword();
									textView.setText(R.string.input_new_secrit);
									newPasswordTag = 1;
								}
								break;
							}
						} else {
							// Verify mode (any windowStatus other than "1"): on success both flags
							// are committed before leaving; a wrong PIN just clears the boxes.
							if (checkPassword()) {
								// 密码正确
								SharedPreferences myPreferences = getSharedPreferences(
										"passwordInfo", MODE_PRIVATE);
								SharedPreferences.Editor editor = myPreferences
										.edit();
								editor.putString("passwordstatus", "1");
								editor.putString("passwordsIsCheck", "true");
								editor.commit();
								exitActivity();
							}
						}
					}
					// 删除
					if (v.getContentDescription().equals("back")) {
						// textViewIndex is one past the last filled box, so delete clears box
						// index-1 and steps back. Example: after "12" the index is 3; delete
						// clears box 2 and the index becomes 2.
						if (textViewIndex == 1) {
							textView1.setText("");
						} else if (textViewIndex == 2) {
							textView1.setText("");
							textViewIndex--;
						} else if (textViewIndex == 3) {
							textView2.setText("");
							textViewIndex--;
						} else if (textViewIndex == 4) {
							textView3.setText("");
							textViewIndex--;
						} else if (textViewIndex == 5) {
							textView4.setText("");
							textViewIndex--;
						}
						// The typed string keeps one digit per filled box.
						password = password.substring(0, textViewIndex - 1);
						Log.v("password", String.valueOf(password.length()));
					} else if (v.getContentDescription().equals("ok")
							|| v.getContentDescription().equals("back")) {
						// 返回不做处理
					} else {
						// 缓存
						if (textViewIndex == 1) {
							textView1.setText("*");
							textViewIndex++;
							// 缓存
							password += v.getContentDescription();
						} else if (textViewIndex == 2) {
							textView2.setText("*");
							textViewIndex++;
							// 缓存
							password += v.getContentDescription();
						} else if (textViewIndex == 3) {
							textView3.setText("*");
							textViewIndex++;
							// 缓存
							password += v.getContentDescription();
						} else if (textViewIndex == 4) {
							textView4.setText("*");
							textViewIndex++;
							// 缓存
							password += v.getContentDescription();
						}
						Log.v("password", String.valueOf(password.length()));
					}
				}
			});
		}
	}

	/**
	 * The extra must be read before any windowStatus test, and initPassword runs before
	 * readPassword is consulted for the prompt.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载界面
		setContentView(R.layout.password);
		// 获取窗口状态
		readIntentValue();
		// 初始化密码
		initPassword();
		// 密码界面
		if (windowStatus.equals("0")) {
			// 密码为空
			if (readPassword().equals("")) {
				// 退出不做处理
				this.finish();
			}
		}
		// 文本显示
		textView = (TextView) findViewById(R.id.passwordtext);
		// In change mode with no stored PIN the prompt asks for a new PIN and the flow starts at
		// stage 1.
		if (windowStatus.equals("1")) {
			// 判断是否有密码
			if (readPassword().equals("")) {
				// 提示输入新密码
				textView.setText(R.string.input_new_secrit);
				newPasswordTag = 1;
			} else {
				// 提示输入原密码
				textView.setText(R.string.input_secrit);
			}
		} else {
			// 提示输入原密码
			textView.setText(R.string.input_secrit);
		}
		// 输入提示信息
		textView1 = (TextView) findViewById(R.id.editText1);
		textView2 = (TextView) findViewById(R.id.editText2);
		textView3 = (TextView) findViewById(R.id.editText3);
		textView4 = (TextView) findViewById(R.id.editText4);
		// 10个数字按钮及删除、确认按钮
		buttonId = R.id.button1;
		// Each key's background comes from a drawable set here rather than from the layout.
		button[0] = (Button) findViewById(buttonId);
		button[0].setBackgroundResource(R.drawable.password_1);

		buttonId = R.id.button2;
		button[1] = (Button) findViewById(buttonId);
		button[1].setBackgroundResource(R.drawable.password_2);

		buttonId = R.id.button3;
		button[2] = (Button) findViewById(buttonId);
		button[2].setBackgroundResource(R.drawable.password_3);

		buttonId = R.id.button4;
		button[3] = (Button) findViewById(buttonId);
		button[3].setBackgroundResource(R.drawable.password_4);

		buttonId = R.id.button5;
		button[4] = (Button) findViewById(buttonId);
		button[4].setBackgroundResource(R.drawable.password_5);

		buttonId = R.id.button6;
		button[5] = (Button) findViewById(buttonId);
		button[5].setBackgroundResource(R.drawable.password_6);

		buttonId = R.id.button7;
		button[6] = (Button) findViewById(buttonId);
		button[6].setBackgroundResource(R.drawable.password_7);

		buttonId = R.id.button8;
		button[7] = (Button) findViewById(buttonId);
		button[7].setBackgroundResource(R.drawable.password_8);

		buttonId = R.id.button9;
		button[8] = (Button) findViewById(buttonId);
		button[8].setBackgroundResource(R.drawable.password_9);

		buttonId = R.id.button10;
		button[9] = (Button) findViewById(buttonId);
		button[9].setBackgroundResource(R.drawable.password_back);

		buttonId = R.id.button11;
		button[10] = (Button) findViewById(buttonId);
		button[10].setBackgroundResource(R.drawable.password_0);

		buttonId = R.id.button12;
		button[11] = (Button) findViewById(buttonId);
		button[11].setBackgroundResource(R.drawable.password_ok);

		// 密码
		passwordControl();
	}

	@Override
	public void onStart() {
		super.onStart();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当捕捉到系统返回按钮时
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 确保按键为‘返回键’
			// Verify mode: opens TabManager and returns false without calling the default key
			// handling.
			if (windowStatus.equals("0")) {
				// 返回主界面
				Intent toActivity = new Intent(PasswrodActivity.this,
						TabManager.class);
				toActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(toActivity);
				return false;
			} else if (windowStatus.equals("1")) {
				// 返回密码设置界面
				Intent intent = new Intent(this, TabManager.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("tab1", "4");
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
