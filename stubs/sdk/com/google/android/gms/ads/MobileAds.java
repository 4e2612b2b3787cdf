// Stand-in for Google Mobile Ads' MobileAds (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads;

import android.content.Context;

/** Keeps the app-wide mute flag and volume that full-screen ads would play at. */
public final class MobileAds {
    private static boolean appMuted;
    private static float appVolume = 1f;

    private MobileAds() {
    }

    /** The stand-in has no service to start. */
    public static void initialize(Context context) {
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }
}
