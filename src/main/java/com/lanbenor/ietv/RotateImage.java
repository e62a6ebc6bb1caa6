/*
 * Shows and hides a floating overlay window above other apps: a spinning picture with a draggable,
 * tappable picture stacked on top of it, sized as fractions of the screen size kept in
 * MyApplication. onPriceFocusChanged is the entry point. With false it builds the window through
 * getWindowLayout, initParams, creatView and rotate, then adds it; with true it removes it. The
 * overlay view and its layout params live in MyApplication, and the window manager lives in a
 * static field, so separate instances act on one shared window. Tapping the top picture removes
 * the overlay and brings Hxpricesigned to the front.
 */
package com.lanbenor.ietv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class RotateImage {
	/**
	 * Static, so all instances share it; it is assigned only in getWindowLayout, and the removal
	 * branch of onPriceFocusChanged uses whatever manager that call stored.
	 */
	private static WindowManager mWindowMgr = null;
	private WindowManager.LayoutParams mWindowMgrParams = null;
	ImageView imageView1,imageView2,imageView3;
	private AbsoluteLayout mFloatsWindowView = null;
	MyApplication myApplication;
	/**
	 * Screen width and height copied from MyApplication by getScreenSize; they stay 0 until it
	 * runs, and every size and offset below is a fraction of them.
	 */
	int wideth = 0;
	int hight = 0;
	Context contextlocal;
	
	//构造函数
	public RotateImage(Context context) {
		contextlocal = context;
	}
	
	//获取桌面尺寸
	public void getScreenSize(){
		myApplication = (MyApplication) contextlocal.getApplicationContext();
		// Reloads the shared overlay view on each call, so this instance sees a view that another
		// instance added or removed.
		mFloatsWindowView = myApplication.getControl();
		wideth = myApplication.getwide();
		hight = myApplication.gethigh();
	}
	
	//显示或移除浮层
	public void onPriceFocusChanged(boolean hasFocus) {
		getScreenSize();
		if (hasFocus) {
			if(mFloatsWindowView!=null)
			{
				// Runs only when MyApplication holds a view; it detaches the view and stores null,
				// so the next call with false rebuilds it.
				mWindowMgr.removeView(mFloatsWindowView);
				mFloatsWindowView = null;
				myApplication.setControl(mFloatsWindowView);
			}
		}else{
			// Building only when no view is stored keeps repeated calls with false from adding a
			// second overlay.
			if(mFloatsWindowView==null)
			{
				myApplication.setAlive(false);
				getWindowLayout();
			}
		}
	}
	
	//初始化浮层窗口
	private void getWindowLayout() {
		myApplication = (MyApplication) contextlocal.getApplicationContext();
		mWindowMgr = (WindowManager)contextlocal.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mWindowMgrParams = ((MyApplication)contextlocal.getApplicationContext()).getMywmParams();
		// An overlay window type, so the window floats over other apps; FLAG_NOT_FOCUSABLE below
		// keeps key input going to the window behind it.
		mWindowMgrParams.type = WindowManager.LayoutParams.TYPE_PHONE;

		mWindowMgrParams.format = PixelFormat.RGBA_8888;
		mWindowMgrParams.gravity = Gravity.TOP|Gravity.LEFT;
		mWindowMgrParams.alpha = 1.0f;
		mWindowMgrParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		// initParams reads wideth and hight, so getScreenSize must have run first; creatView must
		// come before addView because it builds mFloatsWindowView.
		initParams();
		
		creatView();
		mWindowMgr.addView(mFloatsWindowView, mWindowMgrParams);
		myApplication.setControl(mFloatsWindowView);
	}

	//设置初始化位置
	private void initParams() {
		// Places the window at fixed fractions of the screen and drops any earlier drag position.
		// For a 720 by 1280 screen: x is about 438, y about 772, and the window about 240 wide and
		// 240 high.
		mWindowMgrParams.x = (int) (wideth * 0.60833333333f);
		mWindowMgrParams.y = (int) (hight * 0.603125f);
		mWindowMgrParams.width = (int) (wideth * 0.3333333333f);
		mWindowMgrParams.height = (int) (hight * 0.1875f);
	}
	
	//获取版本号（联通，电信，1+1）
	public String getOpType(){
		SharedPreferences myChannelPreferences  = contextlocal.getSharedPreferences("logoInfo",Context.MODE_PRIVATE);
		// Returns "0" when the key was never saved; creatView treats any value other than "1", "2"
		// or "3" the same as "1".
		return myChannelPreferences.getString("toType","0");
	}

	//创建浮层UI
	public void creatView() {
		// Does nothing when a view already exists, so the drawables and listeners are set up once
		// per overlay.
		if(mFloatsWindowView==null)
		{
		mFloatsWindowView = new AbsoluteLayout(contextlocal.getApplicationContext());
		
		imageView1 = new ImageView(contextlocal.getApplicationContext());
		imageView2 = new ImageView(contextlocal.getApplicationContext());
		
		String type = getOpType();
		if(type.equals("1")){
		imageView1.setBackgroundResource(R.drawable.floatp);
		}
		else if(type.equals("2")){
		imageView1.setBackgroundResource(R.drawable.floatp_liantong);	
		}
		else if(type.equals("3")){
		imageView1.setBackgroundResource(R.drawable.floatp_dianxin);	
		}
		else{
			imageView1.setBackgroundResource(R.drawable.floatp);
		}
		// Tells a drag from a tap: dragState becomes 2 on any move, and x and y hold the window
		// position computed at press time with the same formula as the move step.
		imageView2.setOnTouchListener(new View.OnTouchListener() {
			int dragState = 0;
			int x = 0;
			int y = 0;
			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag=false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //获取相对屏幕的坐标，即以屏幕左上角为原点
					dragState=0;
                    x = (int) event.getRawX() - mFloatsWindowView.getMeasuredWidth()/2;
                    y = (int) event.getRawY() - mFloatsWindowView.getMeasuredHeight()/2 - 25; //25是系统状态栏的高度
                    Log.v("chenkai","ACTION_DOWN");
                }else if (event.getAction() == MotionEvent.ACTION_UP) {//如果是抬起动作
                	Log.v("chenkai","ACTION_UP");
					// A release within 20 pixels of the press position on both axes counts as a
					// tap and returns false, so onClick fires. Example: a press at raw (400, 800)
					// on a 240 by 240 view gives x 280 and y 655; a move to raw (430, 800) sets
					// the window x to 310, which is 30 away, so the release counts as a drag.
					if(x<=(mWindowMgrParams.x+20)&&x>=(mWindowMgrParams.x-20)&&y<=(mWindowMgrParams.y+20)&&y>=(mWindowMgrParams.y-20))
					{
						dragState=0;
					}else
					{
						// dragState is 2 only after at least one ACTION_MOVE. Returning true here
						// consumes the up event, so a drag does not also fire onClick.
						if(dragState==2){
							dragState=0;
							flag=true;
						 }
					}
                }else if (event.getAction() == MotionEvent.ACTION_MOVE) {//如果是移动动作
                	dragState=2;
                	// Centres the window under the finger, shifts it up by 25 for the status bar,
                	// and applies the new position at once.
                	mWindowMgrParams.x = (int) event.getRawX() - mFloatsWindowView.getMeasuredWidth()/2;
                	mWindowMgrParams.y = (int) event.getRawY() - mFloatsWindowView.getMeasuredHeight()/2 - 25;
                	//更新浮动窗口位置参数
                	mWindowMgr.updateViewLayout(mFloatsWindowView, mWindowMgrParams);
                	Log.v("chenkai","ACTION_MOVE");
                }
				return flag;
			}
		});
		imageView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the overlay first, then opens the activity.
				onPriceFocusChanged(true);
				
				startSelf();
			}
		});

		//小圆形
		if(type.equals("1")){
		imageView2.setBackgroundResource(R.drawable.circlepb);	
		}
		else if(type.equals("2")){
		imageView2.setBackgroundResource(R.drawable.circlepb_liantong);	
		}
		else if(type.equals("3")){
		imageView2.setBackgroundResource(R.drawable.circlepb_dianxin);	
		}
		else{
			imageView2.setBackgroundResource(R.drawable.circlepb);	
		}
		
		
		imageView3 = new ImageView(contextlocal.getApplicationContext());
		AbsoluteLayout.LayoutParams l1 = new AbsoluteLayout.LayoutParams(
				(int) (wideth * 0.3333333333f),(int) (hight * 0.1875f),0,0);

		AbsoluteLayout.LayoutParams l2 = new AbsoluteLayout.LayoutParams(
				(int) (wideth * 0.26666666666f),(int) (hight * 0.15f),(int) (wideth * 0.0333333333f),(int) (hight * 0.01875f));
		
		AbsoluteLayout.LayoutParams l3 = new AbsoluteLayout.LayoutParams(
				(int) (wideth * 0.11666666666f),(int) (hight * 0.0656250f),(int) (wideth * 0.1083333333f),(int) (hight * 0.059375f));
		
		// Both pictures share l1, so they overlap fully at the origin; imageView2 is added last
		// and drawn on top, so it takes the touches while imageView1 spins beneath it.
		mFloatsWindowView.addView(imageView1, l1);
		mFloatsWindowView.addView(imageView2, l1);
		rotate();
		}
	}
	
	public void startSelf(){
   	 Intent intent = new Intent();
   	 // NEW_TASK is needed to start an activity from the application context; CLEAR_TOP clears any
   	 // activities above an existing Hxpricesigned instance.
   	 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		 intent.setClass(contextlocal.getApplicationContext(), Hxpricesigned.class);
		 contextlocal.getApplicationContext().startActivity(intent);
   }


	public void rotate()
	{
		// One full turn around the view's centre every 10000 ms, repeating forever at constant
		// speed because of the linear interpolator; only imageView1 gets this animation.
		RotateAnimation re=new RotateAnimation(0.0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		re.setDuration(10000);
		re.setRepeatMode(Animation.RESTART);
		re.setRepeatCount(Animation.INFINITE);     
		re.startNow();
        re.setFillAfter(true);
     //线性变化
        LinearInterpolator lir = new LinearInterpolator();   
        re.setInterpolator(lir);

        imageView1.setAnimation(re);
	}
}
