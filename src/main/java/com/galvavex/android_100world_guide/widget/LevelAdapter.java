/*
 * Lists numbered level buttons for a MainActivity as a title row, a run of button rows and a
 * closing share row. getView picks the row kind by position; button rows go through bindView,
 * which numbers the buttons counting down from MAX and wires each through setListener so a press
 * starts GuideActivity with that level. The share row's button opens a send chooser through
 * shareViaEmail. Layout params and the shared button drawable are built once in the constructor
 * and reused on every row.
 */
package com.galvavex.android_100world_guide.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvavex.android_100flworld_guide.Assets;
import com.galvavex.android_100flworld_guide.GuideActivity;
import com.galvavex.android_100flworld_guide.MainActivity;
import com.galvavex.android_100flworld_guide.MenuActivity;
import com.galvavex.android_100flworld_guide.R;

public class LevelAdapter extends BaseAdapter {

	/**
	 * Level total rounded up to even so rows fill in pairs; isOdd records that one slot is
	 * padding.
	 */
	private final int MAX;
	/**
	 * View ids of the buttons in one row; their count sets how many levels bindView places per
	 * row.
	 */
	private final int[] itemsID;

	private final int itemLayoutID;
	private final int titleLayoutID;
	private final int tellFriendLayoutID;

	private final LayoutInflater mInflater;
	private final MainActivity mActivity;
	/**
	 * Tags on the title and share row roots let getView recognize those kinds when they come back
	 * as convertView.
	 */
	private final String titleTag = "titleTag";
	private final String tellFriendTag = "tellFriendTag";
	private Drawable levelBtnDrawable;
	private LinearLayout.LayoutParams levelLp;
	private int tellFriendId;
	private int comeMoreId;
	private boolean isOdd;

	RelativeLayout.LayoutParams lpTellFriend;
	LinearLayout.LayoutParams lpMoreCome;
	RelativeLayout.LayoutParams lpTellfriendText;

	public LevelAdapter(MainActivity cx, int itemLayoutID, final int[] itemsID, int titleLayoutID, int tellFriendlayoutID, int max, int levelBtnId,
			int tellFriendId, int comeMoreId) {
		// Example: max 5 gives MAX 6 and isOdd true; max 6 gives MAX 6 and isOdd false.
		if (max % 2 != 0) {
			isOdd = true;
			MAX = max + 1;
		} else {
			isOdd = false;
			MAX = max;
		}

		mActivity = cx;
		this.comeMoreId = comeMoreId;
		mInflater = LayoutInflater.from(cx);

		this.itemLayoutID = itemLayoutID;
		this.itemsID = itemsID;
		this.titleLayoutID = titleLayoutID;
		this.tellFriendLayoutID = tellFriendlayoutID;
		this.tellFriendId = tellFriendId;

		levelLp = new LinearLayout.LayoutParams((int) (84 * Assets.Scale), (int) (84 * Assets.Scale));
		levelLp.rightMargin = (int) (60 * Assets.Scale);
		levelLp.leftMargin = (int) (10 * Assets.Scale);
		// Decoded once; every level button shares this one drawable.
		Bitmap bmp = BitmapFactory.decodeResource(cx.getResources(), levelBtnId);

		levelBtnDrawable = new BitmapDrawable(bmp);

		lpTellfriendText = new RelativeLayout.LayoutParams((int) (200 * Assets.Scale), (int) (48 * Assets.Scale));
		lpTellfriendText.leftMargin = (int) (25 * Assets.Scale);
		lpTellfriendText.topMargin = (int) (5 * Assets.Scale);

		lpTellFriend = new RelativeLayout.LayoutParams((int) (255 * Assets.Scale), (int) (58 * Assets.Scale));

		lpMoreCome = new LinearLayout.LayoutParams((int) (255 * Assets.Scale), (int) (17 * Assets.Scale));
		lpMoreCome.topMargin = (int) (20 * Assets.Scale);
	}

	public int getCount() {
		// One title row, one share row and one row per pair: MAX 6 gives 3 + 2 = 5 rows.
		return (int) Math.ceil(MAX / 2.0) + 2;

	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v;
		if (position == 0) {

			// The title row is inflated fresh each time, never taken from convertView.
			v = mInflater.inflate(titleLayoutID, parent, false);
			v.setTag(titleTag);

			ImageView ib = (ImageView) v.findViewById(R.id.level_title);
			ib.setBackgroundResource(comeMoreId);

			ib.setLayoutParams(lpMoreCome);

		} else if (position == getCount() - 1) {

			// findViewWithTag also matches the view itself, so convertView is reused only when it
			// is a share row built below.
			if (convertView != null && convertView.findViewWithTag(tellFriendTag) != null) {
				v = convertView;
			} else {
				v = mInflater.inflate(tellFriendLayoutID, parent, false);
				v.setTag(tellFriendTag);

				ImageButton ib = (ImageButton) v.findViewById(R.id.imageButton_tellFriend);

				ib.setLayoutParams(lpTellFriend);
				ib.setBackgroundResource(tellFriendId);

				ImageView img_text = (ImageView) v.findViewById(R.id.tellFriend_text);

				img_text.setLayoutParams(lpTellfriendText);

				ib.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						shareViaEmail();
					}
				});

			}
		} else {

			if (convertView == null) {
				v = mInflater.inflate(itemLayoutID, parent, false);
			} else if (convertView.findViewWithTag(titleTag) != null || convertView.findViewWithTag(tellFriendTag) != null) {
				v = mInflater.inflate(itemLayoutID, parent, false);
			} else {
				v = convertView;
			}

			// Shifts past the title row, so the first button row is row 0 in bindView.
			bindView(position - 1, v);
		}

		return v;
	}

	private void bindView(int position, View view) {

		View v;
		int count = itemsID.length;

		for (int i = 0; i < count; i++) {
			int offset;
			// With two ids per row, the second button gets +1 and the first -1, so each row reads
			// ascending while rows count down. Example with MAX 6: row 0 gives 5 and 6, row 1
			// gives 3 and 4, row 2 gives 1 and 2.
			if (i == 1) {
				offset = 1;
			} else {
				offset = -1;
			}

			v = view.findViewById(itemsID[i]);
			if (v != null && v instanceof Button) {

				Button b = (Button) v;
				// Reset to invisible first because a recycled row may have shown buttons this row
				// must hide.
				v.setVisibility(View.INVISIBLE);
				v.setBackgroundDrawable(levelBtnDrawable);

				v.setLayoutParams(levelLp);

				int index = position * count + i;
				// Slots past MAX stay invisible with whatever text and listener they had before.
				if (index < MAX) {
					// When max was odd, the last button of row 0 is the padding slot (6 when max
					// is 5) and stays hidden.
					if (!isOdd || position != 0 || i != count - 1) {
						b.setVisibility(View.VISIBLE);
					}
					int pos = MAX - index + offset;
					b.setText("" + pos);

					setListener(b, pos);

				}
			}
		}
	}

	private void setListener(View view, final int index) {
		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(mActivity, GuideActivity.class);

				intent.putExtra(MenuActivity.STR_LEVELTYPE, mActivity.levelType);
				// Carries the number shown on the button as the floor to open.
				intent.putExtra(Assets.FLOOR_LABLE, index);
				mActivity.startActivity(intent);
				// MainActivity is finished, so going back from GuideActivity does not return to
				// this list.
				mActivity.finish();
			}
		});
	}

	private void shareViaEmail() {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, mActivity.getResources().getString(R.string.email_suject));

		// MARKET_ID 1 and 2 pick different body texts; any other value sends only the subject.
		switch (Assets.MARKET_ID) {
		case 1:
			i.putExtra(android.content.Intent.EXTRA_TEXT, mActivity.getResources().getString(R.string.email_content));

			break;
		case 2:
			i.putExtra(android.content.Intent.EXTRA_TEXT, mActivity.getResources().getString(R.string.email_content_amazon));

			break;

		default:
			break;
		}

		i.setType("text/plain");

		// Wraps the send intent in a chooser titled from resources so the user picks which app
		// handles the plain-text message.
		mActivity.startActivity(Intent.createChooser(i, mActivity.getResources().getString(R.string.choose_client)));
	}
}
