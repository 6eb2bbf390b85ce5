/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.galvavex.android_100flworld_guide;

public final class Manifest {
     public static final class permission {
        public static final String C2D_MESSAGE="com.galvavex.android_100flworld_guide.permission.C2D_MESSAGE";
    }
}
