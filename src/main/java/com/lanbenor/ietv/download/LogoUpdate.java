/*
 * Fetches the logo list from the clients endpoint, stores each entry's client ID, name, URL and
 * password in the "logoInfo" preferences, then starts LogoURLDownloadService, which reads those
 * same keys to download the images. run keeps this order so the service sees the fresh list. If
 * the fetch fails nothing is stored, and the service runs on the values already saved.
 */
package com.lanbenor.ietv.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class LogoUpdate extends Thread {
	Context contextObject;

	public LogoUpdate(Context context) {
		contextObject = context;
	}

	public void run() {
		analyseJasonLogo(getLogoInformation());
		Intent intentDownload = new Intent(contextObject,
				LogoURLDownloadService.class);
		contextObject.startService(intentDownload);

	}

	/**
	 * Returns the parsed array, or null when the status is not 200 or any connection, read or JSON
	 * error occurs; errors are only printed.
	 */
	public JSONArray getLogoInformation() {
		JSONArray jsonArray = null;
		try {
			String postURL = "http://log.ietv.example/InterfaceController/clients";

			URL url = new URL(postURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.setRequestProperty("accept", "*/*");
			// A system property applies to the whole process, so this also affects later
			// connections made elsewhere in the app.
			System.setProperty("http.keepAlive", "false");

			conn.connect();
			int code = conn.getResponseCode();

			String result = null;
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				try {
					// The whole body is collected in 1024-byte chunks before decoding, so a
					// multi-byte UTF-8 character split across chunks still decodes correctly.
					while ((len = inStream.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
					byte[] data = outStream.toByteArray();
					// 这里根据服务端是什么编码，就设置何种编码 。
					result = new String(data, "UTF-8");
				} finally {
					outStream.close();
					inStream.close();
					conn.disconnect();
				}
			} else {
				conn.disconnect();

			}

			if (result != null)

				jsonArray = new JSONArray(result);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonArray;
	}

	/**
	 * A null array leaves the stored list untouched. Each element must be an object with four
	 * string fields; when one field is missing, that field and the fields read after it stay null
	 * for that element.
	 */
	public void analyseJasonLogo(JSONArray jsonArray) {
		String logo_name[], logo_url[], logo_clientID[], logo_password[];
		   int logoLength;
	    if(jsonArray==null){
	    	return;
	    }

	    logoLength=jsonArray.length();

	    logo_name = new String[logoLength];
	    logo_url = new String[logoLength];
	    logo_clientID = new String[logoLength];
	    logo_password = new String[logoLength];
		
			  for(int i=0; i<logoLength;i++){
				   
				   try {
					logo_clientID[i]=jsonArray.getJSONObject(i).getString("clientID");
					logo_name[i]=jsonArray.getJSONObject(i).getString("name");
					logo_url[i]=jsonArray.getJSONObject(i).getString("url");
					logo_password[i]=jsonArray.getJSONObject(i).getString("password");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				   
			   }
		    
		   SharedPreferences myPreferences = contextObject.getSharedPreferences("logoInfo",Context.MODE_PRIVATE);
           // logo_length is overwritten with the new count, and keys for higher indexes from an
           // older, longer list remain stored, but LogoURLDownloadService loops only up to
           // logo_length.
           SharedPreferences.Editor edit = myPreferences.edit();

           //保存最新获取到的logo参数到sharedpreferences		        
		   edit.putString("logo_length", String.valueOf(logoLength)); 
		      
		   Log.v("logoLength", String.valueOf(logoLength));
		   for(int i=0; i<logoLength;i++){
		    
		    edit.putString("logo_clientID"+String.valueOf(i), logo_clientID[i]);
			edit.putString("logo_name"+String.valueOf(i), logo_name[i]); 
			edit.putString("logo_url"+String.valueOf(i), logo_url[i]); 
			edit.putString("logo_password"+String.valueOf(i), logo_password[i]); 
					    
		    Log.v("logo_name", String.valueOf(logo_name[i]));
		    Log.v("logo_clientID", String.valueOf(logo_clientID[i]));   
		     
		  }
		// All fields are written in this single commit.
		edit.commit();
		    
	}
}
