/*
 * Loads Google Mobile Ads native ads into the adapter's container and reloads them once the ad has
 * been counted as visible for nativeModel.refreshTime one-second ticks. loadNativeAd moves to the
 * UI thread and builds an AdLoader. The loader's native-ad callback swaps the view in the
 * container, and its listener reports READY or FAILED through the inherited listener. adIsVisible
 * starts a Timer that calls increaseTotalVisibleTime each second, and adIsInvisible and destroy
 * stop it through cancelRefreshTimer. The timer ticks and destroy read the lateinit adapter, so
 * loadNativeAd must run first.
 */
package net.lordevan.mobile.ads.managers.ad

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import net.lordevan.mobile.ads.helpers.EMASettings
import net.lordevan.mobile.ads.managers.DebugManager
import net.lordevan.mobile.ads.managers.EMAManager
import net.lordevan.mobile.ads.miscellaneous.AdStatus
import net.lordevan.mobile.ads.miscellaneous.AdTestingType
import net.lordevan.mobile.ads.models.EMANativeAdDisplayAdapter
import net.lordevan.mobile.ads.models.programmatic.DFPNativeViewModel

class DFPNativeBannerManager: AdManager {

    /**
     * Assigned on every loadNativeAd call; reading it in destroy or a timer tick before the first
     * load throws.
     */
    lateinit var emaNativeAdDisplayAdapter: EMANativeAdDisplayAdapter
    var unifiedAdView: NativeAdView? = null
    var nativeModel = DFPNativeViewModel()

    /**
     * Seconds counted by timer ticks since the last load, compared against
     * nativeModel.refreshTime.
     */
    private var totalVisibleTime = 0
    /**
     * Epoch milliseconds of the last accepted adIsVisible call, or 0 after cancelRefreshTimer.
     */
    var lastVisibleCall: Long = 0
    var bannerContainer: ViewGroup? = null
    /**
     * Replaced on each adIsVisible, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    internal var refreshTimer = Timer()
    private var nativeAd: NativeAd? = null

    /// initializers
    constructor()

    internal constructor(data: DFPNativeViewModel) {
        this.nativeModel = data
    }

    /// Loads a native ad and shows it in the adapter's container
    /// - Parameters:
    ///   - emaNativeAdDisplayAdapter: emaNativeAdDisplayAdapter object
    fun loadNativeAd(emaNativeAdDisplayAdapter: EMANativeAdDisplayAdapter,
        customParameters: Map<String, List<String>>? = hashMapOf()) {
        // Stored before the availability check, so destroy can still reach the container when
        // loading is skipped.
        this.emaNativeAdDisplayAdapter = emaNativeAdDisplayAdapter

        if(!this.isLoadingAvailable(this.nativeModel.adConstraints)) return

        EMASettings.instance.activity.runOnUiThread {
            // Stops the old count so that it cannot trigger another reload while this request is
            // in flight.
            this.cancelRefreshTimer()

            this.totalVisibleTime = 0
            unifiedAdView = null

            val builder = AdLoader.Builder(EMASettings.instance.activity, this.nativeModel.code)
            // Runs once per loaded ad: the adapter builds the view, which then replaces everything
            // in the container.
            builder.forNativeAd { nativeAd: NativeAd ->
                // The ad shown until now is released once the new one takes its place.
                this.nativeAd?.destroy()
                this.nativeAd = nativeAd
                this.unifiedAdView = emaNativeAdDisplayAdapter.displayUnifiedAd(nativeAd)
                this.unifiedAdView?.setNativeAd(nativeAd)

                // Delete adview
                emaNativeAdDisplayAdapter.container.removeAllViews()

                // Apply new adview
                emaNativeAdDisplayAdapter.container.addView(this.unifiedAdView)
            }

            val self = this
            // Only READY and FAILED let adIsVisible start counting, so both outcomes lead to a
            // later refresh.
            val adLoader = builder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)

                    self.status = AdStatus.FAILED
                    self.listener?.nativeAdStatusChanged(self)
                    DebugManager.printLog("Native failed load ad for: ${self.nativeModel.code}")

                }

                override fun onAdLoaded() {
                    super.onAdLoaded()

                    self.status = AdStatus.READY
                    self.listener?.nativeAdStatusChanged(self)
                    DebugManager.printLog("Native loaded for: ${self.nativeModel.code}")
                }
            }).build()


               // A null map is passed on as an empty one.
               if (customParameters != null) {
                    EMAManager.instance.loadNativeAdRequest(adLoader, customParameters)
                } else {
                    EMAManager.instance.loadNativeAdRequest(adLoader, hashMapOf())
                }

        }
    }

    fun adIsVisible() {
        // A failed load also counts, so a failed slot is retried after refreshTime seconds.
        if(status != AdStatus.READY && status != AdStatus.FAILED) return

        // Calls closer than 3000 ms apart are ignored while the timer runs, so repeated visibility
        // callbacks do not keep restarting the one-second counter. A stopped timer clears
        // lastVisibleCall, so the next call restarts it.
        if(lastVisibleCall + 3000 > Date().time) return

        this.cancelRefreshTimer()
        lastVisibleCall = Date().time

        this.refreshTimer = Timer()

        // With delay 0 and period 1000 the first tick runs at once, so with refreshTime 30 the
        // thirtieth tick, about 29 seconds in, reloads.
        this.refreshTimer.schedule(object: TimerTask() {
            override fun run() {
                this@DFPNativeBannerManager.increaseTotalVisibleTime(this@DFPNativeBannerManager.emaNativeAdDisplayAdapter)
            }
        }, 0, 1000)
    }

    /**
     * Runs on the Timer's background thread; the loadNativeAd it calls posts the actual loading
     * back to the UI thread.
     */
    private fun increaseTotalVisibleTime(emaNativeAdDisplayAdapter: EMANativeAdDisplayAdapter) {
        if(status != AdStatus.READY && status != AdStatus.FAILED) return

        this.totalVisibleTime = this.totalVisibleTime + 1

        if (this.totalVisibleTime >= this.nativeModel.refreshTime) {
            DebugManager.printLog("Refreshing native banner for zoneId ${this.nativeModel.adConstraints.zoneId}")

            this.cancelRefreshTimer()
            this.loadNativeAd(emaNativeAdDisplayAdapter)
        }
    }

    /**
     * Stops counting, hides the view, releases the native ad and drops the listener; the container
     * stays hidden until something makes it visible again.
     */
    fun destroy() {
        this.adIsInvisible()

        this.unifiedAdView?.visibility = View.GONE
        this.nativeAd?.destroy()
        this.nativeAd = null

        emaNativeAdDisplayAdapter.container.visibility = View.GONE

        this.listener = null
    }

    fun adIsInvisible() {
        this.cancelRefreshTimer()
    }

    /// if is in testing mode
    /// - Returns: true or false
    internal fun isTesting(): Boolean {
        return EMASettings.instance.testingType == AdTestingType.ADMOB_BANNER ||
                EMASettings.instance.testingType == AdTestingType.DFP_BANNER ||
                EMASettings.instance.testingType == AdTestingType.DFP_ALL ||
                EMASettings.instance.testMode
    }

    internal fun cancelRefreshTimer(){
        // purge removes cancelled tasks, and zeroing lastVisibleCall lets the next adIsVisible
        // start at once instead of waiting out the 3000 ms window.
        this.refreshTimer.cancel()
        this.refreshTimer.purge()
        this.lastVisibleCall = 0
    }

}
