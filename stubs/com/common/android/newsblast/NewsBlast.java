/*
 * Stand-in for the maker's news library (not served): there is no news server, so no news shows;
 * it logs each request and each break-off under the tag "NewsBlast".
 */
package com.common.android.newsblast;

import android.content.Context;
import android.util.Log;

public class NewsBlast {
	private static final String TAG = "NewsBlast";
	private final int platformCode;

	public NewsBlast(Context context, int platformCode) {
		this.platformCode = platformCode;
	}

	public void doNewsBalst() {
		Log.i(TAG, "news asked for platform " + platformCode + ": no news server, none shown");
	}

	public void breakOff() {
		Log.i(TAG, "news request broken off");
	}
}
