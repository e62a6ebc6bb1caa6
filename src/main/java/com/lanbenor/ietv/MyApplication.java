/*
 * One instance per process, reached by casting getApplicationContext, as ContentUpdateActivity
 * does. onCreate makes the RotateImage and starts the LogUpload and NewLogUpload threads, once per
 * process start. The other fields are plain values handed between screens, services and the
 * overlay.
 */
package com.lanbenor.ietv;

import android.app.Application;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.lanbenor.ietv.download.LogUpload;
import com.lanbenor.ietv.download.NewLogUpload;

/**
 * State that the screens, services and the overlay share. The position strings start as "0", the
 * value their readers treat as unknown, until a screen copies the known position in.
 */
public class MyApplication extends Application {

	/**
	 * Read by LocationActivity on each resume.
	 */
	public static String latitude = "0";
	public static String lontitude = "0";
	public static String province = "0";
	public static String city = "0";
	public static String district = "0";
	public static String address = "0";

	private int wide = 0;
	private int high = 0;
	private boolean alive = false;
	/**
	 * ContentUpdateActivity clears this before each request and polls it each second; while it
	 * stays false the screen shows progress, then a failure message from the 20th second on.
	 */
	private boolean netState = false;
	private int subWindow = 0;
	private int gotoNext = 0;
	private RotateImage rotateObject = null;
	private AbsoluteLayout control = null;
	/**
	 * A single object: every caller of getMywmParams gets this same instance, so a change made by
	 * one is seen by all.
	 */
	private WindowManager.LayoutParams mywmParams = new WindowManager.LayoutParams();

	@Override
	public void onCreate() {
		super.onCreate();
		// Made once here, so getRotateObject does not return null after onCreate.
		rotateObject = new RotateImage(this);
		// 每小时上传播放日志和页面统计
		new LogUpload(this).start();
		new NewLogUpload(this).start();
	}

	public void setwide(int wide) {
		this.wide = wide;
	}

	public void sethigh(int high) {
		this.high = high;
	}

	public int getwide() {
		return wide;
	}

	public int gethigh() {
		return high;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	public boolean getAlive() {
		return alive;
	}

	public RotateImage getRotateObject() {
		return rotateObject;
	}

	public AbsoluteLayout getControl() {
		return control;
	}

	public void setControl(AbsoluteLayout control) {
		this.control = control;
	}

	public WindowManager.LayoutParams getMywmParams() {
		return mywmParams;
	}

	public int getsubWindow() {
		return subWindow;
	}

	public void setsubWindow(int subWindow) {
		this.subWindow = subWindow;
	}

	public int getgotoNext() {
		return gotoNext;
	}

	public void setgotoNext(int gotoNext) {
		this.gotoNext = gotoNext;
	}

	public void setNetState(boolean netState) {
		this.netState = netState;
	}

	public boolean getNetState() {
		return netState;
	}
}
