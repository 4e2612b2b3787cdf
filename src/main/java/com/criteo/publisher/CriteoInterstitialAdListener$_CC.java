package com.criteo.publisher;

import com.android.tools.r8.annotations.SynthesizedClassV2;

@SynthesizedClassV2(kind = 8, versionHash = "ea87655719898b9807d7a88878e9de051d12af172d2fab563c9881b5e404e7d4")
public final class CriteoInterstitialAdListener$_CC {
    /**
     * Each helper is the body of the listener's default method, which does nothing: calling the
     * listener's same-named method from here would recurse without end.
     */
    public static void $default$onAdClicked(CriteoInterstitialAdListener listener) {
    }

    /**
     * Closing needs no reaction by default, so this body is empty.
     */
    public static void $default$onAdClosed(CriteoInterstitialAdListener listener) {
    }

    public static void $default$onAdFailedToReceive(CriteoInterstitialAdListener listener, CriteoErrorCode code) {
    }

    public static void $default$onAdLeftApplication(CriteoInterstitialAdListener listener) {
    }

    /**
     * Like closing, opening is ignored unless the listener supplies its own behaviour.
     */
    public static void $default$onAdOpened(CriteoInterstitialAdListener listener) {
    }
}
