/*
 * Shows a full-screen splash slideshow with a pulsing logo, then opens IETVActivity. onCreate
 * reads the saved operator type into opType and starts a Timer. The timer's task posts "finished"
 * to the main-thread handler, so setImage runs once at start and then every 15 seconds, advancing
 * count through the slides that opType selects. onStart sets the logo from the "logoInfo"
 * preferences, and onResume notifies the application's RotateImage object. Taps on the main image
 * lead to ImageActivity, Hxpricesigned or closing, based on download flags in
 * "adevertisementInfo". Taps on the logo open TabManager.
 */
package com.lanbenor.ietv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class LogoImage extends Activity {
	
	ImageView imageView;
	Bitmap mBitmap = null;
	/**
	 * Holds the current slide bitmap. createBitmap recycles it before decoding the next one, so at
	 * most one slide bitmap is kept alive.
	 */
	Bitmap mBitmaplogo = null;
	ImageView imageView6;
	public Handler getHandler() {
		return handler;
	}
	/**
	 * Operator type, read once in onCreate. "0" plays one standard slide, "1" to "3" play three
	 * operator slides, and any other value makes setImage do nothing.
	 */
	String opType;
	/**
	 * Counts the timer ticks handled by setImage. It picks the slide to show and reaches the
	 * navigation step on the tick after the last slide.
	 */
	int count = 0;
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * setImage can touch views even though the timer thread sends the message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("finished")) {
				setImage();
			}
		}
	};
	/**
	 * Runs on the timer's background thread, so it only hands a "finished" message to the handler
	 * and never touches views itself.
	 */
	TimerTask task = new TimerTask(){
		@Override
		public void run() {
			Message message = Message.obtain();
			message.obj = "finished";
			handler.sendMessage(message);
		}
	};
	Timer timer;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		this.getWindow().setAttributes(this.getWindow().getAttributes());
		setContentView(R.layout.logoimage);
		initControl();
		readLogoInfo();
		if (timer == null) {
			// A daemon timer, so it does not keep the process alive. It keeps ticking after
			// gotoIETVActivity calls finish, until onDestroy cancels it.
			timer = new Timer(true);
		}
		if (timer != null) {
			// fires immediately, then every 15 seconds to advance the slideshow
	        timer.schedule(task,0,15*1000);
		}
	}
	
	/**
	 * Returns true only when ad3s_length is non-zero, the first advertisement's download status is
	 * "true", and its file exists. Example: with ad3s_length "2" and the status for ad3s_url0's
	 * URL set to "true", entry 0 becomes <root>/IETV/AdverContent/ad3s_url0.png, and the result is
	 * whether that file exists. Entry 1 is filled but never checked. A non-numeric ad3s_length
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	public boolean checkImageFileIsExisted()
	{
		boolean result = false;
    	
    	String[] ad3sfilePath = null;
    	
		SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);
		String ad3s_length = myPreferences.getString("ad3s_length", "0");
    	if (Integer.valueOf(ad3s_length) != 0)
    	{
    		if (true)
    		{
    			  if (ad3sfilePath == null)
    			  {
    				  ad3sfilePath = new String[Integer.valueOf(ad3s_length)];
    			  }
    			  File file;
                  // The root is external storage when it is mounted, otherwise the app's private
                  // files directory.
                  if (Environment.getExternalStorageState().equals(  
                          Environment.MEDIA_MOUNTED)) {  
                      file = Environment.getExternalStorageDirectory();// 获取跟目录  
                  } else {  
                      file = LogoImage.this.getFilesDir();  
                  }
    			  String path = file+"/IETV/AdverContent/";
    			  for(int k = 0; k< Integer.valueOf(ad3s_length); k++)
    			  {
    				  // The status key is the stored URL followed by "downloadStatus". A missing
    				  // URL falls back to "0", giving the key "0downloadStatus".
    				  String downloadStatusId = myPreferences.getString("ad3s_url"+String.valueOf(k), "0")+"downloadStatus";
    				  String downloadStatus = myPreferences.getString(downloadStatusId, "0");
    				  if(downloadStatus.equals("true"))
    				  {
    					  ad3sfilePath[k] = path + "ad3s_url"+String.valueOf(k)+".png";
    				  }
    			  }
    			  if (ad3sfilePath[0] == null)
    			  {
    				  result = false;
    			  }else {
    				 File f0 = new File(ad3sfilePath[0]);
    				 if (f0.exists()) {
    					 result = true;
    				 }else {
						result = false;
					}
    				
				}
    			  
    		}
    	}
		
		return result;
	}
	/**
	 * False when ad3s_length is absent or exactly "0", true for any other stored string.
	 */
	public boolean checkImageIsForbide(){
		boolean result = false;
		SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);

		String ad3s_length = myPreferences.getString("ad3s_length", "0");
		if (!ad3s_length.equals("0")) {
			result = true;
		}
		return result;
	}
	/**
	 * Checks edcZip_url0 up to edcZip_length minus one and returns true at the first URL whose
	 * status is "true". With a length of "0" or no entry at all, the loop is skipped and the
	 * result is false.
	 */
	public boolean checkedcZip(){
		boolean result = false;
		SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPreferences.edit();
		String edcZip_length = myPreferences.getString("edcZip_length", "0");
		for(int k = 0; k< Integer.valueOf(edcZip_length); k++)
		{
			
			String  url = myPreferences.getString("edcZip_url"+String.valueOf(k), "0");
			  String downloadStatusId = url+"downloadStatus";
			
			  String downloadStatus = myPreferences.getString(downloadStatusId, "false");			  
			 
			  if(downloadStatus.equals("true"))
			  {		
				  
				  result = true;
				  break;
			  }
		}
		return result;
	}
	public void intoImageActivity() {
		Intent intent = new Intent(LogoImage.this,
				ImageActivity.class);
		// NO_HISTORY keeps ImageActivity off the back stack once the user leaves it, and finish
		// removes this splash as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
		finish();
	}
	public void gotoprice_main() {
		Intent intent = new Intent(LogoImage.this, Hxpricesigned.class);
		
		// CLEAR_TOP reuses an existing Hxpricesigned in the task by clearing the activities above
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	public void initControl() {
		
		imageView = (ImageView) findViewById(R.id.imageView);
		// A present first advertisement image wins. Otherwise a downloaded edcZip leads to
		// Hxpricesigned only when the application reports it is not alive. Every other case just
		// closes the splash.
		imageView.setOnClickListener(new View.OnClickListener() {			 
			@Override
			public void onClick(View v) {
				if (checkImageFileIsExisted() == true && checkImageIsForbide() == true)
				{
					Log.v("imagegallery", "intoImageActivity");
					intoImageActivity();
				}else {
					if (checkedcZip()) {
						MyApplication ma = (MyApplication) getApplicationContext();
						if (!ma.getAlive()) {
							gotoprice_main();

						} else {
							finish();
						}
					}else
						finish();
				}	
			}
		});		
		
		imageView6 = (ImageView) findViewById(R.id.imageView6);
		imageView6.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Clears the saved password-check flag to "false" before opening TabManager.
				SharedPreferences myPreferences = getSharedPreferences(
						"passwordInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = myPreferences.edit();
				editor.putString("passwordsIsCheck", "false");
				editor.commit();
				
					intoTabManager();
					finish();
			}
		});
	}
	public void intoTabManager() {
		final Intent intent = new Intent(this, TabManager.class);
		intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
    }
	/**
	 * Saves the operator type under "toType", the key that rotateImage and readLogoInfo read.
	 */
	public void initOpType(String type) {
		SharedPreferences myPreferences = getSharedPreferences("logoInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPreferences.edit();
		editor.putString("toType", type);
		editor.commit();	
	}
	/**
	 * Picks the logo for imageView6. When toType is "0" and there is no custom logofilePath, a
	 * logodefaultPath of 1, 2 or 3 picks the matching operator drawable and saves it as toType, so
	 * later calls take the else branch. A logodefaultPath of 0 or another number leaves the
	 * launcher icon. A custom logofilePath is decoded from disk instead. When no bitmap results,
	 * the background is left unchanged.
	 */
	public void rotateImage() {
		SharedPreferences myPreferences = getSharedPreferences("logoInfo", Context.MODE_PRIVATE);
		String logofilePath = myPreferences.getString("logofilePath", "0");
		String logodefaltfilePath = myPreferences.getString("logodefaultPath", "0");
		String logo_length = myPreferences.getString("logo_length", "0");
		String toType = myPreferences.getString("toType", "0");
		InputStream is = null;
		if (toType.equals("0")) {		
			if (logofilePath.equals("0")) {
				if (Integer.valueOf(logodefaltfilePath) == 0 || Integer.valueOf(logofilePath) == 0) {
					is = getResources().openRawResource(R.drawable.ic_launcher);
				}
				if (Integer.valueOf(logodefaltfilePath) == 1) {
					is = getResources().openRawResource(R.drawable.yidong);
					initOpType("1");
				}
				if (Integer.valueOf(logodefaltfilePath) == 2) {
					is = getResources().openRawResource(R.drawable.liantong);
					initOpType("2");
				}
				if (Integer.valueOf(logodefaltfilePath) == 3) {
					is = getResources().openRawResource(R.drawable.dianxin);			
					initOpType("3");
				}
				mBitmap = BitmapFactory.decodeStream(is);
				try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
			}else {
				mBitmap = BitmapFactory.decodeFile(logofilePath);
			}
		}else {
			// toType is parsed as an integer here, so a non-numeric saved value throws
			// NumberFormatException. Only the values 1 to 3 open a stream.
			if (Integer.valueOf(toType) == 1) {
				is = getResources().openRawResource(R.drawable.yidong);
			}
			if (Integer.valueOf(toType) == 2) {
				is = getResources().openRawResource(R.drawable.liantong);
			}
			if (Integer.valueOf(toType) == 3) {
				is = getResources().openRawResource(R.drawable.dianxin);			
			}
			mBitmap = BitmapFactory.decodeStream(is);
			try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		
		if (mBitmap != null) {			
			Drawable bmd  = new BitmapDrawable(mBitmap);
			imageView6.setBackgroundDrawable(bmd);
		}		
	}
	/**
	 * Recycles the previous slide bitmap, then decodes the raw resource with the given id and
	 * wraps it in a drawable.
	 */
	public Drawable createBitmap(int id) {
		if (mBitmaplogo != null) {
			mBitmaplogo.recycle();
			mBitmaplogo = null;
		}
		InputStream is = getResources().openRawResource(id);
		mBitmaplogo = BitmapFactory.decodeStream(is);
		try { is.close(); } catch (IOException e) { e.printStackTrace(); }
		return new BitmapDrawable(mBitmaplogo);
	}
	private void startAnimation_ImageButton() {
		// Scales from 100% to 90% about the view's centre over one second, restarting endlessly so
		// the logo pulses.
		ScaleAnimation animation = new ScaleAnimation(1.00f,  0.90f,
				  1.00f, 0.90f,
		         Animation.RELATIVE_TO_SELF, 0.5f,
		         Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		imageView6.startAnimation(animation);
		
	}
	/**
	 * Runs in onCreate, before onStart calls rotateImage. A toType that rotateImage saves on this
	 * launch therefore changes opType only on a later launch.
	 */
	public void readLogoInfo() {
		SharedPreferences myPreferences = getSharedPreferences("logoInfo",Context.MODE_PRIVATE);		
    	opType = myPreferences.getString("toType","0");
	}
	/**
	 * Trace for opType "1": the tick at 0 s shows yidong_1, 15 s shows yidong_2 and 30 s shows
	 * yidong_3. At 45 s count is 3, so gotoIETVActivity runs, and later ticks match no branch. For
	 * "0", the standard slide shows at 0 s and navigation happens at 15 s.
	 */
	public void setImage() {
		if(opType.equals("0")){
			if (count == 1) {				
				gotoIETVActivity();
			}
			if (count == 0) {
				imageView.setBackgroundDrawable(createBitmap(R.drawable.standard));
			}
			count++;
		}
		if(opType.equals("1")){
			if (count == 3) {				
				gotoIETVActivity();
			}
			if (count == 0) {
				imageView.setBackgroundDrawable(createBitmap(R.drawable.yidong_1));
			} 
			if (count == 1) {
				imageView.setBackgroundDrawable(createBitmap(R.drawable.yidong_2));
			}
			if (count == 2) {
				imageView.setBackgroundDrawable(createBitmap(R.drawable.yidong_3));
			}
			count++;
		}
		if(opType.equals("2")){
			if (count == 3) {				
				gotoIETVActivity();
			}
			if (count == 0) {
				imageView.setBackgroundDrawable(createBitmap(R.drawable.liantong_1));
			}
			if (count == 1) {
				imageView.setBackgroundDrawable(createBitmap(R.drawable.liantong_2));
			}
			if (count == 2) {
				imageView.setBackgroundDrawable(createBitmap(R.drawable.liantong_3));
			}
			count++;
		}
		if(opType.equals("3")){
			if (count == 3) {				
				gotoIETVActivity();
			}
			if (count == 0) {
				imageView.setBackgroundDrawable(createBitmap(R.drawable.dianxin_1));
			}
			if (count == 1) {
				imageView.setBackgroundDrawable(createBitmap(R.drawable.dianxin_2));
			}
			if (count == 2) {
				imageView.setBackgroundDrawable(createBitmap(R.drawable.dianxin_3));
			}
			count++;
		}
	}	
	/**
	 * Passes "picturemode" as the string "true". IETVActivity is started with NO_HISTORY, and this
	 * splash finishes.
	 */
	public void gotoIETVActivity() {
		Intent intent = new Intent(LogoImage.this, IETVActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("picturemode", "true");
		startActivity(intent);
		finish();
	}
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the logo and its animation are set again after the activity
		// returns from being stopped.
		rotateImage();
		startAnimation_ImageButton();
	}
	
	@Override
	public void onResume() {
		startRotateImage();
		super.onResume();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		// The timer is created in onCreate, so it is non-null here. Cancelling it stops further
		// ticks before the bitmaps are recycled.
		timer.cancel();
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (mBitmaplogo != null && !mBitmaplogo.isRecycled()) {
			mBitmaplogo.recycle();
			mBitmaplogo = null;
		}
		super.onDestroy();
	}
	/**
	 * Uses the application's RotateImage when one exists, otherwise a new one built on the
	 * application context, and tells it that price focus is gained.
	 */
	public void startRotateImage() {
		MyApplication ma = (MyApplication) getApplicationContext();
		RotateImage rotateObject = ma.getRotateObject();
		if(rotateObject == null)
			rotateObject = new RotateImage(this.getApplicationContext());	
		rotateObject.onPriceFocusChanged(true);
	}
}
