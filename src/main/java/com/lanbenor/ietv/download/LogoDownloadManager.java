package com.lanbenor.ietv.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one client logo into IETV/Logo/<fileName> and marks "<key>downloadStatus" as "true"
 * in logoInfo; a failed download leaves the status "false".
 */
public class LogoDownloadManager extends Thread {
	Context contextObject;
	String url, fileName, key;

	public LogoDownloadManager(Context context, String url, String fileName, String key, int count) {
		contextObject = context;
		this.url = url;
		this.fileName = fileName;
		this.key = key;
	}

	@Override
	public void run() {
		File sdDirPath = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdDirPath = Environment.getExternalStorageDirectory();
		} else {
			sdDirPath = contextObject.getFilesDir();
		}
		File dir = new File(sdDirPath + "/IETV/Logo/");
		dir.mkdirs();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			conn.connect();
			if (conn.getResponseCode() != 200) {
				conn.disconnect();
				Log.v("ietvDebug", "logo download failed " + url);
				return;
			}
			InputStream inStream = conn.getInputStream();
			FileOutputStream outStream = new FileOutputStream(new File(dir, fileName));
			byte[] buffer = new byte[1024];
			int len = 0;
			try {
				while ((len = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
			} finally {
				outStream.close();
				inStream.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		SharedPreferences myPreferences = contextObject.getSharedPreferences("logoInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = myPreferences.edit();
		edit.putString(key + "downloadStatus", "true");
		edit.commit();
		Log.v("ietvDebug", "logo downloaded " + fileName);
	}
}
