/*
 * Collects, once an hour, the play, interruption and click counters stored in the
 * "adevertisementInfo" preferences, turns the nonzero ones into a JSON report and posts it as a
 * form to the report endpoint. run starts a Timer whose task calls startLogUp. startLogUp builds
 * the report with logupJsonObject and passes it to postLog only when it has a "log" array. When
 * the server's reply contains "true", postLog sets logUpStatus and calls clearXmlData to zero the
 * counters, so the next hour reports only new activity. The fields hour, beginTime and endTime are
 * rewritten by every build of a report.
 */
package com.lanbenor.ietv.download;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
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

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class LogUpload extends Thread{
	Context contextObject;
	/**
	 * Static, so every instance shares it; it is set to true after an accepted upload and never
	 * reset here.
	 */
	public static boolean logUpStatus=false;
    /**
     * Created lazily in run; once it is non-null, calling run again on the same instance schedules
     * nothing more.
     */
    Timer timer=null;
    
    String resourceID,publishID,beginTime,endTime;
	int year=-1,month=-1,date=-1,hour=-1;
 
	public LogUpload(Context context) {
		contextObject=context;
	}
	
	/**
	 * The first upload happens one hour after run and then every hour; run returns at once and
	 * leaves the work on the Timer's own thread.
	 */
	public void run(){
		if (timer == null) {
			timer = new Timer();
			// 启动timer，单位：ms，3600000ms=1h
			timer.schedule(new MyTask(contextObject), 3600000, 3600000);
		}
	}
	
	/**
	 * Does nothing when logupJsonObject returns null, which happens when no counter is nonzero.
	 */
	public void startLogUp(){
		   JSONObject logJson = logupJsonObject(contextObject);
			if (logJson!=null && logJson.has("log")) {
				postLog(logJson);
			}
	}
	
	/**
	 * Calls the outer instance's startLogUp, so every tick uses the context given to LogUpload.
	 */
	class MyTask extends TimerTask {
		Context con;
		MyTask(Context context){
			con=context;
		}
		public void run() {
			startLogUp();

		}
	}
     
	@SuppressLint("NewApi")
	public JSONObject logupJsonObject(Context context){
	     TelephonyManager mTm= (TelephonyManager)contextObject.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId();//读取手机imei
	     WifiManager wifi_service = (WifiManager) contextObject.getSystemService(Context.WIFI_SERVICE);
         WifiInfo wifiinfo = wifi_service.getConnectionInfo();
	     String bssid = wifiinfo.getBSSID();//读取路由器bssid
	     
	     Time t = new Time();

			t.setToNow();
			SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd");
	        String   date   =   sDateFormat.format(new   Date());
	       
			// The hour is written without zero padding: at 9:40, beginTime is today's date with
			// 8:00:00 and endTime is today's date with 9:00:00. At 0:15, hour-1 would be -1, so
			// the date from 24 hours earlier is used with 23:00:00.
			hour=t.hour;
			// The hour before 0:00 is 23:00 of the day before.
			beginTime=hour>0?date+" "+String.valueOf(hour-1)+":00:00"
					:sDateFormat.format(new Date(System.currentTimeMillis()-24*3600*1000))+" 23:00:00";
						
			endTime=date+" "+String.valueOf(hour)+":00:00";
			         
	     SharedPreferences myPreferences = contextObject.getSharedPreferences("adevertisementInfo",Context.MODE_PRIVATE);
	
	     // Lengths are parsed with Integer.valueOf; a missing key reads as "0" and gives an empty
	     // group, while a non-numeric value throws NumberFormatException, which none of the
	     // JSONException handlers in this method catch.
	     String cpVideo_length=myPreferences.getString("cpVideo_length", "0");
	     String clientVideo_length=myPreferences.getString("clientVideo_length", "0");
	     String terminalVideo_length=myPreferences.getString("terminalVideo_length", "0");
	     String ad3s_length=myPreferences.getString("ad3s_length", "0");
	    
	     
	     SharedPreferences myPreferences2 = contextObject.getSharedPreferences("logoInfo",Context.MODE_PRIVATE);
	     String clientID=myPreferences2.getString("logofileID","0");   
	     
	     JSONObject jsonObject = new JSONObject();
         // Sized to the sum of all four group lengths, so every index in the loops below is in
         // range; slots for entries the filters skip stay null.
         JSONObject jsonObjectArray[]=new JSONObject[Integer.valueOf(cpVideo_length)+Integer.valueOf(clientVideo_length)+Integer.valueOf(terminalVideo_length)+Integer.valueOf(ad3s_length)];
         JSONArray  jsonArray=new JSONArray();

	   // Each iteration has its own try, so a JSONException drops only that entry and the loop
	   // goes on.
	   for(int i=0;i<Integer.valueOf(cpVideo_length);i++){
		   
		   try {
			   
			  //只扫描有播放次数的视频广告
			  if(!myPreferences.getString("cpVideo_url"+String.valueOf(i)+"playCount", "0").equals("0")){
				   jsonObjectArray[i] = new JSONObject(); 
				   myPreferences.getString("cpVideo_publishID", "0");
				   jsonObjectArray[i].put("publishID", myPreferences.getString("cpVideo_publishID", "0")) ;
                   jsonObjectArray[i].put("resourceID", myPreferences.getString("cpVideo_resource"+String.valueOf(i), "0")) ;
                   jsonObjectArray[i].put("playCount", myPreferences.getString("cpVideo_url"+String.valueOf(i)+"playCount", "0")) ;
                   jsonObjectArray[i].put("clickCount", myPreferences.getString("cpVideo_url"+String.valueOf(i)+"breakCount", "0")) ;
                   // The download flag is looked up under the stored URL string plus
                   // "downloadStatus", not under the index; "true" is reported as "1", and
                   // anything else, including a missing URL, as "0".
                   if(myPreferences.getString(myPreferences.getString("cpVideo_url"+String.valueOf(i), "0")+"downloadStatus", "0").equals("true"))
                	   jsonObjectArray[i].put("downloadStatus", "1");
                   else jsonObjectArray[i].put("downloadStatus", "0");
                      jsonArray.put(jsonObjectArray[i]);
                      Log.v("LOG", "cpVideo_url");  
			   } 
                   
		   } catch (JSONException e) {
				e.printStackTrace();
			}	  
	   }  
	   
	   // i runs over the client range, and the preference index is i minus cpVideo_length: with
	   // cpVideo_length 2 and clientVideo_length 3, i goes from 2 to 4 and reads clientVideo_url0
	   // to clientVideo_url2.
	   for(int i=Integer.valueOf(cpVideo_length);i<Integer.valueOf(cpVideo_length)+Integer.valueOf(clientVideo_length);i++){
		   try {
			   
			 //只扫描有播放次数的视频广告
			  if(!myPreferences.getString("clientVideo_url"+String.valueOf(i-Integer.valueOf(cpVideo_length))+"playCount", "0").equals("0")){ 
				   jsonObjectArray[i] = new JSONObject();  
				   jsonObjectArray[i].put("publishID", myPreferences.getString("clientVideo_publishID", "0")) ;
                   jsonObjectArray[i].put("resourceID", myPreferences.getString("clientVideo_resource"+String.valueOf(i-Integer.valueOf(cpVideo_length)), "0")) ;
                   jsonObjectArray[i].put("playCount", myPreferences.getString("clientVideo_url"+String.valueOf(i-Integer.valueOf(cpVideo_length))+"playCount", "0")) ;
                   jsonObjectArray[i].put("clickCount", myPreferences.getString("clientVideo_url"+String.valueOf(i-Integer.valueOf(cpVideo_length))+"breakCount", "0")) ;
                   if(myPreferences.getString(myPreferences.getString("clientVideo_url"+String.valueOf(i-Integer.valueOf(cpVideo_length)), "0")+"downloadStatus", "0").equals("true"))
                	   jsonObjectArray[i].put("downloadStatus", "1");
                   else jsonObjectArray[i].put("downloadStatus", "0");
                      jsonArray.put(jsonObjectArray[i]);
                      Log.v("LOG", "clientVideo_url"); 
			  }
		   
           } catch (JSONException e) {
			e.printStackTrace();
		    }    
		   
	   }
	   
	   // The offset is the sum of the cp and client lengths; with lengths 2, 3 and 1, the single
	   // terminal entry sits at i 5 and reads terminalVideo_url0.
	   for(int i=Integer.valueOf(cpVideo_length)+Integer.valueOf(clientVideo_length);i<Integer.valueOf(cpVideo_length)+Integer.valueOf(clientVideo_length)+Integer.valueOf(terminalVideo_length);i++){
		   try {
			   
			  //只扫描有播放次数的视频广告
			  if(!myPreferences.getString("terminalVideo_url"+String.valueOf(i-(Integer.valueOf(cpVideo_length)+Integer.valueOf(clientVideo_length)))+"playCount", "0").equals("0")){ 
			       jsonObjectArray[i] = new JSONObject();  
			       jsonObjectArray[i].put("publishID", myPreferences.getString("terminalVideo_publishID", "0")) ;
                   jsonObjectArray[i].put("resourceID", myPreferences.getString("terminalVideo_resource"+String.valueOf(i-(Integer.valueOf(cpVideo_length)+Integer.valueOf(clientVideo_length))), "0")) ;
                   jsonObjectArray[i].put("playCount", myPreferences.getString("terminalVideo_url"+String.valueOf(i-(Integer.valueOf(cpVideo_length)+Integer.valueOf(clientVideo_length)))+"playCount", "0")) ;
                   jsonObjectArray[i].put("clickCount", myPreferences.getString("terminalVideo_url"+String.valueOf(i-(Integer.valueOf(cpVideo_length)+Integer.valueOf(clientVideo_length)))+"breakCount", "0")) ;
                   if(myPreferences.getString(myPreferences.getString("terminalVideo_url"+String.valueOf(i-(Integer.valueOf(cpVideo_length)+Integer.valueOf(clientVideo_length))), "0")+"downloadStatus", "0").equals("true"))
                	   jsonObjectArray[i].put("downloadStatus", "1");
                   else jsonObjectArray[i].put("downloadStatus", "0");
                      jsonArray.put(jsonObjectArray[i]);
                      Log.v("LOG", "terminalVideo_url"); 
			  }   
		   
           } catch (JSONException e) {
			e.printStackTrace();
		    }  
		   
	   }
	   
	   // Unlike the video groups, ad3s entries are selected by a nonzero clickCount, and their
	   // playCount is always reported as "0".
	   for(int i=Integer.valueOf(cpVideo_length)+Integer.valueOf(clientVideo_length)+Integer.valueOf(terminalVideo_length);i<Integer.valueOf(cpVideo_length)+Integer.valueOf(clientVideo_length)+Integer.valueOf(terminalVideo_length)+Integer.valueOf(ad3s_length);i++){   
	      try {
	    	   
	    	  //只扫描有点击次数的广告
	    	  if(!myPreferences.getString("ad3s_url"+String.valueOf(i-(Integer.valueOf(cpVideo_length)+Integer.valueOf(clientVideo_length)+Integer.valueOf(terminalVideo_length)))+"clickCount", "0").equals("0")){ 
			      jsonObjectArray[i] = new JSONObject();  
			      jsonObjectArray[i].put("publishID", myPreferences.getString("ad3s_publishID", "0")) ;
                  jsonObjectArray[i].put("resourceID", myPreferences.getString("ad3s_resource"+String.valueOf(i-(Integer.valueOf(cpVideo_length)+Integer.valueOf(clientVideo_length)+Integer.valueOf(terminalVideo_length))), "0")) ;
                  jsonObjectArray[i].put("playCount", "0") ;
                  jsonObjectArray[i].put("clickCount", myPreferences.getString("ad3s_url"+String.valueOf(i-(Integer.valueOf(cpVideo_length)+Integer.valueOf(clientVideo_length)+Integer.valueOf(terminalVideo_length)))+"clickCount", "0")) ;
                  if(myPreferences.getString(myPreferences.getString("ad3s_url"+String.valueOf(i-(Integer.valueOf(cpVideo_length)+Integer.valueOf(clientVideo_length)+Integer.valueOf(terminalVideo_length))), "0")+"downloadStatus", "0").equals("true"))
           	          jsonObjectArray[i].put("downloadStatus", "1");
                      else jsonObjectArray[i].put("downloadStatus", "0");
                  jsonArray.put(jsonObjectArray[i]);  
    	  } 
		   
     } catch (JSONException e) {
		e.printStackTrace();
	    }  
	   
     }
	    
         // imei, bssid and clientID are included only when non-null and not "0", so a report may
         // lack any of them, while beginTime and endTime are always set.
         try { 
        	 if(imei!=null && !imei.equals("0"))
                	 jsonObject.put("imei",imei);
        	 if(bssid!=null && !bssid.equals("0"))
                	 jsonObject.put("bssid",bssid);
        	 if(clientID!=null && !clientID.equals("0"))
                	 jsonObject.put("clientID",clientID);
                jsonObject.put("beginTime", beginTime) ;
                jsonObject.put("endTime", endTime) ;
                // An empty array serializes as "[]"; in that case the whole report is dropped and
                // null is returned, otherwise the array is attached under "log".
                Log.v("jsonArray.toString",jsonArray.toString());
                
                //如果LOG信息为空，则不上传
                if(jsonArray.toString().equals("[]"))
                	jsonObject=null;  
                else 
                	if(!jsonArray.toString().equals("[]")) jsonObject.put("log",jsonArray);
               
                
          } catch (JSONException e) {
             e.printStackTrace();
          }
   
         
         return jsonObject;
         
   }
	

	/**
	 * Sends the report as a form body, jsonVer=2.0 plus json set to the URL-encoded report text,
	 * by POST with a 10 second connect timeout. It expects a non-null report, which startLogUp
	 * checks first. Every exception is swallowed, so after a failed upload the counters stay
	 * nonzero and are reported again on the next tick.
	 */
	public void postLog(JSONObject jsonObject){
		// 拼串
		StringBuilder sb = new StringBuilder();
		try {

			sb.append("jsonVer=");
			sb.append(URLEncoder.encode("2.0", "UTF-8"));
			sb.append("&");
			sb.append("json=");
			sb.append(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			// 创建url对象
			URL url = new URL("http://log.ietv.example/InterfaceController/report");
			// 打开URL链接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 使用URL连接进行输出
			conn.setDoInput(true);
			// Output must be enabled before getOutputStream can carry the request body.
			conn.setDoOutput(true);
			// 设置超时时间
			conn.setConnectTimeout(10 * 1000);
			// 设置模拟提交方式为post
			conn.setRequestMethod("POST");
			// 忽略缓存
			conn.setUseCaches(false);
			// 设置302模拟跳转
			conn.setInstanceFollowRedirects(true);
			conn.connect();			
			// 建立输出流
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// 输出内容
			out.writeBytes(sb.toString());
			
			// 刷新
			out.flush();
			// Closing the body stream completes the request; getResponseCode then waits for the
			// server's answer.
			out.close();
			// 获取返回码，用来验证提交是否成功
			int responseCode = conn.getResponseCode();
			// 提交成功
			if (HttpURLConnection.HTTP_OK == responseCode) {
				// 获取响应内容
				StringBuffer responseText = new StringBuffer();
				BufferedReader responseReader = new BufferedReader(
						new InputStreamReader(conn.getInputStream(), "UTF-8"));
				String line = null;
				// Reads the reply line by line into responseText, adding a newline after each
				// line, until readLine returns null at end of stream.
				do {
					line = responseReader.readLine();
					if (line != null) {
						responseText.append(line).append("\n");
					} else {
						break;
					}
				} while (true);
				// 关闭流
				responseReader.close();
				
                // Success is judged only by the reply containing "true" anywhere; a 200 reply
                // without it leaves the counters as they are.
                if(responseText.toString().contains("true")){
                	logUpStatus=true;
    				clearXmlData();
    			}
                
				Log.v("eturnvalue", responseText.toString());
				Log.v("logup", "logup success");
			}
		}
		catch (Exception e) {
		}
		
	}
		
	  /**
	   * Zeroes the counters that logupJsonObject reports, using the same group lengths: play and
	   * break counts for the three video groups, and play and click counts for ad3s. Resource IDs,
	   * URLs and download flags are left unchanged, and each index is committed on its own.
	   */
	  public void clearXmlData(){
		  SharedPreferences myPreferences = contextObject.getSharedPreferences("adevertisementInfo",Context.MODE_PRIVATE);
		  String cpVideo_length=myPreferences.getString("cpVideo_length", "0");
		  String clientVideo_length=myPreferences.getString("clientVideo_length", "0");
		  String terminalVideo_length=myPreferences.getString("terminalVideo_length", "0");
		  String ad3s_length=myPreferences.getString("ad3s_length", "0");
		  
		  for(int i=0;i<Integer.valueOf(cpVideo_length);i++){   
			    SharedPreferences.Editor edit = myPreferences.edit(); 						
			    edit.putString("cpVideo_url"+String.valueOf(i)+"playCount", "0");
			    edit.putString("cpVideo_url"+String.valueOf(i)+"breakCount", "0");
			    edit.commit();
		  }
		  
		  for(int i=0;i<Integer.valueOf(clientVideo_length);i++){   
			    SharedPreferences.Editor edit = myPreferences.edit(); 						
			    edit.putString("clientVideo_url"+String.valueOf(i)+"playCount", "0");
			    edit.putString("clientVideo_url"+String.valueOf(i)+"breakCount", "0");
			    edit.commit();
		  }
		  
		  for(int i=0;i<Integer.valueOf(terminalVideo_length);i++){   
			    SharedPreferences.Editor edit = myPreferences.edit(); 						
			    edit.putString("terminalVideo_url"+String.valueOf(i)+"playCount", "0");
			    edit.putString("terminalVideo_url"+String.valueOf(i)+"breakCount", "0");
			    edit.commit();
		  }
		  
		  for(int i=0;i<Integer.valueOf(ad3s_length);i++){   
			    SharedPreferences.Editor edit = myPreferences.edit(); 						
			    edit.putString("ad3s_url"+String.valueOf(i)+"playCount", "0");
			    edit.putString("ad3s_url"+String.valueOf(i)+"clickCount", "0");
			    edit.commit();
		  }
		  
	  }

}
