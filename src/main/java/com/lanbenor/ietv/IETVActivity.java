/*
 * Plays the downloaded ad videos full screen in a loop while the screen is landscape, and sends
 * the user to other screens on a touch or the back key. onStart calls playVideo: setPlaylist reads
 * counts and download flags from the "adevertisementInfo" preferences into filePath, savePlaylist
 * stores that list, setPath starts the clip at fileIndex, and setDefaultPath plays a bundled clip
 * when no file can be started. The completion listener moves fileIndex on and calls playVideo
 * again. The error listener records the failure in the static errorIndex and errorInfo, finishes,
 * and starts a new instance, whose setPlaylist can then mark that file as not downloaded. onResume
 * draws the rotated logo and takes the wake lock; onPause releases it.
 */
package com.lanbenor.ietv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.hx.hxsdk.HXclickAgent;
import com.hx.hxsdk.sdkf;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.lanbenor.ietv.download.LogUpload;
import com.lanbenor.ietv.download.UpdateDataService;
import com.lanbenor.ietv.screenmanager.MyPowerManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Playback state (filePath, forCount, fileIndex, count) belongs to the instance, while the error
 * record and the current-instance references are static so that they survive the restart done by
 * gotoself_main.
 */
public class IETVActivity extends Activity {

	/**
	 * Fetched on the first openWifi call and reused after that.
	 */
	private WifiManager mWifiManager = null;
	/**
	 * Set in initControl, and cleared in onDestroy only while this object is still the current
	 * instance.
	 */
	public static VideoView videoView;
	/**
	 * Playlist slots. setPlaylist reallocates the array only when it is shorter than the total
	 * count, so the array can be longer than the current list.
	 */
	String [] filePath = null;
	/**
	 * Slot i holds the image path of ad3s entry i when that entry is marked downloaded; filled by
	 * checkImageFileIsExisted.
	 */
	String [] ad3sfilePath = null;
	/**
	 * Slot of the clip now playing. onCompletion advances it, setPlaylist may move it to the first
	 * terminal clip or reset it to 0, and setPath may step it back.
	 */
	int fileIndex = 0;
	/**
	 * Number of playable entries at the front of filePath, counted again by every setPlaylist
	 * call.
	 */
	int forCount =0;
	// Static, like errorInfo, so that the player restarted by onError still sees the error before.
	static int errorIndex = -1;
	int errorSave = -2;
	Thread playthread = null;
	/**
	 * Set to true at the start of setPath, and back to false by playVideo when setPath fails;
	 * addCount only counts while it is true.
	 */
	boolean playDefault = false;
	public static boolean  contentUpdateProgress = false;
	public static boolean  contentUpdateProgress_logo = false;
	/**
	 * Updated by IsRotate (true in landscape, false in portrait) and cleared in onStop.
	 */
	public static boolean acitivityIsRotate = false;
	String tmepPath = null;
	/**
	 * Text of the last playback error; "0" means none is pending. onError compares the new text
	 * with it to spot the same failure twice in a row.
	 */
	static String errorInfo = "0";
    /**
     * Local copy of the counter kept under "error_num" in the "json" preferences.
     */
    int error_num = 0;
    int file_num = 0;
    String fileNotEisitInfo;
    /**
     * Reset to 0 by each setPath call and raised by each completion.
     */
    int count ;
	private ImageView imageView;
	private int seek = -1;
	/**
	 * True while paused in landscape, false again after a landscape onResume.
	 */
	boolean playstatus = false;
	/**
	 * Decoded logo, and below it the copy turned by 270 degrees that imageView shows; onDestroy
	 * recycles both.
	 */
	Bitmap mBitmap = null;
	Bitmap rotatedBMP = null;
	/**
	 * Intent extra read in readIntentValue; when it is absent, onStart also starts
	 * UpdateDataService.
	 */
	String picturemode = null;
	/**
	 * Screen size in pixels, taken in getScreenSize.
	 */
	public static int wideth;
	public static int hight;
	/**
	 * Intent extra "terminalVideo"; the value "true" makes setPlaylist start playback at the first
	 * terminal clip.
	 */
	String terminalVideoForthirdPart;
	public static  IETVActivity ietvActivity = null;
	/**
	 * Appends errorInfo to a numbered log in the "json" preferences. For example, with error_num
	 * stored as 2 it writes key "error2" and stores 3.
	 */
	public void saveErrorInfo()
    {
    	SharedPreferences myPreferences = getSharedPreferences("json",Context.MODE_PRIVATE);
    	error_num = myPreferences.getInt("error_num", 0);
    	SharedPreferences.Editor edit = myPreferences.edit();
    	edit.putString("error" + String.valueOf(error_num), errorInfo);
    	error_num ++;
    	edit.putInt("error_num", error_num);
    	edit.commit();
    	
    }
    /**
     * Same numbered log as saveErrorInfo, under "filenotexsit<n>" with its counter "file_num".
     */
    public void saveFileIsNotExsit()
    {
    	SharedPreferences myPreferences = getSharedPreferences("json",Context.MODE_PRIVATE);
    	file_num = myPreferences.getInt("file_num", 0);
    	SharedPreferences.Editor edit = myPreferences.edit();
    	edit.putString("filenotexsit" + String.valueOf(file_num), fileNotEisitInfo);
    	file_num ++;
    	edit.putInt("file_num", file_num);
    	edit.commit();
    }
	/**
	 * onCreate calls this before setContentView because the platform only accepts
	 * requestWindowFeature before content is added.
	 */
	@SuppressLint("NewApi") 
	public void configWindow()
	{
		// 屏幕常亮、锁屏上显示、无标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setAttributes(getWindow().getAttributes());
	}	
    /**
     * rotateImage reads this value back; once it is set, later calls pick the drawable from toType
     * and no longer look at logodefaultPath.
     */
    public void initOpType(String opType)  //初始化运营商 1 2 3 分别为 移动 联通 电信
    {
    	SharedPreferences myPreferences = getSharedPreferences("logoInfo",Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = myPreferences.edit();
        edit.putString("toType", opType);
    	edit.commit();
    }

    /**
     * Each of the three activities keeps its live instance in a static field; null means none is
     * open, so nothing is finished for it.
     */
    public void clearAcitivity()
    {
    	if (Hxpricesigned.price != null)
    	{
    		Hxpricesigned.price.finish();
    	}

    	if (ImageGallery.imageGallery != null)
    	{
    		ImageGallery.imageGallery.finish();
    	}
    	if (TabManager.tabManager != null)
    	{
    		TabManager.tabManager.finish();
    	}
    }
	/**
	 * Returns false only for portrait; landscape and any other orientation value return true.
	 * acitivityIsRotate changes only for landscape or portrait.
	 */
	public boolean IsRotate()
	{
		boolean flag = true;
		Configuration cf = getResources().getConfiguration();
		int ori = cf.orientation ;
		if(ori == Configuration.ORIENTATION_LANDSCAPE )
		{
			acitivityIsRotate = true; 
		}else if(ori == Configuration.ORIENTATION_PORTRAIT )
		{
			 acitivityIsRotate = false; 
			 flag = false;
		}
		return flag;
		
	}
	/**
	 * Runs only when "switch_light" is "1", which is also the default. It sets the system
	 * brightness mode to manual and the level to 255, then forces full brightness on this window.
	 */
	public void setScreenLight() {
		SharedPreferences myPreferences = getSharedPreferences("settingInfo",Context.MODE_PRIVATE);
		String screenSwitch = myPreferences.getString("switch_light", "1");
		if (screenSwitch.equals("1"))
		{
			android.provider.Settings.System.putInt(ietvActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 
					android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL); 
			android.provider.Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255); 
			WindowManager.LayoutParams lp = getWindow().getAttributes();  
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;  
			getWindow().setAttributes(lp);  
	
		}
	}
    /**
     * With "switch_wifi" missing, the default "1" applies, so Wi-Fi is turned on.
     */
    public void openWifi() {  //打开wifi
    	SharedPreferences myPreferences = getSharedPreferences("settingInfo",Context.MODE_PRIVATE);
    	if(mWifiManager == null)
    	mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        String wifiSwitch = myPreferences.getString("switch_wifi", "1");
        if (wifiSwitch.equals("1"))
        {
           mWifiManager.setWifiEnabled(true);
        }

    }

    /**
     * Stores the pixel size as strings in "logoInfo" and hands MyApplication the smaller side as
     * wide and the larger side as high. For example, 1280x720 gives wide 720 and high 1280
     * whichever way the screen is turned.
     */
    public void getScreenSize() {
        
        DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        wideth = dm.widthPixels;
        hight  = dm.heightPixels;
        SharedPreferences myPreferences = getSharedPreferences("logoInfo",Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = myPreferences.edit();
    	edit.putString("wideth",String.valueOf(wideth));
    	edit.putString("hight",String.valueOf(hight));
    	edit.commit();
        MyApplication ma = (MyApplication)getApplicationContext();
        if (wideth < hight)
        {
        	ma.setwide(wideth);
        	ma.sethigh(hight);
        }
        else
        {	
        	ma.setwide(hight);
        	ma.sethigh(wideth);
        }
    }
    /**
     * Shrinks the logo to 90% about its centre over one second, jumps back, and repeats until the
     * view's animation is replaced; onResume calls it each time.
     */
    private void startAnimation_ImageButton() {
		View target = imageView;
		// 缩放变换
		Animation a = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		a.setDuration(1000);   // 设置动画播放持续时间
		a.setRepeatCount(Animation.INFINITE);   // 设置重复次数
		a.setRepeatMode(Animation.RESTART); // 设置从头重新执行
		target.startAnimation(a);   // 将动画作用到对应视图上

	}
    /**
     * Picks the logo source from "logoInfo" preferences, decodes it into mBitmap, and sets a copy
     * turned by 270 degrees as imageView's background.
     */
    public void rotateImage()
    {
		SharedPreferences myPreferences = getSharedPreferences("logoInfo",Context.MODE_PRIVATE);
		String logofilePath = myPreferences.getString("logofilePath", "0");
		String logodefaltfilePath =  myPreferences.getString("logodefaultPath", "0");
		String toType = myPreferences.getString("toType", "0");//初始化过则进入此选项

		String logolength = myPreferences.getString("logo_length", "0");
		// toType "0" means no operator has been recorded yet. In that case a stored logofilePath
		// is decoded from disk; when logofilePath is "0", the number in logodefaultPath selects a
		// bundled drawable.
		if (toType.equals("0"))
		{
		    InputStream is = null;
		    if(logofilePath.equals("0"))
		    {
		    	if(Integer.valueOf(logodefaltfilePath) ==0||Integer.valueOf(logofilePath) ==0)
				{
					is = getResources().openRawResource(R.drawable.ic_launcher);
				}
		    	// Values 1, 2 and 3 replace the stream with the matching drawable and record the
		    	// choice through initOpType, so that later calls take the toType branch.
		    	if(Integer.valueOf(logodefaltfilePath) ==1)
		    	{
		    		is = getResources().openRawResource(R.drawable.yidong);
		    		initOpType("1");
		    	}
		    	if(Integer.valueOf(logodefaltfilePath) ==2)
		    	{
		    		is = getResources().openRawResource(R.drawable.liantong);
		    		initOpType("2");
		    	}
		    	if(Integer.valueOf(logodefaltfilePath) ==3)
		    	{
		    		is = getResources().openRawResource(R.drawable.dianxin);
		    		initOpType("3");
		    	}
		    	mBitmap = BitmapFactory.decodeStream(is);
		    	try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
		    }else {
		    	// decodeFile returns null for a missing or unreadable file, and the check below
		    	// then leaves the background unchanged.
		    	mBitmap = BitmapFactory.decodeFile(logofilePath);
		    }
		}else
		{
			InputStream is = null;
			if(Integer.valueOf(toType) ==1)
			is = getResources().openRawResource(R.drawable.yidong);
			if(Integer.valueOf(toType) ==2)
			is = getResources().openRawResource(R.drawable.liantong);
			if(Integer.valueOf(toType) ==3)
			is = getResources().openRawResource(R.drawable.dianxin);
			mBitmap = BitmapFactory.decodeStream(is);
			try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		// Turning by 270 degrees swaps the sides; for example, a 100x40 logo becomes 40x100.
		if (mBitmap != null) {
			int w = mBitmap.getWidth();
			int h = mBitmap.getHeight();
			Matrix mtx = new Matrix();
			mtx.postRotate(270);
			rotatedBMP = Bitmap.createBitmap(mBitmap,
					0, 0, w, h, mtx, true);
			Drawable bmd = new BitmapDrawable(rotatedBMP);
			imageView.setBackgroundDrawable(bmd);
		}
    	
    }
    /**
     * The order matters: the static instance is set first, configWindow runs before
     * setContentView, and initControl must find the views before getScreenSize and the later
     * lifecycle calls use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	ietvActivity = this;
    	UmengUpdateAgent.update(this);
    	configWindow();
    	setContentView(R.layout.ietv);
    	readIntentValue();
        initControl();
        getScreenSize();
        MobclickAgent.onError(this);
        SharedPreferences myPreferences = getSharedPreferences("welcomeInfo",Context.MODE_PRIVATE);
        // Stores "isdisplaywelcome" as "true" in the "welcomeInfo" preferences on every creation.
        SharedPreferences.Editor edit = myPreferences.edit().putString("isdisplaywelcome", "true");
        edit.commit();
    }

    /**
     * Copies the location fields of sdkf.m_sdk into MyApplication's static fields; onResume calls
     * it each time.
     */
    public void  initAddress()
    {
    	MyApplication.latitude = sdkf.m_sdk.latitude;
		MyApplication.lontitude = sdkf.m_sdk.lontitude;
		MyApplication.province = sdkf.m_sdk.province;
		MyApplication.city = sdkf.m_sdk.city;
		MyApplication.district = sdkf.m_sdk.district;
		MyApplication.address = sdkf.m_sdk.address;
    }
    
    /**
     * Takes the wake lock and applies the Wi-Fi and brightness settings. Only in landscape does it
     * build the playlist and start playback, and, without picturemode, start UpdateDataService. It
     * then marks "switch_ietv" as "1" and "switch_ietv_content" as "0".
     */
    @Override
	public void onStart()
	{
    	//保持屏幕唤醒
    	MyPowerManager.getInstance().acquire(this);
    	openWifi();
    	setScreenLight();
    	if(IsRotate() == true)
    	{
    		playVideo();
    		if (picturemode == null)
    		{
    			Intent intentDownload = new Intent(this,UpdateDataService.class);
    			startService(intentDownload);
    			Log.v("devlog", "get url");
    		}
    	}
    	if (filePath != null)
    	{
    		if (playDefault == false)
    		{
    		}
    		else if (fileIndex >0)
			{
			}
    	}
		SharedPreferences myPreferences = getSharedPreferences("settingInfo",Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = myPreferences.edit();
		edit.putString("switch_ietv", "1");
    	edit.putString("switch_ietv_content", "0");
    	edit.commit();
		MobclickAgent.onEvent(this, "ad_VideoBreak");
		super.onStart();
	}
	
	
    /**
     * Redraws and animates the logo each time, and in landscape calls startRotateImage and clears
     * playstatus. It takes the wake lock again because onPause released it.
     */
    @SuppressLint("NewApi") 
    @Override
    public void onResume()
    {
    	rotateImage();
    	startAnimation_ImageButton();
    	if(IsRotate() == true)
    	{
    		startRotateImage();
    		playstatus = false;
    	}
    	MyPowerManager.getInstance().acquire(this);
    	HXclickAgent.onResume(this);
    	MobclickAgent.onResume(this);
    	TCAgent.onResume(this);
    	initAddress();

    	super.onResume();
    }

	@Override
	public void onPause() { //锁屏会调用这个
		 if(IsRotate() == true)
		 {
			playstatus = true;
		 }
		HXclickAgent.onPause(this);
		 MobclickAgent.onPause(this);
		 TCAgent.onPause(this);
		 // Releases the wake lock taken in onStart or onResume; onResume takes it again.
		 MyPowerManager.getInstance().release();
		super.onPause();
	}
	
	/**
	 * Clears the landscape flag, so it reads false until IsRotate runs again.
	 */
	@Override
	public void onStop() {
		acitivityIsRotate = false;
		super.onStop();
	}
	
	
	/**
	 * Clears the static references only when they still point here, because gotoself_main starts a
	 * new instance that can set them before this one is destroyed.
	 */
	@Override
	public void onDestroy() {
		if (picturemode == null) {
		}
		 if (rotatedBMP != null && !rotatedBMP.isRecycled())
		 {
             rotatedBMP.recycle(); 
             rotatedBMP = null;
		 }
		if (mBitmap != null && !mBitmap.isRecycled()) {  
            mBitmap.recycle();  
            mBitmap = null;  
        } 
		if (ietvActivity == this) {
			ietvActivity = null;
			videoView = null;
		}
		super.onDestroy();

	}
	/**
	 * Returns true without looking at the file when all three counts add up to 0; otherwise
	 * returns whether the file exists. It also overwrites the shared length field.
	 */
	public boolean checkSDCARD(String filePath) {  //检查sdcard中是不是存在文件
		File file = null;
		SharedPreferences myPreferences1 = getSharedPreferences("adevertisementInfo",Context.MODE_PRIVATE);
		String cpVideo_length = myPreferences1.getString("cpVideo_length", "0");
		String clientVideo_length = myPreferences1.getString("clientVideo_length", "0");
		String terminalVideo_length = myPreferences1.getString("terminalVideo_length", "0");
		length = Integer.valueOf(cpVideo_length) +
				 Integer.valueOf(clientVideo_length) + 
				 Integer.valueOf(terminalVideo_length);
		if (length > 0)
		{
			file = new File(filePath);
			if (file.exists())
			{
				return true;
			}
			else
			{
				
				return false;
			}
		}
		else
		{
			return true;
		}

	}
	public void  readIntentValue()
	{
	   picturemode =	getIntent().getStringExtra("picturemode"); 
	   terminalVideoForthirdPart = getIntent().getStringExtra("terminalVideo");
	}
	/**
	 * Sum of the cp, client and terminal counts, written by setPlaylist and checkSDCARD.
	 */
	int length ;
	/**
	 * Rebuilds filePath from the preferences: cp clips first, then client clips, then terminal
	 * clips, each kept only if marked downloaded. It then stores the list through savePlaylist.
	 */
	public void setPlaylist() //生成播放列表
	{
		
		SharedPreferences myPreferences1 = getSharedPreferences("adevertisementInfo",Context.MODE_PRIVATE); //取各个内容的个数
		String cpVideo_length = myPreferences1.getString("cpVideo_length", "0");
		String clientVideo_length = myPreferences1.getString("clientVideo_length", "0");
		String terminalVideo_length = myPreferences1.getString("terminalVideo_length", "0");
		length = Integer.valueOf(cpVideo_length) + 
				 Integer.valueOf(clientVideo_length) + 
				 Integer.valueOf(terminalVideo_length);
		Log.v("playlog",String.valueOf(length));

		// Example: with counts 2, 1 and 3, length is 6 and playback starts at slot 3.
		if (terminalVideoForthirdPart != null && terminalVideoForthirdPart.equals("true")) {
			if(Integer.valueOf(terminalVideo_length) == 0)
			{
				Toast.makeText(this,
						"此手机没投放终端视频",
						Toast.LENGTH_SHORT).show();
			
			}else
			{
				// Starts playback at the first terminal slot, which assumes every earlier entry was
				// downloaded; fileIndex is then clamped below if it falls past the end.
				fileIndex = length
						- Integer.valueOf(terminalVideo_length);
			}
		}
		// Example: with length 6, a fileIndex of 6 left over from an earlier, longer list goes
		// back to 0.
		if (fileIndex > length -1)
		{
			fileIndex= 0;
		}
		// Reset so that the list fills again from slot 0.
		forCount = 0;
		if (length != 0) //判断是否进行播放默认的视频
		{
			if (filePath  == null)
			{
				filePath = new String [length];
			}
			else if (filePath.length < length)
			{
				filePath = new String [length];
			}
			File sdDirPath =null;
	    	// Uses external storage when it is mounted and the app files directory otherwise;
	    	// checkImageFileIsExisted makes the same choice.
	    	if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) 
	    	{
	    		sdDirPath = Environment.getExternalStorageDirectory();
	    	}
	    	else
	    	{
	    		sdDirPath = this.getFilesDir();
	    	}
			String path = sdDirPath+"/IETV/AdverContent/";
			for(int i = 0; i < Integer.valueOf(cpVideo_length); i++) 
			{
				// i is never below forCount, so clearing slot i before the test leaves null every
				// slot past the entries kept so far.
				filePath[i] = null;
				// errorIndex is a playlist slot from onError and is matched against forCount, the
				// slot this entry takes; the file name in errorInfo tells which entry failed there.
				if (errorIndex == forCount && errorInfo.contains("/cpVideo_url" + String.valueOf(i) + ".mp4"))
				{
				    SharedPreferences.Editor edit = myPreferences1.edit().
					    putString( myPreferences1.getString("cpVideo_url" + String.valueOf(i), "0")
							+ "downloadStatus", "false");
				    edit.commit();
				    errorIndex = -1;
				    errorInfo = "0";
				    Log.v("debug1", "cpvideo filepath set false");
				}
				Log.v("playlog", myPreferences1.getString(myPreferences1.getString("cpVideo_url"+ String.valueOf(i), "0")
						+ "downloadStatus", "0"));
				// The flag is stored under the entry's URL value followed by "downloadStatus".
				// Example: if cp entry 1 of 3 is not downloaded, slot 0 gets cpVideo_url0.mp4,
				// slot 1 gets cpVideo_url2.mp4, and forCount ends at 2.
				if (myPreferences1.getString(myPreferences1.getString("cpVideo_url"+ String.valueOf(i), "0")
						+ "downloadStatus", "0").equals("true") && Integer.valueOf(cpVideo_length) != 0) 
				{
					Log.v("playlog", "cpvideo filepath" );
					forCount++;
					filePath[forCount - 1] = path + "cpVideo_url"+ String.valueOf(i) +".mp4";
				}
				
			}
			// Each downloaded entry takes the next slot, forCount, so the list has no gaps and an
			// entry not downloaded moves the later ones up.
			int index = forCount;
			
			// i - index is the position within the client list and builds both the preference key
			// and the file name.
			for(int i = index ; i < Integer.valueOf(clientVideo_length) + index; i++) 
			{
				filePath[i] = null;
				Log.v("devlog error", String.valueOf(errorIndex));
				if (errorIndex == forCount && errorInfo.contains("/clientVideo_url" + String.valueOf(i - index) + ".mp4"))
				{
					SharedPreferences.Editor edit = myPreferences1.edit().
							putString( myPreferences1.getString("clientVideo_url" + String.valueOf(i - index) , "0")
									+ "downloadStatus", "false");
							edit.commit();
							errorIndex = -1;
							errorInfo = "0";
				}
				Log.v("playlog",  myPreferences1.getString(myPreferences1.getString("clientVideo_url"+ String.valueOf(i-index), "0")
						+ "downloadStatus", "0"));
				if (myPreferences1.getString(myPreferences1.getString("clientVideo_url"+ String.valueOf(i-index), "0")
						+ "downloadStatus", "0").equals("true") && Integer.valueOf(clientVideo_length) != 0) 
				{
					Log.v("playlog", "clientVideo filepath");
					forCount++;
					filePath[forCount - 1] = path + "clientVideo_url"+ String.valueOf(i-index) +".mp4";
				}
				
			}
			// The terminal loop starts after the cp and client entries that were kept, in the same
			// way as the client loop.
			index = forCount;
			for(int i = index; i < Integer.valueOf(terminalVideo_length) + index; i++) 
			{
				filePath[i] = null;
				if (errorIndex == forCount && errorInfo.contains("/terminalVideo_url" + String.valueOf(i - index) + ".mp4"))
				{
					SharedPreferences.Editor edit = myPreferences1.edit().
							putString( myPreferences1.getString("terminalVideo_url"+ String.valueOf(i - index), "0")
									+ "downloadStatus", "false");
							edit.commit();
							errorIndex = -1;
							errorInfo = "0";
				}
				if (myPreferences1.getString(myPreferences1.getString("terminalVideo_url"+ String.valueOf(i-index), "0")
						+ "downloadStatus", "0").equals("true") && Integer.valueOf(terminalVideo_length) != 0) 
				{
					forCount++;
					filePath[forCount - 1] = path + "terminalVideo_url"+ String.valueOf(i-index)+".mp4";
				}
			}
		}
		LogUpload.logUpStatus = false;
		savePlaylist();
	}
	/**
	 * Writes "playlist<i>" for each kept entry and the count "forCount" to the "json" preferences.
	 * Keys from an earlier, longer list are not removed, so readers have to go by forCount.
	 */
	public void savePlaylist()
	{
		 SharedPreferences myPreferences = getSharedPreferences("json",Context.MODE_PRIVATE);
		 SharedPreferences.Editor edit = myPreferences.edit();
		// The first forCount slots hold every downloaded entry.
		for (int i = 0; i < forCount; i++)
		{
			    edit.putString("playlist" + String.valueOf(i), filePath[i]);
		}
		edit.putInt("forCount", forCount);
		edit.commit();
	}
	/**
	 * Returns true only when a clip was started; playVideo then keeps playDefault true, and on
	 * false it plays the bundled clip instead.
	 */
	public boolean setPath()  //判断是不是存在文件 存在的设定播放内容
	{
		playDefault = true;
		count = 0;
		// The whole block rests on filePath being non-null. With length 0 the array is never
		// allocated, and forCount is 0.
		if (forCount != 0 || filePath != null)
		{
			// When the current slot is empty, it steps back one slot if that slot holds a path, or
			// from slot 0 jumps to the last entry. If fileIndex still ends at or past forCount,
			// the loop below does not run and false is returned.
			if (filePath[fileIndex] == null)
			{
				if (fileIndex >= 1)
				{
					if (filePath[fileIndex - 1] != null)
					{
						fileIndex--;
					}
				}else if (forCount >= 1)
				{
					fileIndex = forCount - 1;
				}
				else
				{
					return false;
				}

			}
			// Every pass ends in a return, so at most one clip is tried per call.
			while (fileIndex < forCount && count < forCount)
			{
				if (filePath[fileIndex] != null)
				{
					
					// Applies to paths inside the app's private data directory. chmod 711 lets
					// other users pass through each directory without listing it, and 644 makes
					// the clip readable by all.
					if (filePath[fileIndex].contains("com.lanbenor.ietv"))
					{
						try {
							Runtime.getRuntime().exec("chmod 711 data/data/com.lanbenor.ietv/files");
							Runtime.getRuntime().exec("chmod 711 data/data/com.lanbenor.ietv/files/IETV");
							Runtime.getRuntime().exec("chmod 711 data/data/com.lanbenor.ietv/files/IETV/AdverContent");
							Runtime.getRuntime().exec("chmod 711 data/data/com.lanbenor.ietv/files/IETV/Logo");
							Runtime.getRuntime().exec(new String[] {"chmod", "644", filePath[fileIndex]});
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The path is set before the existence check. A missing file is logged through
					// saveFileIsNotExsit, and returning false makes playVideo fall back to the
					// bundled clip.
					videoView.setVideoPath(filePath[fileIndex]);
					if (checkSDCARD(filePath[fileIndex]))
	    			{
						videoView.start();
						
						return true;
	    			}
					else
					{
						fileNotEisitInfo ="file not exsit"+filePath[fileIndex];
						saveFileIsNotExsit();
						return false;
					}

				}
				else {
					// An empty slot makes the method step back one slot and try that path once.
					if (fileIndex > 0)
					{
						fileIndex--;
						if (filePath[fileIndex] != null)
						{
							
							if (filePath[fileIndex].contains("com.lanbenor.ietv"))
							{
								try {
									Runtime.getRuntime().exec("chmod 711 data/data/com.lanbenor.ietv/files");
									Runtime.getRuntime().exec("chmod 711 data/data/com.lanbenor.ietv/files/IETV");
									Runtime.getRuntime().exec("chmod 711 data/data/com.lanbenor.ietv/files/IETV/AdverContent");
									Runtime.getRuntime().exec("chmod 711 data/data/com.lanbenor.ietv/files/IETV/Logo");
									Runtime.getRuntime().exec(new String[] {"chmod", "644", filePath[fileIndex]});
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							videoView.setVideoPath(filePath[fileIndex]);
							if (checkSDCARD(filePath[fileIndex]))
			    			{
								videoView.start();
								return true;
			    			}
							else
							{
								
								return false;
							}
	
						}
					}
				}
				return false;
			}
		}
		return false;
	}
	/**
	 * Plays the clip bundled as a raw resource through an android.resource URI.
	 */
	public void setDefaultPath()
	{
		tmepPath = null;
		if (wideth * hight == 76800)
		{
			videoView.setVideoURI(Uri.parse("android.resource://com.lanbenor.ietv/" + R.raw.bobo800480));
		}
		else
		{
		videoView.setVideoURI(Uri.parse("android.resource://com.lanbenor.ietv/" + R.raw.bobo800480));
		}

		videoView.start();
	}
	
	/**
	 * Each call rebuilds the list from preferences, so a clip whose download finished during
	 * playback is picked up at the next completion.
	 */
	public void playVideo() {

		setPlaylist();
    				if (!setPath())
    				{
                        playDefault = false;
                        setDefaultPath();
    				}

    	MobclickAgent.onEvent(this, "ad_PlayVideo");

	}
	/**
	 * NO_HISTORY keeps TabManager off the back stack once the user leaves it.
	 */
	public void intoTabManager()   //跳转到tablist
	{
		Intent toActivity = new Intent(this, TabManager.class);
		toActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(toActivity);
    	
	}
	/**
	 * Finds the two views and attaches the click, completion, prepared, error and touch handlers
	 * that drive playback and navigation.
	 */
	public void initControl() //初始化播放器的 效果
	{
		videoView = (VideoView) findViewById(R.id.videoView1);
		imageView = (ImageView)findViewById(R.id.imageView6);
		imageView.setBackgroundResource(R.drawable.ic_launcher);
		
    	imageView.setOnClickListener(new View.OnClickListener() 
    	{
            @Override
            public void onClick(View v) 
            {
            	// Sets "passwordsIsCheck" to "false" before TabManager opens, then finishes this
            	// screen.
            	SharedPreferences myPreferences = getSharedPreferences("passwordInfo",Context.MODE_PRIVATE);
        		SharedPreferences.Editor edit = myPreferences.edit();
            	edit.putString("passwordsIsCheck", "false");
            	edit.commit();
            	intoTabManager();

            	finish();
            }
        });
    	// Counts the finished play, then moves to the next slot and wraps. For example, with
    	// forCount 3, slot 2 goes to 3 and then to 0. A fileIndex already at or past forCount is
    	// left for setPath to handle.
    	videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{
			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				addCount("playCount");

                if (fileIndex < forCount)
                {
                	fileIndex++;
                	if (fileIndex == forCount)
                	{
                		fileIndex = 0;
                	}
                }
                count ++;
                Log.v("devlog", String.valueOf(count));
				videoView.stopPlayback();
				
				playVideo();
	
			}
		});
		// Attaches the VideoView surface to the prepared player.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp) 
            {
            	mp.setDisplay(videoView.getHolder());
            }
        });
		// Returning true stops VideoView from showing its own error dialog or calling the
		// completion listener. The activity instead logs the error, finishes, and starts a fresh
		// instance.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				// The text holds the slot, path, what and extra, so two failures count as the same
				// only when all four match.
				String tempErrorInfo = "play erro " +  String.valueOf(fileIndex) + "  " + (filePath == null ? null : filePath[fileIndex]) + "  what :" + String.valueOf(what) + "extra:" + String.valueOf(extra);
				
				// 同一文件连续出错则记录下标，下次生成列表时置为未下载
				if (errorInfo.equals(tempErrorInfo))
				{
					
				    errorIndex = fileIndex;

				}
				errorInfo = tempErrorInfo;
    		    Log.v("logjsonnew",errorInfo);
    		    saveErrorInfo();
    		    finish();
    			gotoself_main();
                return true;
			}
		});
    	// Only ACTION_DOWN goes further, and every event is consumed. A landscape touch opens
    	// ImageActivity when the first ad3s image is present and ad3s_length is not "0".
    	// Otherwise, when a zip is downloaded, it opens Hxpricesigned if the app is not alive or
    	// just finishes; in any other case it finishes.
    	videoView.setOnTouchListener(new View.OnTouchListener() {
    	    @Override
    	    public boolean onTouch(View view, MotionEvent motionevent) {
    	        if (motionevent.getAction() != MotionEvent.ACTION_DOWN)
    	        	return true;
    	        HXclickAgent.onEvent(ietvActivity, "video_break");
    	        if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
    	        	addCount("breakCount");
        		if (IsRotate() == true)
        		{
                    if (checkImageFileIsExisted() && checkImageIsForbide())
                    {
                    	Log.v("imagegallery", "intoImageActivity");
                    	intoImageActivity();
                    }else if (checkedcZip())
        			{
        				MyApplication ma = (MyApplication)getApplicationContext();
        				if (ma.getAlive() == false)
        				{
        					gotoprice_main();
        				}
        				else 
        				{
           				 finish();
        				}
        			}else
        			finish();
        		}
    	        return true;
    	    }
    	});
	}
	
	/**
	 * Raises the count stored under the current clip's file name without ".mp4" plus countType
	 * (e.g. cpVideo_url0playCount), which LogUpload reports; the default clip is not counted.
	 */
	public void addCount(String countType)
	{
		if (playDefault)
		{
			String key = new File(filePath[fileIndex]).getName().replace(".mp4", "") + countType;
			SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo",Context.MODE_PRIVATE);
			// Counts are stored as strings; for example, "4" becomes "5".
			int num = Integer.valueOf(myPreferences.getString(key, "0")) + 1;
			SharedPreferences.Editor edit = myPreferences.edit().putString(key, String.valueOf(num));
			edit.commit();
		}
	}
	/**
	 * Starts a new instance of this activity with NO_HISTORY; onError calls it right after finish.
	 */
	public void gotoself_main()  // 重新打开自身
	{
		Intent toActivity = new Intent(this, IETVActivity.class);
		toActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(toActivity);
	}
	/**
	 * Sets "adstatus" to "true" in the "ADInfo" preferences.
	 */
	public void saveADConfig() //保存广告配置
	{
		SharedPreferences myPreferences = getSharedPreferences("ADInfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = myPreferences.edit();
		edit.putString("adstatus", "true");
    	edit.commit();
	}
	/**
	 * Returns true at the first edcZip entry marked downloaded; a missing flag reads as "false",
	 * and a count of 0 returns false.
	 */
	public boolean checkedcZip() //遍历各个数量 状态
	{
		boolean back = false;
		SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo",Context.MODE_PRIVATE);
		String edcZip_length = myPreferences.getString("edcZip_length", "0");
		SharedPreferences.Editor edit = myPreferences.edit();
		for(int i = 0; i < Integer.valueOf(edcZip_length) ; i++) 
		{
			if (myPreferences.getString(myPreferences.getString("edcZip_url"+ String.valueOf(i), "0")
					+ "downloadStatus", "false").equals("true"))
			{
				back = true;
				break;
			}				
		}
		
		return back;
	}
	public void gotoLogoImage() //跳转logo
	{
		Intent toActivity = new Intent(this, LogoImage.class);
		toActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(toActivity);
		finish();
	}
	/**
	 * CLEAR_TOP brings back an existing Hxpricesigned in the task and removes the activities above
	 * it; this screen then finishes.
	 */
	public void gotoprice_main()  //跳转广告
	{
		Intent toActivity = new Intent(this, Hxpricesigned.class);
		toActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(toActivity);
		finish();
	}
	/**
	 * Sends an intent with the fixed action and no extras.
	 */
	public void sendBroadcast()  //广播屏幕触摸
	{
		Intent intent = new Intent("com.hengsing.hds.action.SCREEN_TOUCH");	
    	sendBroadcast(intent);
	}
 	/**
 	 * Returns false only when ad3s_length is exactly the string "0".
 	 */
 	public boolean checkImageIsForbide()
 	{
 		boolean back = true; 
		SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo",Context.MODE_PRIVATE);
		String ad3s_length =  myPreferences.getString("ad3s_length", "0");

 		if (ad3s_length.equals("0"))
 		{
 			back = false;
 		}
 	    return back;
 	}
	public void intoHome()   //回到桌面
	{
		Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);  
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(mHomeIntent);
	}
	public void intoImageActivity()
	{
		Intent toActivity = new Intent(this, ImageActivity.class);
		toActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(toActivity);
		finish();
	}

	/**
	 * Fills ad3sfilePath with the PNG paths of the downloaded entries, but only slot 0 decides the
	 * result. For example, with three images where entry 0 is not downloaded, the result is false.
	 */
	public boolean checkImageFileIsExisted() {
		boolean back = false; 
		File sdDirPath =null;
		SharedPreferences myPreferences1 = getSharedPreferences("adevertisementInfo",Context.MODE_PRIVATE);
		String ad3s_length =  myPreferences1.getString("ad3s_length", "0");
		if (Integer.valueOf(ad3s_length) != 0)
		{
			if (ad3sfilePath == null)
			{
				ad3sfilePath = new String [Integer.valueOf(ad3s_length)];
			}
			else if (ad3sfilePath.length < Integer.valueOf(ad3s_length))
			{
				ad3sfilePath = new String [Integer.valueOf(ad3s_length)];
			}
			if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) 
	    	{
	    		sdDirPath = Environment.getExternalStorageDirectory();
	    	}
	    	else
	    	{
	    		sdDirPath = this.getFilesDir();
	    	}
			
			String path = sdDirPath+"/IETV/AdverContent/";
			for(int i = 0; i < Integer.valueOf(ad3s_length); i++)
			{
				if (myPreferences1.getString(myPreferences1.getString("ad3s_url"+ String.valueOf(i), "0")
						+ "downloadStatus", "0").equals("true"))
				{
					ad3sfilePath[i] = path + "ad3s_url"+ String.valueOf(i) +".png";
				}
				
			}
			if(ad3sfilePath[0] == null)
			{
				return false;
			}
			File f2 = new File(ad3sfilePath[0]);
			if (f2.exists())
			{
				return true;
			}
		}
		return back;
	}
	/**
	 * Marks the entry whose URL value is downType as not downloaded, so that setPlaylist leaves it
	 * out of the next list.
	 */
	public void setDownloadStatusFalse(String downType) //播放过滤
	{
		SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo",Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = myPreferences.edit().putString(downType
        		 + "downloadStatus", "false");
    	edit.commit();
	}
	/**
	 * Back behaves like a landscape touch but in any orientation and is always consumed; all other
	 * keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { //按钮按下的事件
		boolean ret = true;
		switch( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:
				if (checkImageFileIsExisted() && checkImageIsForbide())
	            {
	            	intoImageActivity();
	            }else if (checkedcZip())
				{
					MyApplication ma = (MyApplication)getApplicationContext();
    				if (ma.getAlive() == false)
    				{
    					gotoprice_main();
    				}
    				else 
    				{
    					finish();
    				}
				}
				else
				finish();
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	/**
	 * Uses MyApplication's RotateImage or, when it has none, a new one that is not stored back,
	 * and passes true to onPriceFocusChanged.
	 */
	public void startRotateImage()
	{
		MyApplication ma = (MyApplication)getApplicationContext();
		RotateImage rotateObject = ma.getRotateObject();
        if (rotateObject == null)
        {
        	rotateObject = new RotateImage(getApplicationContext());
        }
        rotateObject.onPriceFocusChanged(true);
	}
}
