// Stand-in for AppLovin's MaxInterstitialAd (not served by any registry here): only the members this project calls.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/** A MAX interstitial: loads for a non-blank ad unit; showing a ready one reports displayed, then hidden. */
public final class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Any non-blank ID loads here; the real SDK requests an ad over the network and may get
        // none.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MaxAdView.isBlank(adUnitId)) {
                if (listener != null) listener.onAdLoadFailed(adUnitId == null ? "" : adUnitId, MaxAdView.blankAdUnitError());
                return;
            }
            ad = new MaxAd() {};
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /** Shows the loaded ad once; without one there is nothing to show. */
    public void showAd() {
        MaxAd shown = ad;
        if (shown == null) return;
        ad = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(shown);
            listener.onAdHidden(shown);
        });
    }
}
