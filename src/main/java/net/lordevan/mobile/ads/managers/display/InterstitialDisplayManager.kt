/*
 * Singleton that decides when a DFP interstitial may appear, and drives loading and showing it. It
 * builds a DFPInterstitialManager from the first parsed ad model of type DFP_INTERSTIAL, registers
 * itself as that manager's listener and asks it to load. displayInterstitial passes a request
 * through a chain of gates before showing a ready ad or starting a load: ads disabled, category
 * availability, the one-shot skipDisplay, the session countdown, and a return from background.
 * showInterstitial shows a ready ad, or sets showLoadedInterstitial and reloads, so that the READY
 * status callback finishes the show. Every status change is passed on to listener.
 */
package net.lordevan.mobile.ads.managers.display

import net.lordevan.mobile.ads.helpers.EMASettings
import net.lordevan.mobile.ads.managers.DebugManager
import net.lordevan.mobile.ads.managers.EMAManager
import net.lordevan.mobile.ads.managers.ad.DFPInterstitialManager
import net.lordevan.mobile.ads.miscellaneous.AdStatus
import net.lordevan.mobile.ads.miscellaneous.AdType
import net.lordevan.mobile.ads.models.AdModel
import net.lordevan.mobile.ads.models.programmatic.DFPInterstitialModel

class InterstitialDisplayManager : AdDisplayManager() {
    /**
     * Countdown toward the first allowed display; each display call, and each show call while it is
     * above 0, pre-decrements it, and a successful present pins it at 0.
     */
    internal var sessionRefreshCount = 1
    /**
     * Becomes true once displayInterstitial finds a ready ad; from then on the countdown no longer
     * blocks display.
     */
    internal var sessionRefreshUsed = false
    /**
     * Set while a requested show waits for its ad to load; DFPInterstitialStatusChanged shows the
     * ad on READY only while this is true.
     */
    internal var showLoadedInterstitial = false
    internal var loadCount = 0
    /**
     * One-shot suppression: the next displayInterstitial call that passes the availability check
     * clears it and returns without showing.
     */
    var skipDisplay = false

    companion object {
        @JvmStatic
        val instance = InterstitialDisplayManager()
    }

    /**
     * If no parsed model matches, adManager stays null afterward; with autoLoad off, the new
     * manager is created but not loaded.
     */
    internal fun resetInterstitialAd() {
        // A manager whose ad model disables autoLoad is kept as is, so a reset never replaces it.
        if (adManager != null && !(adManager as DFPInterstitialManager).interstitialModel.adConstraints.autoLoad) return

        // The listener is cleared before the old manager is dropped, so it no longer holds this
        // object as its listener.
        if (adManager is DFPInterstitialManager) {
            (adManager as DFPInterstitialManager).listener = null
        }
        adManager = null

        for (model:AdModel in EMAManager.instance.parsedAds) {
            if (model !is DFPInterstitialModel || model.adConstraints.type != AdType.DFP_INTERSTIAL) continue

            adManager = DFPInterstitialManager(model)
            adManager?.listener = this
            if (model.adConstraints.autoLoad){
                (adManager as DFPInterstitialManager).loadInterstitial()
            }
            break
        }
    }

    @JvmOverloads
    fun displayInterstitial(categoryGroup: ArrayList<String> = arrayListOf("*")) : Unit  {
        if (EMASettings.instance.isAdsDisabled) return
        // This local shadows the field; the call stops here when there is no manager or it is not
        // a DFPInterstitialManager.
        val adManager = this.adManager as? DFPInterstitialManager ?: return
        if (!adManager.isDisplayAvailable(categories = categoryGroup)) return
        if (skipDisplay) {
            skipDisplay = false
            DebugManager.printLog("Skipping displayInterstitial for once. Reason: skipDisplay is set to true")
            return
        }
        // With the default count of 1, the first call decrements it to 0 and falls through to the
        // readiness check; a count of 3 returns on the first two calls (2, then 1) and continues
        // on the third.
        if (--sessionRefreshCount > 0 && !sessionRefreshUsed) {
            DebugManager.printLog("Skipping displayInterstitial. Reason: sessionRefreshCount is not 0. or session refresh count is used for the session")
            return
        }
        if (adManager.isReadyForPresenting()) {
            sessionRefreshUsed = true
            sessionRefreshCount = 0
            // After a return from background, a ready ad is skipped once but the countdown is
            // still satisfied, so the next call can show it.
            if (!EMASettings.instance.isUserComingFromBackground) {
                showInterstitial()
            } else {
                DebugManager.printLog("Skipping displayInterstitial for once. Reason: user coming from background")
                EMASettings.instance.isUserComingFromBackground = false
            }
        } else {
            // showLoadedInterstitial is not set on this path, so the loaded ad is not shown until
            // another display or show call.
            adManager.loadInterstitial()
        }
        skipDisplay = false
    }

    /**
     * Unlike resetInterstitialAd, this always replaces the manager and loads it, whatever its
     * autoLoad setting.
     */
    fun loadInterstitial() {
        if (EMASettings.instance.isAdsDisabled) {
            DebugManager.printLog("Skipping load ad for interstitial. Reason: Ads are disabled.")
            return
        }

        if (adManager is DFPInterstitialManager) {
            (adManager as DFPInterstitialManager).listener = null
        }
        adManager = null

        for (model:AdModel in EMAManager.instance.parsedAds) {
            if (model !is DFPInterstitialModel || model.adConstraints.type != AdType.DFP_INTERSTIAL) continue
            adManager = DFPInterstitialManager(model)
            adManager?.listener = this
            (adManager as DFPInterstitialManager).loadInterstitial()
            break
        }
    }

    fun showInterstitial(){
        if (EMASettings.instance.isAdsDisabled) {
            DebugManager.printLog("Skipping show ad. Reason: Ads are disabled.")
            return
        }
        if (adManager == null) {
            DebugManager.printLog("Skipping displayInterstitial. AdManager is null")
            // Records on EMAManager that an interstitial was asked for while none existed.
            EMAManager.instance.isInterstitialRequested = true
            return
        }

        // Counts down only while above 0, so a show that displayInterstitial already counted (and
        // set to 0) is not counted a second time.
        if(sessionRefreshCount > 0 && --sessionRefreshCount > 0){
            DebugManager.printLog("Skipping displayInterstitial. Reason: sessionRefreshCount is not 0. or session refresh count is used for the session")
            return
        }

        val adManager = adManager as? DFPInterstitialManager ?: return
        // Set before the readiness check so that, if a load is needed, the READY callback
        // completes this show.
        showLoadedInterstitial = true
        if (adManager.isReadyForPresenting()){
            sessionRefreshCount = 0
            adManager.show()
            showLoadedInterstitial = false
        } else{
            loadCount = 1
            // This swaps in a fresh manager; its READY status reaches
            // DFPInterstitialStatusChanged, which calls showInterstitial again.
            loadInterstitial()
        }
    }

    override fun DFPInterstitialStatusChanged(manager: DFPInterstitialManager) {
        super.DFPInterstitialStatusChanged(manager)
        // Runs after the superclass handling; the show happens only if a show request is still
        // pending.
        if (manager.status == AdStatus.READY && showLoadedInterstitial){
            loadCount = 1
            showInterstitial()
        }
        listener?.DFPInterstitialStatusChanged(manager)
    }
}
