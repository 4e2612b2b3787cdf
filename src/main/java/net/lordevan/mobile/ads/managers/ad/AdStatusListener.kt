/*
 * Status-change callbacks, one per ad manager type. Each has an empty default body, so
 * implementers override only what they need.
 */
package net.lordevan.mobile.ads.managers.ad

import net.lordevan.mobile.ads.miscellaneous.AdStatus

interface AdStatusListener {
    fun imaAdStatusChanged(status: AdStatus) {}
    fun DFPBannerStatusChanged(manager: DFPBannerManager) {}
    fun DFPInterstitialStatusChanged(manager: DFPInterstitialManager) {}
    fun rewardedStatusChanged(manager: RewardedAdManager) {}
    fun nativeAdStatusChanged(manager: DFPNativeBannerManager) {}
}
