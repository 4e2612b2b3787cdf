/*
 * Handles a DFP banner's status change by copying it onto the banner manager held here and then
 * passing that manager to an optional outer listener. On READY or FAILED it also shows or hides
 * the container, registers the manager under the descriptor in EMAManager.loadedBannerManagers,
 * and calls adIsVisible. Callbacks for other ad kinds only run the interface defaults.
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

internal class LoadBannerAdListener(
    private val bannerManager: DFPBannerManager,
    private val bannerContainer: ViewGroup,
    private val emaManager: EMAManager,
    private val descriptor: Any,
    private val listener: AdStatusListener?
): AdStatusListener {
    override fun DFPBannerStatusChanged(manager: DFPBannerManager) {
        super.DFPBannerStatusChanged(manager)
        // Status and container are copied before any check, so the held manager is updated even
        // for statuses other than READY and FAILED.
        bannerManager.status = manager.status
        bannerManager.bannerContainer = bannerContainer
        if(manager.status == AdStatus.READY || manager.status == AdStatus.FAILED){
            if (manager.status == AdStatus.FAILED) {
                bannerManager.bannerContainer?.visibility = View.GONE
            } else {
                bannerManager.bannerContainer?.visibility = View.VISIBLE
            }
            // The manager is added only if a list already exists for the descriptor and does not
            // yet contain it, so a repeated READY or FAILED does not add it twice.
            if(emaManager.loadedBannerManagers[descriptor] != null && !emaManager.loadedBannerManagers[descriptor]!!.contains(
                    bannerManager
                )){
                emaManager.loadedBannerManagers[descriptor]?.add(bannerManager)
            }
            // Runs for FAILED as well as READY, after the container has been hidden or shown.
            bannerManager.adIsVisible()
        }

        // To move listener ahead
        listener?.DFPBannerStatusChanged(bannerManager)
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
