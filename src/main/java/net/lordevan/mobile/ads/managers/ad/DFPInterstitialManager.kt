/*
 * Loads and shows one full-screen interstitial, either from AppLovin MAX or from a Google Ad
 * Manager waterfall that tries the model's ad unit codes in order. An AppLovin load or display
 * failure falls back to loadInterstitial. That method walks codes from waterfallCodeIndex,
 * advancing and retrying on each failure, and resets the index to 0 on success or after the last
 * code fails. Both paths share the inherited status and report changes through
 * listener.DFPInterstitialStatusChanged. When an ad opens, AdSessionsManager starts the model's
 * sessions, and view and click events go to the model only outside testing.
 */
package net.lordevan.mobile.ads.managers.ad

import android.os.Handler
import android.util.Log

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.interstitial.InterstitialAd

import net.lordevan.mobile.ads.helpers.EMASettings
import net.lordevan.mobile.ads.managers.AdSessionsManager
import net.lordevan.mobile.ads.managers.DebugManager
import net.lordevan.mobile.ads.managers.EMAManager
import net.lordevan.mobile.ads.miscellaneous.AdStatus
import net.lordevan.mobile.ads.miscellaneous.AdTestingType
import net.lordevan.mobile.ads.miscellaneous.LogLevel
import net.lordevan.mobile.ads.models.programmatic.DFPInterstitialModel

/**
 * Holds at most one ad per network. The Google reference is replaced on each successful waterfall
 * load, and the AppLovin reference on each loadAppLovinInterstitial call.
 */
class DFPInterstitialManager : AdManager {
    /**
     * Set true when an AppLovin load fails and back to false when one succeeds.
     */
    private var isAppLovinFailed = false
    var appLovinInterstitial: MaxInterstitialAd? = null
    /**
     * Google Ad Manager ad from the last successful waterfall load; show uses it whenever AppLovin
     * has no ready ad.
     */
    var interstitial: InterstitialAd? = null
    /**
     * Assigned only by the one-argument constructor, which is why isReadyForPresenting checks
     * isInitialized before reading it.
     */
    lateinit var interstitialModel: DFPInterstitialModel

    private var isGoogleInterstitialInProgress = false
    private var isAdsYieldRequestSent = false
    private var applovinInterstitialTimeout: Handler? = null
    /**
     * Index into interstitialModel.codes of the ad unit being tried. It advances on failure and is
     * reset to 0 on success or when the codes run out, so the next load starts from the first
     * code.
     */
    private var waterfallCodeIndex = 0

    /**
     * True for the two DFP testing types or whenever testMode is on; callers use it to withhold
     * view and click events.
     */
    internal fun isTesting(): Boolean {
        return EMASettings.instance.testingType == AdTestingType.DFP_ALL ||
                EMASettings.instance.testingType == AdTestingType.DFP_INTERSTIAL ||
                EMASettings.instance.testMode
    }

    /**
     * The Google ad wins when both exist. If a Google interstitial is held, readiness follows
     * status, and the AppLovin ad is consulted only when no Google ad is held.
     */
    internal fun isReadyForPresenting(): Boolean {
        if (this::interstitialModel.isInitialized && interstitial != null)
            return status == AdStatus.READY
        else if (appLovinInterstitial != null)
            return appLovinInterstitial!!.isReady
        return false
    }

    constructor() {}
    constructor(data: DFPInterstitialModel) : super(){
        interstitialModel = data
    }

    /**
     * Runs one step of the Google waterfall on the activity's UI thread. Its failure callback
     * calls this method again for the next code, so one call can produce several requests in
     * sequence.
     */
    fun loadInterstitial() {
        // Returns before touching status when the inherited constraint check refuses a load.
        if (!isLoadingAvailable(interstitialModel.adConstraints)) return
        status = AdStatus.INITIALIZING
        isGoogleInterstitialInProgress = true

        EMASettings.instance
            .activity
            .runOnUiThread(
                Runnable {
                    val adRequest: AdManagerAdRequest = AdManagerAdRequest.Builder().build()
                    // codes must hold at least one entry; with an empty list, codes[0] throws
                    // here.
                    DebugManager.printLog("Ads-Interstitial Loading waterfall interstitial for waterfall index: " + waterfallCodeIndex + " for ad unit: " + interstitialModel.codes[waterfallCodeIndex])

                    Log.d("Ello","Ello "+interstitialModel.codes[waterfallCodeIndex])

                    AdManagerInterstitialAd.load(
                        EMASettings.instance.activity,
                        interstitialModel.codes[waterfallCodeIndex],
                        adRequest,
                        object : AdManagerInterstitialAdLoadCallback() {
                            override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                                super.onAdLoaded(interstitialAd)
                                DebugManager.printLog("Ads-Interstitial Waterfall Interstitial loaded for waterfall index: " + waterfallCodeIndex + " for adUnit: " + interstitialModel.codes[waterfallCodeIndex])
                                // Reset before notifying, so the next load restarts at the first
                                // code.
                                waterfallCodeIndex = 0
                                this@DFPInterstitialManager.interstitial = interstitialAd
                                status = AdStatus.READY
                                listener?.DFPInterstitialStatusChanged(this@DFPInterstitialManager)
                                if (interstitial != null) {
                                    // These callbacks drive the state after display. Dismissal
                                    // marks the ad USED and notifies the listener, showing starts
                                    // the sessions for sessionIds, and the impression sends the
                                    // view event.
                                    interstitial!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                        override fun onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent()
                                            status = AdStatus.USED
                                            DebugManager.printLog("Interstitial Closed for: " + interstitialModel.codes[waterfallCodeIndex])
                                            listener?.DFPInterstitialStatusChanged(
                                                this@DFPInterstitialManager
                                            )
                                        }

                                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                            super.onAdFailedToShowFullScreenContent(adError)
                                        }

                                        override fun onAdShowedFullScreenContent() {
                                            super.onAdShowedFullScreenContent()
                                            AdSessionsManager.instance
                                                .startSessionFor(interstitialModel.adConstraints.sessionIds)
                                            DebugManager.printLog("Interstitial Opened for: " + interstitialModel.codes[waterfallCodeIndex])
                                        }

                                        override fun onAdImpression() {
                                            super.onAdImpression()
                                            // The view event goes out once a show, on impression,
                                            // and never while in testing mode.
                                            if (!isTesting()) interstitialModel.sendViewEvent()
                                            DebugManager.printLog("Interstitial Impression for: " + interstitialModel.codes[waterfallCodeIndex])
                                        }
                                    })
                                }
                            }

                            override fun onAdFailedToLoad(loadError: LoadAdError) {
                                super.onAdFailedToLoad(loadError)
                                // Try the next ad unit of the waterfall, if any is left
                                if (interstitialModel.codes.size - 1 > waterfallCodeIndex) {
                                    // Example with three codes: failures at index 0 and 1 advance
                                    // to 1 and 2, because 2 > 0 and 2 > 1. A failure at index 2
                                    // fails 2 > 2 and ends in the else branch. The listener hears
                                    // only the final failure or a success, never the intermediate
                                    // ones.
                                    waterfallCodeIndex++
                                    status = AdStatus.FAILED
                                    DebugManager.printLog("Ads-Interstitial - Waterfall1 Interstitial failed to load for: " + interstitialModel.codes[waterfallCodeIndex - 1] + " with code: " + loadError.code + " trying another ad units with index " + waterfallCodeIndex)
                                    // The retry goes back through the constraint check and sets
                                    // INITIALIZING again before requesting the next code.
                                    loadInterstitial()
                                } else {
                                    DebugManager.printLog("Ads-Interstitial Waterfall Interstitial2 failed to load with failCode: " + loadError.code+" load error: "+loadError.message, LogLevel.ERROR)
                                    // Reset so a later call retries the whole waterfall from the
                                    // first code.
                                    waterfallCodeIndex = 0
                                    status = AdStatus.FAILED
                                    listener?.DFPInterstitialStatusChanged(
                                        this@DFPInterstitialManager
                                    )
                                }
                            }
                        })
                }
            )
    }

    /**
     * Creates a fresh MaxInterstitialAd for the model's applovin ad unit on the UI thread and
     * loads it. An AppLovin load or display failure hands over to the Google waterfall.
     */
    fun loadAppLovinInterstitial() {
        if (!isLoadingAvailable(interstitialModel.adConstraints)) return

        status = AdStatus.INITIALIZING
        EMASettings.instance.activity.runOnUiThread {
            appLovinInterstitial = MaxInterstitialAd(
                interstitialModel.applovin,
                EMASettings.instance.activity
            )
            // The listener is attached before loadAd is called further down, so the load result
            // reaches these callbacks.
            appLovinInterstitial!!.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    DebugManager.printLog("AppLovin Interstitial loaded for: " + interstitialModel.applovin)
                    status = AdStatus.READY
                    isAppLovinFailed = false
                    listener?.DFPInterstitialStatusChanged(this@DFPInterstitialManager)
                }

                // The AppLovin path marks the ad USED and sends the view event at display time.
                // The Google path does the first on dismissal and the second on impression.
                override fun onAdDisplayed(ad: MaxAd) {
                    AdSessionsManager.instance
                        .startSessionFor(interstitialModel.adConstraints.sessionIds)
                    status = AdStatus.USED
                    if (!isTesting()) interstitialModel.sendViewEvent()
                    listener?.DFPInterstitialStatusChanged(this@DFPInterstitialManager)
                    DebugManager.printLog("AppLovin Interstitial Opened for: " + interstitialModel.applovin)
                }

                override fun onAdHidden(ad: MaxAd) {

                }

                override fun onAdClicked(ad: MaxAd) {

                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError?) {
                    DebugManager.printLog("AppLovin Interstitial failed to load for: $adUnitId for reason: ${error?.message}")
                    isAppLovinFailed = true
                    // Dropping the reference makes isReadyForPresenting and show ignore AppLovin,
                    // so the Google ad loaded next is the one used.
                    appLovinInterstitial = null
                    status = AdStatus.FAILED
                    loadInterstitial()
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError?) {
                    DebugManager.printLog("AppLovin Interstitial failed to display for reason: ${error?.message}")
                    // After a failed display the AppLovin ad is discarded, and a Google ad is
                    // loaded in its place.
                    appLovinInterstitial = null
                    loadInterstitial()
                }
            })
            appLovinInterstitial?.loadAd()
        }
    }

    /**
     * AppLovin is preferred when its SDK is initialized and its ad is ready. Otherwise
     * interstitial must be non-null, because the !! throws NullPointerException on a null Google
     * ad.
     */
    fun show() {
        if (EMAManager.instance
                .isAppLovinInitialized && appLovinInterstitial != null && appLovinInterstitial!!.isReady
        ) {
            appLovinInterstitial?.showAd()
        } else {
            interstitial!!.show(EMASettings.instance.activity)
        }
    }

    /**
     * Inherited callback path. It mirrors the inline Google load callback but logs the single
     * interstitialModel.code rather than an entry of codes.
     */
    override fun onAdLoaded() {
        super.onAdLoaded()
        waterfallCodeIndex = 0
        listener?.DFPInterstitialStatusChanged(this)
        DebugManager.printLog("Waterfall Interstitial loaded for2: " + interstitialModel.code)
    }

    /**
     * Same waterfall step as the inline onAdFailedToLoad: advance and retry while codes remain,
     * otherwise reset to 0, mark FAILED and notify.
     */
    override fun onAdFailedToLoad(loadError: LoadAdError) {
        super.onAdFailedToLoad(loadError)
        if (interstitialModel.codes.size - 1 > waterfallCodeIndex) {
            waterfallCodeIndex++
            status = AdStatus.FAILED
            DebugManager.printLog("Waterfall Interstitial3 failed to load for: " + interstitialModel.codes[waterfallCodeIndex - 1] + " with code: " + loadError.code + " trying another ad units with index " + waterfallCodeIndex)
            loadInterstitial()
        } else {
            waterfallCodeIndex = 0
            status = AdStatus.FAILED
            listener?.DFPInterstitialStatusChanged(this)
            DebugManager.printLog(
                "Waterfall Interstitial4 failed to load with failCode: " + loadError.code + " load error: " + loadError.message,
                LogLevel.ERROR
            )
        }
    }

    /**
     * Starts the sessions for the model's sessionIds on open and sends the view event unless
     * isTesting.
     */
    override fun onAdOpened() {
        super.onAdOpened()

        AdSessionsManager.instance.startSessionFor(interstitialModel.adConstraints.sessionIds)

        if (!isTesting()) interstitialModel.sendViewEvent()
        DebugManager.printLog("Interstitial Opened for: " + interstitialModel.code)
    }

    override fun onAdImpression() {
        super.onAdImpression()
        if (!isTesting()) interstitialModel.sendViewEvent()
        DebugManager.printLog("Interstitial Impression for: " + interstitialModel.code)
    }

    /**
     * USED tells the listener this ad has been shown and closed.
     */
    override fun onAdClosed() {
        super.onAdClosed()
        status = AdStatus.USED
        DebugManager.printLog("Interstitial Closed for: " + interstitialModel.code)
        listener?.DFPInterstitialStatusChanged(this)
    }

    /**
     * Status becomes WILL_LEAVE, and the click event is sent unless isTesting.
     */
    override fun onAdClicked() {
        super.onAdClicked()
        status = AdStatus.WILL_LEAVE
        if (!isTesting()) interstitialModel.sendClickEvent()
        DebugManager.printLog("Interstitial Clicked for: " + interstitialModel.code)
    }

    /**
     * Example: testingType DFP_ALL or DFP_INTERSTIAL returns DFP_INTERSTIAL.value, and any other
     * type returns ADMOB_INTERSTIAL.value. testMode is not checked here, so testMode on with
     * another type still gives the AdMob value.
     */
    internal fun getAdUnitIdForTestingType(): String {
        return if (EMASettings.instance.testingType == AdTestingType.DFP_ALL || EMASettings.instance.testingType == AdTestingType.DFP_INTERSTIAL) AdTestingType.DFP_INTERSTIAL.value else AdTestingType.ADMOB_INTERSTIAL.value
    }
}
