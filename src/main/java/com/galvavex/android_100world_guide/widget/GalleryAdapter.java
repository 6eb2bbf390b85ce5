/*
 * Supplies a Gallery with three full-screen map pages, building each page once in getView and
 * caching it in map by position so later requests return the same view. Each page carries one or
 * two scaled image buttons whose tags hold destination values, and onTouch turns a press on any of
 * them into an OnItemClickListener callback with that value. Only the three-argument constructor
 * sets the listener and the page size.
 */
package com.galvavex.android_100world_guide.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvavex.android_100flworld_guide.Assets;
import com.galvavex.android_100flworld_guide.MenuActivity;
import com.galvavex.android_100flworld_guide.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GalleryAdapter extends BaseAdapter implements View.OnTouchListener {
	/**
	 * Fixed page count; getView sets up a map and button only for positions 0 to 2.
	 */
	int itemCount = 3;
	private Context context;
	/**
	 * May stay null, as with the one-argument constructor; onTouch checks for null before calling
	 * it.
	 */
	OnItemClickListener onItemClickListener;
	/**
	 * Screen-sized params applied to every page root so each page fills the Gallery.
	 */
	Gallery.LayoutParams lpBg;

	/**
	 * Page views keyed by position; entries are never removed, so each page is inflated once and
	 * reused.
	 */
	public HashMap<Integer, View> map = new HashMap<Integer, View>();

	public GalleryAdapter(Context c) {
		this.context = c;
	}

	public GalleryAdapter(Context c, int size, OnItemClickListener listener) {
		this.context = c;
		onItemClickListener = listener;
		lpBg = new Gallery.LayoutParams((int) Assets.screenWidth, (int) Assets.screenHeight);

	}

	public int getCount() {
		return itemCount;
	}

	public Object getItem(int position) {
		return map.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (map.get(position) == null) {
			// Inflated with no parent, so the layout's root params are replaced by lpBg just
			// after.
			ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.guide_inner, null);
			ImageView img = (ImageView) view.findViewById(R.id.img_point);
			view.setLayoutParams(lpBg);
			// The type equals the page position here, so the button margins come from case 0, 1 or
			// 2 of getLayoutparams.
			img.setLayoutParams(getLayoutparams(position));

			// Tags are the values handed to the listener, not page positions: page 0 gives USA,
			// page 1 gives UK and EGYPT for its extra button, page 2 gives JP.
			switch (position) {
			case 0:
				view.setBackgroundResource(R.drawable.map01);
				img.setBackgroundResource(R.drawable.ui07_button_usa);
				img.setTag(MenuActivity.USA);
				// Only page 0 animates its button, growing it to 1.5 times over 100 ms and holding
				// that size because fillAfter is set.
				img.startAnimation(getScaleAnimationSmall(1f, 1.5f));

				break;
			case 1:
				view.setBackgroundResource(R.drawable.map02);
				img.setBackgroundResource(R.drawable.ui07_button_uk);
				img.setTag(MenuActivity.UK);

				ImageView otherImage = new ImageView(context);
				otherImage.setId(10000);
				// Type 3 gives this extra button its own margins (200, 150 before scaling),
				// placing it apart from the UK button, which uses type 1.
				otherImage.setLayoutParams(getLayoutparams(3));
				otherImage.setBackgroundResource(R.drawable.ui07_button_egypt);
				view.addView(otherImage);
				otherImage.setTag(MenuActivity.EGYPT);
				// Gets the same touch handling that img receives after the switch.
				otherImage.setOnTouchListener(this);
				break;
			case 2:
				view.setBackgroundResource(R.drawable.map03);
				img.setBackgroundResource(R.drawable.ui07_button_jp);
				img.setTag(MenuActivity.JP);

				break;

			default:
				break;
			}
			img.setOnTouchListener(this);
			// The page's tag is its position, separate from the button tags read by onTouch.
			view.setTag(position);
			map.put(position, view);
		}
		return map.get(position);
	}

	/** Releases the drawing cache of every cached page view. */
	public void recycle() {
		// Views stay in the map after their cache is destroyed, so later getView calls still
		// return them.
		Iterator<Map.Entry<Integer, View>> iterator = map.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<Integer, View> entry = iterator.next();
			if (entry.getValue() != null) {
				entry.getValue().destroyDrawingCache();

			}
		}
	}

	public void updateDataStatus(int[] imageArrayIndexdemo) {
		// Makes the Gallery ask for views again; getView then returns the cached pages unchanged.
		this.notifyDataSetChanged();
	}

	public RelativeLayout.LayoutParams getLayoutparams(int type) {
		float a = 0.6f;
		// Every type gets the same size; with Width_Scale 1 it is 161 by 144 pixels (269 * 0.6 =
		// 161.4, truncated, and 240 * 0.6 = 144).
		RelativeLayout.LayoutParams lpImg = new RelativeLayout.LayoutParams((int) (269 * a * Assets.Width_Scale),
				(int) (240 * a * Assets.Width_Scale));
		switch (type) {
		case 0:
			lpImg.leftMargin = (int) convert(200);
			lpImg.topMargin = (int) convert(200);
			break;
		case 1:
			lpImg.leftMargin = (int) convert(60);
			lpImg.topMargin = (int) convert(20);
			break;
		case 2:
			lpImg.leftMargin = (int) convert(200);
			lpImg.topMargin = (int) convert(160);
			break;
		case 3:
			lpImg.leftMargin = (int) convert(200);
			lpImg.topMargin = (int) convert(150);
			break;

		// Other types keep zero margins.
		default:
			break;
		}
		return lpImg;
	}

	public float convert(int number) {
		// Margins scale with Assets.Scale while sizes use Assets.Width_Scale; with Scale 1.5,
		// convert(200) is 300.
		return Assets.Scale * number;
	}

	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		System.out.println("action=" + action);
		switch (action) {

		// Fires on press, not release, so the callback runs as soon as a finger lands.
		case MotionEvent.ACTION_DOWN:
			if (onItemClickListener != null) {
				// The tag's text must parse as an int, otherwise Integer.valueOf throws
				// NumberFormatException.
				onItemClickListener.onItemClick(Integer.valueOf(v.getTag().toString()));
			}
			break;
		default:
			break;

		}

		// Returning false leaves the event unconsumed, so it still goes on to the view's own
		// handling and its parents.
		return false;
	}

	public Animation getScaleAnimationSmall(float f1, float f2) {
		// The four-argument ScaleAnimation pivots at the view's top-left corner, so the button
		// grows right and down.
		Animation animation = new ScaleAnimation(f1, f2, f1, f2);
		animation.setDuration(100);
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * Receives the tag value of the pressed button.
	 */
	public interface OnItemClickListener {

		void onItemClick(int tag);

	}
}
