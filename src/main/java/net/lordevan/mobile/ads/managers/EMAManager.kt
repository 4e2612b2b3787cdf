package net.lordevan.mobile.ads.managers

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import com.criteo.publisher.Criteo
import com.criteo.publisher.CriteoInitException
import com.criteo.publisher.model.AdSize
import com.criteo.publisher.model.AdUnit
import com.criteo.publisher.model.BannerAdUnit
import com.criteo.publisher.model.InterstitialAdUnit
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import java.io.IOException
import java.sql.Timestamp
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import net.lordevan.mobile.ads.helpers.AdsDisplayListener
import net.lordevan.mobile.ads.helpers.AppViewParserListener
import net.lordevan.mobile.ads.helpers.EMASettings
import net.lordevan.mobile.ads.managers.ad.AdStatusListener
import net.lordevan.mobile.ads.managers.ad.AppOpenAdManager
import net.lordevan.mobile.ads.managers.ad.DFPBannerManager
import net.lordevan.mobile.ads.managers.ad.DFPNativeBannerManager
import net.lordevan.mobile.ads.managers.display.InterstitialDisplayManager
import net.lordevan.mobile.ads.managers.display.StickyBannerManager
import net.lordevan.mobile.ads.miscellaneous.AdTestingType
import net.lordevan.mobile.ads.miscellaneous.AdType
import net.lordevan.mobile.ads.miscellaneous.LogLevel
import net.lordevan.mobile.ads.models.AdConfiguration
import net.lordevan.mobile.ads.models.AdModel
import net.lordevan.mobile.ads.models.EMANativeAdDisplayAdapter
import net.lordevan.mobile.ads.models.LoadingBannerObject
import net.lordevan.mobile.ads.models.Session
import net.lordevan.mobile.ads.models.programmatic.AppOpen
import net.lordevan.mobile.ads.models.programmatic.DFPBannerViewModel
import net.lordevan.mobile.ads.models.programmatic.DFPIMAModel
import net.lordevan.mobile.ads.models.programmatic.DFPInterstitialModel
import net.lordevan.mobile.ads.models.programmatic.DFPNativeViewModel

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

/**
 * The main manager of the ads framework.
 * The [EMAManager] is a singleton class which is used to manage ads for the whole life cycle of an application.
 */
class EMAManager private constructor() : LifecycleObserver {

    var parsedAds: CopyOnWriteArrayList<AdModel> = CopyOnWriteArrayList()
    var appViewParserListener: AppViewParserListener? = null

    var autoRefresh = true

    private var profileValues: JSONObject? = JSONObject()
    val appViewURL: String get() = System.getProperty("ads.appview.url", "https://ng.adserver.example/appview")
    val pageViewURL = "https://ng.adserver.example/pageview"
    val ngUserEndpoint = "https://ng.adserver.example/nuser"

    private var criteoPublisherId: String = ""
    private var demandManagerAccountId: String = ""
    var contentPage: String = ""

    var globalTargeting: Map<String, List<String>> = HashMap()

    private val availableManagers = HashMap<String, DFPBannerManager>()
    private val loadingBanners = arrayListOf<LoadingBannerObject>()

    internal val loadedBannerManagers = HashMap<Any, ArrayList<Any>>()

    private var appViewRefresh: Long = 0

    private var appViewHandler: Handler? = null

    var isAdsReadyForDisplay = false
    var isInterstitialRequested = false

    lateinit var application: Application
    private var criteo: Criteo? = null
    private var isCriteoInitialized = false

    var isAppLovinInitialized = false

    private lateinit var localBroadcastManager: LocalBroadcastManager
    private val okHttpClient = OkHttpClient()

    var adsDisplayListener: AdsDisplayListener? = null

    companion object {
        @JvmStatic
        val instance = EMAManager()
    }

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * This method is called when the application is in background state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        DebugManager.printLog("Application goes in background")
        EMASettings.instance.isAppInBackground = true

        EMASettings.instance.isUserComingFromBackground = true
        AdLocalDataManager.instance.sharedPreferencesStorage?.save(
            "empower.ads.background.start.timestamp",
            Timestamp(Date().time).time
        )
    }

    /**
     * This methos is called when the application is in foreground state.
     * The [sendAppView] method is called in order to send a new application view request.
     *
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        DebugManager.printLog("Application goes in foreground")
        if (EMASettings.instance.isAppInBackground) {
            AdLocalDataManager.instance.sharedPreferencesStorage?.getLong(
                "empower.ads.background.start.timestamp", 0L
            )?.let { backgroundTimestamp ->
                val backgroundDuration =
                    Timestamp(Date().time).time - backgroundTimestamp
                // Compares whole seconds of the background time with the app view refresh interval
                // in seconds. While appViewRefresh is still 0, any return from background sends a
                // new app view. Example: refresh 300000 ms gives 300 s, so a 299 s absence sends
                // nothing and 300 s sends one.
                if (TimeUnit.MILLISECONDS.toSeconds(backgroundDuration) >= (appViewRefresh / 1000)) {
                    if (this::application.isInitialized) sendAppView(application)
                }
                // The background flag is cleared only when a background start time could be read
                // from storage; with no storage it stays set and sendAppView keeps skipping.
                EMASettings.instance.isAppInBackground = false
            }
        }
    }

    /**
     * This method is used to send AppView request to the acquisition server.
     *
     * @param application is the Application instance. This parameter is used to register the [application] to a [LocalBroadcastManager] in order to handle the after app view processes.
     */
    fun sendAppView(application: Application) {
        this.application = application

        if (!EMASettings.instance.isAdsDisabled && !EMASettings.instance.isAppInBackground) {

            // Only one refresh timer may run; earlier callbacks are dropped before a new request
            // is sent, so foreground returns and scheduled refreshes do not stack.
            if (appViewHandler != null) {
                DebugManager.printLog("AppView handler is destroyed")
                appViewHandler?.removeCallbacksAndMessages(null)
            }

            DebugManager.printLog("Sending AppView")
            localBroadcastManager = LocalBroadcastManager.getInstance(application.applicationContext)

            // The query string is appended as is, and every "+" becomes "%2B" so that servers do
            // not read it as a space. Example: "a=1+2" is sent as "a=1%2B2".
            val appViewEndpointReplaced =
                (appViewURL + "?" + EMASettings.instance.getAdRequestParams()).replace("+", "%2B")
            DebugManager.printLog(appViewEndpointReplaced)

            val request = Request.Builder()
                .url(appViewEndpointReplaced)
                .build()
            // The callbacks run on an OkHttp worker thread; what they do with the ads, the views
            // and the listeners is posted to the main thread.
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Handler(Looper.getMainLooper()).post {
                        adsDisplayListener?.adsFailed()
                        appViewParserListener?.onFailedAppViewParse()
                        DebugManager.printLog("appView request failed ${e.printStackTrace()}", LogLevel.ERROR)
                        // The pending refresh was dropped when this request was sent, so the next
                        // one is scheduled here once a refresh interval is known.
                        if (appViewRefresh > 0) {
                            appViewHandler = Handler(Looper.getMainLooper())
                            appViewHandler?.postDelayed({
                                if (autoRefresh) sendAppView(application)
                            }, appViewRefresh)
                        }
                    }
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // An empty body calls neither listener, so callers get no success and no
                    // failure for that request.
                    response.body()?.string()?.let {
                        Handler(Looper.getMainLooper()).post {
                            try {
                                val appViewResponse = JSONObject(it)
                                parseAppViewResponse(appViewResponse)

                                appViewResponse.optJSONObject("properties")?.let { properties ->
                                    try {
                                        // A missing or non-numeric "sessionRefresh" throws here and is
                                        // only logged; the previous session refresh count is kept.
                                        InterstitialDisplayManager.instance.sessionRefreshCount = properties.optString("sessionRefresh").toInt()
                                    } catch (e: Exception) {
                                        DebugManager.printLog("AppView Interstitial Display Manager session refresh: ${e.localizedMessage}", LogLevel.ERROR)
                                    }

                                    try {
                                        criteoPublisherId = properties.optString("criteoPublisherId")
                                        contentPage = properties.optString("url")
                                        demandManagerAccountId = properties.optString("demandManagerAccountId")
                                    } catch (e: Exception) {
                                        DebugManager.printLog("AppView Criteo Error: ${e.localizedMessage}", LogLevel.ERROR)
                                    }

                                }

                                // The broadcast goes out before the ad count check, so receivers are
                                // told ads are ready even when the response held no ads.
                                val intent = Intent("ADS_READY_FOR_DISPLAY")
                                localBroadcastManager.sendBroadcast(intent)

                                (appViewResponse.optInt("refresh") * 1000).toLong().let {
                                    if (it > 0) {
                                        Log.d("Ello1", "Ello1")
                                        appViewRefresh = it
                                        DebugManager.printLog("Setting up next app view request with interval: $it")
                                        val sentTimestamp =
                                            AdLocalDataManager.instance.sharedPreferencesStorage?.getLong(
                                                "empower.ads.appView.sent.time", 0L
                                            )
                                        Log.d("Ello", "appview2: " + sentTimestamp)

                                        // With no stored send time, the current time is saved and the
                                        // next app view is scheduled after the full interval.
                                        if (sentTimestamp == null || sentTimestamp == 0L) {
                                            AdLocalDataManager.instance.sharedPreferencesStorage?.save(
                                                "empower.ads.appView.sent.time",
                                                Timestamp(Date().time).time
                                            )
                                            appViewHandler = Handler(Looper.getMainLooper())
                                            appViewHandler?.postDelayed({
                                                if (autoRefresh) sendAppView(application)
                                            }, it)
                                        } else {
                                            val nowTimestamp = Timestamp(Date().time).time
                                            val diff = nowTimestamp - sentTimestamp

                                            val seconds = TimeUnit.MILLISECONDS.toSeconds(diff)

                                            // A stored time under 10 s old is kept as it is; the next
                                            // app view is scheduled and the listeners are told either way.
                                            if (seconds == 10L) {
                                                // Saved as a Long, as it is read with getLong.
                                                AdLocalDataManager.instance.sharedPreferencesStorage?.save(
                                                    "empower.ads.appView.sent.time", 0L
                                                )
                                            } else if (seconds > 10) {
                                                // After more than 10 s the time of this app view is
                                                // stored, as it is when none was stored.
                                                AdLocalDataManager.instance.sharedPreferencesStorage?.save(
                                                    "empower.ads.appView.sent.time", nowTimestamp
                                                )
                                            }

                                            // request permitted
                                            appViewHandler = Handler(Looper.getMainLooper())
                                            appViewHandler?.postDelayed({
                                                if (autoRefresh) sendAppView(application)
                                            }, it)
                                        }
                                    }
                                }

                                // The flag must be set before adsReadyForDisplay, which loads the
                                // queued banners only when it is true.
                                isAdsReadyForDisplay = true
                                adsReadyForDisplay()

                                // The failure listeners are still called after queued banners were
                                // loaded and the interstitial was reset.
                                if (parsedAds.size == 0) throw Exception("No ads parsed.")

                                adsDisplayListener?.adsReadyToDisplay()
                                appViewParserListener?.onSuccessAppViewParse()
                            } catch (e: Exception) {
                                adsDisplayListener?.adsFailed()
                                appViewParserListener?.onFailedAppViewParse()
                                DebugManager.printLog("appView response is invalid for reason ${e.localizedMessage} with cause: ${e.message}", LogLevel.ERROR)
                            }
                        }
                    }
                }
            })
        } else DebugManager.printLog("AppView has not been sent because ads are disabled or app is in background")
    }

    /**
     * This method is used to initialize the neede configuration for the ads framework. Ensure that you initialize the EMA manager very first in your application.
     *
     * @param activity The activity used to set up the storage, the settings and the AppLovin SDK.
     * @param appAdIdentifier The identifier of the ad app of your application.
     * @param adAppVersion Defining the version of your app is necessary in order to prevent showing ads in older version of your application in which theese ads may violate your guidelines.
     * @param testMode Enabling the test mode sets the log level to [LogLevel.ALL].
     */
    @JvmOverloads
    fun init(
        activity: Activity,
        appAdIdentifier: String,
        adAppVersion: String = "1",
        testMode: Boolean = false
    ) {
        // Storage has to exist before sendAppView, which reads and writes the stored timestamps
        // through it.
        AdLocalDataManager.instance.createStorage(activity.application)

        EMASettings.instance.activity = activity
        EMASettings.instance.appIdentifier = appAdIdentifier
        EMASettings.instance.adAppVersion = adAppVersion
        EMASettings.instance.testMode = testMode

        // The mediation provider is set before initializeSdk. isAppLovinInitialized turns true
        // only when the SDK calls back.
        AppLovinSdk.getInstance(EMASettings.instance.activity).setMediationProvider("max")
        AppLovinSdk.getInstance(EMASettings.instance.activity).initializeSdk {
            DebugManager.printLog("AppLovin is initialized")
            isAppLovinInitialized = true
        }

        // The application is set before sendAppView so that onAppForegrounded can send app views
        // later.
        application = activity.application

        if (testMode) EMASettings.instance.logLevel = LogLevel.ALL

        sendAppView(application)
    }

    /**
     * This method handle the response data of the [sendAppView] method request and parses the sessions, the profile values and the ad models stored in [parsedAds].
     *
     * @param appViewResponse
     */
    fun parseAppViewResponse(appViewResponse: JSONObject?) {
        appViewResponse ?: return

        EMASettings.instance.setNoktaId(appViewResponse)
        val appViewVersion = appViewResponse.optString("version")
        DebugManager.printLog("Parsing app view with version: $appViewVersion")

        // Sessions are replaced only when the response has a "sessions" array; otherwise the
        // earlier sessions stay.
        appViewResponse.optJSONArray("sessions")?.let { sessions ->
            val parsedSessions = arrayListOf<Session>()
            for (index in 0 until sessions.length()) {
                val sessionData = sessions.optJSONObject(index)
                val session = Session(sessionData)
                parsedSessions.add(session)
            }
            AdSessionsManager.instance.sessions = parsedSessions
            AdSessionsManager.instance.restoreStoredSessions()
        }

        // A missing "profile" object sets profileValues to null, so later requests carry no
        // profile targeting.
        profileValues = appViewResponse.optJSONObject("profile")

        parseAds(appViewResponse.optJSONObject("ads"))

        DebugManager.printLog("Parse app view response operation is complete!")
    }

    /**
     * This method should be placed in the life cycle if the descriptor.
     * For example in onResume method, you should use the [onResume] in order to indicate for the [descriptor] that it is now visible again!
     *
     * @param descriptor
     */
    fun onResume(descriptor: Any) {
        loadedBannerManagers[descriptor]?.forEach {
            when (it) {
                is DFPBannerManager -> it.adIsVisible()
                is DFPNativeBannerManager -> it.adIsVisible()
            }
        }
    }

    /**
     * This method should be placed in the life cycle if the descriptor.
     * For example in onPause method, you should use the [onPause] in order to indicate for the [descriptor] that it is now invisbile.
     * It is highly recommended to call the method in onPause in order to schedule the ad refresh on the invisible state of the activity that dfp banner exists.
     *
     * @param descriptor
     */
    fun onPause(descriptor: Any) {
        loadedBannerManagers[descriptor]?.forEach {
            when (it) {
                is DFPBannerManager -> it.adIsInvisible()
                is DFPNativeBannerManager -> it.adIsInvisible()
            }
        }
    }

    /**
     * This method should be placed in the life cycle if the descriptor.
     * For example in onDestroy method, you should use the [onDestroy] in order to indicate for the [descriptor] that it's going to finish its life cycle. It is highly recommended to call this method in onDestroy method.
     *
     * @param descriptor
     */
    fun onDestroy(descriptor: Any) {
        loadedBannerManagers[descriptor]?.forEach {
            when (it) {
                is DFPBannerManager -> it.destroy()
                is DFPNativeBannerManager -> it.destroy()
            }
        }

        // The descriptor entry is removed after its managers are destroyed, so onResume and
        // onPause later find nothing for it.
        loadedBannerManagers.remove(descriptor)
    }

    /**
     * By parsing app view request, this method is used in order to generate the necessary ad model objects from ad objects defined in response data.
     * The generated ad model objects transform into new ones based on the type of a given ad object and then stored in a global [CopyOnWriteArrayList] named as [parsedAds].
     *
     * @param adsList
     */
    fun parseAds(adsList: JSONObject?) {
        adsList ?: return

        DebugManager.printLog("Parsing ads")

        val adModels = arrayListOf<AdModel>()
        val adIter = adsList.keys()
        while (adIter.hasNext()) {
            val key = adIter.next()
            // a zone without an ad object stops the whole parsing
            val adObject = adsList.optJSONObject(key) ?: return
            val adType = AdType.fromValue(adObject.optString("type"))
            DebugManager.printLog("Ad exist for $key - ${adType.value}")

            when (adType) {
                AdType.DFP_BANNER, AdType.DFP_STICKY -> {
                    adModels.add(DFPBannerViewModel(adObject, key))
                }

                AdType.DFP_INTERSTIAL -> {
                    // An interstitial with an empty "code" is logged and skipped, so it never
                    // appears in parsedAds.
                    if (adObject.optString("code") == "") DebugManager.printLog(
                        "Error: DFPInterstitial ad code value is not defined",
                        LogLevel.ERROR
                    )
                    else adModels.add(DFPInterstitialModel(adObject, key))
                }

                AdType.PREROLL, AdType.MIDROLL, AdType.PAUSEROLL, AdType.POSTROLL -> {
                    adModels.add(DFPIMAModel(adObject, key))
                }

                AdType.REWARDED -> {
                    // A rewarded ad is stored as a DFPInterstitialModel, so interstitial lookups
                    // by class also match it.
                    if (adObject.optString("code") == "" || adObject.optString("code") == null) DebugManager.printLog(
                        "Error: DFPInterstitial ad code value is not defined",
                        LogLevel.ERROR
                    )
                    else adModels.add(DFPInterstitialModel(adObject, key))
                }

                AdType.NATIVE -> {
                    adModels.add(DFPNativeViewModel(adObject, key))
                }

                AdType.MRAID -> {
                    // no ad model is created for MRAID ads
                }

                AdType.APP_OPEN -> {
                    adModels.add(AppOpen(adObject, key))
                }

                else -> {
                    DebugManager.printLog("Undefined AdType", LogLevel.WARNING)
                }
            }
        }

        // The list is cleared and filled again only after every key was read, so a response that
        // stops early keeps the previous ads.
        parsedAds.clear()
        parsedAds.addAll(adModels)
        // With a testing type set, its test models join the parsed ads.
        parsedAds.addAll(getTestAds())
    }

    /**
     * After app view response the [adsReadyForDisplay] will be called.
     * It loads the banner and native ads which were requested before the ads were parsed, resets the interstitial and sticky ads,
     * shows a requested interstitial and schedules the Criteo initialization.
     */
    private fun adsReadyForDisplay() {
        // A request is queued only while parsedAds is empty. After a successful parse each one is
        // replayed once and the queue is cleared.
        if (this.loadingBanners.size > 0 && this.isAdsReadyForDisplay) {
            for (index in 0 until this.loadingBanners.size) {
                // The queued view decides the path: a native adapter is loaded as a native ad,
                // anything else is cast to ViewGroup.
                if (this.loadingBanners[index].viewGroup is EMANativeAdDisplayAdapter) {
                    loadNativeAd(
                        this.loadingBanners[index].activity,
                        this.loadingBanners[index].zoneId,
                        this.loadingBanners[index].viewGroup as EMANativeAdDisplayAdapter,
                        this.loadingBanners[index].listener,
                        this.loadingBanners[index].adConfiguration,
                        this.loadingBanners[index].bannerManager as? DFPNativeBannerManager,
                        this.loadingBanners[index].customParameters
                    )
                } else {
                    loadBannerAd(
                        this.loadingBanners[index].activity,
                        this.loadingBanners[index].zoneId,
                        this.loadingBanners[index].viewGroup as ViewGroup,
                        this.loadingBanners[index].listener,
                        this.loadingBanners[index].adConfiguration,
                        this.loadingBanners[index].bannerManager as? DFPBannerManager,
                        this.loadingBanners[index].customParameters,
                        this.loadingBanners[index].category
                    )
                }
            }

            this.loadingBanners.clear()
        }

        // The interstitial and the sticky banner are reset after every app view, so they use the ad
        // models that were just parsed. The sticky one on the main thread: its first use registers a
        // lifecycle observer.
        InterstitialDisplayManager.instance.resetInterstitialAd()
        Handler(Looper.getMainLooper()).post { StickyBannerManager.instance.resetStickyAd() }

        // The flag is cleared before showInterstitial, so a request made before the ads arrived is
        // shown once.
        if (isInterstitialRequested) {
            isInterstitialRequested = false
            InterstitialDisplayManager.instance.showInterstitial()
        }

        // Criteo starts 100 ms later on the main thread, reading criteoPublisherId as the current
        // response set it. An empty id skips it.
        Handler(Looper.getMainLooper()).postDelayed({
            initializeCriteo(this.application, this.criteoPublisherId)
        }, 100)
    }

    /**
     * Builds test ad models for the configured testing type when no parsed ad of that type exists.
     *
     * @return
     */
    private fun getTestAds(): ArrayList<AdModel> {
        val testAds = arrayListOf<AdModel>()

        if (arrayListOf(
                AdTestingType.ADMOB_BANNER,
                AdTestingType.DFP_BANNER,
                AdTestingType.DFP_ALL
            ).contains(EMASettings.instance.testingType)
        ) {
            // A missing DFP_BANNER and a missing DFP_STICKY each get a test model of their type.
            if (!isAdExists(AdType.DFP_BANNER)) testAds.add(DFPBannerViewModel.getTestAd())
            if (!isAdExists(AdType.DFP_STICKY)) testAds.add(DFPBannerViewModel.getTestAd(AdType.DFP_STICKY))
        }

        if (arrayListOf(
                AdTestingType.DFP_INTERSTIAL,
                AdTestingType.ADMOB_INTERSTIAL
            ).contains(EMASettings.instance.testingType)
        ) {
            if (!isAdExists(AdType.DFP_INTERSTIAL)) testAds.add(DFPInterstitialModel.getTestAd())
        }

        if (arrayListOf(AdTestingType.IMA_PREROLL).contains(EMASettings.instance.testingType)) {
            if (!isAdExists(AdType.PREROLL)) testAds.add(DFPIMAModel.getTestAd())
        }

        return testAds
    }

    /**
     * This method's functionality is to determine if a given ad object with [type] is previously considered as an object in the list of parsed [parsedAds] json objects.
     *
     * @param type
     * @return
     */
    private fun isAdExists(type: AdType): Boolean {
        this.parsedAds.forEach {
            // Only the first match matters; the type comes from adConstraints.
            if (type == it.adConstraints.type) return true
        }

        return false
    }

    /**
     * Simply sets the mute flag of DFP ads to true.
     */
    fun muteAds() {
        // MobileAds is initialized before the mute flag is set. This uses the lateinit
        // application, so init or sendAppView must have run first.
        MobileAds.initialize(application)
        MobileAds.setAppMuted(true)
        MobileAds.setAppVolume(0.0F)
    }

    /**
     * Simply sets the mute flag of DFP ads to false.
     */
    fun unmuteAds() {
        MobileAds.initialize(application)
        MobileAds.setAppMuted(false)
        // Unmuting sets the app volume to half, not to full.
        MobileAds.setAppVolume(0.5F)
    }

    /**
     * This method is used to initialize Criteo ads.
     * This method should initialize the [criteo] variable in order to prepare the development environment of project for Criteo requests.
     *
     *
     * @param application
     * @param criteoPublisherId
     */
    private fun initializeCriteo(application: Application, criteoPublisherId: String) {
        if (criteoPublisherId == "") return
        val adUnits = arrayListOf<AdUnit>()
        parsedAds.forEach {
            when (it) {
                is DFPBannerViewModel -> {
                    // Only Criteo-enabled banner and interstitial models become ad units; others
                    // and other ad types are not registered.
                    if (it.adConstraints.isCriteo) adUnits.add(
                        BannerAdUnit(it.code, AdSize(it.width, it.height))
                    )
                }

                is DFPInterstitialModel -> {
                    if (it.adConstraints.isCriteo) adUnits.add(InterstitialAdUnit(it.code))
                }
            }
        }

        try {
            // A CriteoInitException leaves the criteo field as it was and clears the initialized
            // flag.
            criteo = Criteo.Builder(application, criteoPublisherId).adUnits(adUnits).init()
            isCriteoInitialized = true
        } catch (e: CriteoInitException) {
            DebugManager.printLog("Criteo exception: ${e.message}", LogLevel.ERROR)
            isCriteoInitialized = false
        }
    }

    /**
     * This public API is required in ad placer (ad feed) in order to give the accessible banner managers.
     * These banner managers are suggested to the developer to use directly in the recycler view item.
     *
     * @param adCategories specify the ad categories that we want to fill the slots with them.
     * @param type
     * @param adaptivePadding
     * @return
     */
    fun getBannerManagers(
        adCategories: ArrayList<String> = arrayListOf("*"),
        type: AdType = AdType.DFP_BANNER,
        adaptivePadding: Int = 0
    ): ArrayList<DFPBannerManager> {
        val managers = arrayListOf<DFPBannerManager>()
        parsedAds.forEach { ad ->
            if (ad is DFPBannerViewModel) {
                // The adaptive padding is written to every parsed banner model, including ones
                // whose type or category do not match.
                ad.adaptivePadding = adaptivePadding
                if (ad.adConstraints.type == type && ad.adConstraints.isAvailableForCategoryGroup(
                        adCategories
                    )
                ) {
                    // An existing manager for the zone from getStickyBannerManager is reused
                    // instead of creating another one.
                    val loadedManagers =
                        availableManagers.filter { it.value.bannerModel.adConstraints.zoneId == ad.adConstraints.zoneId }
                    if (loadedManagers.isEmpty()) managers.add(
                        DFPBannerManager(
                            ad
                        )
                    )
                    else managers.addAll(loadedManagers.values)
                }
            }
        }

        return managers
    }

    /**
     * This method creates an instance of [AppOpenAdManager].
     *
     * @param context identify the activity (actually the application context)
     * @return The app open manager for the first parsed app open ad, or null if there is none
     *
     */
    fun getAppOpenManager(context: Context): AppOpenAdManager? {
        parsedAds.forEach { item ->
            if (item is AppOpen) return AppOpenAdManager(context, item)
        }

        return null
    }

    fun listenDescriptorLifeCycle(descriptor: Any) {
        // Every descriptor gets a list, so the lifecycle calls always find an entry once a banner
        // or native ad was requested for it.
        if (this.loadedBannerManagers[descriptor] == null) {
            this.loadedBannerManagers[descriptor] = arrayListOf<Any>()
        }

        val lifecycleOwner = when (descriptor) {
            is Activity -> {
                // An Activity that is not an AppCompatActivity throws ClassCastException here.
                descriptor as AppCompatActivity
            }

            is Fragment -> {
                descriptor
            }

            else -> {
                // A descriptor that is neither an Activity nor a Fragment throws. Its empty list
                // has already been stored above.
                throw UninitializedPropertyAccessException("lateinit property activity has not been initialized")
            }
        }

        if (lifecycleOwner is AppCompatActivity) {
            // The observer is added on the UI thread of the activity kept in EMASettings, not the
            // descriptor's own thread.
            EMASettings.instance.activity.runOnUiThread {
                lifecycleOwner.lifecycle.addObserver(
                    ActivityDescriptorLifecycleObserver(this, descriptor, lifecycleOwner)
                )
            }
        } else if (lifecycleOwner is Fragment) {
            EMASettings.instance.activity.runOnUiThread {
                lifecycleOwner.lifecycle.addObserver(
                    FragmentDescriptorLifecycleObserver(this, descriptor, lifecycleOwner)
                )
            }
        }
    }

    /**
     * This method is used to initial the DFPBannerManager for the banner model of [zoneId],
     * load the ad into [viewGroup]
     * and register the listener for before and after action being triggered.
     * Before the ads are parsed the request is queued and loaded later.
     *
     * @param descriptor
     * @param zoneId
     * @param viewGroup
     * @param listener
     * @param adConfiguration
     * @param bannerManager
     * @param customParameters
     * @param category
     * @return
     */
    @JvmOverloads
    fun loadBannerAd(
        descriptor: Any,
        zoneId: Int,
        viewGroup: ViewGroup,
        listener: AdStatusListener? = null,
        adConfiguration: AdConfiguration? = null,
        bannerManager: DFPBannerManager?,
        customParameters: Map<String, List<String>>? = null,
        category: String? = ""
    ): DFPBannerManager {
        val manager = bannerManager ?: DFPBannerManager()
        manager.bannerContainer = viewGroup

        listenDescriptorLifeCycle(descriptor)

        // Before the first app view has parsed ads, the request is queued with the returned manager,
        // and the replay fills that same manager.
        if (this.parsedAds.size == 0) {
            this.loadingBanners.add(
                LoadingBannerObject(
                    manager,
                    descriptor,
                    viewGroup,
                    zoneId,
                    listener,
                    adConfiguration,
                    customParameters,
                    category
                )
            )
            return manager
        }

        this.parsedAds.forEach {
            // With several matching models the later one overwrites the earlier, and each match
            // starts its own load on the same manager.
            if (it is DFPBannerViewModel && it.adConstraints.zoneId == zoneId.toString() && (category.isNullOrEmpty() || it.adConstraints.isAvailableForCategory(category))) {
                manager.bannerModel = it
                if (manager.bannerModel.provider == "dfp") {
                    manager.listener =
                        LoadBannerAdListener(manager, viewGroup, this@EMAManager, descriptor, listener)

                    if (adConfiguration != null) {
                        // A configuration with a null autloLoad throws NullPointerException here.
                        if (adConfiguration.autloLoad!!) {
                            manager.loadBannerAd(viewGroup, customParameters)
                        }
                    } else {
                        manager.loadBannerAd(viewGroup, customParameters)
                    }
                } else if (manager.bannerModel.provider == "virgul") {
                    manager.bannerContainer = viewGroup
                    manager.listener =
                        LoadBannerAdReadyListener(manager, viewGroup, this@EMAManager, descriptor)
                    manager.loadWebViewBanner(viewGroup)
                }
            }
        }

        return manager
    }


    /**
     * Banner loading method with an optional listener, ad configuration and custom parameters.
     */

    @JvmOverloads
    fun loadBannerAd(
        descriptor: Any,
        zoneId: Int,
        viewGroup: ViewGroup,
        listener: AdStatusListener? = null,
        adConfiguration: AdConfiguration? = null,
        customParameters: Map<String, List<String>>? = null
    ) = loadBannerAd(
        descriptor,
        zoneId,
        viewGroup,
        listener,
        adConfiguration,
        null,
        customParameters,
        ""
    )

    /**
     * Banner loading method with an optional listener and the given custom parameters.
     */

    @JvmOverloads
    fun loadBannerAd(
        descriptor: Any,
        zoneId: Int,
        viewGroup: ViewGroup,
        listener: AdStatusListener? = null,
        customParameters: Map<String, List<String>>
    ) = loadBannerAd(descriptor, zoneId, viewGroup, listener, null, null, customParameters, "")


    /**
     * Native loading method with nullable parameters.
     * Before the ads are parsed the request is queued and loaded later.
     */

    @JvmOverloads
    fun loadNativeAd(
        descriptor: Any,
        zoneId: Int,
        emaNativeAdDisplayAdapter: EMANativeAdDisplayAdapter,
        listener: AdStatusListener? = null,
        adConfiguration: AdConfiguration? = null,
        bannerManager: DFPNativeBannerManager? = null,
        customParameters: Map<String, List<String>>? = null,
    ): DFPNativeBannerManager {
        val manager = bannerManager ?: DFPNativeBannerManager()
        manager.emaNativeAdDisplayAdapter = emaNativeAdDisplayAdapter

        listenDescriptorLifeCycle(descriptor)

        if (this.parsedAds.size == 0) {
            // The queued entry stores the native manager returned here, and the replay fills it.
            this.loadingBanners.add(
                LoadingBannerObject(
                    manager,
                    descriptor,
                    emaNativeAdDisplayAdapter,
                    zoneId,
                    listener,
                    adConfiguration,
                    customParameters,
                    ""
                )
            )
            return manager
        }

        this.parsedAds.forEach {
            if (it is DFPNativeViewModel && it.adConstraints.zoneId == zoneId.toString()) {
                // The returned manager takes each matching model in turn, so the last match stays.
                manager.nativeModel = it
                manager.listener = LoadNativeAdListener(
                    manager,
                    emaNativeAdDisplayAdapter,
                    this@EMAManager,
                    descriptor,
                    listener
                )
                // No configuration means the ad loads right away. A null autloLoad throws.
                if (adConfiguration == null || adConfiguration.autloLoad!!) {
                    manager.loadNativeAd(emaNativeAdDisplayAdapter, customParameters)
                }
            }
        }
        return manager
    }

    /**
     * This method is used to instantiate ad manager which handles the sticky banner.
     * A previously created manager for the same zone is destroyed and replaced.
     * @param adCategories specify the ad categories that we want to fill the slots with them.
     * @param type
     */

    fun getStickyBannerManager(
        adCategories: ArrayList<String> = arrayListOf("*"),
        type: AdType = AdType.DFP_STICKY
    ): DFPBannerManager? {
        var manager: DFPBannerManager? = null

        parsedAds.forEach { ad: AdModel ->
            if (ad is DFPBannerViewModel) {
                if (ad.adConstraints.type == type && ad.adConstraints.isAvailableForCategoryGroup(
                        adCategories
                    )
                ) {
                    // Each matching model replaces the result, so only the last match is returned.
                    // Every match is still kept in availableManagers.
                    manager = DFPBannerManager(ad)
                    manager?.let { m: DFPBannerManager ->
                        availableManagers[m.bannerModel.adConstraints.zoneId]?.apply {
                            EMASettings.instance.activity.runOnUiThread {
                                destroy()
                            }
                        }
                        availableManagers[m.bannerModel.adConstraints.zoneId] = m
                    }
                }
            }
        }

        return manager
    }

    /**
     * This method is used to generate the list of [DFPBannerManager]s which matches with the given ad categories all over these parsed ads.
     * Managers from [availableManagers] with the same zone are reused, otherwise new ones are created.
     * @param adCategories
     * @param type
     * @param availableManagers
     */
    fun getBannerManagersForAdPlacer(
        adCategories: ArrayList<String> = arrayListOf("*"),
        type: AdType = AdType.DFP_BANNER,
        availableManagers: ArrayList<DFPBannerManager>
    ): ArrayList<DFPBannerManager> {
        val managers = arrayListOf<DFPBannerManager>()

        parsedAds.forEach { ad ->
            if (ad is DFPBannerViewModel) {
                if (ad.adConstraints.type == type && ad.adConstraints.isAvailableForCategoryGroup(
                        adCategories
                    )
                ) {
                    val loadedManagers =
                        availableManagers.filter { it.bannerModel.adConstraints.zoneId == ad.adConstraints.zoneId }
                    if (loadedManagers.isEmpty()) managers.add(
                        DFPBannerManager(
                            ad
                        )
                    )
                    else managers.addAll(loadedManagers)
                }
            }
        }

        return managers
    }

    /**
     * This method is called in [loadCustomDFPAdRequest] method.
     * It does nothing yet.
     */
    fun loadAppLovinBanner() {

    }

    /**
     * This method builds the ad request with the profile values, the app version, the global and custom targeting,
     * the content page and the non-personalised ads flag, and then loads it depending on the type of [adView].
     * For DFP banners and interstitials a Criteo bid is added to the request when the ad model allows Criteo.
     * Without a known [adView] the request is loaded through [adsLoader].
     *
     * @param adModel
     * @param adView e.g. [AdManagerAdView]
     * @param customParameters
     * @param adsLoader
     * @param loadCallback
     */
    internal fun loadDFPAdRequest(
        adModel: Any?,
        adView: Any?,
        customParameters: Map<String, List<String>> = HashMap(),
        adsLoader: AdLoader? = null,
        loadCallback: InterstitialAdLoadCallback?
    ) {
        val adRequestBuilder = AdManagerAdRequest.Builder()
        // Every profile value is sent as a single string key; non-string JSON values are sent as
        // their string form.
        this.profileValues?.keys()?.let {
            while (it.hasNext()) {
                val key = it.next()
                this.profileValues?.optString(key)?.let { value ->
                    adRequestBuilder.addCustomTargeting(key, value)
                }
            }
        }

        adRequestBuilder.addCustomTargeting("appVersion", EMASettings.instance.adAppVersion)

        val custom = HashMap<String, List<String>>()
        // customParameters are put after globalTargeting, so a caller key overrides the global key
        // of the same name. Empty value lists are skipped.
        custom.putAll(globalTargeting)
        custom.putAll(customParameters)

        custom.forEach {
            if (!it.value.isNullOrEmpty()) {
                adRequestBuilder.addCustomTargeting(it.key, it.value)
            }
        }

        if (contentPage.isNotEmpty()) adRequestBuilder.setContentUrl(
            contentPage
        )

        var tempFallThrough = false

        // The "npa" extra set to "1" asks the Google ad SDK to serve only non-personalized ads.
        if (EMASettings.instance.isAdsNonPersonalized) {
            val extras = Bundle()
            extras.putString("npa", "1")
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        if (adView is AdManagerAdView) {
            if (adModel is DFPBannerViewModel) {
                try {
                    /**
                     * in this case google ads should be fall through to a fetch demand ad request
                     */
                    tempFallThrough = adModel.adConstraints.isCriteo && criteo != null

                    // Ad unit ids starting with "ca" are always loaded directly, whatever the
                    // Criteo settings.
                    if (adView.adUnitId.startsWith("ca")) {
                        adView.loadAd(adRequestBuilder.build())
                    } else if (!tempFallThrough || criteo == null) {
                        adView.loadAd(adRequestBuilder.build())
                    } else {
                        // The ad loads inside the bid callback whether or not a bid came back.
                        // Without a bid, the request is sent without Criteo targeting.
                        criteo?.loadBid(
                            BannerAdUnit(
                                adModel.code,
                                AdSize(adModel.width, adModel.height)
                            )
                        ) {
                            it?.let { bid ->
                                criteo!!.enrichAdObjectWithBid(adRequestBuilder, bid)
                            }
                            adView.loadAd(adRequestBuilder.build())
                        }
                    }
                } catch (e: Exception) {
                    DebugManager.printLog("Criteo not initialized yet. Continue with google1 ${e.message} $isCriteoInitialized $criteo")
                }
            }
        } else if (adView is InterstitialAd) {
            if (adModel is DFPInterstitialModel) {
                try {
                    // Unlike the banner path, this asks for the global Criteo instance. Before
                    // Criteo is initialized there is none, and the request goes out without a bid.
                    val criteoInstance = try { Criteo.getInstance() } catch (e: Exception) { null }
                    /**
                     * in this case google ads should be fall through to a fetch demand ad request
                     */
                    tempFallThrough =
                        criteoInstance != null && adModel.adConstraints.isCriteo

                    // Without a loadCallback no interstitial request is made on any path.
                    if (adView.adUnitId.startsWith("ca")) {
                        if (loadCallback != null) {
                            InterstitialAd.load(
                                EMASettings.instance.activity,
                                adView.adUnitId,
                                adRequestBuilder.build(),
                                loadCallback
                            )
                        }
                    } else if (!tempFallThrough || criteoInstance == null) {
                        if (loadCallback != null) {
                            InterstitialAd.load(
                                EMASettings.instance.activity,
                                adView.adUnitId,
                                adRequestBuilder.build(),
                                loadCallback
                            )
                        }
                    } else {
                        criteoInstance
                            .loadBid(InterstitialAdUnit(adModel.code)) { criteoBidResponse ->
                                if (criteoBidResponse != null) {
                                    criteoInstance
                                        .enrichAdObjectWithBid(adRequestBuilder, criteoBidResponse)
                                }
                                if (loadCallback != null) {
                                    InterstitialAd.load(
                                        EMASettings.instance.activity,
                                        adView.adUnitId,
                                        adRequestBuilder.build(),
                                        loadCallback
                                    )
                                }
                            }
                    }
                } catch (e: Exception) {
                    DebugManager.printLog("Criteo not initialized yet. Continue with google2 ${e.message}")
                }
            }
        } else {
            // Any other adView, null included, goes to the native loader. A null adsLoader sends
            // nothing.
            adsLoader?.loadAd(adRequestBuilder.build())
        }
    }

    /**
     * Builds the standard request like [loadDFPAdRequest] and loads it through [adLoader].
     */
    internal fun loadNativeAdRequest(adLoader: AdLoader, customParameters: Map<String, List<String>>) =
        loadDFPAdRequest(null, null, customParameters, adLoader, null)

    /**
     * Builds the ad request like [loadDFPAdRequest].
     * For DFP banners it only walks the priority list of the ad model; interstitials are loaded with an optional Criteo bid.
     */
    internal fun loadCustomDFPAdRequest(
        adModel: Any?,
        adView: Any?,
        customParameters: Map<String, List<String>> = HashMap(),
        adsLoader: AdLoader? = null,
        loadCallback: InterstitialAdLoadCallback?
    ) {

        val adRequestBuilder = AdManagerAdRequest.Builder()
        this.profileValues?.keys()?.let {
            while (it.hasNext()) {
                val key = it.next()
                this.profileValues?.optString(key)?.let { value ->
                    adRequestBuilder.addCustomTargeting(key, value)
                }
            }
        }

        adRequestBuilder.addCustomTargeting("appVersion", EMASettings.instance.adAppVersion)

        val custom = HashMap<String, List<String>>()
        custom.putAll(globalTargeting)
        custom.putAll(customParameters)

        custom.forEach {
            if (!it.value.isNullOrEmpty()) {
                adRequestBuilder.addCustomTargeting(it.key, it.value)
            }
        }

        if (contentPage.isNotEmpty()) adRequestBuilder.setContentUrl(
            contentPage
        )

        var tempFallThrough = false

        if (EMASettings.instance.isAdsNonPersonalized) {
            val extras = Bundle()
            extras.putString("npa", "1")
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        if (adView is AdManagerAdView) {
            if (adModel is DFPBannerViewModel) {
                // Only the "applovin" entry does anything for banners, so this path never loads a
                // DFP or Criteo banner.
                adModel.adConstraints.priority.forEach {
                    when (it) {
                        "dfp" -> {
                        }

                        "criteo" -> {

                        }

                        "applovin" -> {
                            loadAppLovinBanner()
                        }
                    }
                }
            }
        } else if (adView is InterstitialAd) {
            if (adModel is DFPInterstitialModel) {
                try {
                    val criteoInstance = try { Criteo.getInstance() } catch (e: Exception) { null }
                    /**
                     * in this case google ads should be fall through to a fetch demand ad request
                     */
                    tempFallThrough =
                        criteoInstance != null && adModel.adConstraints.isCriteo

                    if (adView.adUnitId.startsWith("ca")) {
                        if (loadCallback != null) {
                            InterstitialAd.load(
                                EMASettings.instance.activity,
                                adView.adUnitId,
                                adRequestBuilder.build(),
                                loadCallback
                            )
                        }
                    } else if (!tempFallThrough || criteoInstance == null) {
                        if (loadCallback != null) {
                            InterstitialAd.load(
                                EMASettings.instance.activity,
                                adView.adUnitId,
                                adRequestBuilder.build(),
                                loadCallback
                            )
                        }
                    } else {
                        criteoInstance
                            .loadBid(InterstitialAdUnit(adModel.code)) { criteoBidResponse ->
                                if (criteoBidResponse != null) {
                                    criteoInstance
                                        .enrichAdObjectWithBid(adRequestBuilder, criteoBidResponse)
                                }
                                if (loadCallback != null) {
                                    InterstitialAd.load(
                                        EMASettings.instance.activity,
                                        adView.adUnitId,
                                        adRequestBuilder.build(),
                                        loadCallback
                                    )
                                }
                            }
                    }
                } catch (e: Exception) {
                    DebugManager.printLog("Criteo not initialized yet. Continue with google2 ${e.message}")
                }
            }
        } else {
            adsLoader?.loadAd(adRequestBuilder.build())
        }
    }

    /**
     * Simply passes the [adView] to load the AppLovin banner ad.
     *
     * @param adView
     */
    internal fun loadAppLovinRequest(adView: MaxAdView?) {
        adView?.loadAd()
    }

    /**
     * This method is used to get the DFP ad request
     * @param ad
     */
    internal fun getDFPAdRequest(ad: Any? = null): AdManagerAdRequest {
        val adRequestBuilder = AdManagerAdRequest.Builder()
        this.profileValues?.keys()?.let {
            while (it.hasNext()) {
                val key = it.next()
                this.profileValues?.optString(key)?.let { value ->
                    adRequestBuilder.addCustomTargeting(key, value)
                }
            }
        }

        adRequestBuilder.addCustomTargeting("appVersion", EMASettings.instance.adAppVersion)

        if (contentPage.isNotEmpty()) {
            adRequestBuilder.setContentUrl(contentPage)
        }

        if (EMASettings.instance.isAdsNonPersonalized) {
            val extras = Bundle()
            extras.putString("npa", "1")
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        if (ad is DFPBannerViewModel) {
            try {
                val criteoInstance = Criteo.getInstance()
                if (ad.adConstraints.isCriteo && criteoInstance != null) {
                    // The bid arrives asynchronously, while the request is built and returned
                    // right away. A bid that arrives later changes a builder that has already been
                    // used, so the request returned here usually carries no bid.
                    criteoInstance.loadBid(
                        BannerAdUnit(
                            ad.code,
                            AdSize(ad.width, ad.height)
                        )
                    ) {
                        DebugManager.printLog("DemandManager criteo fetch demand $it", LogLevel.DEFAULT)
                        it?.let {
                            criteoInstance.enrichAdObjectWithBid(adRequestBuilder, it)
                        }
                    }
                }
            } catch (e: Exception) {
                DebugManager.printLog("Criteo not initialized yet. Continue with google3 ${e.message}")
            }
        } else if (ad is DFPInterstitialModel) {
            try {
                val criteoInstance = Criteo.getInstance()
                if (ad.adConstraints.isCriteo && criteoInstance != null) {
                    criteoInstance.loadBid(InterstitialAdUnit(ad.code)) {
                        it?.let {
                            criteoInstance.enrichAdObjectWithBid(adRequestBuilder, it)
                        }
                    }
                }
            } catch (e: Exception) {
                DebugManager.printLog("Criteo not initialized yet. Continue with google4 ${e.message}")
            }
        }

        return adRequestBuilder.build()
    }

    /**
     * This method is used to send an ad event request to the [event] URL.
     * A "[TIMESTAMP]" placeholder in the URL is replaced with the current time.
     *
     * @param event the event URL
     * @param name
     * @param adUnitId
     */
    fun sendAdEvent(event: String, name: String, adUnitId: String = "") {
        var finalURL = event
        if (finalURL.contains("[TIMESTAMP]")) {
            // The placeholder is replaced with the time in milliseconds. Example:
            // "x?t=[TIMESTAMP]" becomes "x?t=1700000000000".
            finalURL = finalURL.replace("[TIMESTAMP]", Date().time.toString())
        }

        val request = Request.Builder()
            .url(finalURL)
            .build()
        // The call is sent asynchronously; its result goes to SendAdEventCallback with the ad unit and
        // name.
        okHttpClient.newCall(request).enqueue(SendAdEventCallback(adUnitId, name))
    }


    /**
     * Calls [getBannerManagers] for all categories, the DFP banner type and no adaptive padding.
     */
    fun getBannerManagers() = getBannerManagers(arrayListOf("*"), AdType.DFP_BANNER, 0)

    /**
     * Calls [getBannerManagers] for the DFP banner type and no adaptive padding.
     *
     * @param adCategories: The ad categories to match.
     */
    fun getBannerManagers(adCategories: ArrayList<String>) =
        getBannerManagers(adCategories, AdType.DFP_BANNER, 0)

    /**
     * Calls [getBannerManagers] with no adaptive padding.
     *
     * @param adCategories: The ad categories to match.
     * @param adType: The type of the ad.
     */
    fun getBannerManagers(adCategories: ArrayList<String>, adType: AdType) =
        getBannerManagers(adCategories, adType, 0)

    /**
     * Calls [getBannerManagersForAdPlacer] for all categories and the DFP banner type.
     *
     * @param availableManagers: Managers that may be reused for matching zones
     */
    fun getBannerManagersForAdPlacer(availableManagers: ArrayList<DFPBannerManager>) =
        getBannerManagersForAdPlacer(arrayListOf("*"), AdType.DFP_BANNER, availableManagers)

    /**
     * Calls [getBannerManagersForAdPlacer] for the DFP banner type.
     *
     * @param adCategories: The ad categories to match.
     * @param availableManagers: Managers that may be reused for matching zones
     */
    fun getBannerManagersForAdPlacer(adCategories: ArrayList<String>, availableManagers: ArrayList<DFPBannerManager>) =
        getBannerManagersForAdPlacer(adCategories, AdType.DFP_BANNER, availableManagers)


    /**
     * This is the method for web view banner
     *
     * @param descriptor The activity or fragment whose life cycle is followed
     * @param zoneId Refers to the zoneId of the banner ads in the server
     * @param viewGroup This refers to the container ViewGroup in which the banner ad is going to be added
     * @param category Refers to the category of the ad
     * @return Returns the Banner Manager (DFPBannerManager), which loaded to the container (viewGroup)
     */
    @JvmOverloads
    fun loadWebViewBanner(descriptor: Any, zoneId: Int, viewGroup: ViewGroup, category: String? = "") =
        loadBannerAd(descriptor, zoneId, viewGroup, null, null, null, null, category)


}
