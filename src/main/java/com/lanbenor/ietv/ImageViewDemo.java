/*
 * An ImageView that shows one PNG from the IETV/AdverContent/edcZip folder, chosen by a page key
 * and a flat index across the price, sale and parameter groups. checkFile counts the folder's
 * entries and builds numbered paths. setNumber maps the index onto a group in the key's order and
 * decodes that file into the view. setNumber relies on the counts and path arrays that checkFile
 * fills.
 */
package com.lanbenor.ietv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

public class ImageViewDemo  extends ImageView  {
    Context context;
    /**
     * Last index passed to setNumber, reported by getNumber and toString.
     */
    private int number;
    
    File devicePath;
	String directionName;
	int fileLength;
	String[] priceFile;
	String[] saleFile;
	String[] parameterFile;
	int countPrice = 0, countSale = 0, countParameter = 0, countTotal = 0;
    
	Drawable bmd = null;
    public ImageViewDemo(Context context, String pageKey, int num) {
        super(context);
        // context is stored before checkFile runs because its fallback branch reads the app's
        // files directory from it.
        this.context = context;
        setNumber(pageKey, num);
        checkFile();
    }
    
    public void checkFile() {
		
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			
			devicePath = Environment.getExternalStorageDirectory();
			
		} else {
			
			devicePath = context.getFilesDir();
			
		}
		
		directionName = devicePath + "/IETV/AdverContent/edcZip";
		File f = new File(directionName);
		
		File[] files = f.listFiles();
		fileLength = files.length;
		for (int i = 0; i < files.length; i++) {
			if (files[i].toString().contains("price_value"))
				countPrice++;
			if (files[i].toString().contains("price_sale"))
				countSale++;
			if (files[i].toString().contains("price_parameter"))
				countParameter++;
		}
		// As in the gallery activity, each count ends one below the number of matching entries,
		// and paths are built for indexes 0 up to that count.
		countPrice--;
		countSale--;
		countParameter--;
		countTotal = countPrice + countSale + countParameter;
		priceFile = new String[countPrice];
		saleFile = new String[countSale];
		parameterFile = new String[countParameter];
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
    
    /**
     * Returns the decoded Bitmap, or null when the file is missing or cannot be decoded, in which
     * case setImageBitmap clears the view.
     */
    public Bitmap convertDrawable(String file) {
		return BitmapFactory.decodeFile(file);
	}
	 

 
    public int getNumber() {
        return number;
    }
 
    /**
     * num is a flat index across the three groups, starting with the group that pageKey names.
     * An index at or beyond countTotal leaves the current image unchanged.
     */
    public void setNumber(String pageKey, int num) {
        number = num;
       
    	// For "price" with countPrice 2, countSale 3, countParameter 1, num 3 shows saleFile[1];
    	// for "salekey" the same num shows parameterFile[0].
    	if (pageKey.endsWith("price")) {
			if (num < countPrice) {
				setImageBitmap(convertDrawable(priceFile[num]));
			}
			if (num >= countPrice && num < countPrice + countSale) {
				setImageBitmap(convertDrawable(saleFile[num - countPrice]));
			}
			if (num < countTotal
					&& num >= countPrice + countSale) {
				setImageBitmap(convertDrawable(parameterFile[num
						- (countPrice + countSale)]));
			}
		} else if (pageKey.endsWith("salekey")) {
			if (num < countSale) {
				setImageBitmap(convertDrawable(saleFile[num]));
			}
			if (num >= countSale
					&& num < countParameter + countSale) {
				setImageBitmap(convertDrawable(parameterFile[num
						- countSale]));
			}
			if (num < countTotal
					&& num >= countParameter + countSale) {
				setImageBitmap(convertDrawable(priceFile[num
						- (countParameter + countSale)]));
			}

		} else if (pageKey.endsWith("parameter")) {
			if (num < countParameter) {
				setImageBitmap(convertDrawable(parameterFile[num]));
			}
			if (num >= countParameter
					&& num < countParameter + countPrice) {
				setImageBitmap(convertDrawable(priceFile[num
						- countParameter]));
			}
			if (num < countTotal
					&& num >= countParameter + countPrice) {
				setImageBitmap(convertDrawable(saleFile[num
						- (countParameter + countPrice)]));
			}
		}
    	
    }
     
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
     
    /**
     * Reports only the index, not the page key.
     */
    public String toString() {
        return "NumberTextView: " + number;
    }
    
}
