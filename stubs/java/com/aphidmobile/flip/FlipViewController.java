/*
 * Stand-in for the page-flip view library, which no registry serves: a plain view group that
 * shows the adapter's current page and moves one page on a horizontal swipe, without the flip
 * animation.
 */
package com.aphidmobile.flip;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class FlipViewController extends FrameLayout {

	private Adapter adapter;
	private int current = 0;
	private float downX;

	public FlipViewController(Context context) {
		super(context);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		current = 0;
		showPage();
	}

	public void onResume() {
		showPage();
	}

	public void onPause() {
	}

	private void showPage() {
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		removeAllViews();
		if (adapter != null && current < adapter.getCount()) {
			addView(adapter.getView(current, old, this));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP && adapter != null) {
			float dx = event.getX() - downX;
			int minimum = getWidth() / 8;
			if (dx < -minimum && current < adapter.getCount() - 1) {
				current++;
				showPage();
			} else if (dx > minimum && current > 0) {
				current--;
				showPage();
			}
		}
		return true;
	}
}
