/*
 * Stand-in for the maker's launch library (not served): an Activity that declares the settings its
 * subclasses give it, and does nothing with them.
 */
package com.common.android;

import android.app.Activity;

public abstract class LaunchActivity extends Activity {

	public abstract int getPlatformCode();

	public abstract boolean getDebugMode();

	public abstract boolean enableEvent();
}
