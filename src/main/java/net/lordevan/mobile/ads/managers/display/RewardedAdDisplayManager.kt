/*
 * Singleton that manages rewarded ads, with no session or category gating. It builds a
 * RewardedAdManager from the first parsed DFPInterstitialModel whose type is REWARDED, registers
 * itself as its listener, and forwards load and show requests and status changes to it.
 */
package net.lordevan.mobile.ads.managers.display

import net.lordevan.mobile.ads.managers.EMAManager
import net.lordevan.mobile.ads.managers.ad.DFPInterstitialManager
import net.lordevan.mobile.ads.managers.ad.RewardedAdManager
import net.lordevan.mobile.ads.miscellaneous.AdType
import net.lordevan.mobile.ads.models.AdModel
import net.lordevan.mobile.ads.models.programmatic.DFPInterstitialModel

class RewardedAdDisplayManager: AdDisplayManager() {
    companion object {
        @JvmStatic
        val instance = RewardedAdDisplayManager()
    }

    internal fun resetRewardedAd() {
        // A manager whose ad model disables autoLoad is left in place.
        if (adManager != null && !(adManager as RewardedAdManager).rewardedModel.adConstraints.autoLoad) return

        if (adManager is DFPInterstitialManager) {
            (adManager as DFPInterstitialManager).listener = null
        }
        adManager = null

        for (model:AdModel in EMAManager.instance.parsedAds) {
            // Rewarded ads are configured as DFPInterstitialModel entries and are told apart only
            // by their REWARDED type.
            if (model !is DFPInterstitialModel || model.adConstraints.type != AdType.REWARDED) continue
            adManager = RewardedAdManager(data = model)
            adManager?.listener = this
            if (model.adConstraints.autoLoad){
                (adManager as RewardedAdManager).loadRewardedAd()
            }
            break
        }
    }

    /**
     * Rebuilds the manager first, then requests a load; with no matching model this does nothing.
     */
    fun loadRewarded(){
        resetRewardedAd()
        (adManager as? RewardedAdManager)?.loadRewardedAd()
    }

    /**
     * Does nothing when no RewardedAdManager exists, for example before a load or when no model
     * matched.
     */
    fun showRewarded(){
        (adManager as? RewardedAdManager)?.showRewardedAd()
    }

    override fun rewardedStatusChanged(manager: RewardedAdManager) {
        super.rewardedStatusChanged(manager)
        listener?.rewardedStatusChanged(manager)
    }
}
