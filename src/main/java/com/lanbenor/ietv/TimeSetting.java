/*
 * Settings screen that lets the user turn a display switch on or off and pick a daily start and
 * end time, all kept as strings in the "settingInfo" preferences. initControl runs on each
 * onStart: it reads the stored switch and times into the views and attaches listeners. The
 * checkbox writes switch_ietv at once, while each time button opens a reused 24-hour
 * TimePickerDialog. A picked start goes through checkTimePre and a picked end through checkTime;
 * both compare the two times as minutes since midnight and save only when the end is strictly
 * later. The start_ietv_time_*_temp keys carry an accepted start from checkTimePre to checkTime,
 * which resets them to "none" after every check.
 */
package com.lanbenor.ietv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

@SuppressLint("NewApi")
public class TimeSetting extends Activity{
	/**
	 * editText1 and editText2 are buttons that show the start and end time as hour:minute text,
	 * and tapping them opens the pickers.
	 */
	Button editText1,editText2;
	TextView textView,textView1,textView2;
	TimePickerDialog startTimePicker = null;
	TimePickerDialog endTimePicker = null;
	CheckBox checkBox;
	/**
	 * Start time last chosen in the start picker, held as unpadded strings such as "8" and "5";
	 * checkTimePre reads these rather than its int arguments for the comparison.
	 */
	String beginTime_Min_temp,beginTime_Hour_temp;
	String beginTime_Hour,beginTime_Min;
	/**
	 * End time shared by the end picker: it seeds the dialog, then the listener overwrites it with
	 * the picked value before checkTime reads it. checkTimePre also reloads it from preferences.
	 */
	String endTime_Hour,endTime_Min;
	
	/**
	 * Only sets the layout and title; view lookup and listeners wait for initControl, which
	 * onStart calls.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.modesetting);
		this.setTitle("开启关闭设置");
	}
	
	@SuppressLint("NewApi")
	public void initControl(){
		editText1 = (Button) this.findViewById(R.id.editText1);
		editText2 = (Button) this.findViewById(R.id.editText2);
		checkBox = (CheckBox) this.findViewById(R.id.checkBox1);
		textView1= (TextView) findViewById(R.id.textView1);
		textView2= (TextView) findViewById(R.id.textView2);
		textView = (TextView) findViewById(R.id.textView);
		
		SharedPreferences myPreferences = this.getSharedPreferences("settingInfo",Activity.MODE_PRIVATE);//读取开启关闭设置参数
		// A missing switch_ietv counts as on, so a first launch shows the time buttons.
		String flag = myPreferences.getString("switch_ietv", "1");
		if(flag.equals("1")){
			checkBox.setChecked(true);//初始化设置
			textView.setText("开启手机常亮展示");
			textView1.setVisibility(View.VISIBLE);
			textView2.setVisibility(View.VISIBLE);
			editText1.setVisibility(View.VISIBLE);
			editText2.setVisibility(View.VISIBLE);
		}else{
			checkBox.setChecked(false);
			textView.setText("关闭手机常亮展示");
			textView1.setVisibility(View.GONE);
			textView2.setVisibility(View.GONE);
			editText1.setVisibility(View.GONE);
			editText2.setVisibility(View.GONE);
		}
		String start_time_h = myPreferences.getString("start_ietv_time_hour", "none");
		// Defaults are written only when both the start hour and the end hour are absent.
		String end_time_hour = myPreferences.getString("end_ietv_time_hour", "none");
		if(start_time_h.equals("none")&&end_time_hour.equals("none")){
			//未记录常亮时间时，默认0:00-23:59
			editText1.setText("00:00");
			editText2.setText("23:59");
			SharedPreferences.Editor edit = myPreferences.edit();
			edit.putString("start_ietv_time_hour", "00");
			edit.putString("start_ietv_time_min", "00");
			edit.putString("end_ietv_time_hour","23");
			edit.putString("end_ietv_time_min","59");
			edit.commit();
		}else{
			// Stored parts are shown as saved, without padding, so a start saved by the picker as
			// 8 and 5 appears as "8:5".
			editText1.setText(myPreferences.getString("start_ietv_time_hour", "0")+":"+myPreferences.getString("start_ietv_time_min", "0"));
			editText2.setText(myPreferences.getString("end_ietv_time_hour", "0")+":"+myPreferences.getString("end_ietv_time_min", "0"));//读取记录的时间轮询值
		}
		// Each toggle writes switch_ietv as "1" or "0" with a synchronous commit before it updates
		// the views.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!isChecked){
					SharedPreferences myPreferences = getSharedPreferences("settingInfo",Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = myPreferences.edit();
					//将状态记录在shardPreferences
					edit.putString("switch_ietv", "0");
					edit.commit();
					textView.setText("关闭手机常亮展示");
					textView1.setVisibility(View.GONE);
					textView2.setVisibility(View.GONE);
					editText1.setVisibility(View.GONE);
					editText2.setVisibility(View.GONE);
				}else{
					textView.setText("开启手机常亮展示");
					SharedPreferences myPreferences = getSharedPreferences("settingInfo",Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = myPreferences.edit();
					//将状态记录在shardPreferences
					edit.putString("switch_ietv", "1");
					edit.commit();
					textView1.setVisibility(View.VISIBLE);
					textView2.setVisibility(View.VISIBLE);
					editText1.setVisibility(View.VISIBLE);
					editText2.setVisibility(View.VISIBLE);
				}
			}
		});
		editText1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					creatEdit1DatePick();

			}
		});
		editText2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					creatEdit2DatePick();

			}
		});
		
	}
	
	/** 
	 * 开始时间控件
	 */
	public void creatEdit1DatePick() {
		// 首次使用时创建TimePickerDialog对话框实例，并将它显示出来
		SharedPreferences myPreferences = this.getSharedPreferences("settingInfo",Activity.MODE_PRIVATE);
        String start_time_h = myPreferences.getString("start_ietv_time_hour", "none");
		String end_time_min = myPreferences.getString("end_ietv_time_min", "none");
		// Falls back to 00:00 only when both the start hour and the end minute are absent;
		// otherwise any missing part defaults to "0".
		if(start_time_h.equals("none")&&end_time_min.equals("none")){
			//未记录常亮时间时，默认0:00-23:59
			beginTime_Hour = "00";
			beginTime_Min = "00";
		}else{
			beginTime_Hour = myPreferences.getString("start_ietv_time_hour", "0");
			beginTime_Min = myPreferences.getString("start_ietv_time_min", "0");//读取记录的时间轮询值
		}
		// The dialog is built once per activity instance, so the values read above seed it only
		// the first time; later taps reopen the same dialog at the time it last held.
		if(startTimePicker==null){
			startTimePicker = new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener() { 
				public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
					// String.valueOf gives unpadded text, e.g. hour 8 minute 5 becomes "8" and
					// "5", which is the form later written to preferences.
					beginTime_Hour_temp = String.valueOf(hourOfDay);
					beginTime_Min_temp = String.valueOf(minute);
					if(beginTime_Hour_temp==null){
						beginTime_Hour_temp = "00";
					}
					if(beginTime_Min_temp==null){
						beginTime_Min_temp = "00";
					}
					// checkTimePre reads the _temp fields just assigned above, so they must be set
					// before this call.
					checkTimePre(hourOfDay,minute);
				}
		},Integer.valueOf(beginTime_Hour).intValue(),Integer.valueOf(beginTime_Min).intValue(),true);
		}
		startTimePicker.show();
	}
	/** 
	 * 结束时间
	 */
	public void creatEdit2DatePick() {
		// 首次使用时创建TimePickerDialog对话框实例，并将它显示出来
		SharedPreferences myPreferences = this.getSharedPreferences("settingInfo",Activity.MODE_PRIVATE);
        String end_time_hour = myPreferences.getString("end_ietv_time_hour", "none");
		String end_time_min = myPreferences.getString("end_ietv_time_min", "none");
		if(end_time_hour.equals("none")&&end_time_min.equals("none")){
			//未记录常亮时间时，默认0:00-23:59
			endTime_Hour = "23";
			endTime_Min = "59";
		}else{
			endTime_Hour = myPreferences.getString("end_ietv_time_hour", "0");
			endTime_Min = myPreferences.getString("end_ietv_time_min", "0");//读取记录的时间轮询值
		}
		// Built once and reused like the start dialog; the end fields seed it only when it is
		// first created.
		if(endTimePicker==null){
			endTimePicker = new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener() { 
				public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
					// checkTime compares these shared end fields, so they must be overwritten
					// before the call below.
					endTime_Hour = String.valueOf(hourOfDay);
					endTime_Min = String.valueOf(minute);
					if(endTime_Hour==null){
						endTime_Hour = "00";
					}
					if(endTime_Min==null){
						endTime_Min = "00";
					}
					checkTime(hourOfDay,minute);
				}
		},Integer.valueOf(endTime_Hour).intValue(),Integer.valueOf(endTime_Min).intValue(),true);
		}
		endTimePicker.show();
	
	
	}
	/**
	 * 检测开始时间是否小于结束时间
	 */
	public void checkTimePre(int hour,int min){
		SharedPreferences myPreferences = this.getSharedPreferences("settingInfo",Activity.MODE_PRIVATE);
		endTime_Hour = myPreferences.getString("end_ietv_time_hour", "0");//读取记录的时间轮询值
		endTime_Min = myPreferences.getString("end_ietv_time_min", "0");
		// Both times become minutes since midnight: a start of 8:30 against a stored end of 23:59
		// gives 510 and 1439 and is accepted. A start equal to the end is refused because the test
		// is strict.
		int endMinutes = Integer.valueOf(endTime_Hour).intValue()*60+Integer.valueOf(endTime_Min).intValue();
		int startMinutes = Integer.valueOf(beginTime_Hour_temp).intValue()*60+Integer.valueOf(beginTime_Min_temp).intValue();
		if(endMinutes>startMinutes){
			SharedPreferences.Editor edit = myPreferences.edit();
			// On acceptance the end pair is written back unchanged, and the start is also copied
			// into the _temp keys that checkTime reads as the pending start.
			edit.putString("start_ietv_time_hour", beginTime_Hour_temp);
			edit.putString("start_ietv_time_min", beginTime_Min_temp);
			edit.putString("end_ietv_time_hour", endTime_Hour);
			edit.putString("end_ietv_time_min", endTime_Min);
			edit.putString("start_ietv_time_hour_temp", beginTime_Hour_temp);
			edit.putString("start_ietv_time_min_temp", beginTime_Min_temp);
			edit.commit();
			editText1.setText(String.valueOf(hour)+":"+String.valueOf(min));
		}else{
			// On refusal the button reverts to the stored start and the _temp keys are set to
			// "none", so checkTime falls back to the stored start.
			beginTime_Hour = myPreferences.getString("start_ietv_time_hour", "0");
			beginTime_Min = myPreferences.getString("start_ietv_time_min", "0");
			editText1.setText(beginTime_Hour+":"+beginTime_Min);
			SharedPreferences.Editor edit = myPreferences.edit();
			edit.putString("start_ietv_time_hour_temp", "none");
			edit.putString("start_ietv_time_min_temp", "none");
			edit.commit();
			Toast.makeText(this, "开始时间大于结束时间，请重新输入", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Checks a picked end against the pending start (the _temp keys when set, else the stored
	 * start), using the end fields that the end picker's listener has just filled.
	 */
	public void checkTime(int hour,int min){
		SharedPreferences myPreferences = this.getSharedPreferences("settingInfo",Activity.MODE_PRIVATE);
		String flag = myPreferences.getString("start_ietv_time_hour_temp", "none");//读取记录的时间轮询值
		if(flag.equals("none")){
			beginTime_Hour_temp = myPreferences.getString("start_ietv_time_hour", "0");
			beginTime_Min_temp = myPreferences.getString("start_ietv_time_min", "0");
		}else{
			beginTime_Hour_temp = myPreferences.getString("start_ietv_time_hour_temp", "none");
			beginTime_Min_temp = myPreferences.getString("start_ietv_time_min_temp", "noe");
		}
		// Example: a pending start of 9:00 is 540 and a picked end of 8:15 is 495, so the end is
		// refused and nothing is saved.
		int endMinutes = Integer.valueOf(endTime_Hour).intValue()*60+Integer.valueOf(endTime_Min).intValue();
		int startMinutes = Integer.valueOf(beginTime_Hour_temp).intValue()*60+Integer.valueOf(beginTime_Min_temp).intValue();
		if(endMinutes>startMinutes){
			SharedPreferences.Editor edit = myPreferences.edit();
			edit.putString("start_ietv_time_hour", beginTime_Hour_temp);
			edit.putString("start_ietv_time_min", beginTime_Min_temp);
			edit.putString("end_ietv_time_hour", endTime_Hour);
			edit.putString("end_ietv_time_min", endTime_Min);
			edit.commit();
			editText2.setText(String.valueOf(hour)+":"+String.valueOf(min));
		}else{
			beginTime_Hour = myPreferences.getString("start_ietv_time_hour", "0");
			beginTime_Min = myPreferences.getString("start_ietv_time_min", "0");
			editText1.setText(beginTime_Hour+":"+beginTime_Min);
			Toast.makeText(this, "结束时间小于开始时间，请重新输入", Toast.LENGTH_SHORT).show();
		}
		// Runs on both paths, so a pending start is used by one end check only, and later checks
		// use the stored start.
		SharedPreferences.Editor edit = myPreferences.edit();
		edit.putString("start_ietv_time_hour_temp", "none");
		edit.putString("start_ietv_time_min_temp", "none");
		edit.commit();
	}
	public void onStart(){
		super.onStart();
		// initControl runs on every start, so returning to the screen reloads the switch and times
		// from preferences and attaches the listeners again.
		initControl();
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
	public void onStop(){
		super.onStop();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	/**
	 * Back is consumed by returning true and instead opens TabManager with extra tab1 set to "4".
	 * FLAG_ACTIVITY_NO_HISTORY keeps that TabManager instance out of the history stack once the
	 * user leaves it. Other keys get default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retFlag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(this,TabManager.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("tab1", "4");
			this.startActivity(intent);
			retFlag = true;
		}else{
			retFlag = super.onKeyDown(keyCode, event);
		}
		return retFlag;
}
}
