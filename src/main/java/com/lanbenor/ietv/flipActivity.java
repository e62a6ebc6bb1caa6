/*
 * Shows the PNG images under IETV/AdverContent/edcZip as pages in a FlipViewController, ordered by
 * category according to the priceentry intent extra, and lays a scrolling text banner over the top
 * of the screen. onCreate must run its steps in order: the extra and the screen size are read
 * first, checkFile fills the counts and path arrays that the adapter indexes into, and createView
 * uses the width for the banner window. The banner is added through WindowManager, so onDestroy
 * removes it, while onResume and onPause are passed on to the flip view.
 */
package com.lanbenor.ietv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.aphidmobile.flip.FlipViewController;

import java.io.File;

@SuppressLint("NewApi")
public class flipActivity extends Activity {
	/**
	 * Intent extra priceentry; its ending (price, salekey or parameter) chooses which category
	 * comes first in the page order.
	 */
	String para;
	private FlipViewController flipView;
	File devicePath;
	String directionName;
	int countPrice = 0;//存储价格示意图个数
	int countSale = 0;//存储优惠活动示意图个数
	int countParameter =0;
	/**
	 * Page count returned by the adapter: the sum of the three category counts after checkFile
	 * adjusts them.
	 */
	int countTotal = 0;
	String[] priceFile;//存储价格示意图地址
	String[] saleFile;//存储优惠活动示意图地址
	String[] parameterFile;
	int fileLength;//文件夹下的文件总数
	/**
	 * Screen size in pixels from getScreenSize; createView uses the width for the banner.
	 */
	int wideth,hight;//屏幕宽高

	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	private PaoMaDengActivity myFV = null;

	Drawable bmd=null;
	
	public void getScreenSize(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		wideth = dm.widthPixels;
		hight = dm.heightPixels;
	}

	public void readIntentValue(){
		Intent intent = getIntent();
		para =intent.getStringExtra("priceentry");
	}
	public void checkFile(){
		//获取SD卡根路径
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			devicePath = Environment.getExternalStorageDirectory();
		}else{
			devicePath = getFilesDir();
		}
		// Images are read from IETV/AdverContent/edcZip on external storage when it is mounted,
		// otherwise from internal files. A missing folder leaves every count at 0.
		directionName = devicePath+"/IETV/AdverContent/edcZip";
		File f=new File(directionName);
		File[] files = f.listFiles(); // 从文件夹中读取数据
		if (files == null)
			return;
		fileLength = files.length;

		// Names are matched by substring on the full path, so one file counts toward every
		// category whose tag its path contains.
		for(int i=0;i<files.length;i++){
			if(files[i].toString().contains("price_value")){
				countPrice++;
			}
			if(files[i].toString().contains("price_sale")){
				countSale++;
			}
			if(files[i].toString().contains("price_parameter")){
				countParameter++;
			}
		}
		// Each count is lowered by one before the arrays are sized; e.g. four matches for
		// price_value give countPrice 3 and paths price_value_0.png to price_value_2.png.
		countPrice--;
		countSale--; 
		countParameter--;
		countTotal = countPrice + countSale + countParameter;
		//获取相应文件地址
		priceFile = new String[countPrice];
		saleFile = new String[countSale];
		parameterFile = new String[countParameter];
		// Paths are built from the index, not taken from the listing, so they follow the
		// name_N.png pattern whether or not such a file exists.
		for(int i=0;i<countPrice;i++){
			priceFile[i] = directionName+"/"+"price_value_"+String.valueOf(i)+".png";
		}
		for(int i=0;i<countSale;i++){
			saleFile[i] = directionName+"/"+"price_sale_"+String.valueOf(i)+".png";
		}
		for(int i=0;i<countParameter;i++){
			parameterFile[i] =  directionName+"/"+"price_parameter_"+String.valueOf(i)+".png";
		}
	}

	/**
	 * decodeFile reads the whole file on each call and returns null if it cannot be decoded; the
	 * adapter calls it on every recycled bind with no caching.
	 */
	public Bitmap convertDrawable(String name){
		return BitmapFactory.decodeFile(name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentValue();
		getScreenSize();
		checkFile();
		createView();
		flipView = new FlipViewController(this);
		flipView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return countTotal;
			}
			public Object getItem(int i) {
				return i;
			}
			public long getItemId(int i) {
				return i;
			}
			// A fresh view gets para and position through ImageViewDemo itself; a recycled one is
			// rebound here by mapping the position onto the three arrays in the order that para
			// chooses.
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageViewDemo view;
				if (convertView == null) {
					view = new ImageViewDemo(parent.getContext(),para,position);
					view.setNumber(para,position);
				} else {
					view = (ImageViewDemo) convertView;
					// Order for price is price, sale, then parameter: with countPrice 3 and
					// countSale 2, position 4 maps to saleFile[1] and position 5 to
					// parameterFile[0].
					if(para.endsWith("price")){
						if(position<countPrice){
							view.setImageBitmap(convertDrawable(priceFile[position]));
						}
						if((position>=countPrice)&&(position<(countPrice+countSale))){
							int index = position-countPrice;
							view.setImageBitmap(convertDrawable(saleFile[index]));
						}
						if(position<countTotal&&(position>=(countPrice+countSale))){
							int index = position-(countPrice+countSale);
							view.setImageBitmap(convertDrawable(parameterFile[index]));
						}
					}else if(para.endsWith("salekey")){
						if(position<countSale){
							view.setImageBitmap(convertDrawable(saleFile[position]));
						}
						if((position>=countSale)&&(position<(countParameter+countSale))){
							int index = position-countSale;
							view.setImageBitmap(convertDrawable(parameterFile[index]));
						}
						if(position<countTotal &&(position>=(countParameter+countSale))){
							int index = position-(countParameter+countSale);
							view.setImageBitmap(convertDrawable(priceFile[index]));
						}
					}else if(para.endsWith("parameter")){
						if(position<countParameter){
							view.setImageBitmap(convertDrawable(parameterFile[position]));
						}
						if((position>=countParameter)&&(position<(countPrice+countParameter))){
							int index = position-countParameter;
							view.setImageBitmap(convertDrawable(priceFile[index]));
						}
						if(position<countTotal&&(position>=(countParameter+countPrice))){
							int index = position-(countParameter+countPrice);
							view.setImageBitmap(convertDrawable(saleFile[index]));
						}
					}
				}
				return view;
			}
		});
		setContentView(flipView);
	}
	public void analyseFile(){
	}
	@Override
	public void onStart(){ 
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Passes the resume on to the flip view; onPause does the same for pausing.
		flipView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		flipView.onPause();
	}
	@Override
	public void onStop(){
		super.onStop();
	}
	@Override
	public void onDestroy(){
		// A view added through WindowManager stays on screen after the activity ends unless it is
		// removed, so it is taken off before super.onDestroy.
		wm.removeView(myFV);
		super.onDestroy();
	}
	private void createView() {
		SharedPreferences preferences  = this.getSharedPreferences("paomadeng",Activity.MODE_PRIVATE);
		// Built on the application context and shown in its own window, not in the activity's
		// layout.
		myFV = new PaoMaDengActivity(this.getApplicationContext());
		// Banner text comes from the paomadeng preferences key pmd_content, with the built-in text
		// when that key is absent.
		myFV.setText(preferences.getString("pmd_content", "欢迎体验真机,点击屏幕下方区域可查看手机相关信息"));
		myFV.setBackgroundColor(Color.BLACK);
		// Alpha 100 out of 255 makes the black background partly see-through.
		myFV.getBackground().setAlpha(100);
		myFV.setTextSize(24);
		myFV.setTextColor(Color.WHITE);
		myFV.setFadingEdgeLength(20);
		myFV.setScrollContainer(true);
		myFV.setFocusable(true);
		// A repeat limit of -1, together with single-line mode and marquee ellipsizing, keeps the
		// text scrolling without end.
		myFV.setMarqueeRepeatLimit(-1);
		myFV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		myFV.setSingleLine();    
		myFV.setFocusableInTouchMode(true);
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// TYPE_PHONE places the banner above normal app windows, and FLAG_NOT_FOCUSABLE keeps key
		// input going to the windows behind it.
		wmParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,  
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
				PixelFormat.TRANSPARENT);
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = 0;
		// Pinned to the top-left corner at 0,0, as wide as the screen measured in getScreenSize
		// and 50 pixels tall.
		wmParams.width = wideth;
		wmParams.height  = 50;

		wm.addView(myFV, wmParams);
	}
}
