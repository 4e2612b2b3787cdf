/*
 * Loads one Google Mobile Ads rewarded ad per rewardedModel and shows it, reporting each status
 * change through the inherited listener's rewardedStatusChanged. loadRewardedAd moves to the UI
 * thread and sets INITIALIZING. The load callback then stores the ad, attaches a full-screen
 * callback and moves the status to READY or FAILED. Showing moves it to OPENED, a failed show
 * moves it to FAILED and an earned reward moves it to REWARDED. showRewardedAd reads the lateinit
 * rewardedAd, so it must follow a successful load.
 */
package net.lordevan.mobile.ads.managers.ad

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import net.lordevan.mobile.ads.helpers.EMASettings
import net.lordevan.mobile.ads.managers.DebugManager
import net.lordevan.mobile.ads.miscellaneous.AdStatus
import net.lordevan.mobile.ads.miscellaneous.AdTestingType
import net.lordevan.mobile.ads.models.programmatic.DFPInterstitialModel

class RewardedAdManager: AdManager {

    /**
     * Holds the most recently loaded ad and stays unset until onAdLoaded fires.
     */
    lateinit var rewardedAd: RewardedAd
    /**
     * Only the internal constructor sets this; with the no-argument constructor, loadRewardedAd
     * throws until it is assigned.
     */
    lateinit var rewardedModel: DFPInterstitialModel


    /// initializers
    constructor()

    internal constructor(data: DFPInterstitialModel){
        this.rewardedModel = data
    }

    fun loadRewardedAd() {

        EMASettings.instance.activity.runOnUiThread {

            // Returns only from the posted block, since this check runs on the UI thread.
            if (!this.isLoadingAvailable(this.rewardedModel.adConstraints)) return@runOnUiThread

            // A loaded ad keeps READY until it is shown or fails to show, so this stops a second
            // request from overwriting rewardedAd.
            if(this.status == AdStatus.READY) {
                DebugManager.printLog("Skipping loading rewarded ad for ${this.rewardedModel.adConstraints.zoneId}. Reason: ad status ready.")
                return@runOnUiThread
            }

            // Set without notifying the listener; the next report comes from the load callback.
            this.status = AdStatus.INITIALIZING

            val adRequest = AdManagerAdRequest.Builder().build()

            val self = this
            // Built per load, so each loaded ad gets its own callback; a show failure sets FAILED,
            // which reopens loading.
            val fullScreenContentCallback = object: FullScreenContentCallback() {
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)

                    self.status = AdStatus.FAILED
                    self.listener?.rewardedStatusChanged(self)

                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()

                    self.status = AdStatus.OPENED
                    self.listener?.rewardedStatusChanged(self)
                }

            }

            RewardedAd.load(EMASettings.instance.activity, this.rewardedModel.code,
                adRequest, object : RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        super.onAdFailedToLoad(adError)
                        // FAILED does not block the READY guard, so a later loadRewardedAd call
                        // retries.
                        self.status = AdStatus.FAILED
                        DebugManager.printLog("Rewarded failed to load for reason: ${adError.message}")
                        self.listener?.rewardedStatusChanged(self)
                    }

                    override fun onAdLoaded(ad: RewardedAd) {
                        super.onAdLoaded(ad)
                        self.rewardedAd = ad
                        // The callback belongs to the ad that was just loaded
                        ad.fullScreenContentCallback = fullScreenContentCallback
                        self.status = AdStatus.READY
                        DebugManager.printLog("Rewarded loaded for: ${self.rewardedModel.code}")
                        self.listener?.rewardedStatusChanged(self)
                    }
                })
        }
    }

    fun showRewardedAd() {

        // Throws if no ad has loaded yet; OPENED comes from the full-screen callback, and REWARDED
        // comes from this listener.
        this.rewardedAd.show(EMASettings.instance.activity, object: OnUserEarnedRewardListener {

            override fun onUserEarnedReward(rewardItem: RewardItem) {

                // After OPENED or REWARDED the status is no longer READY, so the next
                // loadRewardedAd fetches a fresh ad.
                this@RewardedAdManager.status = AdStatus.REWARDED
                this@RewardedAdManager.listener?.rewardedStatusChanged(this@RewardedAdManager)
            }
        })
    }

    /// if is in testing mode

    private fun isTesting(): Boolean {
        return EMASettings.instance.testingType == AdTestingType.DFP_ALL ||
                EMASettings.instance.testingType == AdTestingType.DFP_REWARDED ||
                EMASettings.instance.testMode
    }

    private fun getAdUnitIdForTestingType(): String? {

        if(EMASettings.instance.testingType == AdTestingType.DFP_ALL ||
            EMASettings.instance.testingType == AdTestingType.DFP_REWARDED) {

            return AdTestingType.DFP_REWARDED.value

        } else {
            return AdTestingType.DFP_REWARDED.value
        }
    }
}
