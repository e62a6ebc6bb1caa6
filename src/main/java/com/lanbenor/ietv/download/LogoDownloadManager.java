/*
 * Fetches one logo on its own thread through DownloadManager.download and, only when that call
 * returns true, records success in the logoInfo preferences so readers can tell the file is
 * usable.
 */
package com.lanbenor.ietv.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;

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
		// External storage is used when mounted, else the app's private files directory, so the
		// logo lands under IETV/Logo/ of whichever root is available.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdDirPath = Environment.getExternalStorageDirectory();
		} else {
			sdDirPath = contextObject.getFilesDir();
		}
		File dir = new File(sdDirPath + "/IETV/Logo/");
		dir.mkdirs();
		if (!DownloadManager.download(url, new File(dir, fileName).getPath())) {
			Log.v("ietvDebug", "logo download failed " + url);
			return;
		}
		SharedPreferences myPreferences = contextObject.getSharedPreferences("logoInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = myPreferences.edit();
		edit.putString(key + "downloadStatus", "true");
		// commit writes synchronously on this worker thread.
		edit.commit();
		Log.v("ietvDebug", "logo downloaded " + fileName);
	}
}
