// Stand-in for Google Mobile Ads' AdListener (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads;

/** Hears a banner's or native ad's events; every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
