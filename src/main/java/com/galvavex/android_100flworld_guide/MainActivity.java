/*
 * Shows the level list for the country chosen in MenuActivity, with a banner ad under it. onCreate
 * reads the levelType extra and calls initCountry with that country's level count and drawables.
 * initCountry sets the layout and fills the ListView from a LevelAdapter. addAd then puts a MoPub
 * banner into the ad bar. The banner loads on every resume and is destroyed in onDestroy.
 */
package com.galvavex.android_100flworld_guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amazon.device.ads.AdSize;
import com.mopub.mobileads.AmazonAdBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.galvavex.android_100world_guide.widget.LevelAdapter;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity implements MoPubView.BannerAdListener {

	/**
	 * This holds one of the MenuActivity country constants. It is UK when the intent carries no
	 * extra.
	 */
	public int levelType;
	
	private ListView mLevel;

	private LevelAdapter mAdapter;

	MoPubView banner;
	LinearLayout lltAdLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The market id is kept in Assets, and shareViaEmail picks its email body from it.
		Assets.MARKET_ID = getResources().getInteger(R.integer.market_id);

		levelType = getIntent().getIntExtra(
				MenuActivity.STR_LEVELTYPE,
				MenuActivity.UK);

		Assets.mTypeface = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");

		// Every branch uses the same layout and differs only in level count and drawables. A value
		// that matches no constant skips initCountry altogether.
		if (levelType == MenuActivity.UK) {
			initCountry(R.integer.max_levels_UK, R.layout.main,
					R.drawable.ui02_uk_bg,R.drawable.ui02_button1_uk_bg, R.drawable.ui02_uk_button_bg,
					R.drawable.ui02_uk_text_morecomingsoon);
		}else if(levelType == MenuActivity.JP){
			initCountry(R.integer.max_levels_JP, R.layout.main,
					R.drawable.ui02_jp_bg,R.drawable.ui02_button1_jp_bg, R.drawable.ui02_jp_button_bg,
					R.drawable.ui02_jp_text_morecomingsoon);
		}else if(levelType == MenuActivity.EGYPT){
			initCountry(R.integer.max_levels_EGYPT, R.layout.main,
					R.drawable.ui02_egypt_bg,R.drawable.ui02_button1_egypt_bg, R.drawable.ui02_egypt_button_bg,
					R.drawable.ui02_egypt_text_morecomingsoon);
		}else if(levelType == MenuActivity.USA){
			initCountry(R.integer.max_levels_USA, R.layout.main,
					R.drawable.ui02_usa_bg,R.drawable.ui02_button1_usa_bg, R.drawable.ui02_usa_button_bg,
					R.drawable.ui02_usa_text_morecomingsoon);
		}
		// This lookup has to come after initCountry, because setContentView runs inside it.
		lltAdLayout = (LinearLayout) findViewById(R.id.linearLayout_adBar);
		addAd(lltAdLayout);
	}

	/**
	 * The tablet check picks both the ad unit id and the ad size, so the two always agree.
	 */
	public void addAd(ViewGroup parentView) {
		String bannerID = null;

		if (this.isTablet(this)) {
			bannerID = getResources().getString(R.string.tablet_banner);
		} else {
			bannerID = getResources().getString(R.string.phone_banner);
		}

		banner = new MoPubView(this);
		banner.setAdUnitId(bannerID);
		banner.setBannerAdListener(this);

		// The local extras pass an Amazon ad size to the banner: 600x90 on tablets, 300x50 on
		// phones.
		Map<String, Object> localExtras = new HashMap<String, Object>();
		if(isTablet(this)){
			localExtras.put(AmazonAdBanner.STR_ADSIZE, AdSize.SIZE_600x90);
		}else{
			localExtras.put(AmazonAdBanner.STR_ADSIZE, AdSize.SIZE_300x50);
		}
		banner.setLocalExtras(localExtras);
		// Attaching the banner does not load it. Loading happens in onResume.
		parentView.addView(banner);
	}
	
	/**
	 * _MAX_FLOORS must be set before the adapter is built, because the adapter receives it.
	 */
	public void initCountry(int maxLevelsId, int layout,int bgId, int tellFriendId, int btnId, int moreId) {
		
		Assets._MAX_FLOORS = getResources().getInteger(maxLevelsId);

		setContentView(layout);

		View main = findViewById(R.id.main_bg);
		main.setBackgroundResource(bgId);

		mAdapter = new LevelAdapter(this, R.layout.levels_item,
				new int[] { R.id.level_button1, R.id.level_button2 },
				R.layout.levels_title, R.layout.levels_tellfriend,
				Assets._MAX_FLOORS, btnId,tellFriendId,moreId);

				
		// The margins and divider height scale with Assets.Scale, which Loading sets. With Scale
		// 1.5, 85 times 1.5 is 127.5, which is cut to 127. The bottom margin becomes 30 and the
		// divider 105.
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rlp.leftMargin = (int)(85*Assets.Scale);
		rlp.bottomMargin = (int)(20*Assets.Scale);
		
		mLevel = (ListView) findViewById(R.id.listView_level);
		mLevel.setLayoutParams(rlp);
		mLevel.setDividerHeight((int)(70*Assets.Scale));
		mLevel.setAdapter(mAdapter);
		// Selecting the last row makes the list open scrolled to its end.
		mLevel.setSelection(mLevel.getCount() - 1);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The null check covers a banner that addAd never created.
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
	}

	/**
	 * Builds a plain-text share intent that always carries a subject. The body comes from the
	 * market id, and an id other than 1 or 2 sends no body. The user then picks a client from a
	 * chooser.
	 */
	private void shareViaEmail() {

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);

		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_suject));

		// 1 = Google market, 2 = Amazon market
		switch (Assets.MARKET_ID) {
		case 1:
			intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.email_content));
			break;

		case 2:
			intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.email_content_amazon));
			break;
		default:
			break;
		}

		intent.setType("text/plain");

		startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_client)));
	}

	//===================mopub======================================================

	public boolean isTablet(Context context) {
		// The size bits of screenLayout are compared with LARGE, so large and extra-large screens
		// both count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void onBannerClicked(MoPubView mopubView) {

	}

	@Override
	public void onBannerCollapsed(MoPubView mopubView) {

	}

	@Override
	public void onBannerExpanded(MoPubView mopubView) {

	}

	/**
	 * Banner load results are only printed. Nothing retries or hides the ad bar.
	 */
	@Override
	public void onBannerFailed(MoPubView mopubView, MoPubErrorCode errorCode) {
		System.out.println("onBannerFailed");
	}

	@Override
	public void onBannerLoaded(MoPubView mopubView) {
		System.out.println("onBannerLoaded");
	}
}
