package com.lanbenor.ietv;

import android.content.Context;
import android.widget.TextView;

/**
 * The marquee text of the overlay bars. It reports itself focused, so the marquee scrolls inside a
 * window that is not focusable.
 */
public class PaoMaDengActivity extends TextView {

	public PaoMaDengActivity(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		// Always true, whatever the real focus, so the marquee keeps scrolling.
		return true;
	}
}
