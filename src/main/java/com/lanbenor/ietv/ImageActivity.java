/*
 * checkFile runs before the adapter is set and fills two parallel lists, which the gallery shows
 * and the click handler reads. Images not yet downloaded are skipped, so a gallery position can
 * differ from its ad3s index: with ad3s_length 3 and image 1 missing, positions 0 and 1 map to
 * indices 0 and 2. Each click raises a per-image count in adevertisementInfo.
 */
package com.lanbenor.ietv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the downloaded advertisement images (ad3s_url<i>.png under IETV/AdverContent/), one
 * screen-filling image at a time in a gallery.
 */
public class ImageActivity extends Activity {

	UGallery gallery;
	// Parallel lists: the file of each shown image and its ad3s index.
	ArrayList<String> imageFile = new ArrayList<String>();
	ArrayList<Integer> imageIndex = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image);
		// Must come before setAdapter, since getCount reads imageFile.
		checkFile();

		gallery = (UGallery) findViewById(R.id.gallery1);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// imageIndex turns the gallery position into the ad3s index, so the count lands on
				// the image that was shown.
				String name = "ad3s_url" + String.valueOf(imageIndex.get(position));
				Log.v("imagegallery", "click " + name);
				// Clicks of each image, as strings, for LogUpload's hourly report.
				SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);
				// A missing count reads as "0", so the first click stores "1".
				int clickCount = Integer.valueOf(myPreferences.getString(name + "clickCount", "0")) + 1;
				myPreferences.edit().putString(name + "clickCount", String.valueOf(clickCount)).commit();
			}
		});
	}

	/**
	 * Lists the ad3s images marked downloaded whose file exists, in list order.
	 */
	public void checkFile() {
		File sdDirPath = null;
		// Same choice of folder as DownloadManager, so the images are looked for where they were
		// written.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdDirPath = Environment.getExternalStorageDirectory();
		} else {
			sdDirPath = getFilesDir();
		}
		String path = sdDirPath + "/IETV/AdverContent/";
		SharedPreferences myPreferences = getSharedPreferences("adevertisementInfo", Context.MODE_PRIVATE);
		String ad3s_length = myPreferences.getString("ad3s_length", "0");
		for (int i = 0; i < Integer.valueOf(ad3s_length); i++) {
			String file = path + "ad3s_url" + String.valueOf(i) + ".png";
			// The status key is the stored URL plus "downloadStatus"; an image is listed only when
			// that status is "true" and the file also exists.
			if (myPreferences.getString(myPreferences.getString("ad3s_url" + String.valueOf(i), "0")
					+ "downloadStatus", "false").equals("true") && new File(file).exists()) {
				imageFile.add(file);
				imageIndex.add(i);
			}
		}
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return imageFile.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = new ImageView(mContext);
			// Decoded again on every call into a new view; when decoding fails the slot stays
			// blank but keeps its full size.
			Bitmap mBitmap = BitmapFactory.decodeFile(imageFile.get(position));
			if (mBitmap != null) {
				image.setBackgroundDrawable(new BitmapDrawable(mBitmap));
			}
			image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			return image;
		}
	}
}
