// Stand-in for ExoPlayer 2's Util (not served by any registry here): only the members this project calls.
package com.google.android.exoplayer2.util;

import android.os.Build;

public final class Util {
    /** The device's Android API level. */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }
}
