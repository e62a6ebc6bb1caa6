/*
 * Shows the price, sale and parameter PNGs from the IETV/AdverContent/edcZip folder in a gallery,
 * with a scrolling text banner laid over the top of the screen. onCreate reads the intent's page
 * key, counts the files and builds their paths, measures the screen and prepares the banner, and
 * only then attaches the adapter that reads those counts, paths and key. The adapter puts the
 * group named by the key first and decodes each image when its view is built. The banner is added
 * to the window manager in onResume and removed in onPause.
 */
package com.lanbenor.ietv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;

public class ImageGallery extends Activity{

	File devicePath;
	String directionName;
	/**
	 * Number of entries in the folder, including ones that match no group; set only when the
	 * folder can be listed.
	 */
	int fileLength;
	String[] priceFile;
	String[] saleFile;
	String[] parameterFile;
	/**
	 * Per-group image counts; countTotal is their sum and is what the adapter reports as its item
	 * count.
	 */
	int countPrice = 0, countSale = 0, countParameter = 0, countTotal = 0;
	/**
	 * Page key from the intent; getView matches its suffix against price, salekey and parameter to
	 * choose the group order.
	 */
	String para;
	
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	private PaoMaDengActivity myFV = null;
	/**
	 * Group of the view built last: 1 price, 2 sale, 3 parameter. The gallery can build views
	 * beside the one on screen, so this follows the latest getView call rather than the visible
	 * page.
	 */
	public int whichPage = 0;
	boolean next = false;
	
	/**
	 * Holds only the most recently decoded bitmap, which is the one onDestroy recycles.
	 */
	Bitmap mBitmap = null;
	Button button;
	int phonetype = 0;
	int resourceid = 0;
	public static ImageGallery imageGallery = null;
	
	/**
	 * Screen size in pixels from getScreenSize; wideth later becomes the banner width.
	 */
	int wideth;
	int hight;
	UGallery gallery;
	
	public void getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		wideth = dm.widthPixels;
		hight = dm.heightPixels;
	}
	
	public void readIntentValue() {
		Intent intent = getIntent();
		para = intent.getStringExtra("priceentry");
		if (para.equals("price")) {
				
		}
		
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		
		// These must run before createView and setAdapter: the adapter reads para and the counts,
		// and createView copies wideth into the banner width.
		readIntentValue();
		checkFile();	
		getScreenSize();

		
		
		createView();
		
		gallery = (UGallery) findViewById(R.id.gallery1);
		gallery.setAdapter(new ImageAdapter(this));

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		
		// A static reference to the latest instance, cleared when it is destroyed.
		imageGallery = this;
		
	}

	/**
	 * Uses external storage when it is mounted and falls back to app-private files otherwise. A
	 * missing edcZip directory leaves every count at 0.
	 */
	public void checkFile() {
		
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			
			devicePath = Environment.getExternalStorageDirectory();
			
		} else {
			
			devicePath = getFilesDir();
			
		}
		
		directionName = devicePath + "/IETV/AdverContent/edcZip";
		File f = new File(directionName);
		
		// listFiles returns null when the path cannot be listed as a directory; the arrays then
		// stay null and countTotal stays 0, so the adapter offers no items and never indexes them.
		File[] files = f.listFiles();
		if (files == null)
			return;
		fileLength = files.length;
		// Matching uses the whole path string, so an entry whose name holds more than one marker
		// counts toward each group it matches.
		for (int i = 0; i < files.length; i++) {
			if (files[i].toString().contains("price_value"))
				countPrice++;
			if (files[i].toString().contains("price_sale"))
				countSale++;
			if (files[i].toString().contains("price_parameter"))
				countParameter++;
		}
		// Each count ends one below the number of matching entries; for example three entries
		// containing price_value give countPrice 2 and paths for price_value_0.png and
		// price_value_1.png.
		countPrice--;
		countSale--;
		countParameter--;
		countTotal = countPrice + countSale + countParameter;
		priceFile = new String[countPrice];
		saleFile = new String[countSale];
		parameterFile = new String[countParameter];
		// Paths come from indexes, not from the listed names, so a gap in the numbering decodes to
		// null and that item shows no background.
		for (int i = 0; i < countPrice; i++) {
			priceFile[i] = directionName + "/price_value_"
					+ String.valueOf(i) + ".png";
		}
		for (int i = 0; i < countSale; i++) {
			saleFile[i] = directionName + "/price_sale_" + String.valueOf(i)
					+ ".png";
		}
		for (int i = 0; i < countParameter; i++) {
			parameterFile[i] = directionName + "/price_parameter_"
					+ String.valueOf(i) + ".png";
		}
	}
	
	public Drawable convertDrawable(String file) {
		Drawable bmd = null;
		Log.v("imagegallery", file);
		// decodeFile returns null when the file is missing or cannot be decoded, and the method
		// then returns null.
		mBitmap = BitmapFactory.decodeFile(file);
		if (mBitmap != null) {
			bmd = new BitmapDrawable(mBitmap);
		}
		
		
		return bmd;
	}
	
	/**
	 * Builds a new ImageView for every position without reusing convertView, so each call decodes
	 * its PNG again.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return countTotal;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView image = new ImageView(mContext);
							// The suffix picks the group order. For "price" with countPrice 2,
							// countSale 3, countParameter 1 (countTotal 6), position 4 maps to
							// saleFile[2] and position 5 to parameterFile[0]. A key matching none
							// of the suffixes gets an ImageView with no background.
							if (para.endsWith("price")) {
								if (position < countPrice) {
									Log.v("imagegallery", String.valueOf(position));
									image.setBackgroundDrawable(convertDrawable(priceFile[position]));
									whichPage = 1;
								}
								if (position >= countPrice && position < countPrice + countSale) {
									Log.v("imagegallery", String.valueOf(position));
									image.setBackgroundDrawable(convertDrawable(saleFile[position - countPrice]));
									whichPage = 2;
								}
								if (position < countTotal
										&& position >= countPrice + countSale) {
									Log.v("imagegallery", String.valueOf(position));
									image.setBackgroundDrawable(convertDrawable(parameterFile[position
											- (countPrice + countSale)]));
									whichPage = 3;
								}
							} else if (para.endsWith("salekey")) {
								if (position < countSale) {
									image.setBackgroundDrawable(convertDrawable(saleFile[position]));
									whichPage = 2;
								}
								if (position >= countSale
										&& position < countParameter + countSale) {
									image.setBackgroundDrawable(convertDrawable(parameterFile[position
											- countSale]));
									whichPage = 3;
								}
								if (position < countTotal
										&& position >= countParameter + countSale) {
									image.setBackgroundDrawable(convertDrawable(priceFile[position
											- (countParameter + countSale)]));
									whichPage = 1;
								}

							} else if (para.endsWith("parameter")) {
								if (position < countParameter) {
									image.setBackgroundDrawable(convertDrawable(parameterFile[position]));
									whichPage = 3;
								}
								if (position >= countParameter
										&& position < countParameter + countPrice) {
									image.setBackgroundDrawable(convertDrawable(priceFile[position
											- countParameter]));
									whichPage = 1;
								}
								if (position < countTotal
										&& position >= countParameter + countPrice) {
									image.setBackgroundDrawable(convertDrawable(saleFile[position
											- (countParameter + countPrice)]));
									whichPage = 2;
								}
							}
			image.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
			return image;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}


	@Override
	public void onResume() {
		super.onResume();
		// The banner is its own window while the activity is in the foreground; onPause removes
		// it, keeping each add paired with one remove.
		wm.addView(myFV, wmParams);
	}


	@Override
	public void onPause() {
		super.onPause();
		wm.removeView(myFV);
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		// Clears the static reference only if it still points here, so a newer instance that
		// registered itself is left in place.
		if (imageGallery == this)
			imageGallery = null;
		super.onDestroy();
	}
	
	@SuppressWarnings("deprecation")
	private void createView() {
		// Banner text comes from the pmd_content key of the paomadeng preferences, with the
		// built-in default when the key is absent.
		SharedPreferences myPreferences = this.getSharedPreferences("paomadeng", 	Context.MODE_PRIVATE);
		myFV = new PaoMaDengActivity(this.getApplicationContext());
		myFV.setGravity(Gravity.CENTER_VERTICAL);
		myFV.setText(myPreferences.getString("pmd_content", "欢迎体验真机,点击屏幕下方区域可查看手机相关信息"));
		
		myFV.setBackgroundColor(Color.BLACK);
		// Drawable alpha runs from 0 to 255, so 100 leaves the black background about 40% opaque.
		myFV.getBackground().setAlpha(100);
		myFV.setTextSize(24);
		myFV.setTextColor(Color.WHITE);
		myFV.setFadingEdgeLength(20);
		myFV.setScrollContainer(true);
		myFV.setFocusable(true);
		// A repeat limit of -1 repeats the marquee without end; together with single line and
		// MARQUEE ellipsis, long text scrolls instead of wrapping.
		myFV.setMarqueeRepeatLimit(-1);
		myFV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		myFV.setSingleLine();
		myFV.setFocusableInTouchMode(true);
		// get the window manager
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// TYPE_PHONE places the banner in a separate window above the activity, and
		// FLAG_NOT_FOCUSABLE keeps key input going to the window underneath.
		wmParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = 0;
		// Full screen width from getScreenSize, a fixed 70 pixels high, pinned top centre with no
		// offset.
		wmParams.width = wideth;
		wmParams.height = 70;
	}
	
}
