package com.galvavex.android_100flworld_guide;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
