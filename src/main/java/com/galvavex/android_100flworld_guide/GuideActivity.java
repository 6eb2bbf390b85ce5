/*
 * Shows the guide page for one floor of one country level and lets the user step to neighbouring
 * floors. Each page is a MyView. Its text comes from a string-array resource that getText finds by
 * name, and BitmapLoader decodes its images from an asset folder on a background thread. next and
 * previous change the static floorLable, then put either a cached MyView or a new one into the
 * ViewFlipper. mViews holds at most MAX_CAPACITY pages, and recycleView evicts the one farthest
 * from the current floor.
 */
package com.galvavex.android_100flworld_guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amazon.device.ads.AdSize;
import com.mopub.mobileads.AmazonAdBanner;
import com.mopub.mobileads.MoPubView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GuideActivity extends Activity {
	// views
	protected TextView title_tv;
	protected ImageButton home_ib;
	protected ImageButton email_ib;
	protected ImageButton next_ib;
	protected ImageButton pre_ib;
	private ViewFlipper mFlipper;
	protected ImageButton guide_back;
	LinearLayout lltAdLayout;
	MoPubView banner;

	/**
	 * Static, so every instance of this class shares the current floor. onCreate sets it from the
	 * intent and falls back to floor 1.
	 */
	protected static int floorLable;
	/**
	 * Static, and overwritten both by each new MyView and by the email button, so it holds the
	 * text array of whichever ran last.
	 */
	protected static String[] contents;
	private Resources mResources;
	private AssetManager mAssetManager;

	private int levelType;
	private String levelInfo_prefix;
	private String levelInfo;

	private StringBuilder textInfo;

	private int imagesCount;

	private AndroidFileIO mFileIO;
	private LayoutInflater mInflater;
	private ArrayList<SoftReference<Bitmap>> mBitmapRefs;
	private ArrayList<MyView> mViews;
	private static final int MAX_CAPACITY = 10;

	/**
	 * Gates the home, email, next and previous buttons. It is false from onCreate and after each
	 * navigation until sleepRunnable sets it.
	 */
	private boolean canResponse;
	private final Handler mHandler = new Handler();
	private final Runnable sleepRunnable = new Runnable() {
		@Override
		public void run() {
			canResponse = true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
		canResponse = false;
		textInfo = new StringBuilder();
		Intent intent = getIntent();
		floorLable = intent.getIntExtra(Assets.FLOOR_LABLE, 1);
		levelType = intent.getIntExtra(MenuActivity.STR_LEVELTYPE, MenuActivity.UK);
		mResources = this.getResources();
		mAssetManager = this.getAssets();
		mFileIO = new AndroidFileIO(mAssetManager);
		mInflater = LayoutInflater.from(getApplicationContext());
		mFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		title_tv = (TextView) findViewById(R.id.textView_level);
		title_tv.setTypeface(Assets.mTypeface);
		home_ib = (ImageButton) findViewById(R.id.imageButton_home);
		home_ib.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (canResponse) {
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
		});
        email_ib = (ImageButton) findViewById(R.id.imageButton_email);
        email_ib.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
				// Builds a plain-text share intent. For UK floor 3 the subject is the email_suject
				// string followed by " - UK FLOOR3", and the body is the text of floor_uk_3. If
				// levelType matches no branch, contents keeps its previous value and the country
				// part is empty.
				String str_country = "";
				if (canResponse) {
					if (levelType == MenuActivity.UK) {
						str_country = "UK";
						contents = getText(Assets.CONTENT_PRE + "_"
								+ Assets.UK_DIRECTORY_PREFIX + "_" + floorLable);
					} else if (levelType == MenuActivity.JP) {
						str_country = "JP";
						contents = getText(Assets.CONTENT_PRE + "_"
								+ Assets.JP_DIRECTORY__PREFIX + "_"
								+ floorLable);
					} else if (levelType == MenuActivity.EGYPT) {
						str_country = "EGYPT";
						contents = getText(Assets.CONTENT_PRE + "_"
								+ Assets.EGYPT_DIRECTORY__PREFIX + "_"
								+ floorLable);
					} else if (levelType == MenuActivity.USA) {
						str_country = "USA";
						contents = getText(Assets.CONTENT_PRE + "_"
								+ Assets.USA_DIRECTORY__PREFIX + "_"
								+ floorLable);
					}
					textInfo.delete(0, textInfo.length());
					if (contents != null) {
						for (String s : contents) {
							textInfo.append(s).append("\n").append("\n");
						}
					}
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_SUBJECT, getResources()
							.getString(R.string.email_suject)
							+ " - "
							+ str_country + " FLOOR" + floorLable);
					// Only MARKET_ID 1 and 2 add a body with a store link; any other value sends
					// the subject alone.
					switch (Assets.MARKET_ID) {
					case 1:
						intent.putExtra(
								Intent.EXTRA_TEXT,
								textInfo.toString() + "\n\n"
										+ getResources().getString(R.string.app_url));
						break;
					case 2:
						intent.putExtra(
								Intent.EXTRA_TEXT,
								textInfo.toString() + "\n\n"
										+ getResources().getString(R.string.app_url_amazon));
						break;
					default:
						break;
					}
					intent.setType("text/plain");
					startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_client)));
					overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
				}
			}
		});

		guide_back = (ImageButton) findViewById(R.id.guide_back);
		// Unlike the other buttons, this one ignores canResponse, so it works while images are
		// still loading.
		guide_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(GuideActivity.this, MainActivity.class);
				i.putExtra(MenuActivity.STR_LEVELTYPE, levelType);
				GuideActivity.this.startActivity(i);
				GuideActivity.this.finish();
			}
		});

		next_ib = (ImageButton) findViewById(R.id.imageButton_next);
		next_ib.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (canResponse) {
					next();
				}
			}
		});

		pre_ib = (ImageButton) findViewById(R.id.imageButton_pre);
		pre_ib.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (canResponse) {
					previous();
				}
			}
		});
		mBitmapRefs = new ArrayList<SoftReference<Bitmap>>();
		mViews = new ArrayList<MyView>();
		// initLevelInfo builds the first page, which needs mViews, mInflater and mFileIO. It must
		// therefore run after they are created.
		initLevelInfo();
		lltAdLayout = (LinearLayout) findViewById(R.id.linearLayout_content_adBar);
		addAd(lltAdLayout);
	}

	/**
	 * Tablets get the tablet banner unit at 600x90, and other devices get the phone unit at
	 * 300x50. The size reaches the ad adapter through the local extras map, and the ad is first
	 * requested in onResume.
	 */
	public void addAd(ViewGroup parentView) {

		String bannerID;

		// Determine appropriate banner unit based on device size
		if (isTablet(this)) {
			bannerID = getResources().getString(R.string.tablet_banner);
		} else {
			bannerID = getResources().getString(R.string.phone_banner);
		}

		banner = new MoPubView(this);
		banner.setAdUnitId(bannerID);

		// The STR_ADSIZE key is used to specify the intended size of the ad.
		Map<String, Object> localExtras = new HashMap<String, Object>();

		// Determine appropriate banner ad size based on device size
		if (isTablet(this)) {
			localExtras.put(AmazonAdBanner.STR_ADSIZE, AdSize.SIZE_600x90);
		} else {
			localExtras.put(AmazonAdBanner.STR_ADSIZE, AdSize.SIZE_300x50);
		}

		banner.setLocalExtras(localExtras);
		// Add the created banner object to the layout.

		parentView.addView(banner);
	}

	@Override
	public void finish() {
		super.finish();
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (banner != null) {
			banner.loadAd();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (banner != null) {
			banner.destroy();
		}
		// Frees the bitmaps of every cached page, including the one on screen.
		for (int i = 0; i < mViews.size(); i++) {
			mViews.get(i).recycle();
		}
	}

	/**
	 * Sets the title, then adds and shows the first page; its images arrive later through
	 * BitmapLoader.
	 */
	private void initLevelInfo() {
		spellLevelInfo();
		mFlipper.addView(new MyView(levelType, floorLable).content);
		mFlipper.showNext();
	}

	/**
	 * For floor 3 the title is the level's prefix string followed by " 3". A levelType that
	 * matches no branch keeps the prefix from the previous call.
	 */
	private void spellLevelInfo() {

		if (levelType == MenuActivity.UK) {
			levelInfo_prefix = getString(R.string.uk_floor_info);
		} else if (levelType == MenuActivity.EGYPT) {
			levelInfo_prefix = getString(R.string.EGYPT_floor_info);
		} else if (levelType == MenuActivity.JP) {
			levelInfo_prefix = getString(R.string.JP_floor_info);
		} else if (levelType == MenuActivity.USA) {
			levelInfo_prefix = getString(R.string.USA_floor_info);
		}
		levelInfo = levelInfo_prefix + " " + floorLable;
		title_tv.setText(levelInfo);
	}

	/**
	 * floorLable is advanced first because spellLevelInfo, isViewExist and the MyView constructor
	 * all read it. The flipper is emptied so that it holds only the new page. A cached page calls
	 * updateButtonStatus at once, while a new page gets that call only when its images finish
	 * loading. No bound check is made here: the floor stays in range only because
	 * updateButtonStatus disables the buttons.
	 */
	@SuppressWarnings("deprecation")
	private void next() {

		canResponse = false;
		++floorLable;
		spellLevelInfo();
		mFlipper.removeAllViews();
		MyView mv = isViewExist();
		if (mv == null) {
			mFlipper.addView(new MyView(levelType, floorLable).content);
		} else {
			updateButtonStatus();
			mFlipper.addView(mv.content);
		}
		mFlipper.setInAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_right_in));
		mFlipper.setOutAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_right_out));
		mFlipper.showNext();
		recycleView();
	}

	/**
	 * Mirror of next: it steps one floor down and uses left-hand animations.
	 */
	@SuppressWarnings("deprecation")
	private void previous() {

		canResponse = false;
		--floorLable;
		spellLevelInfo();
		mFlipper.removeAllViews();
		MyView mv = isViewExist();
		if (mv == null) {
			mFlipper.addView(new MyView(levelType, floorLable).content);
		} else {
			updateButtonStatus();
			mFlipper.addView(mv.content);
		}
		mFlipper.setInAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_left_in));
		mFlipper.setOutAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_left_out));
		mFlipper.showPrevious();
		recycleView();
	}

	/**
	 * Disables previous on floor 1 and next on Assets._MAX_FLOORS; for example, with a limit of
	 * 50, next is off only on floor 50.
	 */
	private void updateButtonStatus() {
		if (floorLable == 1) {
			pre_ib.setEnabled(false);
		} else {
			pre_ib.setEnabled(true);
		}

		if (floorLable == Assets._MAX_FLOORS) {
			next_ib.setEnabled(false);
		} else {
			next_ib.setEnabled(true);
		}
		// canResponse becomes true 300 ms after this call, and this is the only path that
		// re-enables the buttons.
		mHandler.postDelayed(sleepRunnable, 300);
	}

	// looks up a string array resource by its field name in R.array
	private String[] getText(String name) {
		// For example, "floor_uk_3" selects the field R.array.floor_uk_3, and getInt(null) reads
		// its static id. Any failure, such as a missing field, is printed and null is returned,
		// which callers treat as no text.
		String[] contents = null;
		try {
			Field field = R.array.class.getField(name);
			contents = mResources.getStringArray(field.getInt(null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contents;
	}

	private int getFilesQuantity(String pathName) {
		int count = 0;
		try {
			// An IOException gives 0, which spellFileName turns into null, so the page has no
			// images.
			count = mAssetManager.list(pathName).length;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Runs on the BitmapLoader thread and sets imagesCount as a side effect. It assumes the images
	 * are numbered from 1 up to the file count. For UK floor 3 with two files, "images/uk/uk3"
	 * yields "images/uk/uk3/uk3-1.jpg" and "images/uk/uk3/uk3-2.jpg".
	 */
	private String[] spellFileName(String filePath) {
		String[] fileNames;
		imagesCount = getFilesQuantity(filePath);
		if (imagesCount == 0) {
			return null;
		} else {
			fileNames = new String[imagesCount];
			StringBuilder sb = new StringBuilder(filePath)
					.append(File.separator);
			if (levelType == MenuActivity.UK) {
				sb.append(Assets.UK_DIRECTORY_PREFIX);
			} else if (levelType == MenuActivity.JP) {
				sb.append(Assets.JP_DIRECTORY__PREFIX);
			} else if (levelType == MenuActivity.EGYPT) {
				sb.append(Assets.EGYPT_DIRECTORY__PREFIX);
			} else if (levelType == MenuActivity.USA) {
				sb.append(Assets.USA_DIRECTORY__PREFIX);
			}
			String temp = sb.toString();
			for (int i = 0; i < imagesCount; i++) {
				fileNames[i] = temp + floorLable + "-" + (i + 1) + Assets.JPG;
			}
			return fileNames;
		}

	}

	/**
	 * One floor page: its inflated layout, the bitmaps in its gallery, and the type and floor that
	 * isViewExist uses as the cache key. isRecycle marks a page whose bitmaps were freed, so the
	 * page is never reused.
	 */
	private class MyView {
		private ArrayList<Bitmap> bitmaps;
		final int type;
		final int index;
		boolean isRecycle;
		View content;
		LinearLayout gallery;
		String filePath;

		/**
		 * The text and image path come from the activity's current levelType and floorLable, not
		 * from the arguments, and every caller passes those same values. The constructor starts
		 * the image load and adds the page to mViews.
		 */
		MyView(int type, int floor) {
			this.type = type;
			this.index = floor;
			isRecycle = false;
			content = mInflater.inflate(R.layout.content_inside, null);
			TextView content_tv = (TextView) content
					.findViewById(R.id.textView_guide);
			content_tv.setTypeface(Assets.mTypeface);
			if (levelType == MenuActivity.UK) {
				contents = getText(Assets.CONTENT_PRE + "_"+ Assets.UK_DIRECTORY_PREFIX + "_"+ floorLable);
				filePath = Assets.BIMAP_PATH + Assets.UK_DIRECTORY_PREFIX + File.separator + Assets.UK_DIRECTORY_PREFIX
						+ floorLable;
			} else if (levelType == MenuActivity.JP) {
				contents = getText(Assets.CONTENT_PRE + "_"+ Assets.JP_DIRECTORY__PREFIX + "_"+ floorLable);
				filePath = Assets.BIMAP_PATH + Assets.JP_DIRECTORY__PREFIX + File.separator
						+ Assets.JP_DIRECTORY__PREFIX + floorLable;
			} else if (levelType == MenuActivity.EGYPT) {
				contents = getText(Assets.CONTENT_PRE + "_"+ Assets.EGYPT_DIRECTORY__PREFIX + "_"+ floorLable);
				filePath = Assets.BIMAP_PATH + Assets.EGYPT_DIRECTORY__PREFIX + File.separator + Assets.EGYPT_DIRECTORY__PREFIX + floorLable;
			} else if (levelType == MenuActivity.USA) {
				contents =getText(Assets.CONTENT_PRE + "_"+ Assets.USA_DIRECTORY__PREFIX+"_"+floorLable);
				filePath = Assets.BIMAP_PATH + Assets.USA_DIRECTORY__PREFIX + File.separator + Assets.USA_DIRECTORY__PREFIX + floorLable;
			}
			textInfo.delete(0, textInfo.length());
			if (contents != null) {
				for (String s : contents) {
					textInfo.append(s).append("\n").append("\n");
				}
			}
			content_tv.setText(textInfo.toString());
			gallery = (LinearLayout) content
					.findViewById(R.id.linearLayout_gallery);

			new BitmapLoader(this).execute();

			mViews.add(this);
		}

		/**
		 * Does nothing while bitmaps is still null, which happens before loading finishes or when
		 * the folder was empty; isRecycle then stays false.
		 */
		void recycle() {
			if (bitmaps == null) {
				return;
			} else {
				for (int i = 0; i < bitmaps.size(); i++) {
					if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
						bitmaps.get(i).recycle();
					}
				}
				isRecycle = true;
			}
		}

		public String toString() {
			return "index : " + index + " >>>> " + "bitmaps size : "
					+ bitmaps.size();
		}

	}

	// check out whether appointed view exists or not.
	private MyView isViewExist() {

		if (mViews.size() == 0) {
			return null;
		} else {
			Iterator<MyView> iterator = mViews.iterator();
			MyView temp;
			// The first page that is not recycled and matches the current floor and level type is
			// returned.
			while (iterator.hasNext()) {
				temp = iterator.next();
				if (!temp.isRecycle && temp.index == floorLable
						&& temp.type == levelType) {
					return temp;
				}
			}
			return null;
		}
	}

	// check out wheter some view need to be recycled.
	private void recycleView() {
		// mViews grows by at most one page per navigation, and this check runs after each
		// navigation. Testing for exactly MAX_CAPACITY therefore brings the list back to nine
		// pages. The page is removed from the list before its bitmaps are freed.
		if (mViews.size() == MAX_CAPACITY) {
			MyView temp = mViews.remove(findRecycleView());
			mViews.trimToSize();
			temp.recycle();
		}
	}

	/**
	 * Picks the page farthest from the current floor, and a tie keeps the earliest one. Example:
	 * on floor 12 with floors 3 to 12 cached, floor 3 at distance 9 is chosen.
	 */
	private int findRecycleView() {
		int tempOffset = 0;
		int index = 0;
		for (int i = 0; i < mViews.size(); i++) {
			int offset = Math.abs(mViews.get(i).index - floorLable);
			if (offset > tempOffset) {
				tempOffset = offset;
				index = i;
			}
		}
		return index;
	}

	/**
	 * doInBackground only builds file names and decodes them. onPostExecute attaches the results
	 * to the page's gallery on the UI thread.
	 */
	class BitmapLoader extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
		private final MyView view;

		BitmapLoader(MyView view) {
			this.view = view;
		}

		@Override
		protected ArrayList<Bitmap> doInBackground(Void... params) {
			String[] filesName = spellFileName(view.filePath);

			return filesName == null ? null : mFileIO.loadBitmapsFromFolder(filesName);
		}

		@Override
		protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
			// Runs on the UI thread. A null list means the floor's image folder is empty or
			// unreadable: the page keeps only its text, and the buttons answer again.
			synchronized (view) {
				if (bitmaps == null) {
					updateButtonStatus();
					return;
				} else {
					view.bitmaps = bitmaps;
					for (int i = 0; i < bitmaps.size(); i++) {
						final ImageView imageView = (ImageView) mInflater
								.inflate(R.layout.image, null);
						imageView.setImageBitmap(bitmaps.get(i));
						// Padding scales with Assets.Scale: at 1.5, 11 and 8 become 16 and 12
						// pixels after truncation.
						imageView.setPadding((int) (11*Assets.Scale), (int)(8*Assets.Scale),
								(int)(11*Assets.Scale), (int)(8*Assets.Scale));
						runOnUiThread(new Runnable() {
							public void run() {
								view.gallery.addView(imageView);
							};
						});
						mBitmapRefs.add(new SoftReference<Bitmap>(bitmaps
								.get(i)));
					}
					// Called after the images are attached, which starts the 300 ms delay before
					// the buttons respond again.
					updateButtonStatus();
					mFlipper.postInvalidate();
				}
			}

		}
	}

	// back returns to the level list of the current level type
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default back handling does not also run;
		// other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(GuideActivity.this, MainActivity.class);
			intent.putExtra(MenuActivity.STR_LEVELTYPE, levelType);
			startActivity(intent);
			this.finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	//check out whether it's tablet. 
	public boolean isTablet(Context context) {
		// Size bits at or above LARGE cover both large and xlarge screens.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
