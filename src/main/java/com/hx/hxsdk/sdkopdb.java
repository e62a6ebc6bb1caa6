/*
 * Stores device and usage data in a SQLite database that sdkdbhelper provides. The sdkphone,
 * sdkpositon and sdkversion tables are written through a check method first, which returns 1 for
 * no row with that imei, 2 for a row that differs and 0 for a match. 1 leads to an insert, 2 to an
 * update by imei, and 0 to no write. The sdkbase, sdkevent and sdkpage tables gather rows, and
 * events and pages keep a count per name and time. The add, read and clear methods each get the
 * database from the helper and close it before returning.
 */
package com.hx.hxsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class sdkopdb {
	/**
	 * Every method asks this helper for a database handle rather than keeping one open in a field
	 * between calls.
	 */
	private sdkdbhelper dbhelper;
	public sdkopdb(Context context) 
	{
		dbhelper=new sdkdbhelper(context);
	}
	/**
	 * checkPhone decides the write: 1 inserts all six columns, 2 updates the other five by imei,
	 * and 0 writes nothing. When the result is not 1, the else-if calls checkPhone again, so a
	 * second query runs.
	 */
	public void addPhone(phone m_phone)
	{
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		if(checkPhone(m_phone)==1)
		{
			ContentValues values=new ContentValues();
			values.put("imei", m_phone.getimei());
    		values.put("imsi", m_phone.getimsi());
    		values.put("brand", m_phone.getbrand());
    		values.put("model", m_phone.getmodel());
    		values.put("netstate", m_phone.getnetstate());
    		values.put("optype", m_phone.getoptype());
    		db.insert("sdkphone", null, values);
		}
		else if(checkPhone(m_phone)==2)
		{
			// Bind order has to follow the placeholders in the update below: the five new values
			// first, then imei last for the where clause.
			Object[] bindArgs={m_phone.getimsi(),m_phone.getbrand(),m_phone.getmodel(),m_phone.getnetstate(),
					m_phone.getoptype(),m_phone.getimei()};
			Log.v("sdktrace","net"+m_phone.getnetstate());
			String sql="update sdkphone set imsi=?,brand=?,model=?,netstate=?,optype=? where imei=?";
			db.execSQL(sql, bindArgs);
		}
		// The database is closed whether or not a row was written.
		db.close();
	}
	/**
	 * A null bssid or null address skips both the check and the write. Otherwise 1 inserts a new
	 * position row, and 2 overwrites every location column of the row with this imei.
	 */
	public void addPositon(positon m_positon)
	{
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		if(m_positon.getbssid()!="0"&&m_positon.getbssid()!=null&&m_positon.getaddress()!="0"&&
				m_positon.getaddress()!=null)
		{
		if(checkPositon(m_positon)==1)
		{
			Log.v("sdktrace", "insert");
			ContentValues values=new ContentValues();
    		values.put("imei", m_positon.getimei());
    		values.put("bssid", m_positon.getbssid());
    		values.put("province", m_positon.getprovince());
    		values.put("city", m_positon.getcity());
    		values.put("area", m_positon.getarea());
    		values.put("address", m_positon.getaddress());
    		values.put("lon", m_positon.getlon());
    		values.put("lat", m_positon.getlat());

    		db.insert("sdkpositon", null, values);
		}
		else if(checkPositon(m_positon)==2)
		{
			// Seven new values go first and imei goes last, matching the placeholder order of the
			// update statement.
			Object[] bindArgs={m_positon.getbssid(),m_positon.getprovince(),m_positon.getcity()
					,m_positon.getarea(),m_positon.getaddress(),m_positon.getlon(),m_positon.getlat(),m_positon.getimei()};
			
			String sql="update sdkpositon set bssid = ?, province = ?, city = ?, area = ?, address = ?, lon = ?, lat = ? where imei=?";
			db.execSQL(sql, bindArgs);
		}
		}
		// This close also runs when the guard above skipped the write.
		db.close();
	}
	/**
	 * Uses the same insert-or-update scheme as addPhone, keyed on imei, for the OS and software
	 * version pair.
	 */
	public void addVersion(version m_version)
	{
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		if(checkVerson(m_version)==1)
		{
			ContentValues values=new ContentValues();
			values.put("imei", m_version.getimei());
    		values.put("osversion", m_version.getosversion());
    		values.put("swversion", m_version.getswversion());

    		db.insert("sdkversion", null, values);
		}
		else if(checkVerson(m_version)==2)
		{
			Object[] bindArgs={m_version.getosversion(),m_version.getswversion(),m_version.getimei()};
			String sql="update sdkversion set osversion = ?,swversion=? where imei=?";
			db.execSQL(sql, bindArgs);
		}
		db.close();
	}
	/**
	 * Appends a new row on every call with no check. Repeated calls with the same values therefore
	 * leave duplicate rows until clearBase empties the table.
	 */
	public void addBase(base m_base)
	{
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("imei", m_base.getimei());
		values.put("begintime", m_base.getbegintime());
		values.put("endtime",m_base.getendtime());
		values.put("time", m_base.gettime());
		Log.v("sdktrace",m_base.getbegintime());
		Log.v("sdktrace",m_base.getendtime());
		db.insert("sdkbase", null, values);
		db.close();
	}
	/**
	 * Keeps one counter per event name and time. A match raises the stored count by one and
	 * ignores the count carried by m_event; a miss inserts m_event's own count. For example,
	 * inserting with count "1" and then calling again with the same event and time leaves "2".
	 */
	public void addEvent(event m_event)
	{
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		// Only rows with this event name and time value are examined.
		Cursor cursor=db.rawQuery("select * from sdkevent where event =? and time =? ", new String[]{m_event.getevent(),m_event.gettime()});
		// Only the first matching row is read, even if several share this event and time.
		if(cursor.moveToNext())
		{
			if(cursor.getString(cursor.getColumnIndex("time")).equals(m_event.gettime()))
			{
				// The stored count is parsed as an int, so a non-numeric count throws
				// NumberFormatException. The sum is written back as text.
				Object[] bindArgs={String.valueOf(Integer.valueOf(cursor.getString(cursor.getColumnIndex("count"))).intValue()+1)
						,m_event.getimei(),m_event.getevent(),m_event.gettime()};
				String sql="update sdkevent set count = ? where imei=? and event=? and time=?";
				db.execSQL(sql, bindArgs);
			}
			else
			{
				ContentValues values=new ContentValues();
				values.put("imei", m_event.getimei());
				values.put("event", m_event.getevent());
				values.put("count", m_event.getcount());
				values.put("time", m_event.gettime());
	    		db.insert("sdkevent", null, values);
			}
		}
		else
		{
			ContentValues values=new ContentValues();
			values.put("imei", m_event.getimei());
			values.put("event", m_event.getevent());
			values.put("count", m_event.getcount());
			values.put("time", m_event.gettime());
    		db.insert("sdkevent", null, values);  
		}
		cursor.close();
		db.close();
	}
	/**
	 * Does the same job as addEvent, but for sdkpage: a page and time that are already stored get
	 * their count raised by one, and a new pair is inserted with m_page's count.
	 */
	public void addPage(page m_page)
	{
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		// Rows are matched on page name and time only; imei takes no part in the lookup.
		Cursor cursor=db.rawQuery("select * from sdkpage where page =? and time =? ", new String[]{m_page.getpage(),m_page.gettime()});
		if(cursor.moveToNext())
		{
			if(cursor.getString(cursor.getColumnIndex("time")).equals(m_page.gettime()))
			{
				Object[] bindArgs={String.valueOf(Integer.valueOf(cursor.getString(cursor.getColumnIndex("count"))).intValue()+1)
						,m_page.getimei(),m_page.getpage(),m_page.gettime()};
				String sql="update sdkpage set count = ? where imei=? and page=? and time=?";
				db.execSQL(sql, bindArgs);
			}
			else
			{
				ContentValues values=new ContentValues();
				values.put("imei", m_page.getimei());
				values.put("page", m_page.getpage());
				values.put("count", m_page.getcount());
				values.put("time", m_page.gettime());
	    		db.insert("sdkpage", null, values);
			}
		}
		else
		{
			ContentValues values=new ContentValues();
			values.put("imei", m_page.getimei());
			values.put("page", m_page.getpage());
			values.put("count", m_page.getcount());
			values.put("time", m_page.gettime());
    		db.insert("sdkpage", null, values);
		}
		cursor.close();
		db.close();
	}
	// 1: no row for this imei, 2: stored row differs, 0: stored row matches
	public int checkPhone(phone m_phone)
	{
		int result=1;
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from sdkphone where imei =? ", new String[]{m_phone.getimei()});
		// Only the first row for the imei is compared; the handle is closed here only when the
		// result is 0, otherwise by the add method that shares it.
		if(cursor.moveToFirst())
		{
			if(cursor.getString(cursor.getColumnIndex("imei"))==m_phone.getimei()&&
					cursor.getString(cursor.getColumnIndex("imsi"))==m_phone.getimsi()&&
					cursor.getString(cursor.getColumnIndex("netstate"))==m_phone.getnetstate())
			{
				result=0;
				db.close();
			}
			else
				result=2;
		}
		cursor.close();
		return result;
	}
	/**
	 * Returns the same codes as checkPhone, but compares only bssid and address; TextUtils.equals
	 * treats two nulls as equal. A change in lon, lat, province, city or area with the same bssid
	 * and address still gives 0, so addPositon writes nothing.
	 */
	public int checkPositon(positon m_positon)
	{
		int result=1;
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from sdkpositon where imei =? ", new String[]{m_positon.getimei()});
		if(cursor.moveToNext())
		{
			if(TextUtils.equals(cursor.getString(cursor.getColumnIndex("bssid")),m_positon.getbssid())&&
					TextUtils.equals(cursor.getString(cursor.getColumnIndex("address")),m_positon.getaddress()))
				{
				result=0;
				db.close();
				}
			else
				result=2;
		}
		cursor.close();
		return result;
	}
	/**
	 * Returns the same codes for the first sdkversion row with this imei. A change in either
	 * osversion or swversion gives 2.
	 */
	public int checkVerson(version m_version)
	{
		int result=1;
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from sdkversion where imei =? ", new String[]{m_version.getimei()});
		if(cursor.moveToNext())
		{
			if(TextUtils.equals(cursor.getString(cursor.getColumnIndex("osversion")),m_version.getosversion())&&
					TextUtils.equals(cursor.getString(cursor.getColumnIndex("swversion")),m_version.getswversion()))
				{
					result=0;
					db.close();
				}
			else
				result=2 ;
		}
		cursor.close();
		return result;
	}
	public List<base> readBase()
	{
		List<base> m_base=new ArrayList<base>();
		SQLiteDatabase db=dbhelper.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from sdkbase", null);
		// An empty table returns null rather than an empty list, so callers must null-check the
		// result.
		if(cursor.getCount()==0)
		{
			cursor.close();
			db.close();
			return null;
		}
		else
		{
			// The cursor starts before the first row, so moveToNext visits each row exactly once.
			while(cursor.moveToNext())
			{
				base m=new base();
				m.setimei(cursor.getString(cursor.getColumnIndex("imei")));
				m.setbegintime(cursor.getString(cursor.getColumnIndex("begintime")));
				m.setendtime(cursor.getString(cursor.getColumnIndex("endtime")));
				m.settime(cursor.getString(cursor.getColumnIndex("time")));
				m_base.add(m);
			}
			cursor.close();
			db.close();
			return m_base;
		}
	}
	/**
	 * Returns every event row, with count still as text. Like readBase, it returns null for an
	 * empty table.
	 */
	public List<event> readEvent()
	{
		List<event> m_event=new ArrayList<event>();
		SQLiteDatabase db=dbhelper.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from sdkevent", null);
		if(cursor.getCount()==0)
		{
			cursor.close();
			db.close();
			return null;
		}
		else
		{
			while(cursor.moveToNext())
			{
				event m=new event();
				m.setimei(cursor.getString(cursor.getColumnIndex("imei")));
				m.setevent(cursor.getString(cursor.getColumnIndex("event")));
				m.setcount(cursor.getString(cursor.getColumnIndex("count")));
				m.settime(cursor.getString(cursor.getColumnIndex("time")));
				m_event.add(m);
			}
			cursor.close();
			db.close();
			return m_event;
		}
	}
	/**
	 * Returns every page row, with count as text, or null when the table is empty.
	 */
	public List<page> readPage()
	{
		List<page> m_page=new ArrayList<page>();
		SQLiteDatabase db=dbhelper.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from sdkpage", null);
		if(cursor.getCount()==0)
		{
			cursor.close();
			db.close();
			return null;
		}
		else
		{
			while(cursor.moveToNext())
			{
				page m=new page();
				m.setimei(cursor.getString(cursor.getColumnIndex("imei")));
				m.setpage(cursor.getString(cursor.getColumnIndex("page")));
				m.setcount(cursor.getString(cursor.getColumnIndex("count")));
				m.settime(cursor.getString(cursor.getColumnIndex("time")));
				m_page.add(m);
			}
			cursor.close();
			db.close();
			return m_page;
		}
	}
	/**
	 * Builds a phone from the first row of sdkphone whatever its imei, or returns null when the
	 * table is empty.
	 */
	public phone readPhone()
	{
		SQLiteDatabase db=dbhelper.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from sdkphone", null);
		phone m=new phone();
		if(cursor.moveToNext()){
		{
			m.setimei(cursor.getString(cursor.getColumnIndex("imei")));
			m.setimsi(cursor.getString(cursor.getColumnIndex("imsi")));
			m.setbrand(cursor.getString(cursor.getColumnIndex("brand")));
			m.setmodel(cursor.getString(cursor.getColumnIndex("model")));
			m.setnetstate(cursor.getString(cursor.getColumnIndex("netstate")));
			m.setoptype(cursor.getString(cursor.getColumnIndex("optype")));
		}
		}
		else
			m=null;
		cursor.close();
		db.close();
		return m;
	}
	/**
	 * Returns the first sdkversion row as a version, or null if there is none.
	 */
	public version readVersion()
	{
		SQLiteDatabase db=dbhelper.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from sdkversion", null);
		version m=new version();
		if(cursor.moveToNext()){
		{
			m.setimei(cursor.getString(cursor.getColumnIndex("imei")));
			m.setosversion(cursor.getString(cursor.getColumnIndex("osversion")));
			m.setswversion(cursor.getString(cursor.getColumnIndex("swversion")));
		}
		}
		else
			m=null;
		cursor.close();
		db.close();
		return m;
	}
	/**
	 * Returns the first sdkpositon row, with lon and lat read as strings, or null if the table is
	 * empty.
	 */
	public positon readPositon()
	{
		SQLiteDatabase db=dbhelper.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from sdkpositon", null);
		positon m=new positon();
		if(cursor.moveToNext()){
		{
			m.setimei(cursor.getString(cursor.getColumnIndex("imei")));
			m.setbssid(cursor.getString(cursor.getColumnIndex("bssid")));
			m.setprovince(cursor.getString(cursor.getColumnIndex("province")));
			m.setcity(cursor.getString(cursor.getColumnIndex("city")));
			m.setarea(cursor.getString(cursor.getColumnIndex("area")));
			m.setaddress(cursor.getString(cursor.getColumnIndex("address")));
			m.setlon(cursor.getString(cursor.getColumnIndex("lon")));
			m.setlat(cursor.getString(cursor.getColumnIndex("lat")));
		}
		}
		else
			m=null;
		cursor.close();
		db.close();
		return m;
	}
    /**
     * A null where clause deletes every row in the table.
     */
    public void clearBase()
    {
    	SQLiteDatabase db=dbhelper.getWritableDatabase();
    	db.delete("sdkbase", null, null);
    	db.close();
    }
    /**
     * Empties sdkpage in the same way.
     */
    public void clearPage()
    {
    	SQLiteDatabase db=dbhelper.getWritableDatabase();
    	db.delete("sdkpage", null, null);
       	db.close();
    }
    /**
     * Empties sdkevent, which also resets every stored count.
     */
    public void clearEvent()
    {
    	SQLiteDatabase db=dbhelper.getWritableDatabase();
    	db.delete("sdkevent", null, null);
       	db.close();
    }
}
