/*
 * Stand-in for the ad service's Amazon banner adapter (ad services are not rebuilt here): only the
 * local-extras key under which the app puts the banner size.
 */
package com.mopub.mobileads;

public class AmazonAdBanner {
	public static final String STR_ADSIZE = "amazon_ad_size";
}
