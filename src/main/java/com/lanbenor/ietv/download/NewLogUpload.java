/*
 * Uploads locally recorded logs once an hour. Two SharedPreferences files hold numbered rows plus
 * a row count, and compositJson turns them into one JSON object with the device IMEI and
 * timestamps. postLog then sends that object as a form POST, and clearXmlData resets both counts
 * to zero. Starting the thread only schedules a Timer whose MyTask calls startLogUp on the Timer's
 * own thread, so every later step runs there. Row keys are a field name followed by the row index,
 * and the stored count says how many indices are read.
 */
package com.lanbenor.ietv.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewLogUpload extends Thread {
	/**
	 * Context used for every SharedPreferences and system-service lookup; MyTask reaches it
	 * through the outer instance.
	 */
	Context contextObject;
	Timer timer = null;

	public NewLogUpload(Context context) {
		contextObject = context;
	}

	public void run() {
		// The null check keeps a repeated run call on this instance from scheduling a second
		// timer. The first upload happens one hour (3,600,000 ms) after start, not immediately,
		// and then every hour.
		if(timer == null)
		{
			// 每小时上传一次日志
			timer = new Timer();
			timer.schedule(new MyTask(contextObject), 1000 * 60 * 60,
					1000 * 60 * 60);
		}	
	}

	@SuppressLint("NewApi")
	public String getCurrentTime() {
		// Minutes and seconds are not zero-padded, so at 9:05:07 the time part is "9:5:7". The
		// date comes from a separate Date object, so the two parts are read at slightly different
		// moments.
		Time t = new Time();
		t.setToNow();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		int hour = t.hour;
		int min = t.minute;
		int second = t.second;
		return date + " " + String.valueOf(hour) + ":"
				+ String.valueOf(min) + ":" + String.valueOf(second);
	}

	public void startLogUp() {
		JSONObject logJson = compositJson(contextObject);
		// Both arrays are added only when at least one count is positive, so this skips the upload
		// when nothing was recorded.
		if (logJson != null && ( logJson.has("table1") || logJson.has("table2")) ) {
			postLog(logJson);
			Log.v("logjsonnew", logJson.toString());
		}
	}

	  public String getIMEI()
	  {       
		    TelephonyManager mTm = (TelephonyManager)contextObject.getSystemService(Context.TELEPHONY_SERVICE);
	        // getDeviceId needs the READ_PHONE_STATE permission. If it returns null, org.json's
	        // put drops the imei key.
	        return mTm.getDeviceId();
	  }
	  
	 public JSONObject compositJson(Context context) {
       
        
	      SharedPreferences tab1Preferences = contextObject.getSharedPreferences("tab1Info", Context.MODE_PRIVATE);
	        //tab2Info
	      SharedPreferences tab2Preferences = contextObject.getSharedPreferences("tab2Info", Context.MODE_PRIVATE);
	      
	      // Counts are stored as strings and default to "0", so a missing file yields empty arrays
	      // and an object with no table keys.
	      int table1_num= Integer.valueOf(tab1Preferences.getString("table1_num","0"));
	      
	      int table2_num= Integer.valueOf(tab2Preferences.getString("table2_num","0"));
	      
	 	 JSONObject jsonObjectSink = new JSONObject();
	         
	 	 JSONObject table1Rows[] =new JSONObject [table1_num];
	    	 
	 	 JSONObject table2Rows[] =new JSONObject [table2_num];
	 	    
	 	 JSONArray jsonArray1=new JSONArray();
	 	  
	 	 JSONArray jsonArray2=new JSONArray();
       
              try {
           	   
            	   for(int i=0;i<table1_num;i++)
            	   {
            		   table1Rows[i]=new JSONObject();
            		   // Keys carry the row index as a suffix, so row 2 reads actionType2,
            		   // beginTime2 and endTime2. A missing key is sent as the string "null".
            		   table1Rows[i].put("actionType", tab1Preferences.getString("actionType"+String.valueOf(i), "null"));
            		   table1Rows[i].put("beginTime", tab1Preferences.getString("beginTime"+String.valueOf(i), "null"));
            		   table1Rows[i].put("endTime", tab1Preferences.getString("endTime"+String.valueOf(i), "null"));
            		   jsonArray1.put(i,table1Rows[i]);
            	   }
            	   
            	   
            	   
            	   for(int j=0;j<table2_num;j++)      
           		{
           			table2Rows[j]=new JSONObject();
           			table2Rows[j].put("publishID", tab2Preferences.getString("publishID"+String.valueOf(j), "null"));
           			table2Rows[j].put("resourceID", tab2Preferences.getString("resourceID"+String.valueOf(j), "null"));
           			table2Rows[j].put("beginTime", tab2Preferences.getString("beginTime"+String.valueOf(j), "null"));
           			table2Rows[j].put("endTime", tab2Preferences.getString("endTime"+String.valueOf(j), "null"));
           			jsonArray2.put(j,table2Rows[j]);
           		} 
            	    
               // Both times are taken moments apart while the JSON is built.
               jsonObjectSink.put("uploadBeginTime", getCurrentTime());
                jsonObjectSink.put("uploadEndTime", getCurrentTime());    
                jsonObjectSink.put("imei", getIMEI());
                
                // When either count is positive, both arrays are added, even if one of them is
                // empty.
                if(table1_num > 0||table2_num > 0)
                {
                	jsonObjectSink.put("table1", jsonArray1);
         		   
         		    jsonObjectSink.put("table2", jsonArray2);
                }
                
                
            } catch (JSONException e) {
                 // A JSON error returns null, which startLogUp treats as nothing to upload.
                 jsonObjectSink=null;
                 e.printStackTrace();
            }     
           
            return jsonObjectSink;
        } 
	 public void postLog(JSONObject jsonObject) {

		StringBuilder stringBuilder = new StringBuilder();
		Log.v("logup", "postLog");
		try {
			// The body is form style: jsonVer=2.0&json= followed by the URL-encoded JSON text.
			stringBuilder.append("jsonVer=");
			stringBuilder.append(URLEncoder.encode("2.0", "UTF-8"));

			stringBuilder.append("&");

			stringBuilder.append("json=");
			stringBuilder.append(URLEncoder.encode(jsonObject.toString(),
					"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			URL url = new URL("http://log.example/InterfaceController/newreport");
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setConnectTimeout(10 * 1000);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setInstanceFollowRedirects(true);
			httpURLConnection.connect();
			DataOutputStream dos = new DataOutputStream(httpURLConnection
					.getOutputStream());
			String content = stringBuilder.toString();
			// writeBytes keeps only the low byte of each char, which is enough because URL
			// encoding leaves only ASCII characters.
			dos.writeBytes(content);
			dos.flush();
			dos.close();

			BufferedReader reader;
			int responseCode = httpURLConnection.getResponseCode();
			// Only a 200 response clears the stored rows here. Other codes leave the counts in
			// place, so the same rows are built again at the next hourly run.
			if (HttpURLConnection.HTTP_OK == responseCode)// 提交成功
			{
				StringBuffer sb = new StringBuffer();
				String readLine;
				reader = new BufferedReader(new InputStreamReader(
						httpURLConnection.getInputStream(), "UTF-8"));
				while ((readLine = reader.readLine()) != null) {
					sb.append(readLine).append("\n");
				}
				reader.close();
				
				clearXmlData();
				Log.v("logup", "logup success");
			}
		} catch (Exception e) {
			Log.v("logup", "logup error");
			// Any exception, including a connect timeout after 10 seconds, also resets the counts,
			// so those rows are not built again.
			clearXmlData();
		}
	}
	 public void clearXmlData(){

			SharedPreferences tab1Preferences= contextObject.getSharedPreferences("tab1Info", Context.MODE_PRIVATE);
			
			
	    	SharedPreferences tab2Preferences= contextObject.getSharedPreferences("tab2Info", Context.MODE_PRIVATE);
	
	    	
	        SharedPreferences.Editor editPre1 = tab1Preferences.edit();
	        
	        SharedPreferences.Editor editPre2 = tab2Preferences.edit();
		 	 
			// Only the counts are reset. Old row keys stay in the files but are ignored, because
			// compositJson reads only indices below the count.
			editPre1.putString("table1_num", "0");
			editPre2.putString("table2_num", "0");

			editPre1.commit();
			editPre2.commit();
			
	    }
	
	/**
	 * Timer task that runs one upload cycle per hourly tick by calling the outer instance's
	 * startLogUp.
	 */
	class MyTask extends TimerTask {
		Context con;

		MyTask(Context context) {
			con = context;
		}

		@Override
		public void run() {
			startLogUp();
		}
	}
}
