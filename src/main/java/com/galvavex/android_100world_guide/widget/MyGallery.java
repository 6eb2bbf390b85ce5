package com.galvavex.android_100world_guide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * Gallery that tells its ItemStop listener once each time it comes to rest on an item after a
 * scroll, fling or selection: nothing has moved for STOP_DELAY ms, no finger is down, and the
 * selected item is centred, as the gallery leaves it when it settles.
 */
public class MyGallery extends Gallery {
	private static final int STOP_DELAY = 100;

	private ItemStop itemStop;
	private boolean moved;
	private boolean touching;

	private final Runnable stopCheck = new Runnable() {
		public void run() {
			View selected = getSelectedView();
			int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
			if (moved && !touching && selected != null
					&& selected.getLeft() + selected.getWidth() / 2 == center) {
				moved = false;
				if (itemStop != null) {
					itemStop.animationEnd();
				}
			}
		}
	};

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemStopListener(ItemStop itemStop) {
		this.itemStop = itemStop;
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		moved();
	}

	@Override
	public void setSelection(int position, boolean animate) {
		super.setSelection(position, animate);
		moved();
	}

	/** Gallery calls this for every step of a scroll or fling. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		moved();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		boolean handled = super.onTouchEvent(event);
		if (!touching) {
			checkLater();
		}
		return handled;
	}

	private void moved() {
		moved = true;
		checkLater();
	}

	private void checkLater() {
		removeCallbacks(stopCheck);
		postDelayed(stopCheck, STOP_DELAY);
	}

	public interface ItemStop {
		void animationEnd();
	}
}
