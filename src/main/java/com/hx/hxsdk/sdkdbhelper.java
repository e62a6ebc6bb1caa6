/*
 * Opens hxsdk.db and, on first open, creates six tables whose columns match the holder classes
 * field for field, all text. No table has a key or constraint, so every insert adds a row.
 */
package com.hx.hxsdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics database: one table per record kind, every column text.
 */
public class sdkdbhelper extends SQLiteOpenHelper {
	public sdkdbhelper(Context context) {
		// Version 1: onCreate runs only when the file is new, so a schema change needs a higher
		// number here and matching statements in onUpgrade.
		super(context, "hxsdk.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table sdkphone(imei text, imsi text, brand text, model text, netstate text, optype text)");
		db.execSQL("create table sdkpositon(imei text, bssid text, province text, city text, area text, address text, lon text, lat text)");
		db.execSQL("create table sdkversion(imei text, osversion text, swversion text)");
		db.execSQL("create table sdkbase(imei text, begintime text, endtime text, time text)");
		db.execSQL("create table sdkevent(imei text, event text, count text, time text)");
		db.execSQL("create table sdkpage(imei text, page text, count text, time text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
