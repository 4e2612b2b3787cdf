/*
 * Loads and refreshes one banner zone described by bannerModel along one of three paths: a Google
 * Ad Manager view, an AppLovin MAX view, or a WebView page when the provider is "virgul". The
 * AppLovin view is used when the SDK is initialized, the model has an applovin code and a
 * container is given. The Ad Manager path walks bannerModel.codes by waterfallCodeIndex, then
 * tries fallbackCode once, and reports the final result through listener.DFPBannerStatusChanged.
 * Visibility calls start a one-second Timer that adds to totalVisibleTime while status is READY or
 * FAILED; when the count reaches refreshTime the timer is cancelled and the matching load method
 * runs again. View work is posted to the activity's UI thread, because timer ticks arrive on the
 * Timer's own thread.
 */
package net.lordevan.mobile.ads.managers.ad

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import net.lordevan.mobile.ads.databinding.LayoutItemWebviewBannerBinding
import net.lordevan.mobile.ads.helpers.EMASettings
import net.lordevan.mobile.ads.managers.AdSessionsManager
import net.lordevan.mobile.ads.managers.DebugManager
import net.lordevan.mobile.ads.managers.EMAManager
import net.lordevan.mobile.ads.miscellaneous.AdStatus
import net.lordevan.mobile.ads.miscellaneous.AdTestingType
import net.lordevan.mobile.ads.miscellaneous.AdType
import net.lordevan.mobile.ads.miscellaneous.LogLevel
import net.lordevan.mobile.ads.models.programmatic.DFPBannerViewModel

/**
 * Being a data class, equals, hashCode, toString and copy use only these seven constructor
 * properties; the counters, flags and feedPosition declared in the body are left out.
 */
data class DFPBannerManager(
    var bannerModel: DFPBannerViewModel = DFPBannerViewModel(),
    var banner: AdManagerAdView? = null,
    var webView: WebView? = null,
    var refreshTimer: Timer = Timer(),
    var lastVisibleCall: Long = 0,
    var bannerContainer: ViewGroup? = null,
    var appLovinAdView: MaxAdView? = null
) : AdManager()
{
    /**
     * Seconds counted by the refresh timer. Every load method resets it to 0, and the tick methods
     * compare it with bannerModel.refreshTime.
     */
    private var totalVisibleTime = 0
    /**
     * Index into bannerModel.codes for the next Ad Manager request. It is advanced on a failed
     * load and reset to 0 on success or after the final failure, so each new round starts at
     * codes[0].
     */
    private var waterfallCodeIndex = 0
    /**
     * Set to true when the no-container Ad Manager load succeeds and to false after its final
     * failure; the container path leaves it unchanged.
     */
    var shouldGoogleContinue = false
    /**
     * Set to true when an AppLovin banner loads; this class does not set it back to false.
     */
    var shouldAppLovinContinue = false

    /**
     * True while requests use fallbackCode instead of codes. It is set after the last waterfall
     * code fails and cleared on success or when the fallback also fails, so the fallback is tried
     * at most once per round.
     */
    private var isFallbackMode: Boolean = false
    
    /** The row AdRecyclerView places this copy of a feed zone at; null is the zone's own position. */
    var feedPosition: Int? = null

    /**
     * For example, with feedPosition 7 and a constraint position of 3, isAvailableFor(7) is true
     * and isAvailableFor(3) is false; with feedPosition null, only 3 matches.
     */
    fun isAvailableFor(position: Int): Boolean {
        return (feedPosition ?: bannerModel.adConstraints.position) == position
    }

    /**
     * Returns the container width in dp, found by dividing pixels by the display density, for the
     * adaptive size helpers.
     */
    private fun getAdWidth(): Int {
        val display = EMASettings.instance.activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        var adWidthPixels = bannerContainer?.width?.toFloat() ?: 0f
        // A null container or one not yet laid out reports 0, so the full display width is used
        // instead. For example, 1080 px at density 2.75 gives 392.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        // toInt truncates toward zero, so 392.7 dp becomes 392.
        return (adWidthPixels / density).toInt()
    }

    @JvmOverloads
    fun loadBannerAd(customParameters: Map<String, List<String>>? = HashMap())
    {
        // When isLoadingAvailable rejects the zone's constraints, nothing is torn down or loaded,
        // and status and timer stay as they were.
        if(!isLoadingAvailable(bannerModel.adConstraints))return

        // With no container, loadWebViewBanner(null) loads no page; it only notifies the listener
        // after a short delay.
        if (bannerModel.provider == "virgul") {
            loadWebViewBanner(null)
            return
        }

        // The container overload is called without customParameters, so that load uses its default
        // empty map.
        if (bannerContainer != null) {
            loadBannerAd(bannerContainer!!)
            return
        }

        // Destroying and creating views must happen on the UI thread, and this method is also
        // reached from timer ticks on a background thread.
        EMASettings.instance.activity.runOnUiThread {
            this.banner?.visibility = View.GONE
            // The old view also leaves its container (sticky root, feed row), so views do not pile up.
            (this.banner?.parent as? ViewGroup)?.removeView(this.banner)
            this.banner?.destroy()
            this.banner = null

            // INITIALIZING makes timer ticks and adIsVisible ignore the zone until this load
            // resolves to READY or FAILED.
            this.status = AdStatus.INITIALIZING
            this.cancelRefreshTimer()
            this.totalVisibleTime = 0

            // A fresh view is created for every attempt, including each waterfall retry, so the
            // listener below belongs to this attempt only.
            this.banner = AdManagerAdView(EMASettings.instance.activity)

            // Sticky zones use the full width, and other types subtract adaptivePadding. For
            // example, a width of 392 with padding 32 gives 360 for a non-sticky zone. Sizes other
            // than the three listed get no ad size set in adaptive mode.
            if (bannerModel.isAdaptive) {
                val width = if (bannerModel.adConstraints.type == AdType.DFP_STICKY)
                    this.getAdWidth()
                else
                    this.getAdWidth() - this.bannerModel.adaptivePadding

                when (bannerModel.size) {
                    "300x250" -> {
                        // This case always subtracts the padding, whatever the zone type, and caps
                        // the inline height at 300 dp.
                        this.banner?.setAdSizes(AdSize.getInlineAdaptiveBannerAdSize(this.getAdWidth() - this.bannerModel.adaptivePadding, 300))
                    }

                    "320x50", "320x100" -> {
                        this.banner?.setAdSizes(
                            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                                EMASettings.instance.activity,
                                width
                            )
                        )
                    }
                }

            } else {
                // Non-adaptive zones pass every size in adSizes, so the server may fill any of
                // them.
                val size = bannerModel.adSizes.toTypedArray()

                this.banner?.setAdSizes(*size)
            }

            this.banner?.adListener = object: AdListener() {
                override fun onAdLoaded()
                {
                    super.onAdLoaded()

                    // Runs on the new view's callback after the request; shouldGoogleContinue is
                    // only written here and in the final failure branch.
                    this@DFPBannerManager.shouldGoogleContinue = true

                    AdSessionsManager.instance.startSessionFor(bannerModel.adConstraints.sessionIds)

                    banner?.visibility = View.VISIBLE

                    if(this@DFPBannerManager.isFallbackMode)
                    {
                        DebugManager.printLog("Fallback Banner loaded for " + bannerModel.adConstraints.zoneId + "  for ad unit: " + bannerModel.fallbackCode)
                    } else {
                        DebugManager.printLog("Waterfall Banner loaded for " + bannerModel.adConstraints.zoneId + " for waterfallIndex: " + waterfallCodeIndex + " for ad unit: " + bannerModel.codes[waterfallCodeIndex])
                    }

                    // Clearing the fallback flag and the index here makes the next refresh start
                    // again at codes[0].
                    this@DFPBannerManager.isFallbackMode = false
                    waterfallCodeIndex = 0
                    this@DFPBannerManager.status = AdStatus.READY

                    // The listener is notified only on success or final failure; intermediate
                    // waterfall failures stay silent.
                    this@DFPBannerManager.listener?.DFPBannerStatusChanged(this@DFPBannerManager)
                }

                override fun onAdFailedToLoad(loadError: LoadAdError)
                {
                    super.onAdFailedToLoad(loadError)

                    // More codes remain while size - 1 > index. With 3 codes, a failure at index 1
                    // moves to index 2 and reloads; a failure at index 2 gives 2 > 2, false, so
                    // the fallback branch is checked.
                    if (bannerModel.codes.size - 1 > waterfallCodeIndex) {

                        DebugManager.printLog("Waterfall banner failed to load for waterfall index: " + waterfallCodeIndex + " for adUnit: " + bannerModel.codes[waterfallCodeIndex] + " withCode: " + loadError.code)
                        waterfallCodeIndex++
                        this@DFPBannerManager.status = AdStatus.FAILED

                        DebugManager.printLog("trying another waterfall banner ad units with index $waterfallCodeIndex")
                        // The retry uses loadBannerAd()'s default map, so custom parameters from
                        // the first call are not passed on to later codes.
                        this@DFPBannerManager.loadBannerAd()

                    } else if(!this@DFPBannerManager.isFallbackMode && bannerModel.fallbackCode.isNotEmpty()) {

                        // The index is left at the last code here; the request built in the reload
                        // reads fallbackCode instead while this flag is set.
                        this@DFPBannerManager.isFallbackMode = true
                        this@DFPBannerManager.status = AdStatus.FAILED
                        DebugManager.printLog("Banner failed to load with failCode: " + loadError.code + " for: " + bannerModel.codes[waterfallCodeIndex] + ", trying as fallback mode.", LogLevel.ERROR)
                        this@DFPBannerManager.loadBannerAd()

                    } else {

                        // Final failure: the index and flag are reset so the next refresh begins a
                        // new round, and FAILED still lets the visible-time timer count toward
                        // that retry.
                        if (this@DFPBannerManager.isFallbackMode) {
                            this@DFPBannerManager.isFallbackMode = false
                            DebugManager.printLog("Fallback banner failed to load with code: " + loadError.code + " for adUnit: " + bannerModel.fallbackCode+ " for zoneId: " + bannerModel.adConstraints.zoneId)
                        } else {
                            DebugManager.printLog("Banner failed to load with code: " + loadError.code + " for: " + bannerModel.adConstraints.zoneId)
                        }

                        waterfallCodeIndex = 0
                        this@DFPBannerManager.shouldGoogleContinue = false
                        this@DFPBannerManager.status = AdStatus.FAILED

                        this@DFPBannerManager.listener?.DFPBannerStatusChanged(this@DFPBannerManager)
                    }
                }

                override fun onAdImpression() {
                    super.onAdImpression()

                    // Tracking events are sent only outside testing. The listener is notified with
                    // the status unchanged.
                    if(!isTesting()) bannerModel.sendViewEvent()

                    listener?.DFPBannerStatusChanged(this@DFPBannerManager)

                    DebugManager.printLog("Banner Impression for: " + bannerModel.code)
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    // Listeners called just below observe WILL_LEAVE; status returns to READY
                    // right after they return.
                    this@DFPBannerManager.status = AdStatus.WILL_LEAVE

                    if(!isTesting()) bannerModel.sendClickEvent()

                    this@DFPBannerManager.listener?.DFPBannerStatusChanged(this@DFPBannerManager)
                    // The shown ad stays loaded, so its visible-time refresh goes on after the click.
                    this@DFPBannerManager.status = AdStatus.READY

                    DebugManager.printLog("Banner Clicked for: " + bannerModel.code)
                }
            }

            // Testing overrides both the waterfall codes and the fallback, and then no sendAdView
            // event is sent.
            if(this.isTesting())
            {
                DebugManager.printLog("Loading test banner for " + bannerModel.adConstraints.zoneId)
                // getTestAdUnitForBanner always returns ADMOB_BANNER, so this value is the unit id
                // in every testing mode.
                this.banner?.adUnitId = getTestAdUnitForBanner().value
            } else {
                if (this@DFPBannerManager.isFallbackMode) {
                    this.banner?.adUnitId = bannerModel.fallbackCode
                    DebugManager.printLog("Loading fallback banner for " + bannerModel.adConstraints.zoneId + " with adUnitId: " + bannerModel.fallbackCode)
                } else {
                    this.banner?.adUnitId = bannerModel.codes[this@DFPBannerManager.waterfallCodeIndex]
                    DebugManager.printLog("Loading banner for " + bannerModel.adConstraints.zoneId + " with waterfall for adUnitId: " + bannerModel.codes[this@DFPBannerManager.waterfallCodeIndex] + " with waterfall index: $waterfallCodeIndex")
                }
                // Sent once per request outside testing, so each waterfall step and the fallback
                // attempt send their own event.
                this.bannerModel.sendAdView()
            }

            // A null map is replaced by an empty one before the view and model are handed to
            // EMAManager.loadDFPAdRequest.
            if(customParameters != null) {
                EMAManager.instance.loadDFPAdRequest(bannerModel, banner!!, customParameters, null, null)
            } else
            {
                EMAManager.instance.loadDFPAdRequest(bannerModel, banner!!, HashMap(), null, null)
            }
        }
    }

    /**
     * Same waterfall and fallback as the no-container overload, but the new view is added to
     * viewGroup only when a load succeeds, so failed attempts never enter the layout.
     */
    fun loadBannerAd(viewGroup: ViewGroup, customParameters: Map<String, List<String>>? = HashMap()) {
        if(!this.isLoadingAvailable(this.bannerModel.adConstraints))return

        // Check if applovin available
        if (EMAManager.instance.isAppLovinInitialized && bannerModel.applovin != null) {
            loadAppLovinBanner(viewGroup)
        } else {
            EMASettings.instance.activity.runOnUiThread {
                this.banner?.visibility = View.GONE
                // The old view leaves the group before the new one is added, so views do not pile up.
                (this.banner?.parent as? ViewGroup)?.removeView(this.banner)
                this.banner?.destroy()
                this.banner = null

                this.status = AdStatus.INITIALIZING
                this.cancelRefreshTimer()
                this.totalVisibleTime = 0

                // This view is built with the application context, while the no-container path
                // uses the activity.
                this.banner = AdManagerAdView(EMAManager.instance.application)

                // Sizing differs from the no-container path: 320x100 is inline adaptive with
                // padding and at most 120 dp high, 320x50 is anchored at the full width, and
                // 300x250 is inline with padding and at most 300 dp high.
                if (bannerModel.isAdaptive) {
                    when (bannerModel.size) {
                        "320x100" -> {
                            this.banner?.setAdSizes(AdSize.getInlineAdaptiveBannerAdSize(this.getAdWidth() - bannerModel.adaptivePadding, 120))
                        }

                        "320x50" -> {
                            this.banner?.setAdSizes(
                                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                                    EMASettings.instance.activity,
                                    this.getAdWidth()
                                )
                            )
                        }

                        "300x250" -> {
                            this.banner?.setAdSizes(
                                AdSize.getInlineAdaptiveBannerAdSize(
                                    this.getAdWidth() - bannerModel.adaptivePadding, 300
                                )
                            )
                        }
                    }

                } else {
                    val size = bannerModel.adSizes.toTypedArray()

                    this.banner?.setAdSizes(*size)
                }

                this.banner?.adListener = object : AdListener() {

                    override fun onAdFailedToLoad(loadError: LoadAdError) {
                        super.onAdFailedToLoad(loadError)

                        // Same rule as before: while size - 1 > index, move to the next code. The
                        // retries pass the same viewGroup and customParameters along.
                        if (bannerModel.codes.size - 1 > waterfallCodeIndex) {
                            DebugManager.printLog("Waterfall banner failed to load for waterfall index: " + waterfallCodeIndex + " for adUnit: " + bannerModel.codes[waterfallCodeIndex] + " withCode: " + loadError.code)
                            waterfallCodeIndex++
                            this@DFPBannerManager.status = AdStatus.FAILED
                            DebugManager.printLog("trying another waterfall banner ad units with index $waterfallCodeIndex")
                            this@DFPBannerManager.loadBannerAd(viewGroup, customParameters)
                        } else if(!this@DFPBannerManager.isFallbackMode && bannerModel.fallbackCode.isNotEmpty()) {
                            this@DFPBannerManager.isFallbackMode = true
                            this@DFPBannerManager.status = AdStatus.FAILED
                            DebugManager.printLog("Banner failed to load with failCode: " + loadError.code + " for: " + bannerModel.codes[waterfallCodeIndex] + ", trying as fallback mode.", LogLevel.ERROR)
                            this@DFPBannerManager.loadBannerAd(viewGroup, customParameters)
                        } else {
                            if(this@DFPBannerManager.isFallbackMode) {
                                this@DFPBannerManager.isFallbackMode = false
                                DebugManager.printLog("Fallback banner failed to load with code: " + loadError.code + " for adUnit: " + bannerModel.fallbackCode + " for zoneId: " + bannerModel.adConstraints.zoneId)
                            } else {
                                DebugManager.printLog("Banner failed to load with code: " + loadError.code + " for zoneID: " + bannerModel.adConstraints.zoneId)
                            }

                            // Unlike the no-container path, shouldGoogleContinue is not changed on
                            // final failure here.
                            waterfallCodeIndex = 0
                            this@DFPBannerManager.status = AdStatus.FAILED
                            this@DFPBannerManager.listener?.DFPBannerStatusChanged(this@DFPBannerManager)
                        }
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()

                        if(this@DFPBannerManager.isFallbackMode)
                        {
                            DebugManager.printLog("Fallback Banner loaded for " + bannerModel.adConstraints.zoneId + " for ad unit: " + bannerModel.fallbackCode)
                        } else {
                            DebugManager.printLog("Waterfall Banner loaded for " + bannerModel.adConstraints.zoneId + " for waterfallIndex: " + waterfallCodeIndex + " for ad unit: " + bannerModel.codes[waterfallCodeIndex])
                        }

                        waterfallCodeIndex = 0

                        AdSessionsManager.instance.startSessionFor(bannerModel.adConstraints.sessionIds)

                        banner?.let {
                            // The previous view was removed from its parent when this load began,
                            // so the group holds only the newest banner.
                            viewGroup.addView(it)
                            it.visibility = View.VISIBLE
                        }

                        this@DFPBannerManager.isFallbackMode = false
                        this@DFPBannerManager.status = AdStatus.READY

                        this@DFPBannerManager.listener?.DFPBannerStatusChanged(this@DFPBannerManager)
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()

                        if(!isTesting()) bannerModel.sendViewEvent()

                        this@DFPBannerManager.listener?.DFPBannerStatusChanged(this@DFPBannerManager)

                        DebugManager.printLog("Banner Impression for: " + bannerModel.code)
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        this@DFPBannerManager.status = AdStatus.WILL_LEAVE

                        if(!isTesting()) bannerModel.sendClickEvent()

                        this@DFPBannerManager.listener?.DFPBannerStatusChanged(this@DFPBannerManager)
                        // The shown ad stays loaded, so its visible-time refresh goes on after the click.
                        this@DFPBannerManager.status = AdStatus.READY

                        DebugManager.printLog("Banner Clicked for: " + bannerModel.code)
                    }
                }

                if (this.isTesting()) {
                    DebugManager.printLog("Loading test banner for " + bannerModel.adConstraints.zoneId)
                    this.banner?.adUnitId = getTestAdUnitForBanner().value
                } else {
                    if (this@DFPBannerManager.isFallbackMode) {
                        this.banner?.adUnitId = bannerModel.fallbackCode
                        DebugManager.printLog("Loading fallback banner for " + bannerModel.adConstraints.zoneId + " with adUnitId: " + bannerModel.fallbackCode)
                    } else {
                        this.banner?.adUnitId = bannerModel.codes[this@DFPBannerManager.waterfallCodeIndex]
                        DebugManager.printLog("Loading banner for " + bannerModel.adConstraints.zoneId + " with waterfall for adUnitId: " + bannerModel.codes[this@DFPBannerManager.waterfallCodeIndex] + " with waterfall index: $waterfallCodeIndex")
                    }
                    this.bannerModel.sendAdView()
                }
                if (customParameters != null) {
                    EMAManager.instance.loadDFPAdRequest(bannerModel, banner!!, customParameters, null, null)
                } else {
                    EMAManager.instance.loadDFPAdRequest(bannerModel, banner!!, HashMap(), null, null)
                }
            }
        }
    }

    @JvmOverloads
    fun loadAppLovinBanner(viewGroup: ViewGroup? = null) {
        if (!this.isLoadingAvailable(bannerModel.adConstraints)) {
            return
        }

        EMASettings.instance.activity.runOnUiThread {
            this.appLovinAdView?.visibility = View.GONE
            // The old view leaves the group before the new one is added, so views do not pile up.
            (this.appLovinAdView?.parent as? ViewGroup)?.removeView(this.appLovinAdView)
            // The old view's listener is cleared before it is destroyed, and the new view gets a
            // new listener below.
            this.appLovinAdView?.setListener(null)
            this.appLovinAdView?.destroy()
            this.appLovinAdView = null

            this.status = AdStatus.INITIALIZING
            this.cancelRefreshTimer()
            this.totalVisibleTime = 0

            // The AppLovin waterfall loads the code at its index; applovin alone serves when there
            // are no codes.
            appLovinAdView = MaxAdView(
                bannerModel.appLovinCodes.getOrNull(applovinWaterfallCodeIndex) ?: bannerModel.applovin,
                MaxAdFormat.BANNER,
                EMASettings.instance.activity
            )

            // Unlike the Ad Manager listeners, clicks and displays here send events without
            // checking isTesting.
            appLovinAdView?.setListener(object : MaxAdViewAdListener {
                override fun onAdLoaded(ad: MaxAd) {

                    AdSessionsManager.instance.startSessionFor(bannerModel.adConstraints.sessionIds)

                    // Stopping the SDK's own refresh leaves refreshing to this class's
                    // visible-time timer.
                    this@DFPBannerManager.appLovinAdView?.stopAutoRefresh()
                    this@DFPBannerManager.appLovinAdView?.visibility = View.VISIBLE

                    // appLovinAdView was assigned just before the load and is only cleared by the
                    // next load or by destroy.
                    viewGroup?.addView(this@DFPBannerManager.appLovinAdView!!)
                    this@DFPBannerManager.applovinWaterfallCodeIndex = 0
                    this@DFPBannerManager.isFallbackMode = false
                    this@DFPBannerManager.shouldAppLovinContinue = true
                    this@DFPBannerManager.status = AdStatus.READY

                    this@DFPBannerManager.listener?.DFPBannerStatusChanged(this@DFPBannerManager)
                    DebugManager.printLog("AppLovin Banner loaded for: " + bannerModel.applovin)

                    // Here sendAdView is sent once after a successful load, not before each
                    // request as in the Ad Manager path.
                    bannerModel.sendAdView()
                }

                override fun onAdHidden(ad: MaxAd) {
                    DebugManager.printLog("AppLovin banner hidden")
                }

                override fun onAdClicked(ad: MaxAd) {
                    bannerModel.sendClickEvent()
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError?) {
                    DebugManager.printLog("AppLovin banner ad failed to load for: " + adUnitId + " " + error?.code)

                    // The AppLovin waterfall uses its own index and code list. When the last code
                    // fails, the failure is reported and the next load starts from the first code.
                    if (this@DFPBannerManager.bannerModel.appLovinCodes.size - 1 > applovinWaterfallCodeIndex) {

                        DebugManager.printLog("AppLovin Waterfall banner failed to load for waterfall index: " + applovinWaterfallCodeIndex + " for adUnit: " + bannerModel.appLovinCodes[applovinWaterfallCodeIndex] + " withCode: " + error?.message)

                        // For example, with 3 codes, failures at index 0 and 1 retry with 1 and 2,
                        // and a failure at index 2 gives 2 > 2, false, so the else branch reports
                        // FAILED.
                        this@DFPBannerManager.applovinWaterfallCodeIndex++
                        this@DFPBannerManager.status = AdStatus.FAILED

                        DebugManager.printLog("trying another waterfall banner ad units with index $applovinWaterfallCodeIndex")
                        // The retry loads the next code into the same group.
                        this@DFPBannerManager.loadAppLovinBanner(viewGroup)
                    } else {
                        this@DFPBannerManager.applovinWaterfallCodeIndex = 0
                        this@DFPBannerManager.status = AdStatus.FAILED
                        // Only this final branch notifies the listener; retries stay silent.
                        this@DFPBannerManager.listener?.DFPBannerStatusChanged(this@DFPBannerManager)
                    }
                }

                override fun onAdDisplayed(ad: MaxAd) {
                    DebugManager.printLog("AppLovin banner displayed")

                    bannerModel.sendViewEvent()
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError?) {
                    DebugManager.printLog("AppLovin Waterfall banner failed to load for waterfall index: " + this@DFPBannerManager.applovinWaterfallCodeIndex + " for adUnit: " + bannerModel.appLovinCodes.getOrNull(applovinWaterfallCodeIndex) + " withCode: " + error?.message)

                    // trying next code
                    this@DFPBannerManager.applovinWaterfallCodeIndex++
                    this@DFPBannerManager.status = AdStatus.FAILED

                    DebugManager.printLog("applovin trying another waterfall banner ad units with index $applovinWaterfallCodeIndex")
                    // The listener is not notified here; the new attempt reports its own result.
                    this@DFPBannerManager.loadAppLovinBanner(viewGroup)
                }

                override fun onAdExpanded(ad: MaxAd) {
                }

                override fun onAdCollapsed(ad: MaxAd) {
                }

            })

            DebugManager.printLog("AppLovin banner loading")
            // The request is made on the UI thread right after the listener is set, so callbacks
            // for this view reach the listener above.
            EMAManager.instance.loadAppLovinRequest(this.appLovinAdView)
        }
    }

    /**
     * Same as loadBannerAd with its default empty parameter map.
     */
    fun loadNextBanner() {
        loadBannerAd()
    }

    /**
     * The timer is cancelled and status set to INITIALIZING on the calling thread before the UI
     * work is posted, so ticks stop counting at once.
     */
    fun loadWebViewBanner(viewGroup: ViewGroup?)
    {
        this.cancelRefreshTimer()
        totalVisibleTime = 0

        status = AdStatus.INITIALIZING

        EMASettings.instance.activity.runOnUiThread {

            // The WebView is built once and reused by later loads, which only move it and reload
            // its URL.
            if(this.webView == null)
            {
                val binding = LayoutItemWebviewBannerBinding.inflate(LayoutInflater.from(EMASettings.instance.activity))

                binding.bannerWebView.settings.javaScriptEnabled = true
                binding.bannerWebView.settings.allowContentAccess = true
                binding.bannerWebView.settings.builtInZoomControls = false
                binding.bannerWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY)
                binding.bannerWebView.settings.loadWithOverviewMode = true
                binding.bannerWebView.settings.domStorageEnabled = true

                binding.bannerWebView.webViewClient = object : WebViewClient()
                {
                    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {

                        // WebResourceError.getDescription exists only from API 23, so older
                        // devices log nothing.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            DebugManager.printLog("WebView Error :" + error?.description)
                        }

                        super.onReceivedError(view, request, error)
                    }

                    // Every link the page opens is handed to an external ACTION_VIEW activity, and
                    // returning true keeps the banner page itself in place, also when no app
                    // handles the link.
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

                        // WebResourceRequest.getUrl exists only from API 21; below that no intent
                        // is started, yet true is still returned.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            val intent = Intent(Intent.ACTION_VIEW, request?.url)
                            try {
                                EMASettings.instance.activity.startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                            }
                        }

                        return true
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)

                        // This shows bannerContainer, not the viewGroup passed to
                        // loadWebViewBanner, and READY is set only when a page finishes loading.
                        bannerContainer?.visibility = View.VISIBLE
                        status = AdStatus.READY

                        listener?.DFPBannerStatusChanged(this@DFPBannerManager)
                    }

                }

                this.webView = binding.bannerWebView
            }

            // A view that already has a parent cannot be added to another one, so it is detached
            // first.
            if(this.webView?.parent != null)
            {
                val parentViewGroup = this.webView?.parent as ViewGroup
                parentViewGroup.removeView(this.webView)
            }
            viewGroup?.addView(this.webView)

            if(viewGroup != null)
            {
                // "[timestamp]" is replaced with the current epoch milliseconds, so every load
                // requests a different URL.
                this.webView?.loadUrl(bannerModel.url.replace("[timestamp]", Date().time.toString()))
            } else
            {
                // With no container no page loads; the listener is notified after 200 ms while
                // status is still INITIALIZING.
                Handler().postDelayed({
                    listener?.DFPBannerStatusChanged(this@DFPBannerManager)
                }, 200)
            }
        }
    }
    
    /**
     * Loads the page only when status is not READY and expects webView to exist already; READY is
     * then set by onPageFinished.
     */
    fun loadWebViewURL()
    {
        if(status != AdStatus.READY)
        {
            this.webView!!.loadUrl(bannerModel.url.replace("[timestamp]", Date().time.toString()))
        }
    }

    fun refreshBanner()
    {
        // The empty listener means reloads made here change no status or waterfall index and
        // notify no one.
        this.banner?.adListener = object : AdListener() {}

        if(this.banner != null)
        {
            EMAManager.instance.loadDFPAdRequest(bannerModel, banner!!, HashMap(), null, null)
        }
    }

    /**
     * With a container this hands off to the guarded overload; otherwise there is no 3000 ms
     * guard, and each call restarts the timer without resetting totalVisibleTime.
     */
    fun adIsVisible() {
        DebugManager.printLog("AdIsVisiblefor : " + bannerModel.adConstraints.zoneId)
        if(bannerContainer != null)
        {
            adIsVisible(bannerContainer!!)
            return
        }

        // While a load is INITIALIZING no timer starts, so counting begins only after the load
        // resolves.
        if(this.status != AdStatus.READY && this.status != AdStatus.FAILED)return

        cancelRefreshTimer()

        // A cancelled Timer cannot be scheduled again, so a new one is created each time.
        refreshTimer = Timer()
        // Delay 0 and period 1000 ms: the first tick runs at once, then one runs every second on
        // the Timer's thread.
        refreshTimer.schedule(object:TimerTask() {
            override fun run() {
                increaseTotalVisibleTime()
            }
        }, 0, 1000)
    }

    /**
     * Same timer as above, but a reload goes through the container overload or the WebView, and
     * reports that arrive close together are throttled.
     */
    fun adIsVisible(viewGroup: ViewGroup) {

        if(this.status != AdStatus.READY && this.status != AdStatus.FAILED)return

        // Calls within 3000 ms of the previous accepted call are dropped while its timer runs, so
        // repeated visibility reports cannot keep restarting the timer and resetting its first
        // tick. For example, a call at t=10000 after one at t=8000 returns early because
        // 8000 + 3000 > 10000. A stopped timer clears lastVisibleCall, so the next call restarts it.
        if ((lastVisibleCall + 3000) > Date().time) {
            return
        }

        cancelRefreshTimer()

        // Recorded only for calls that restart the timer, so the 3000 ms window counts from the
        // last restart.
        lastVisibleCall = Date().time

        refreshTimer = Timer()
        refreshTimer.schedule(object:TimerTask() {
            override fun run() {
                increaseTotalVisibleTime(viewGroup)
            }
        }, 0, 1000)
    }

    /**
     * The timer is cancelled first so no further tick is scheduled while the views are being torn
     * down.
     */
    fun destroy()
    {
        adIsInvisible()

        this.banner?.visibility = View.GONE
        this.banner?.destroy()
        this.banner = null

        this.appLovinAdView?.visibility = View.GONE
        this.appLovinAdView?.setListener(null)
        this.appLovinAdView?.destroy()
        this.appLovinAdView = null

        // Dropping the listener stops status callbacks to the owner, including callbacks from
        // loads still in flight.
        this.listener = null

        if(this.webView != null) { destroyWebViewBanner() }
    }

    /**
     * The WebView is hidden and destroyed, but the webView field keeps its reference.
     */
    fun destroyWebViewBanner()
    {
        adIsInvisible()

        this.webView?.visibility = View.GONE
        this.webView?.destroy()

        this.listener = null
    }

    /**
     * Ticks count only in READY or FAILED, so a failed zone is also retried after refreshTime
     * seconds. With refreshTime 30 and a count starting at 0, the first tick makes 1 at time 0,
     * and the 30th tick, about 29 s later, starts the load.
     */
    private fun increaseTotalVisibleTime()
    {
        if(this.status != AdStatus.READY && this.status != AdStatus.FAILED)return

        totalVisibleTime++

        if(totalVisibleTime >= bannerModel.refreshTime)
        {
            DebugManager.printLog("Refreshing banner for " + bannerModel.adConstraints.zoneId)
            cancelRefreshTimer()

            // The load resets totalVisibleTime and sets INITIALIZING, so later ticks of an old
            // timer cannot count again before the load resolves.
            loadBannerAd()
        }
    }

    /**
     * Container version of the tick: "virgul" zones reload their WebView into the same group, and
     * other zones go through loadBannerAd(viewGroup), which may choose AppLovin.
     */
    private fun increaseTotalVisibleTime(viewGroup: ViewGroup)
    {
        if(this.status != AdStatus.READY && this.status != AdStatus.FAILED)return

        totalVisibleTime++

        if(totalVisibleTime >= bannerModel.refreshTime)
        {
            DebugManager.printLog("Refreshing banner for viewGroup " + bannerModel.adConstraints.zoneId)
            cancelRefreshTimer()

            if(bannerModel.provider == "virgul")
            {
                loadWebViewBanner(viewGroup)
            } else
            {
                loadBannerAd(viewGroup)
            }
        }
    }

    /**
     * totalVisibleTime is kept, so counting resumes where it stopped when the banner becomes
     * visible again.
     */
    fun adIsInvisible() {

        cancelRefreshTimer()
    }

    /**
     * cancel stops future ticks and purge removes the cancelled tasks from the queue. Resetting
     * lastVisibleCall to 0 lets the next adIsVisible(viewGroup) pass its 3000 ms check.
     */
    internal fun cancelRefreshTimer() {
        refreshTimer.cancel()
        refreshTimer.purge()
        lastVisibleCall = 0
    }


    /**
     * Index into bannerModel.appLovinCodes, kept apart from waterfallCodeIndex so the two
     * waterfalls advance independently.
     */
    private var applovinWaterfallCodeIndex = 0

    /**
     * True for the ADMOB_BANNER, DFP_BANNER and DFP_ALL testing types, or whenever testMode is
     * set, whatever the testing type.
     */
    internal fun isTesting(): Boolean {
        return EMASettings.instance.testingType == AdTestingType.ADMOB_BANNER || EMASettings.instance.testingType == AdTestingType.DFP_BANNER || EMASettings.instance.testingType == AdTestingType.DFP_ALL || EMASettings.instance.testMode
    }


    /**
     * Returns ADMOB_BANNER in every case, whatever the testing type.
     */
    fun getTestAdUnitForBanner(): AdTestingType {
        return AdTestingType.ADMOB_BANNER
    }

    /**
     * A getter, so each read returns DFP_INTERSTIAL afresh rather than a stored field.
     */
    val testAdUnitForInterstitial
        get() = AdTestingType.DFP_INTERSTIAL

    /**
     * Also computed on each read; it returns DFP_REWARDED.
     */
    val testAdUnitForRewarded
        get() = AdTestingType.DFP_REWARDED

    /**
     * DFP_ALL and DFP_BANNER map to the DFP_BANNER value, and every other testing type, including
     * none, maps to the ADMOB_BANNER value.
     */
    internal fun getAdUnitIdForTestType(): String {
        return if (EMASettings.instance.testingType == AdTestingType.DFP_ALL || EMASettings.instance.testingType == AdTestingType.DFP_BANNER)
            AdTestingType.DFP_BANNER.value
        else
            AdTestingType.ADMOB_BANNER.value
    }
}
