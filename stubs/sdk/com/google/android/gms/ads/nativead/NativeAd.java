// Stand-in for Google Mobile Ads' NativeAd (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads.nativead;

/** A loaded native ad; the stand-in's carries no assets. */
public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
