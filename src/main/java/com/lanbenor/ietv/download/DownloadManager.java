package com.lanbenor.ietv.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * One queued download of URLDownloadService: fetches url into IETV/AdverContent/fileName and keeps
 * its state under key + "downloadStatus" in "adevertisementInfo": "downloading" while it runs,
 * "true" when the file is complete, "false" when it failed. A .zip is unpacked into
 * IETV/AdverContent/edcZip/, where the price-tag screens read config.txt and the images.
 */
public class DownloadManager implements Runnable {

	Context contextObject;
	String url;
	String fileName;
	String key;

	public DownloadManager(Context context, String url, String fileName, String key) {
		contextObject = context;
		this.url = url;
		this.fileName = fileName;
		this.key = key;
	}

	public void run() {
		SharedPreferences myPreferences = contextObject.getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = myPreferences.edit();
		// Written before the fetch, so readers never take an earlier "true" for the file being
		// replaced.
		edit.putString(key + "downloadStatus", "downloading");
		// "1" while this process downloads; boot and package changes write "2" so that an entry
		// left at "downloading" is queued again.
		edit.putString("downloadRunningStatus", "1");
		edit.commit();

		File sdDirPath = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdDirPath = Environment.getExternalStorageDirectory();
		} else {
			sdDirPath = contextObject.getFilesDir();
		}
		String path = sdDirPath + "/IETV/AdverContent/";
		new File(path).mkdirs();

		// A zip is unpacked only after a complete fetch. The status becomes "true" only when both
		// steps succeed.
		boolean done = download(url, path + fileName);
		if (done && fileName.endsWith(".zip")) {
			done = unZip(path + fileName, path + "edcZip/");
		}
		Log.v("download", fileName + " " + String.valueOf(done));

		edit = myPreferences.edit();
		// The entry always leaves "downloading" once run gets this far.
		edit.putString(key + "downloadStatus", done ? "true" : "false");
		edit.commit();
	}

	/**
	 * Fetches url into filePath; false when the answer is not 200 or the transfer fails. The logo
	 * downloads use it too.
	 */
	public static boolean download(String url, String filePath) {
		try {
			HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
			// The 10 s limit covers connecting only.
			urlConn.setConnectTimeout(10000);
			urlConn.setRequestMethod("GET");
			urlConn.setUseCaches(false);
			try {
				// Any answer other than 200 returns false before the file is opened, so an earlier
				// file is left as it was.
				if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				InputStream in = urlConn.getInputStream();
				// Opening truncates an existing file of that name.
				FileOutputStream out = new FileOutputStream(filePath);
				try {
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				urlConn.disconnect();
			}
			// Reached only after the copy has read to the end of the stream.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes every file of the zip into folder by its own name.
	 */
	public boolean unZip(String zipPath, String folder) {
		new File(folder).mkdirs();
		try {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
			try {
				ZipEntry entry;
				byte[] buffer = new byte[1024];
				while ((entry = zin.getNextEntry()) != null) {
					// Directory entries are skipped; the folder is created by mkdirs above.
					if (entry.isDirectory()) {
						continue;
					}
					// Only the last part of the entry name is used. "a/b/config.txt" becomes
					// folder + "config.txt", and a later entry with the same name overwrites an
					// earlier one.
					FileOutputStream out = new FileOutputStream(folder + new File(entry.getName()).getName());
					try {
						int len = 0;
						// read returns -1 at the end of the current entry; getNextEntry then moves
						// to the next one.
						while ((len = zin.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						out.close();
					}
				}
			} finally {
				zin.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
