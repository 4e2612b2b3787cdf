/*
 * Loads one app open ad on construction and shows it on demand, keeping at most one loaded ad
 * cached. Showing uses up the cached ad: dismissal or a show failure clears it, and a show request
 * with no ad starts a new load. Load and show outcomes go to the optional event listener.
 */
package net.lordevan.mobile.ads.managers.ad

import android.app.Activity
import android.content.Context

import com.applovin.sdk.AppLovinSdkUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import net.lordevan.mobile.ads.managers.DebugManager
import net.lordevan.mobile.ads.miscellaneous.AdTestingType
import net.lordevan.mobile.ads.miscellaneous.LogLevel
import net.lordevan.mobile.ads.models.programmatic.AppOpen

/** Loads and shows app open ads. */
class AppOpenAdManager(context: Context, private val ad: AppOpen) {
    /**
     * Set to the model's code, or to the testing app open unit when that code is empty. isTesting
     * compares against the testing unit.
     */
    private var adUnitId: String

    private var appOpenAd: AppOpenAd? = null
    /**
     * isLoadingAd stops overlapping load requests, and isShowingAd rejects a second show while one
     * is on screen.
     */
    private var isLoadingAd = false
    private var isShowingAd = false

    /**
     * The first load starts in the constructor, so this listener hears only the results that
     * arrive after it is assigned.
     */
    var appOpenEventListener: AppOpenEventListener? = null

    init {
        adUnitId = ad.code.ifEmpty { AdTestingType.ADMOB_APP_OPEN.value }

        // The load request is posted to the UI thread.
        AppLovinSdkUtils.runOnUiThread { loadAd(context) }
    }

    private fun loadAd(context: Context) {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoadingAd || isAdAvailable()) {
            return
        }

        // Set before the asynchronous load, so a repeat call returns early. Both callbacks clear
        // the flag, which lets a later call retry.
        isLoadingAd = true
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            context, adUnitId, request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoadingAd = false
                    appOpenEventListener?.onAdLoaded()
                    DebugManager.printLog("onAdLoaded", LogLevel.DEFAULT)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // appOpenAd stays null here, so the next showAdIfAvailable call starts another
                    // load.
                    isLoadingAd = false
                    appOpenEventListener?.onAdFailedToLoad()
                    DebugManager.printLog("onAdFailedToLoad: ${loadAdError.message}", LogLevel.WARNING)
                }
            }
        )
    }

    private fun isAdAvailable(): Boolean {
        return appOpenAd != null
    }

    private fun isTesting(): Boolean = adUnitId == AdTestingType.ADMOB_APP_OPEN.value

    /**
     * Shows the ad if one isn't already showing.
     *
     * The provided activity will be used to launch a full-screen content.
     */
    fun showAdIfAvailable(activity: Activity) {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (isShowingAd) {
            DebugManager.printLog("The app open ad is already showing.", LogLevel.WARNING)
            return
        } else if (!isAdAvailable()) {
            DebugManager.printLog("The app open ad is not ready yet.", LogLevel.WARNING)
            // Starts a load with the activity as the context and returns without showing. The
            // caller has to call again once the ad has loaded.
            loadAd(activity)
            return
        }

        DebugManager.printLog("Will show ad.", LogLevel.DEFAULT)

        // Callbacks are attached just before show. Dismissal and show failure both clear the ad
        // and the showing flag, and both report the same onShowAdComplete.
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Set the reference to null so isAdAvailable() returns false.
                appOpenAd = null
                isShowingAd = false
                appOpenEventListener?.onShowAdComplete()
                DebugManager.printLog("onAdDismissedFullScreenContent.", LogLevel.DEFAULT)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Set the reference to null so isAdAvailable() returns false.
                appOpenAd = null
                isShowingAd = false
                appOpenEventListener?.onShowAdComplete()
                DebugManager.printLog("onAdFailedToShowFullScreenContent: ${adError.message}", LogLevel.DEFAULT)
            }

            override fun onAdShowedFullScreenContent() {
                DebugManager.printLog("onAdShowedFullScreenContent.", LogLevel.DEFAULT)
            }

            override fun onAdImpression() {
                // Impressions and clicks are reported to the AppOpen model only when a real unit
                // is in use, not the testing unit.
                if (!isTesting()) ad.sendImpressionEvent()
            }

            override fun onAdClicked() {
                if (!isTesting()) ad.sendClickEvent()
            }
        }
        // Set before show, so a repeat call during presentation is rejected. After dismissal the
        // next show call starts a fresh load.
        isShowingAd = true
        appOpenAd?.show(activity)
    }
}
