package net.lordevan.mobile.ads.managers.ad

import net.lordevan.mobile.ads.miscellaneous.AdStatus

/**
 * Every callback has an empty default, so implementers override only the ad types they care about.
 */
interface AdStatusListener {
    /**
     * JvmDefault keeps these bodies as Java default methods, so Java implementers need not define
     * them.
     */
    @JvmDefault
    fun imaAdStatusChanged(status: AdStatus) {}
    @JvmDefault
    fun DFPBannerStatusChanged(manager: DFPBannerManager) {}
    @JvmDefault
    fun DFPInterstitialStatusChanged(manager: DFPInterstitialManager) {}
    @JvmDefault
    fun rewardedStatusChanged(manager: RewardedAdManager) {}
    @JvmDefault
    fun nativeAdStatusChanged(manager: DFPNativeBannerManager) {}
}
