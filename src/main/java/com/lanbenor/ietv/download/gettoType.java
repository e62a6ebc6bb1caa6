/*
 * A Thread that asks a remote logo endpoint, by the brand and model of the device, which screen to
 * open next. run reads Build.BRAND and Build.MODEL, requestUrl puts them into a GET query,
 * getResult fetches and parses the JSON reply, and analyseJson routes on it. A toType of 1 or 2 is
 * saved in the logoInfo preferences and opens IETVActivity while finishing
 * ClientSelect.clientSelect; any other value, a missing toType or a failed request opens
 * LogoSetting with the extra clientSelect set to 0.
 */
package com.lanbenor.ietv.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanbenor.ietv.ClientSelect;
import com.lanbenor.ietv.IETVActivity;
import com.lanbenor.ietv.LogoSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class gettoType extends Thread {
	URL url;

	Context contextObject;
	String imei, model, brand;
	String usr, passwd;
	String toType;
	static String clientID, iconUrl, clientName, result, msg;

	public gettoType(Context context) {

		/**
		 * 传入上下文用于启动页面跳转
		 */

		contextObject = context;
	}

	public void getPhoneModeBrand() {

		brand = Build.BRAND;
		model = Build.MODEL;
	}

	public void getIMEI() {
		TelephonyManager mTm = (TelephonyManager) contextObject.getSystemService(Context.TELEPHONY_SERVICE);
		imei = mTm.getDeviceId();
	}

	@Override
	public void run() {

		// Must come before getResult because requestUrl encodes model and brand, and
		// URLEncoder.encode throws NullPointerException on a null string.
		this.getPhoneModeBrand();

		analyseJson(getResult());

	}

	public void analyseJson(JSONObject result) {

		if (result != null) {

			if (result.has("toType")) {
				try {

					toType = result.getString("toType");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Only these two values are stored; UpdateDataService.gettoType treats a missing
				// entry as 0.
				if (toType.equals("1") || toType.equals("2")) {

					/**
					 * 保存toType，用于影响后续的跳转页面
					 */
					SharedPreferences myPreferencesPre = contextObject
							.getSharedPreferences("logoInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editNew = myPreferencesPre.edit();
					editNew.putString("toType", toType);
					editNew.commit();

					/**
					 * 跳转到IETVActivity
					 */
					Intent toActivity = new Intent(contextObject, IETVActivity.class);
					// Needed because the context may not be an Activity, and starting an activity
					// from such a context requires a new task.
					toActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					contextObject.startActivity(toActivity);
					ClientSelect.clientSelect.finish();

				} else {

					/**
					 * 跳转到LogoSetting
					 */
					Intent toActivity = new Intent(contextObject, LogoSetting.class);
					toActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					toActivity.putExtra("clientSelect", "0");
					contextObject.startActivity(toActivity);
				}

			} else {
				/**
				 * 跳转到LogoSetting
				 */
				Intent toActivity = new Intent(contextObject, LogoSetting.class);

				toActivity.putExtra("clientSelect", "0");
				toActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				contextObject.startActivity(toActivity);
			}

		} else {

			/**
			 * 跳转到LogoSetting
			 */
			Intent toActivity = new Intent(contextObject, LogoSetting.class);
			toActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			toActivity.putExtra("clientSelect", "0");
			contextObject.startActivity(toActivity);

		}
	}

	public String requestUrl() {
		// Produces the endpoint plus ?model=...&brand=... with both values UTF-8 encoded, so a
		// space in the model is sent as a plus sign.
		String urlIETV = "http://log.ietv-service.example/InterfaceController/logo";
		StringBuffer strBuf = new StringBuffer();
		try {
			strBuf.append(urlIETV + "?model=" + URLEncoder.encode(model, "UTF-8"));
			strBuf.append("&brand=" + URLEncoder.encode(brand, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return strBuf.toString();
	}

	public JSONObject getResult() {

		JSONObject myJsonobject = null;

		try {

			String result = null;
			url = new URL(requestUrl());

			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setConnectTimeout(10000);
			connection.setRequestMethod("GET");
			connection.setUseCaches(false);
			connection.setRequestProperty("accept", "*/*");

			// A system property, so disabling keep-alive affects every HttpURLConnection in the
			// process.
			System.setProperty("http.keepAlive", "false");
			connection.connect();

			// Any status other than 200 leaves result null, so the method returns null and
			// analyseJson opens LogoSetting.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				Log.v("tracer", "logo password ");
				InputStream inStream = connection.getInputStream();
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				// Collects the whole body before decoding it once as UTF-8, so a multibyte
				// character split across 1024-byte reads stays intact.
				byte[] buffer = new byte[1024];
				try {
					while (true) {
						int len = inStream.read(buffer);
						if (len == -1) {
							break;
						}
						outStream.write(buffer, 0, len);
					}
					byte[] data = outStream.toByteArray();
					result = new String(data, "UTF-8");
				} finally {
					outStream.close();
					inStream.close();
					connection.disconnect();
				}
			} else {
				connection.disconnect();
			}
			if (result != null)
				myJsonobject = new JSONObject(result);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Null on a bad URL, an I/O failure including the 10-second connect timeout, a non-200
		// status or a reply that is not a JSON object.
		return myJsonobject;
	}
}
