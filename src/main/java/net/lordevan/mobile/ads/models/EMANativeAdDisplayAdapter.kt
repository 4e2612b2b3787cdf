package net.lordevan.mobile.ads.models

import android.view.ViewGroup
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Helper class to build native ad layouts
 */
abstract class EMANativeAdDisplayAdapter(var container: ViewGroup) {
    /**
     * Main method for showing the NativeAdView
     *
     * @param unifiedNativeAd the loaded native ad
     *
     * @return the view that displays the ad
     */
    abstract fun displayUnifiedAd(unifiedNativeAd: NativeAd): NativeAdView?
}
