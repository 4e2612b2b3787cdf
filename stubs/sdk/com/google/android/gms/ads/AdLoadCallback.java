// Stand-in for Google Mobile Ads' AdLoadCallback (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads;

/** Hears how a full-screen ad's load ended; both methods do nothing unless overridden. */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
