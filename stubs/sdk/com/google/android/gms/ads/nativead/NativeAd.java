// Stand-in for Google Mobile Ads' NativeAd (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads.nativead;

/** A loaded native ad; the stand-in's carries no assets. */
public abstract class NativeAd {
    private boolean destroyed;

    /** Releases the ad; the stand-in holds nothing, so it only marks the ad destroyed. */
    public void destroy() {
        destroyed = true;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
