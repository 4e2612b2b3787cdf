/*
 * Handles a native ad's status change: status is copied onto the held native manager and its
 * container is taken from the display adapter. On READY or FAILED the manager is added once under
 * the descriptor to EMAManager.loadedBannerManagers, the same map the banner listeners use, and
 * adIsVisible is called. Every status is then forwarded to the optional outer listener, and
 * container visibility is not changed here.
 */
package net.lordevan.mobile.ads.managers

import net.lordevan.mobile.ads.managers.ad.AdStatusListener
import net.lordevan.mobile.ads.managers.ad.DFPBannerManager
import net.lordevan.mobile.ads.managers.ad.DFPInterstitialManager
import net.lordevan.mobile.ads.managers.ad.DFPNativeBannerManager
import net.lordevan.mobile.ads.managers.ad.RewardedAdManager
import net.lordevan.mobile.ads.miscellaneous.AdStatus
import net.lordevan.mobile.ads.models.EMANativeAdDisplayAdapter

    /**
     * Native counterpart of the banner listener; the manager is passed in and updated
     * at callback time.
     */
    internal class LoadNativeAdListener(
        private val nativeAdManager: DFPNativeBannerManager,
        private val emaNativeAdDisplayAdapter: EMANativeAdDisplayAdapter,
        private val emaManager: EMAManager,
        private val descriptor: Any,
        private val listener: AdStatusListener?
    ) : AdStatusListener {
        override fun nativeAdStatusChanged(manager: DFPNativeBannerManager) {
            super.nativeAdStatusChanged(manager)
            nativeAdManager.status = manager.status
            // Read from the adapter each time a status arrives, so the manager gets whatever
            // container the adapter holds at that moment.
            nativeAdManager.bannerContainer = emaNativeAdDisplayAdapter.container
            if (manager.status == AdStatus.READY || manager.status == AdStatus.FAILED) {
                // With no list for the descriptor nothing is registered; contains stops a second
                // entry when READY and FAILED, or repeated READY, arrive.
                if (emaManager.loadedBannerManagers[descriptor] != null && !emaManager.loadedBannerManagers[descriptor]!!.contains(
                        nativeAdManager
                    )
                ) {
                    emaManager.loadedBannerManagers[descriptor]?.add(nativeAdManager)
                }
                // Called on FAILED too, not just READY.
                nativeAdManager.adIsVisible()
            }

            // To move listener ahead
            listener?.nativeAdStatusChanged(nativeAdManager)
        }

        /**
         * Banner, interstitial, IMA and rewarded callbacks do nothing beyond the interface
         * defaults.
         */
        override fun DFPBannerStatusChanged(manager: DFPBannerManager) {
            super.DFPBannerStatusChanged(manager)
        }

        override fun DFPInterstitialStatusChanged(manager: DFPInterstitialManager) {
            super.DFPInterstitialStatusChanged(manager)
        }

        override fun imaAdStatusChanged(status: AdStatus) {
            super.imaAdStatusChanged(status)
        }

        override fun rewardedStatusChanged(manager: RewardedAdManager) {
            super.rewardedStatusChanged(manager)
        }
    }
