/*
 * Banner listener that acts only on READY: it copies status and container onto the held banner
 * manager, then on READY registers it under the descriptor, shows the container and calls
 * adIsVisible. It has no outer listener to forward to and does not hide the container on FAILED.
 * Callbacks for other ad types run the interface defaults.
 */
package net.lordevan.mobile.ads.managers

import android.view.View
import android.view.ViewGroup
import net.lordevan.mobile.ads.managers.ad.AdStatusListener
import net.lordevan.mobile.ads.managers.ad.DFPBannerManager
import net.lordevan.mobile.ads.managers.ad.DFPInterstitialManager
import net.lordevan.mobile.ads.managers.ad.DFPNativeBannerManager
import net.lordevan.mobile.ads.managers.ad.RewardedAdManager
import net.lordevan.mobile.ads.miscellaneous.AdStatus

    internal class LoadBannerAdReadyListener(
        private val bannerManager: DFPBannerManager,
        private val bannerContainer: ViewGroup,
        private val emaManager: EMAManager,
        private val descriptor: Any
    ) : AdStatusListener {
        override fun DFPBannerStatusChanged(manager: DFPBannerManager) {
            super.DFPBannerStatusChanged(manager)
            // Copied on every callback, so the held manager's status also records FAILED even
            // though nothing else happens for it.
            bannerManager.status = manager.status
            bannerManager.bannerContainer = bannerContainer
            if(manager.status == AdStatus.READY){
                // Needs an existing list for the descriptor; contains keeps repeated READY
                // callbacks from adding the same manager again.
                if(emaManager.loadedBannerManagers[descriptor] != null && !emaManager.loadedBannerManagers[descriptor]!!.contains(
                        bannerManager
                    )){
                    emaManager.loadedBannerManagers[descriptor]?.add(bannerManager)
                }
                // The constructor's container is made visible directly, and only after the manager
                // has been registered.
                bannerContainer.visibility = View.VISIBLE
                bannerManager.adIsVisible()
            }
        }

        override fun DFPInterstitialStatusChanged(manager: DFPInterstitialManager) {
            super.DFPInterstitialStatusChanged(manager)
        }

        override fun imaAdStatusChanged(status: AdStatus) {
            super.imaAdStatusChanged(status)
        }

        override fun nativeAdStatusChanged(manager: DFPNativeBannerManager) {
            super.nativeAdStatusChanged(manager)
        }

        override fun rewardedStatusChanged(manager: RewardedAdManager) {
            super.rewardedStatusChanged(manager)
        }
    }
