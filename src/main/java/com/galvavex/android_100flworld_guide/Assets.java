/*
 * Holds app-wide static state: screen metrics and scale factors, the shared typeface, floor limits
 * and the market id. It also holds the fixed asset paths, the resource-name prefix and the intent
 * keys used to build per-floor names. The non-final fields start at 0 or null and are read by
 * AndroidFileIO and GuideActivity.
 */
package com.galvavex.android_100flworld_guide;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;

public class Assets {
	public static float screenWidth;
	public static float screenHeight;
	public static float Width_Scale;
	public static float Height_Scale;
	public static float Scale;
	public static Typeface mTypeface;
	public static final String BIMAP_PATH = "images/";
	public static final String VALENTINE_BIMAP_PATH = BIMAP_PATH + "valentine/";
	public static final String XMAS_BIMAP_PATH = BIMAP_PATH + "Christmas/";
	/**
	 * Evaluated once when the class loads, so it keeps the external storage directory reported at
	 * that moment.
	 */
	public static final String BIMAP_SAVE_PATH = Environment
			.getExternalStorageDirectory() + "/100fl_cheats/";

	public static final String CONTENT_PRE = "floor";
	public static final String JPG = ".jpg";

	public static final String FLOOR_VEDIO_LABLE = "FLOOR_VEDIO_LABLE";
	public static final String FLOOR_LABLE = "FLOOR_LABLE";

	public static final String UK_DIRECTORY_PREFIX = "uk";
	public static final String EGYPT_DIRECTORY__PREFIX = "egypt";
	public static final String USA_DIRECTORY__PREFIX = "usa";
	public static final String JP_DIRECTORY__PREFIX = "japan";

	public static int _MAX_FLOORS;

	public static Bitmap[] listBmpBg;

	// market id
	public static int MARKET_ID;

	public static int MAX_HALLOWEEN_FLOORS;
	public static int MAX_VALENTINE_FLOORS;
	public static int MAX_XMAS_FLOORS;

}
