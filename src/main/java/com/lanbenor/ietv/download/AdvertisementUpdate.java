/*
 * Polls an advertisement server and records its answer in shared preferences, as a thread that a
 * caller starts. run() first collects device, screen, location and operator details into fields,
 * then turns them into a GET query and downloads a JSON reply. Each of five content categories in
 * that reply (edc, cpVideo, clientVideo, terminalVideo, ad3s) is written under indexed keys in the
 * "adevertisementInfo" preferences. A URL that is new or changed gets its "<url>downloadStatus"
 * flag set to "false", and a category missing from the reply is cleared. After that,
 * URLDownloadService is started. Because the query is built from the header fields, the order of
 * calls inside run() matters.
 */
package com.lanbenor.ietv.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.hx.hxsdk.HXclickAgent;
import com.umeng.analytics.MobclickAgent;
import com.lanbenor.ietv.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementUpdate extends Thread{
	

	/**
	 * Holds the last URL that getAdertisementContent opened. The local variable of the same name
	 * in requestUrl shadows this field.
	 */
	URL url;
	Context contextObject;
	public static String jasonvalue = null;
	/**
	 * Hold the shorter (width) and longer (height) screen side, filled by getScreen; while either
	 * is 0, requestUrl builds no URL.
	 */
	int width = 0;
	int height = 0;
	/**
	 * Set to "1" when the device gives no device id and to "0" otherwise; requestUrl uses it to
	 * pick between its two endpoints.
	 */
	String terminalType;
	String brand;
	String model;
	String imei;
	String ver;
	String osVer;
	String clientID;
	/**
	 * Current and previous value kept by setValue in the "json" preferences.
	 */
	String newString = null;
	String oidString = null;
	String lon;
	String lat;
	String province;
	String city;
	String district;
	String address;
	String bssid;
	String toType;//运营商ID
	String jasons = null;
	/**
	 * Application object, fetched lazily in run(); it receives the network state after each poll.
	 */
	MyApplication ma;
	
	/**
	 * Only stores the context; no work happens until the thread is started.
	 */
	public AdvertisementUpdate(Context context) {
		super();
		contextObject = context;
	}
	
	/**
	 * Stores a new value under "newString" in the "json" preferences and keeps the value it
	 * replaces under "oidString". A null value or one equal to the stored value changes nothing.
	 * For example, if "A" is stored and "B" arrives, the result is newString "B" and oidString
	 * "A"; calling again with "B" leaves both as they are.
	 */
	public void setValue(String jason){
		SharedPreferences myPreferences = contextObject.getSharedPreferences("json",
				Activity.MODE_PRIVATE);
		newString = myPreferences.getString("newString", "");
		
		if((jason != null)&&(!jason.equals(newString))){
			oidString = newString;
			newString = jason;
			SharedPreferences.Editor edit = myPreferences.edit();
			edit.putString("newString", newString);
			edit.putString("oidString", oidString);
			edit.commit();
		}		
	}
	
	/**
	 * Runs one complete poll on this thread: gather the header fields, fetch the JSON, update the
	 * preferences, and start the download service.
	 */
	public void run(){
		if(ma == null)
		ma = (MyApplication)contextObject.getApplicationContext();
		
		// Must run before getAdertisementContent, because requestUrl reads every field that these
		// getters fill.
		getHeaderInfo();
		
		JSONObject jsons = getAdertisementContent();
		
		// A null reply covers a skipped request, a status other than 200, an I/O failure and
		// unparsable JSON; every one of these reports the network as down.
		if(jsons != null){
			ma.setNetState(true);			
			Log.v("jason", jsons.toString());
			
			// The reply is processed only if it names at least one category. Each analyser then
			// clears its own category when that key is absent, so a reply holding only "ad3s" also
			// wipes the other four. A reply naming none of the five leaves the stored data
			// unchanged and starts no download.
			if(jsons.has("edc") || jsons.has("clientVideo") || jsons.has("ad3s") || jsons.has("terminalVideo") || jsons.has("cpVideo")){
				
				analyseJasonElecPriceSigner(jsons);
				analyseJasonCpVideo(jsons);
				analyseJasonClientVideo(jsons);
				analyseJasonTerminalVideo(jsons);
				analyseJasonAd3s(jsons);			
				
				// Starts the download service only after all five analysers have committed, so
				// that it reads the updated URLs and status flags.
				Intent intentDownload = new Intent(contextObject,URLDownloadService.class);
				contextObject.startService(intentDownload);
			}
			
		}else{
			// Reached when getAdertisementContent returns null.
			ma.setNetState(false);
		}

	}
	
	/**
	 * Fills every field that requestUrl needs. getPhoneInfo must finish before requestUrl, because
	 * requestUrl picks its endpoint from terminalType.
	 */
	public void getHeaderInfo(){
		getAppVersion();
		getOSVersion();
		getPhoneInfo();
		getScreen();
		getLocation();
		getClientID();
		getOpType();
	}
	/**
	 * Leaves ver null if the package cannot be found; requestUrl then omits the "ver" parameter.
	 */
	public void getAppVersion(){
		PackageManager packageManager = contextObject.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					contextObject.getPackageName(), 0);
			ver = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void getOSVersion(){
		osVer = android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * Copies whatever location values MyApplication holds when it is called. requestUrl treats
	 * null, or the string "0", in province, city, district or address as absent.
	 */
	public void getLocation(){
		
		lon =  MyApplication.lontitude;
		lat = MyApplication. latitude;
		province =MyApplication. province;
		city = MyApplication.city;
		district = MyApplication.district;
		address =MyApplication. address;
		Log.v("trace", lon+","+lat+province+city+district+address);
	}
	
	/**
	 * terminalType is decided before imei falls back to a substitute. It therefore records whether
	 * the telephony service returned a real device id.
	 */
	public void getPhoneInfo(){		
		TelephonyManager mTm = (TelephonyManager)contextObject.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Returns null on devices without telephony, which sends the code into the fallback path
		// below.
		imei = mTm.getDeviceId();	
		if(imei == null){
			terminalType = String.valueOf(1);
		}else{
			terminalType = String.valueOf(0);
		}
		brand = android.os.Build.BRAND;
		model = android.os.Build.MODEL;
		WifiManager wifi_service = (WifiManager) contextObject.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifi_service.getConnectionInfo();
		bssid = wifiinfo.getBSSID();
		
		// Fallback order for imei: device id, then the Wi-Fi MAC address, then a fixed constant,
		// so the value is never null afterwards.
		if(imei == null){
			imei = wifiinfo.getMacAddress();
			if(imei == null){
				imei = "351858053392524";
			}
		}
		
	}
	/**
	 * Reads the screen size that is stored as strings in the "logoInfo" preferences; a missing
	 * value counts as "0". The larger side goes to height and the smaller to width, whatever the
	 * orientation in which they were saved. For example, a stored wideth 854 and hight 480 become
	 * 800 by 480, so height = 800 and width = 480.
	 */
	public void getScreen(){
		SharedPreferences myPreferences = contextObject.getSharedPreferences("logoInfo",
				Activity.MODE_PRIVATE);
		
		
			// Integer.valueOf throws NumberFormatException if the stored string is not numeric.
			int wideth = Integer.valueOf(myPreferences.getString("wideth", "0")).intValue();
			int hight =  Integer.valueOf(myPreferences.getString("hight", "0")).intValue();
			
			// 854x480 screens are reported as 800x480
			if(hight == 480 && wideth == 854){
				wideth = 800;
			}
			
			// Orders the two sides, so height >= width always holds afterwards.
			if(wideth > hight){
				height = wideth;
				width = hight;
			}else{
				height = hight;
				width = wideth;
			}
		
	}
	
	/**
	 * A result of "0", which is also the default, means that no clientID is added to the request.
	 */
	public void getClientID(){
		SharedPreferences myPreferences = contextObject.getSharedPreferences("logoInfo",
				Activity.MODE_PRIVATE);
		clientID = myPreferences.getString("logofileID", "0");
	}
	
	/**
	 * Reads the operator type, "0" by default, and also passes it to HXclickAgent each time the
	 * header is gathered.
	 */
	public void getOpType(){
		SharedPreferences myPreferences = contextObject.getSharedPreferences("logoInfo",Activity.MODE_PRIVATE);
		toType = myPreferences.getString("toType", "0");
		
		HXclickAgent.onInitOptype(toType);
	}
	
	/**
	 * Builds the GET query from the header fields and returns null when the request should be
	 * skipped. Every value is URL-encoded as UTF-8, and most optional parameters are left out when
	 * they are null. For example, with width 480, height 800, terminalType "0", toType "0",
	 * clientID "7" and province "0", the query runs ?w=480&h=800&terminalType=0&…&clientID=7, with
	 * no province parameter.
	 */
	public String requestUrl(){
		String urlIETV;
		String url = null;
		
		// The request goes ahead only when the operator type is "0", or when a province is known
		// (any value other than "0").
		if((toType.equals("0")) || (!province.equals("0"))){
			// A screen size that was never stored leaves width or height at 0, and then no URL is
			// built.
			if(width != 0 && height != 0){
				
				
				// Devices with no telephony device id go to the first endpoint; all others go to
				// the second.
				if(terminalType.equals("1")){
					urlIETV="http://www.portal-one.example/InterfaceController/ietv/";
				}else{
					urlIETV="http://content.portal-two.example/InterfaceController/ietv";
				}		
				    StringBuffer strBuf = new StringBuffer();
				try {	
					
					Log.v("w", String.valueOf(width));
					Log.v("h", String.valueOf(height));
					if(terminalType != null)
						Log.v("terminalType", terminalType);
					if(brand != null)
						Log.v("brand", brand);
					if(model != null)
						Log.v("model", model);
					if(imei != null)
						Log.v("imei", imei);
					Log.v("ver",ver);
					Log.v("osVer", osVer);
					Log.v("clientID", String.valueOf(clientID));
					if(lon != null)
						Log.v("lon", lon);
					if(lat != null)
						Log.v("lat", lat);
					if(province != null)
						Log.v("province", province);
					if(city != null)
						Log.v("city", city);
					if(district != null)
						Log.v("district", district);
					if(address != null)
						Log.v("address", address);
					if(bssid != null)
						Log.v("bssid", bssid);
						
					
					strBuf.append(urlIETV+"?w="+ URLEncoder.encode(String.valueOf(width),"UTF-8"));
					strBuf.append("&h="+URLEncoder.encode(String.valueOf(height),"UTF-8"));
					if(terminalType!= null)
						strBuf.append("&terminalType="+URLEncoder.encode(terminalType,"UTF-8"));
					if(brand != null)
						strBuf.append("&brand="+URLEncoder.encode(brand,"UTF-8"));
					if(model != null)
						strBuf.append("&model="+URLEncoder.encode(model,"UTF-8"));
					// bssid is always sent. With no Wi-Fi BSSID it becomes "1", and the field
					// itself keeps that value.
					if(bssid == null)
						bssid = "1";
					strBuf.append("&bssid="+URLEncoder.encode(bssid,"UTF-8"));
					if(imei != null)
						strBuf.append("&imei="+URLEncoder.encode(imei,"UTF-8"));
					if(ver !=null)
						strBuf.append("&ver="+URLEncoder.encode(ver,"UTF-8"));
					if(osVer != null)
						strBuf.append("&osVer="+URLEncoder.encode(osVer,"UTF-8"));
					// When toType is "0" the client id is sent, and only if it is not "0". Any
					// other toType is sent as "toType" in place of clientID.
					if(toType.equals("0")){				
						if(!(clientID.equals("0"))){
							strBuf.append("&clientID="+URLEncoder.encode(clientID,"UTF-8"));	
							Log.v("clientID", clientID);
						}
					}else{
						strBuf.append("&toType="+URLEncoder.encode(toType,"UTF-8"));	
						Log.v("clientID", toType);
					}
						
			
					if(lon != null)
						strBuf.append("&lon="+URLEncoder.encode(lon,"UTF-8"));
					if(lat != null)
						strBuf.append("&lat="+URLEncoder.encode(lat,"UTF-8"));
					// The location parts go out only when non-null and not "0"; "0" is the value
					// treated as unknown.
					if(province != null)
						if(!(province.equals("0")))
						strBuf.append("&province="+URLEncoder.encode(province,"UTF-8"));
					if(city !=null)
						if(!(city.equals("0")))
						strBuf.append("&city="+URLEncoder.encode(city,"UTF-8"));
					if(district != null)
						if(!(district.equals("0")))
						strBuf.append("&district="+URLEncoder.encode(district,"UTF-8"));
					if(address != null)
						if(!(address.equals("0")))
						strBuf.append("&address="+URLEncoder.encode(address,"UTF-8"));
					// url can be null after this only if encoding fails; in that case the catch
					// below leaves it null and the method returns null.
					url = strBuf.toString();
					if(url !=null)
		             Log.v("trace", url);
					
					// Records an analytics event with the brand and model each time a query is
					// built.
					MobclickAgent.onEvent(contextObject, "brand_string", "brand = "+ brand+",model="+model);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}						
			}		
		}
		return url;	
	}
	
	/**
	 * Fetches the query from requestUrl and returns the parsed JSON object. It returns null if the
	 * query is null, the status is not 200, or any URL, I/O or JSON exception occurs.
	 */
	public JSONObject getAdertisementContent(){
		String urltemp = requestUrl();
		JSONObject content = null;
		String info = null;
		if(urltemp != null){
			try {
				// Stored in the field, so the URL that was last requested stays on the instance.
				url=new URL(urltemp);
				HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);
				// Only the connect time is limited, to 10 seconds.
				urlConn.setConnectTimeout(10000);
				urlConn.setRequestMethod("GET");
				urlConn.setUseCaches(false);
				//设置接受类型
				urlConn.setRequestProperty("accept","*/*");
				// Sets a JVM-wide system property, so it affects every HttpURLConnection in the
				// process, not just this one.
				System.setProperty("http.keepAlive", "false"); 
				urlConn.connect();
				 /* get方式可不添加写入文本的代码块
				 * 
				 */
				int rc = urlConn.getResponseCode();
				// Any status other than 200 leaves info null, so the method returns null.
				if(rc == HttpURLConnection.HTTP_OK){
					Log.v("trace", "start download");
					InputStream in = urlConn.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];			
					try {
						int len = 0;
						// Reads the whole body into memory in chunks of 1024 bytes and then
						// decodes it as UTF-8.
						while((len = in.read(buffer))!= -1){
							baos.write(buffer, 0, len);
						}
						byte[] data = baos.toByteArray();
						info = new String(data,"UTF-8");											
					}finally{
						// The streams and the connection are closed even when reading fails; the
						// IOException still reaches the catch below.
						baos.close();
						in.close();
						urlConn.disconnect();
					}			
				}else{
					urlConn.disconnect();
				}
				// A body that is not a JSON object raises JSONException, which becomes a null
				// result.
				if(info != null)
					content = new JSONObject(info);
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
				content = null;
			} catch (IOException e) {
				e.printStackTrace();
				content = null;
			} catch (JSONException e) {
				e.printStackTrace();
				content = null;
			}			
		}	
		return content;
	}

	/**
	 * Stores the "edc" category under keys that begin with "edcZip_". If the number of files
	 * differs from the stored count, deleteXmledcZip first resets the download flags and the
	 * count. Each URL that differs from the one stored at the same index gets its
	 * "<url>downloadStatus" set to "false". Then the publish id, begin and end times, count, and
	 * the resource id and URL for each index are committed together. A missing "edc" key clears
	 * the category.
	 */
	public void analyseJasonElecPriceSigner(JSONObject jason){
		String edcZip_publishID;
		String edcZip_beginTime;
		String edcZip_endTime;
		String[] edcZip_resourceID;
		String[] edcZip_url;
		if(jason != null){
			if (jason.has("edc")){
				try {
					JSONObject edcZipJson = jason.getJSONObject("edc");
					JSONArray arryEdcZip= edcZipJson.getJSONArray("fileList");
					int length = arryEdcZip.length();
					SharedPreferences myPreferencesSaved = contextObject.getSharedPreferences("adevertisementInfo",
							Activity.MODE_PRIVATE);
					String lengthSaved = myPreferencesSaved.getString("edcZip_length", "0");
					// Keys stored at an index at or above the new length stay in the preferences,
					// but the stored length bounds the delete loops.
					if(Integer.valueOf(lengthSaved).intValue() != length)
						deleteXmledcZip();
					edcZip_publishID = edcZipJson.getString("publishID");
					edcZip_beginTime = edcZipJson.getString("beginTime");
					edcZip_endTime = edcZipJson.getString("endTime");
					edcZip_resourceID = new String[length];
					edcZip_url = new String[length];
					// Each changed flag is committed at once. If a later entry throws
					// JSONException, those flags remain, while the final edit below is never
					// committed.
					for(int i = 0; i< length; i++){
						edcZip_resourceID[i] = arryEdcZip.getJSONObject(i).getString("resourceID");
						edcZip_url[i] = arryEdcZip.getJSONObject(i).getString("url");
						
						SharedPreferences myPreferencesPre = contextObject.getSharedPreferences("adevertisementInfo",
								Activity.MODE_PRIVATE);
						String preUrl = myPreferencesPre.getString("edcZip_url"+String.valueOf(i), "0");
						// Each URL is compared with the one stored at the same index, not with the
						// whole stored list, so reordered entries count as changed.
						if(!(edcZip_url[i].equals(preUrl))){
							SharedPreferences.Editor editNew = myPreferencesPre.edit();
							editNew.putString(edcZip_url[i]+"downloadStatus", "false");
							editNew.commit();
						}
					}
					
					// Writes the new metadata and the indexed entries in a single commit, after
					// all entries have parsed.
					SharedPreferences myPreferences = contextObject.getSharedPreferences("adevertisementInfo",
							Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = myPreferences.edit();
					edit.putString("edcZip_publishID", edcZip_publishID);
					edit.putString("edcZip_beginTime", edcZip_beginTime);
					edit.putString("edcZip_endTime", edcZip_endTime);
					edit.putString("edcZip_length", String.valueOf(length));
					for(int i = 0; i< length; i++){
						
						edit.putString("edcZip_resource"+String.valueOf(i), edcZip_resourceID[i]);
						edit.putString("edcZip_url"+String.valueOf(i), edcZip_url[i]);
						Log.v("edcZip_url",edcZip_url[i]);
					}
					
					edit.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else{
				// Reached when "edc" is absent from the reply.
				Log.v("jason", "cp");
				deleteXmledcZip();
			}
		}
	}
	/**
	 * Handles the "cpVideo" category in the same way as the edc handler: a count mismatch calls
	 * deleteXmlcpVideo, a changed URL resets that URL's downloadStatus, and the metadata and
	 * indexed entries are saved together.
	 */
	public void analyseJasonCpVideo(JSONObject jason){
		String cpVideo_publishID;
		String cpVideo_beginTime;
		String cpVideo_endTime;
		String[] cpVideo_resourceID;
		String[] cpVideo_url;
		if(jason != null){
			if (jason.has("cpVideo")){
				try {
					JSONObject cpVideoJson = jason.getJSONObject("cpVideo");
					JSONArray arryCpVideo= cpVideoJson.getJSONArray("fileList");
					int length = arryCpVideo.length();
					SharedPreferences myPreferencesSaved = contextObject.getSharedPreferences("adevertisementInfo",
							Activity.MODE_PRIVATE);
					String lengthSaved = myPreferencesSaved.getString("cpVideo_length", "0");
					if(Integer.valueOf(lengthSaved).intValue() != length){
						deleteXmlcpVideo();
						Log.v("video", "deleteXmlcpVideo");
					}
					cpVideo_publishID = cpVideoJson.getString("publishID");
					cpVideo_beginTime = cpVideoJson.getString("beginTime");
					cpVideo_endTime = cpVideoJson.getString("endTime");
					cpVideo_resourceID = new String[length];
					cpVideo_url = new String[length];
					for(int i = 0; i< length; i++){
						cpVideo_resourceID[i] = arryCpVideo.getJSONObject(i).getString("resourceID");
						cpVideo_url[i] = arryCpVideo.getJSONObject(i).getString("url");
						
						SharedPreferences myPreferencesPre = contextObject.getSharedPreferences("adevertisementInfo",
								Activity.MODE_PRIVATE);
						String preUrl = myPreferencesPre.getString("cpVideo_url"+String.valueOf(i), "0");
						// downloadStatus is read here but nothing in this method uses it.
						String downloadStatus = myPreferencesPre.getString(cpVideo_url[i]+"downloadStatus", "false");
						if(!(cpVideo_url[i].equals(preUrl))){
							Log.v("video", "url different");
							SharedPreferences.Editor editNew = myPreferencesPre.edit();
							editNew.putString(cpVideo_url[i]+"downloadStatus", "false");
							editNew.commit();
						}
					}
					
					SharedPreferences myPreferences = contextObject.getSharedPreferences("adevertisementInfo",
							Activity.MODE_PRIVATE);
					
					SharedPreferences.Editor edit = myPreferences.edit();
					edit.putString("cpVideo_publishID", cpVideo_publishID);
					edit.putString("cpVideo_beginTime", cpVideo_beginTime);
					edit.putString("cpVideo_endTime", cpVideo_endTime);
					edit.putString("cpVideo_length", String.valueOf(length));
					for(int i = 0; i< length; i++){
						edit.putString("cpVideo_resource"+String.valueOf(i), cpVideo_resourceID[i]);
						edit.putString("cpVideo_url"+String.valueOf(i), cpVideo_url[i]);
						Log.v("cpVideo_url",cpVideo_url[i]);
					}
					
					edit.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// With no "cpVideo" key in the reply, the stored category is cleared.
				Log.v("video", "cp");
				deleteXmlcpVideo();
			}
		}
	}
	/**
	 * Handles the "clientVideo" category in the same way as the other video categories, using keys
	 * that begin with "clientVideo_" and calling deleteXmlclientVideo on a count mismatch or when
	 * the key is missing.
	 */
	public void analyseJasonClientVideo(JSONObject jason){
		String clientVideo_publishID;
		String clientVideo_beginTime;
		String clientVideo_endTime;
		String[] clientVideo_resourceID;
		String[] clientVideo_url;
		if(jason != null){
			if(jason.has("clientVideo")){
				try {
					JSONObject clientVideoJson = jason.getJSONObject("clientVideo");
					JSONArray arryClientVideo= clientVideoJson.getJSONArray("fileList");
					int length = arryClientVideo.length();
					SharedPreferences myPreferencesSaved = contextObject.getSharedPreferences("adevertisementInfo",
							Activity.MODE_PRIVATE);
					String lengthSaved = myPreferencesSaved.getString("clientVideo_length", "0");
					if(Integer.valueOf(lengthSaved).intValue() != length)
						deleteXmlclientVideo();
					clientVideo_publishID = clientVideoJson.getString("publishID");
					clientVideo_beginTime = clientVideoJson.getString("beginTime");
					clientVideo_endTime = clientVideoJson.getString("endTime");
					clientVideo_resourceID = new String[length];
					clientVideo_url = new String[length];
					for(int i = 0; i< length; i++){
						clientVideo_resourceID[i] = arryClientVideo.getJSONObject(i).getString("resourceID");
						clientVideo_url[i] = arryClientVideo.getJSONObject(i).getString("url");
						
						SharedPreferences myPreferencesPre = contextObject.getSharedPreferences("adevertisementInfo",
								Activity.MODE_PRIVATE);
						String preUrl = myPreferencesPre.getString("clientVideo_url"+String.valueOf(i), "0");
						if(!(clientVideo_url[i].equals(preUrl))){
							SharedPreferences.Editor editNew = myPreferencesPre.edit();
							editNew.putString(clientVideo_url[i]+"downloadStatus", "false");
							editNew.commit();
						}
					}
					
					SharedPreferences myPreferences = contextObject.getSharedPreferences("adevertisementInfo",
							Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = myPreferences.edit();
					edit.putString("clientVideo_publishID", clientVideo_publishID);
					edit.putString("clientVideo_beginTime", clientVideo_beginTime);
					edit.putString("clientVideo_endTime", clientVideo_endTime);
					edit.putString("clientVideo_length", String.valueOf(length));
					for(int i = 0; i< length; i++){
						edit.putString("clientVideo_resource"+String.valueOf(i), clientVideo_resourceID[i]);
						edit.putString("clientVideo_url"+String.valueOf(i), clientVideo_url[i]);
					}
					
					edit.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				Log.v("jason", "client");
				deleteXmlclientVideo();
			}
		}
		
	}
	/**
	 * Handles the "terminalVideo" category in the same way as the other video categories, using
	 * keys that begin with "terminalVideo_" and calling deleteXmlterminalVideo on a count mismatch
	 * or when the key is missing.
	 */
	public void analyseJasonTerminalVideo(JSONObject jason){
		String terminalVideo_publishID;
		String terminalVideo_beginTime;
		String terminalVideo_endTime;
		String[] terminalVideo_resourceID;
		String[] terminalVideo_url;
		if(jason != null){
			if(jason.has("terminalVideo")){
				try {
					JSONObject terminalVideoJson = jason.getJSONObject("terminalVideo");
					JSONArray arryTerminalVideo= terminalVideoJson.getJSONArray("fileList");
					int length = arryTerminalVideo.length();
					SharedPreferences myPreferencesSaved = contextObject.getSharedPreferences("adevertisementInfo",
							Activity.MODE_PRIVATE);
					String lengthSaved = myPreferencesSaved.getString("terminalVideo_length", "0");
					if(Integer.valueOf(lengthSaved).intValue() != length)
					deleteXmlterminalVideo();
					terminalVideo_publishID = terminalVideoJson.getString("publishID");
					terminalVideo_beginTime = terminalVideoJson.getString("beginTime");
					terminalVideo_endTime = terminalVideoJson.getString("endTime");
					terminalVideo_resourceID = new String[length];
					terminalVideo_url = new String[length];
					for(int i = 0; i< length; i++){
						terminalVideo_resourceID[i] = arryTerminalVideo.getJSONObject(i).getString("resourceID");
						terminalVideo_url[i] = arryTerminalVideo.getJSONObject(i).getString("url");
						
						SharedPreferences myPreferencesPre = contextObject.getSharedPreferences("adevertisementInfo",
								Activity.MODE_PRIVATE);
						String preUrl = myPreferencesPre.getString("terminalVideo_url"+String.valueOf(i), "0");
						if(!(terminalVideo_url[i].equals(preUrl))){
							SharedPreferences.Editor editNew = myPreferencesPre.edit();
							editNew.putString(terminalVideo_url[i]+"downloadStatus", "false");
							editNew.commit();
						}
					}
					
					SharedPreferences myPreferences = contextObject.getSharedPreferences("adevertisementInfo",
							Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = myPreferences.edit();
					edit.putString("terminalVideo_publishID", terminalVideo_publishID);
					edit.putString("terminalVideo_beginTime", terminalVideo_beginTime);
					edit.putString("terminalVideo_endTime", terminalVideo_endTime);
					edit.putString("terminalVideo_length", String.valueOf(length));
					for(int i = 0; i< length; i++){
						edit.putString("terminalVideo_resource"+String.valueOf(i), terminalVideo_resourceID[i]);
						edit.putString("terminalVideo_url"+String.valueOf(i), terminalVideo_url[i]);
					}
					
					edit.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}else{
				Log.v("jason", "terminal");
				deleteXmlterminalVideo();
			}
			
		}
	}
	/**
	 * Stores the "ad3s" category. Unlike the other categories, it does not compare counts or URLs
	 * and so resets no download flags when entries change. It simply overwrites the metadata and
	 * the indexed entries. A missing key clears the category.
	 */
	public void analyseJasonAd3s(JSONObject jason){
		String ad3s_publishID;
		String ad3s_beginTime;
		String ad3s_endTime;
		String[] ad3s_resourceID;
		String[] ad3s_url;
		if(jason != null){
			if(jason.has("ad3s")){
				try {
					JSONObject ad3sJson = jason.getJSONObject("ad3s");
					JSONArray arryAd3s= ad3sJson.getJSONArray("fileList");
					int length = arryAd3s.length();
					// If any field is missing, JSONException skips the commit, and the stored ad3s
					// data stays as it was.
					ad3s_publishID = ad3sJson.getString("publishID");
					ad3s_beginTime = ad3sJson.getString("beginTime");
					ad3s_endTime = ad3sJson.getString("endTime");
					ad3s_resourceID = new String[length];
					ad3s_url = new String[length];
					for(int i = 0; i< length; i++){
						ad3s_resourceID[i] = arryAd3s.getJSONObject(i).getString("resourceID");
						ad3s_url[i] = arryAd3s.getJSONObject(i).getString("url");
					}
					
					SharedPreferences myPreferences = contextObject.getSharedPreferences("adevertisementInfo",
							Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = myPreferences.edit();
					
					edit.putString("ad3s_publishID", ad3s_publishID);
					edit.putString("ad3s_beginTime", ad3s_beginTime);
					edit.putString("ad3s_endTime", ad3s_endTime);
					edit.putString("ad3s_length", String.valueOf(length));
					for(int i = 0; i< length; i++){
						edit.putString("ad3s_resource"+String.valueOf(i), ad3s_resourceID[i]);
						edit.putString("ad3s_url"+String.valueOf(i), ad3s_url[i]);
					}
					
					edit.commit();
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				deleteXmlad3s();
			}
			
		}
	}
	
	/**
	 * Resets every stored cpVideo URL up to the stored count. Each URL's downloadStatus becomes
	 * "false", the URL itself is used as a key and set to "0", and the count becomes "0". The
	 * indexed url and resource keys stay but are out of range. With a count of "0" the loop does
	 * nothing.
	 */
	public void deleteXmlcpVideo(){
		SharedPreferences myPreferences = contextObject.getSharedPreferences("adevertisementInfo",
				Activity.MODE_PRIVATE);
		String length = myPreferences.getString("cpVideo_length", "0");
		
		SharedPreferences.Editor edit = myPreferences.edit();		
		for(int i = 0; i < Integer.valueOf(length).intValue() ; i++){
			edit.putString(myPreferences.getString("cpVideo_url"+String.valueOf(i), "0")+"downloadStatus","false");
			// The key is the stored URL string itself. If the index has no URL, the "0" default is
			// used as the key.
			edit.putString(myPreferences.getString("cpVideo_url"+String.valueOf(i), "0"), "0");
		}
		edit.putString("cpVideo_length", "0");
		edit.commit();
	}
	
	/**
	 * Resets the clientVideo entries in the same way as deleteXmlcpVideo: each URL's
	 * downloadStatus and URL-named key are reset, and the count becomes "0".
	 */
	public void deleteXmlclientVideo(){
		SharedPreferences myPreferences = contextObject.getSharedPreferences("adevertisementInfo",
				Activity.MODE_PRIVATE);
		String length = myPreferences.getString("clientVideo_length", "0");
		SharedPreferences.Editor edit = myPreferences.edit();
		for(int i = 0; i < Integer.valueOf(length).intValue() ; i++){
			edit.putString(myPreferences.getString("clientVideo_url"+String.valueOf(i), "0")+"downloadStatus","false");
			edit.putString(myPreferences.getString("clientVideo_url"+String.valueOf(i), "0"), "0");
		}
		edit.putString("clientVideo_length", "0");
		edit.commit();
	}
	
	/**
	 * Resets the terminalVideo entries in the same way as deleteXmlcpVideo: each URL's
	 * downloadStatus and URL-named key are reset, and the count becomes "0".
	 */
	public void deleteXmlterminalVideo(){
		SharedPreferences myPreferences = contextObject.getSharedPreferences("adevertisementInfo",
				Activity.MODE_PRIVATE);
		String length = myPreferences.getString("terminalVideo_length", "0");
		SharedPreferences.Editor edit = myPreferences.edit();
		for(int i = 0; i < Integer.valueOf(length).intValue() ; i++){
			edit.putString(myPreferences.getString("terminalVideo_url"+String.valueOf(i), "0")+"downloadStatus","false");
			edit.putString(myPreferences.getString("terminalVideo_url"+String.valueOf(i), "0"), "0");
		}
		edit.putString("terminalVideo_length", "0");
		edit.commit();
	}
	
	/**
	 * Resets only the downloadStatus flag of each stored ad3s URL and the count. Unlike the video
	 * categories, no key named after the URL is written.
	 */
	public void deleteXmlad3s(){
		SharedPreferences myPreferences = contextObject.getSharedPreferences("adevertisementInfo",
				Activity.MODE_PRIVATE);
		String length = myPreferences.getString("ad3s_length", "0");
		SharedPreferences.Editor edit = myPreferences.edit();
		for(int i = 0; i < Integer.valueOf(length).intValue() ; i++){
			edit.putString(myPreferences.getString("ad3s_url"+String.valueOf(i), "0")+"downloadStatus","false");
		}
		edit.putString("ad3s_length", "0");
		edit.commit();
	}
	/**
	 * Resets only the downloadStatus flag of each stored edcZip URL and the count, both when a
	 * count changes and when "edc" is missing.
	 */
	public void deleteXmledcZip(){
		SharedPreferences myPreferences = contextObject.getSharedPreferences("adevertisementInfo",
				Activity.MODE_PRIVATE);
		String length = myPreferences.getString("edcZip_length", "0");
		SharedPreferences.Editor edit = myPreferences.edit();
		for(int i = 0; i < Integer.valueOf(length).intValue() ; i++){
			edit.putString(myPreferences.getString("edcZip_url"+String.valueOf(i), "0")+"downloadStatus","false");
		}
		edit.putString("edcZip_length", "0");
		edit.commit();
	}

}
