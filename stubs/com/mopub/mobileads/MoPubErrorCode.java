/*
 * Stand-in for the ad service's error codes (ad services are not rebuilt here): only the code that
 * the stand-in banner and interstitial report, that no ad was found.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}
