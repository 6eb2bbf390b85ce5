/*
 * Runs the main menu: a gallery of three country items, a full-screen MoPub ad and a NewsBlast
 * feed. Tapping a gallery item opens MainActivity with the item's tag as levelType. When the
 * gallery stops on another item, that item's views get a scale animation. The isShowAds flag
 * decides whether onResume loads an interstitial. Ad callbacks and the back-key dialog clear it,
 * and onPause sets it again.
 */
package com.galvavex.android_100flworld_guide;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.common.android.LaunchActivity;
import com.common.android.newsblast.NewsBlast;
import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.galvavex.android_100world_guide.widget.GalleryAdapter;
import com.galvavex.android_100world_guide.widget.MyGallery;

public class MenuActivity extends LaunchActivity implements MoPubInterstitial.InterstitialAdListener{

	/**
	 * MainActivity compares its levelType extra against these four values.
	 */
	public static final int UK = 13;
	public static final int JP = 12;
	public static final int EGYPT = 11;
	public static final int USA = 10;
	
	/**
	 * This is the intent extra key that MainActivity reads.
	 */
	public static final String STR_LEVELTYPE = "levelType";
	
	String TAG = "MenuActivity";

	private NewsBlast blast;
	
	/**
	 * onPause sets this back to true, so the next resume loads an ad unless a callback or the exit
	 * dialog clears it first.
	 */
	boolean isShowAds = true;
	
	private MoPubInterstitial mMoPubInterstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.menu);
		
		initGallery();
		

		String interstitialId = null;
		
		if(isTablet(this)){
			interstitialId = getResources().getString(R.string.tablet_full);
		}else{
			interstitialId = getResources().getString(R.string.phone_full);
		}

		mMoPubInterstitial = new MoPubInterstitial(this, interstitialId);
		mMoPubInterstitial.setInterstitialAdListener(this);
        
		// The platform code 32 here matches getPlatformCode.
		blast = new NewsBlast(this,32);
		blast.doNewsBalst();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(isShowAds){
			mMoPubInterstitial.load();
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onPause() {
		super.onPause();
		
		blast.breakOff();
		isShowAds= true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mMoPubInterstitial != null) {
			mMoPubInterstitial.destroy();
		}

	}
	
	MyGallery gallery;
	public GalleryAdapter adapter;
	int cout = 0;
	public void initGallery(){
		
		gallery = (MyGallery) findViewById(R.id.menu_gallery);
		// The adapter gets three items and the click listener that opens MainActivity.
		adapter = new GalleryAdapter(getApplicationContext(), 3, new OnGalleryItemClick());
		gallery.setAdapter(adapter);
		gallery.setSelection(0);
		gallery.setSpacing(0);
		gallery.setCallbackDuringFling(true);
		gallery.setUnselectedAlpha(255);
		gallery.setItemStopListener(new GalleryItemStopListener());
		// Returning false lets the gallery handle every touch itself.
		gallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});

	}
	
	/**
	 * This starts at 0 to match setSelection(0), so resting on the first item starts no animation.
	 */
	int lastGallryItemIndex = 0;

	class GalleryItemStopListener implements MyGallery.ItemStop {

		@Override
		public void animationEnd() {
			// The selected view's tag must be an Integer, or the cast throws. Animation runs only
			// when the tag differs from the last one handled.
			int tag = (Integer) ((View) gallery.getSelectedItem()).getTag();
			if (tag != lastGallryItemIndex) {
				lastGallryItemIndex = tag;
				call(tag);
			}
		}

		/**
		 * Clears any animation on each cached view in adapter.map, skipping null entries. It then
		 * scales the item at tag. Item 1 has a second child with id 10000, which is cleared and
		 * animated along with it.
		 */
		public void call(int tag) {

			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.map.get(i) != null) {
					adapter.map.get(i).findViewById(R.id.img_point).clearAnimation();
					if (i == 1) {
						adapter.map.get(1).findViewById(10000).clearAnimation();
					}
				}
			}

			if (tag != 1) {
				adapter.map.get(tag).findViewById(R.id.img_point).startAnimation(getScaleAnimation());
			} else {
				adapter.map.get(tag).findViewById(R.id.img_point).startAnimation(getScaleAnimation());
				adapter.map.get(tag).findViewById(10000).startAnimation(getScaleAnimation());
			}
		}
		
		public Animation getScaleAnimation() {
			// Grows from 1.0 to 1.5 on both axes over 500 ms. fillAfter keeps the item enlarged
			// until call clears it.
			Animation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f);
			animation.setDuration(500);
			animation.setFillAfter(true);
			return animation;
		}
	}

	class OnGalleryItemClick implements GalleryAdapter.OnItemClickListener {

		@Override
		public void onItemClick(int tag) {
			Intent intent = new Intent(MenuActivity.this, MainActivity.class);
			// The gallery tag becomes the levelType that MainActivity branches on.
			intent.putExtra(STR_LEVELTYPE, tag);
			startActivity(intent);
		}

	}
	
	//===================================================================
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows an exit dialog. YES ends the Flurry session, finishes and exits the process,
		// while No does nothing. isShowAds is cleared, and returning true consumes the key. Any
		// other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.exitTitle);
			builder.setMessage(R.string.exitConfirm);

			builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					FlurryAgent.onEndSession(MenuActivity.this);
					MenuActivity.this.finish();
					System.exit(0);
				}
			});

			builder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			builder.create().show();
			isShowAds = false;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	//=============mopub=================================================================
	
	public boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		isShowAds = false;
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		isShowAds = false;
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial,
			MoPubErrorCode errorCode) {
		isShowAds = false;
		
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {

		// The ad is shown only if it reports ready, and then the flag is cleared.
		if (mMoPubInterstitial.isReady()) {
			mMoPubInterstitial.show();
			isShowAds = false;
		}
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		isShowAds = false;
		
	}

	//================feedback blast===============================
	@Override
	public int getPlatformCode() {
		// This must stay equal to the code given to NewsBlast in onCreate.
		return 32;
	}

	@Override
	public boolean getDebugMode() {
		return false;
	}

	@Override
	public boolean enableEvent() {
		return false;
	}

}
