package com.lanbenor.ietv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The gallery of the price-tag and image screens, used from the gallery layout and built in code.
 */
public class UGallery extends Gallery {

	/**
	 * Layout inflation uses this two-argument constructor.
	 */
	public UGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
