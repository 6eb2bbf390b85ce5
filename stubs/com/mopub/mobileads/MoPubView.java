/*
 * Stand-in for the ad service's banner view (ad services are not rebuilt here): an empty frame that
 * the app adds to its ad bar; every load finds no ad and tells the listener so.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

public class MoPubView extends FrameLayout {

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}

	private BannerAdListener listener;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setLocalExtras(Map<String, Object> localExtras) {
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) {
			listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
		}
	}

	public void destroy() {
		listener = null;
	}
}
