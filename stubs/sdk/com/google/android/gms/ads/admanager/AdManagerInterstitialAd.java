// Stand-in for Google Mobile Ads' AdManagerInterstitialAd (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/** An Ad Manager interstitial; loads and shows as InterstitialAd does. */
public final class AdManagerInterstitialAd extends InterstitialAd {
    private AdManagerInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
            AdManagerInterstitialAdLoadCallback callback) {
        StandInAds.load(adUnitId, callback, () -> new AdManagerInterstitialAd(adUnitId));
    }
}
