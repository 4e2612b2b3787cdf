// Stand-in for Google Mobile Ads' FullScreenContentCallback (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads;

/** Hears a full-screen ad being shown; every method does nothing unless overridden. */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
