package com.criteo.publisher;

import com.android.tools.r8.annotations.SynthesizedClassV2;

@SynthesizedClassV2(kind = 8, versionHash = "ea87655719898b9807d7a88878e9de051d12af172d2fab563c9881b5e404e7d4")
public final class CriteoBannerAdListener$_CC {
    /**
     * Each helper forwards to the same-named method on the listener passed in, so a null listener
     * throws NullPointerException before anything else runs.
     */
    public static void $default$onAdClicked(CriteoBannerAdListener listener) {
        listener.onAdClicked();
    }

    /**
     * The error code is handed through unchanged, null included.
     */
    public static void $default$onAdFailedToReceive(CriteoBannerAdListener listener, CriteoErrorCode code) {
        listener.onAdFailedToReceive(code);
    }

    public static void $default$onAdLeftApplication(CriteoBannerAdListener listener) {
        listener.onAdLeftApplication();
    }
}
