/*
 * Queues downloads for five lists of files whose counts and addresses sit as strings in the
 * adevertisementInfo preferences, under keys such as cpVideo_length and cpVideo_url0. onStart
 * clears the static counters, then runs the list methods in a fixed order: edcZip, cpVideo,
 * clientVideo, terminalVideo, ad3s. Each method walks its entries, checks the status stored under
 * the address followed by downloadStatus, and submits a DownloadManager to the shared pool for
 * every entry whose status is false.
 */
package com.lanbenor.ietv.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class URLDownloadService extends Service {
	/**
	 * Count string of the list read last; it is parsed with Integer.valueOf, so a stored value
	 * that is not a whole number throws NumberFormatException.
	 */
	String length;
	// 记录总共下载的列表
	String[] url;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
	}

	// 线程池的初始化
	public static ExecutorService pool = Executors.newSingleThreadExecutor();
	/**
	 * Counts queued tasks, not running threads; three entries at false give 3 with one worker.
	 */
	public static int threadCount = 0; // 启动线程的数目
	public static int threadTotalLength = 0;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Cleared first so a repeated start does not add to the previous totals.
		threadCount = 0;
		threadTotalLength = 0;
		countTotalThreadLength(); // 统计将要启动的线程个数
		 edcZipDownload();
		cpVideoDownload();
		clientVideoDownload();
		terminalVideoDownload();
		ad3sDownload();

	}

	/**
	 * Sums the cpVideo, clientVideo, terminalVideo and ad3s lengths, leaving out edcZip; stored
	 * values 2, 1, 0 and 3 give 6, and a missing key counts as 0.
	 */
	public void countTotalThreadLength() {
		SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);
		length = myPreferences.getString("cpVideo_length", "0");
		int total = Integer.valueOf(length);
		total += Integer.valueOf(myPreferences.getString("clientVideo_length", "0"));
		total += Integer.valueOf(myPreferences.getString("terminalVideo_length", "0"));
		total += Integer.valueOf(myPreferences.getString("ad3s_length", "0"));
		threadTotalLength = total;
	}

	/**
	 * Reads edcZip_url plus i for each index, defaulting to the string 0 when absent, and names
	 * the output after that key with .zip; length 2 gives edcZip_url0 and edcZip_url1 and files
	 * edcZip_url0.zip and edcZip_url1.zip.
	 */
	public void edcZipDownload() {

		SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);

		length = myPreferences.getString("edcZip_length", "0");
		url = new String[Integer.valueOf(length)];
		for (int i = 0; i < Integer.valueOf(length); i++) {

			url[i] = myPreferences.getString("edcZip_url" + String.valueOf(i), "0");
			Log.v("tracer", url[i]);
			// 启动下载线程
			if (myPreferences.getString(url[i] + "downloadStatus", "false").equals("downloading")) {
				if (myPreferences.getString("downloadRunningStatus", "0").equals("2")) {
					SharedPreferences myPreferencesPre = getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit1 = myPreferencesPre.edit();
					edit1.putString(url[i] + "downloadStatus", "false");
					// commit writes synchronously, so the check that follows reads false and
					// queues the entry in this same pass.
					edit1.commit();
				}
			}
			if (myPreferences.getString(url[i] + "downloadStatus", "false").equals("false")) {
				// 队列中调动
				Log.v("tracer", "clientVideoDownload");
				pool.execute(new DownloadManager(URLDownloadService.this, url[i], "edcZip_url" + String.valueOf(i)
						+ ".zip", url[i]));
				threadCount++;
			}

		}
	}

	public void cpVideoDownload() {
		SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);
		length = myPreferences.getString("cpVideo_length", "0");
		// Overwrites the sum from countTotalThreadLength, so after onStart threadTotalLength
		// equals the cpVideo length alone.
		threadTotalLength = Integer.valueOf(length);
		Log.v("tracer", "cpVideoDownload");
		url = new String[Integer.valueOf(length)];
		for (int i = 0; i < Integer.valueOf(length); i++) {
			url[i] = myPreferences.getString("cpVideo_url" + String.valueOf(i), "0");
			Log.v("debug1", url[i]);
			// 启动下载线程
			if (myPreferences.getString(url[i] + "downloadStatus", "false").equals("downloading")) {
				if (myPreferences.getString("downloadRunningStatus", "0").equals("2")) {
					SharedPreferences myPreferencesPre = getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit1 = myPreferencesPre.edit();
					edit1.putString(url[i] + "downloadStatus", "false");
					edit1.commit();
					Log.v("debug1", "set url false");
				}
			}
			if (myPreferences.getString(url[i] + "downloadStatus", "false").equals("false")) {
				pool.execute(new DownloadManager(URLDownloadService.this, url[i], "cpVideo_url" + String.valueOf(i)
						+ ".mp4", url[i]));
				threadCount++;
			}
		}

	}

	public void clientVideoDownload() {
		SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);
		length = myPreferences.getString("clientVideo_length", "0");
		url = new String[Integer.valueOf(length)];
		for (int i = 0; i < Integer.valueOf(length); i++) {

			url[i] = myPreferences.getString("clientVideo_url" + String.valueOf(i), "0");
			Log.v("tracer", url[i]);
			// 启动下载线程
			if (myPreferences.getString(url[i] + "downloadStatus", "false").equals("downloading")) {
				if (myPreferences.getString("downloadRunningStatus", "0").equals("2")) {
					SharedPreferences myPreferencesPre = getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit1 = myPreferencesPre.edit();
					edit1.putString(url[i] + "downloadStatus", "false");
					edit1.commit();
				}
			}
			if (myPreferences.getString(url[i] + "downloadStatus", "false").equals("false")) {
				// 队列中调动
				Log.v("tracer", "clientVideoDownload");
				pool.execute(new DownloadManager(URLDownloadService.this, url[i], "clientVideo_url" + String.valueOf(i)
						+ ".mp4", url[i]));
				threadCount++;
			}

		}

	}

	public void terminalVideoDownload() {
		SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);

		length = myPreferences.getString("terminalVideo_length", "0");
		Log.v("tracer", "terminalVideoDownload");
		url = new String[Integer.valueOf(length)];
		for (int i = 0; i < Integer.valueOf(length); i++) {

			url[i] = myPreferences.getString("terminalVideo_url" + String.valueOf(i), "0");
			Log.v("tracer", url[i]);
			// 启动下载线程
			if (myPreferences.getString(url[i] + "downloadStatus", "false").equals("downloading")) {
				if (myPreferences.getString("downloadRunningStatus", "0").equals("2")) {
					SharedPreferences myPreferencesPre = getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit1 = myPreferencesPre.edit();
					edit1.putString(url[i] + "downloadStatus", "false");
					edit1.commit();
				}
			}
			if (myPreferences.getString(url[i] + "downloadStatus", "false").equals("false")) {
				pool.execute(new DownloadManager(URLDownloadService.this, url[i], "terminalVideo_url"
						+ String.valueOf(i) + ".mp4", url[i]));
				threadCount++;
			}

		}
	}

	public void ad3sDownload() {
		SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);

		length = myPreferences.getString("ad3s_length", "0");

		Log.v("tracer", "URLDownloadService ad3sDownload");

		url = new String[Integer.valueOf(length)];
		// No downloading entry is reset here, unlike the other lists, so only entries already at
		// false are queued, as files named ad3s_url plus i with .png.
		for (int i = 0; i < Integer.valueOf(length); i++) {

			url[i] = myPreferences.getString("ad3s_url" + String.valueOf(i), "0");
			Log.v("tracer", url[i]);
			// 启动下载线程
			if (myPreferences.getString(url[i] + "downloadStatus", "false").equals("false")) {

				pool
						.execute(new DownloadManager(URLDownloadService.this, url[i], "ad3s_url" + String.valueOf(i)
								+ ".png", url[i]));
				threadCount++;
			}

		}
	}
}
