/*
 * Drives the ads library through EMAManager.init against a MockWebServer that serves the app-view
 * JSON and records every request path. setUp points the library at the server, resets the
 * EMASettings singleton and installs listeners that append their messages to told. appView()
 * writes the response body and clears or seeds stored preferences. It then calls init and waits
 * for two new messages, one from each listener. waitFor keeps idling the main looper while OkHttp
 * answers on its own threads. The tests read request paths, statuses, stored values and reflected
 * fields to check interstitial, rewarded, app-open, IMA, session, lifecycle, event and helper
 * behaviour.
 */
package net.lordevan.mobile.ads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.criteo.publisher.Criteo
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.io.File
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import net.lordevan.mobile.ads.helpers.AdsDisplayListener
import net.lordevan.mobile.ads.helpers.AppViewParserListener
import net.lordevan.mobile.ads.helpers.EMASettings
import net.lordevan.mobile.ads.helpers.HelperUtil
import net.lordevan.mobile.ads.managers.AdLocalDataManager
import net.lordevan.mobile.ads.managers.AdSessionsManager
import net.lordevan.mobile.ads.managers.EMAManager
import net.lordevan.mobile.ads.managers.ad.AdStatusListener
import net.lordevan.mobile.ads.managers.ad.AppOpenEventListener
import net.lordevan.mobile.ads.managers.ad.DFPInterstitialManager
import net.lordevan.mobile.ads.managers.ad.RewardedAdManager
import net.lordevan.mobile.ads.managers.display.ImaManager
import net.lordevan.mobile.ads.managers.display.InterstitialDisplayManager
import net.lordevan.mobile.ads.managers.display.RewardedAdDisplayManager
import net.lordevan.mobile.ads.miscellaneous.AdStatus
import net.lordevan.mobile.ads.miscellaneous.AdStatus.*
import net.lordevan.mobile.ads.miscellaneous.AdTestingType
import net.lordevan.mobile.ads.miscellaneous.AdType
import net.lordevan.mobile.ads.models.AdModel
import net.lordevan.mobile.ads.models.HelperModel
import net.lordevan.mobile.ads.models.programmatic.DFPInterstitialModel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** The ads library's full-screen, video and app-view jobs, run against the stand-in SDKs and a MockWebServer app view. */
@RunWith(RobolectricTestRunner::class)
class AdsJobsTest {
    /**
     * Host activity for init and the ads; the AppCompat theme is set before super.onCreate because
     * AppCompatActivity requires one.
     */
    class TestActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat)
            super.onCreate(savedInstanceState)
            setContentView(RelativeLayout(this)) // where the sticky banner goes
        }
    }

    /**
     * Preferences key under which the last app-view send time is kept; appView() removes it or
     * seeds it.
     */
    private val sent = "empower.ads.appView.sent.time"
    private val server = MockWebServer()
    private val paths = CopyOnWriteArrayList<String>()
    private val connectionUses = ConcurrentHashMap<String, Int>() // path -> index of the request on its connection
    private val told = CopyOnWriteArrayList<String>()
    /**
     * Volatile because the dispatcher reads it on a MockWebServer thread while the test thread
     * writes it.
     */
    @Volatile private var body = ""
    private lateinit var base: String
    private lateinit var activity: TestActivity
    private val ema get() = EMAManager.instance
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        // Every request is recorded first; app-view paths get the current body, /ev/answered gets
        // a non-empty body, and all other paths get an empty one.
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                paths.add(request.path)
                connectionUses[request.path] = request.sequenceNumber
                return MockResponse().setBody(when {
                    request.path.startsWith("/appview") -> body
                    request.path.startsWith("/ev/answered") -> "sent"
                    else -> ""
                })
            }
        })
        server.start()
        // The trailing slash is trimmed so that "$base/appview" and the {{base}} substitution each
        // produce single slashes.
        base = server.url("/").toString().trimEnd('/')
        // Points the library's app-view request at the mock server before any init.
        System.setProperty("ads.appview.url", "$base/appview")
        EMASettings.instance.apply {
            // EMASettings is a singleton that outlives each test, so its flags are set back to the
            // foreground, ads-enabled defaults.
            isAppInBackground = false; isUserComingFromBackground = false; isAdsDisabled = false
            testingType = AdTestingType.NONE
        }
        ema.adsDisplayListener = object : AdsDisplayListener {
            override fun adsReadyToDisplay() { told.add("ready") }
            override fun adsFailed() { told.add("failed") }
        }
        ema.appViewParserListener = object : AppViewParserListener {
            override fun onSuccessAppViewParse() { told.add("parsed") }
            override fun onFailedAppViewParse() { told.add("parse failed") }
        }
        // Created after the listeners are installed; each test's init uses this activity.
        activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // Reset here too, so that a failed assertion in a test that set DFP_BANNER cannot leak the
        // testing type into later tests.
        EMASettings.instance.testingType = AdTestingType.NONE
        server.shutdown()
    }

    /** The stand-in server's app view, pointed at the MockWebServer. */
    private fun json() = JSONObject(File("stubs/server/appview.json").readText().replace("{{base}}", base))

    private fun JSONObject.ad(zone: String) = getJSONObject("ads").getJSONObject(zone)

    /**
     * Counts recorded requests whose path, query included, starts with the prefix.
     */
    private fun hits(prefix: String) = paths.count { it.startsWith(prefix) }

    /** Runs the main looper until [done] holds (OkHttp answers on its own threads). */
    private fun waitFor(what: String, done: () -> Boolean) {
        // Ten-second deadline; the looper is idled before the first check and again after success,
        // so callbacks posted by the last step also run.
        val end = System.currentTimeMillis() + 10_000
        looper.idle()
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
            looper.idle()
        }
        looper.idle()
    }

    /**
     * Serves [json] as the app view and starts the library as an app does; returns what the two
     * listeners were told. The stored send time is cleared unless [sentAgo] sets it, and the stored
     * sessions unless [keepSessions].
     */
    private fun appView(json: JSONObject, keepSessions: Boolean = false, sentAgo: Long? = null): List<String> {
        // If the storage is null, neither the send time nor the sessions are touched.
        AdLocalDataManager.instance.sharedPreferencesStorage?.run {
            // Saving now minus sentAgo makes the stored send time sentAgo milliseconds old when
            // init runs.
            if (sentAgo == null) remove(sent) else save(sent, System.currentTimeMillis() - sentAgo)
            if (!keepSessions) { remove("lib.ads.session.ids"); remove("lib.ads.session.timestamps") }
        }
        body = json.toString()
        // Only messages added by this call are returned. The wait ends after two, so each init is
        // expected to produce one message per listener.
        val before = told.size
        ema.init(activity, "sozluk-test")
        waitFor("the app view's listeners") { told.size >= before + 2 }
        return told.drop(before)
    }

    @Test
    fun appViewIsFetchedParsedBroadcastAndRefreshed() {
        var broadcasts = 0
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcasts++ }
        }
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, IntentFilter("ADS_READY_FOR_DISPLAY"))
        try {
            // no ads parsed: both listeners hear of the failure
            assertEquals(listOf("failed", "parse failed"), appView(JSONObject("{\"ads\":{}}")))

            assertEquals(listOf("ready", "parsed"), appView(json()))
            val request = paths.last { it.startsWith("/appview?") }
            // r carries the name passed to init, and appVer carries the app version field.
            assertTrue(request, request.contains("&r=sozluk-test&") && request.contains("&appVer=1@4.9.12@"))
            // The eight zone ids parsed from the JSON file.
            assertEquals(setOf("1001", "1002", "1003", "2001", "2002", "3001", "4001", "5001"),
                ema.parsedAds.map { it.adConstraints.zoneId }.toSet())
            // The receiver has seen ADS_READY_FOR_DISPLAY twice across the two app views so far.
            assertEquals(2, broadcasts)

            // with a testing type set, its test models join the parsed ads: a banner and a sticky
            EMASettings.instance.testingType = AdTestingType.DFP_BANNER
            // The banner zones are removed, so any banner entries left must come from the testing
            // type.
            val noBanners = json().apply { getJSONObject("ads").run { remove("1001"); remove("1002"); remove("1003") } }
            assertEquals(listOf("ready", "parsed"), appView(noBanners))
            assertEquals(listOf(AdType.DFP_BANNER, AdType.DFP_STICKY),
                ema.parsedAds.filter { it.adConstraints.zoneId == "" }.map { it.adConstraints.type })
            EMASettings.instance.testingType = AdTestingType.NONE

            // the stored send time is a Long: reset to 0 at exactly 10 s, else the time of this app view
            val store = AdLocalDataManager.instance.sharedPreferencesStorage!!
            // Worked case: a send time 10,500 ms old leaves 0 stored afterwards, while one 60,000
            // ms old leaves the current time, within the 5 s allowed below.
            assertEquals(listOf("ready", "parsed"), appView(json(), sentAgo = 10_500))
            assertEquals(0L, store.getLong(sent, -1))
            assertEquals(listOf("ready", "parsed"), appView(json(), sentAgo = 60_000))
            // Compared as doubles so that assertEquals can take a tolerance.
            assertEquals(System.currentTimeMillis().toDouble(), store.getLong(sent, 0).toDouble(), 5000.0)

            // the next app view goes out `refresh` (300) seconds later
            val sentBefore = hits("/appview?")
            val broadcastsBefore = broadcasts
            // idleFor advances the looper clock by 299 s. The sleep gives a request scheduled too
            // early time to reach the server before the count is compared.
            looper.idleFor(Duration.ofSeconds(299))
            Thread.sleep(200)
            assertEquals(sentBefore, hits("/appview?"))
            // The last second reaches the 300 s refresh, which must both request the app view
            // again and broadcast once more.
            looper.idleFor(Duration.ofSeconds(1))
            waitFor("the refreshed app view") { hits("/appview?") == sentBefore + 1 && broadcasts == broadcastsBefore + 1 }
        } finally {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver)
        }
    }

    @Test
    fun interstitialCountsDownAndPassesCategoryAndSessionGates() {
        val display = InterstitialDisplayManager.instance
        val statuses = CopyOnWriteArrayList<AdStatus>()
        display.listener = object : AdStatusListener {
            override fun DFPInterstitialStatusChanged(manager: DFPInterstitialManager) { statuses.add(manager.status) }
        }
        // The display manager is a singleton, so the flag is cleared in case an earlier test set
        // it.
        display.sessionRefreshUsed = false
        // A sessionRefresh of 2 makes the interstitial need two display calls in an allowed
        // category before it shows: 2 -> 1 -> 0.
        appView(json().apply { getJSONObject("properties").put("sessionRefresh", "2") })
        waitFor("the auto-loaded interstitial") { statuses == listOf(READY) }

        display.displayInterstitial(arrayListOf("feed")) // not in its categories
        display.displayInterstitial(arrayListOf("main")) // count-down 2 -> 1
        looper.idle()
        assertEquals(listOf(READY), statuses)
        display.displayInterstitial(arrayListOf("main")) // 1 -> 0: shown
        // Prefix of the view event for zone 2001, whatever the timestamp.
        val views = "/ev/view?z=2001&t="
        waitFor("the shown interstitial") { statuses.contains(USED) && hits(views) > 0 }
        // The pause lets any second view event arrive before exactly one is asserted.
        Thread.sleep(300)
        assertEquals(1, hits(views)) // one view event a show

        // the show started the zone's session: its cap holds, also over the next app view
        val sessions = AdSessionsManager.instance
        // The shown zone's session blocks the cap-fullscreen name while another name stays
        // available.
        assertFalse(sessions.checkAvailabilityForCurrentSessionIn(arrayListOf("cap-fullscreen")))
        assertTrue(sessions.checkAvailabilityForCurrentSessionIn(arrayListOf("another")))
        // keepSessions keeps the stored session ids and timestamps, so the re-init restores the
        // cap.
        appView(json(), keepSessions = true)
        assertFalse(sessions.checkAvailabilityForCurrentSessionIn(arrayListOf("cap-fullscreen")))
        // The re-init under a live session adds no interstitial status.
        assertEquals(listOf(READY, USED), statuses)

        // with the session over, the next app view prepares the next interstitial (autoLoad of its model)
        appView(json())
        waitFor("the next interstitial") { statuses.size == 3 }
        assertEquals(READY, statuses.last())
    }

    @Test
    fun rewardedLoadsShowsAndRewards() {
        val display = RewardedAdDisplayManager.instance
        val seen = CopyOnWriteArrayList<Pair<RewardedAdManager, AdStatus>>()
        display.listener = object : AdStatusListener {
            override fun rewardedStatusChanged(manager: RewardedAdManager) { seen.add(manager to manager.status) }
        }
        appView(json())
        display.loadRewarded()
        waitFor("the rewarded ad") { seen.isNotEmpty() }
        display.showRewarded()
        waitFor("the reward") { seen.last().second == REWARDED }
        // Load, open and reward each report through the listener, in that order.
        assertEquals(listOf(READY, OPENED, REWARDED), seen.map { it.second })

        // after the next app view the rewarded ad is built from its new model
        appView(json().apply { ad("2002").put("code", "/1234/sozluk/rewarded_b") })
        display.loadRewarded()
        waitFor("the next rewarded ad") { seen.size == 4 }
        // Pairs the code of the last reporting manager with its status.
        assertEquals("/1234/sozluk/rewarded_b" to READY, seen.last().let { it.first.rewardedModel.code to it.second })
    }

    @Test
    fun appOpenShowsAndSendsItsEventsAndAdsMute() {
        appView(json())
        val events = CopyOnWriteArrayList<String>()
        // The !! fails the test if this app view yields no app-open manager.
        val appOpen = ema.getAppOpenManager(activity)!!
        appOpen.appOpenEventListener = object : AppOpenEventListener {
            override fun onAdLoaded() { events.add("loaded") }
            override fun onShowAdComplete() { events.add("complete") }
            override fun onAdFailedToLoad() { events.add("failed") }
        }
        // Lets pending main-thread work run before the ad is shown.
        looper.idle()
        appOpen.showAdIfAvailable(activity)
        waitFor("the app-open impression") { hits("/ev/view?z=4001&t=") == 1 }
        assertEquals(listOf("loaded", "complete"), events)
        // [TIMESTAMP] was replaced by the current time in milliseconds, which has 13 digits.
        assertTrue(paths.any { it.matches(Regex("/ev/view\\?z=4001&t=\\d{13}")) })

        // any ad event: [TIMESTAMP] becomes the time
        ema.sendAdEvent("$base/ev/click?z=9&t=[TIMESTAMP]", "test")
        waitFor("the ad event") { paths.any { it.matches(Regex("/ev/click\\?z=9&t=\\d{13}")) } }

        // mute and unmute: the flag and volume that the stand-in MobileAds keeps
        fun kept() = listOf("appMuted", "appVolume").map { MobileAds::class.java.getDeclaredField(it).apply { isAccessible = true }.get(null) }
        ema.muteAds()
        // Muting gives true with volume 0; unmuting gives false with volume 0.5.
        assertEquals(listOf(true, 0f), kept())
        ema.unmuteAds()
        assertEquals(listOf(false, 0.5f), kept())
    }

    @Test
    fun imaPrerollReportsItsStatesThroughTheVastWaterfall() {
        // Builds the vasts list for zone 5001, loads a fresh app view, and collects the statuses
        // that a new ImaManager reports while preparing the content video.
        fun preroll(vararg vasts: String): List<AdStatus> {
            val list = JSONArray(vasts.map { JSONObject().put("vast", it) })
            appView(json().apply { ad("5001").put("vasts", list) })
            val statuses = CopyOnWriteArrayList<AdStatus>()
            ImaManager(activity).initialize(PlayerView(activity), "$base/video.mp4", object : AdStatusListener {
                override fun imaAdStatusChanged(status: AdStatus) { statuses.add(status) }
            })
            // Steps at most ten main-looper tasks instead of idling the looper.
            repeat(10) { if (!looper.isIdle) looper.runOneTask() } // bounded: a VAST error must not loop
            return statuses
        }
        // bad has a non-http scheme; good points at the mock server.
        val bad = "vast:not-http"
        val good = "$base/vast?z=5001"
        // a failing VAST hands on to the next one, which loads, plays and completes
        assertEquals(listOf(INITIALIZING, READY, PRESENT, COMPLETE_PLAYING, COMPLETE_PLAYING), preroll(bad, good))
        // the last one failing too: FAILED, then the content plays
        assertEquals(listOf(INITIALIZING, FAILED, COMPLETE_PLAYING), preroll(bad, bad))
    }

    @Test
    fun appViewEndsOnTheMainThreadAlsoSoonAfterTheStoredSendTime() {
        val threads = CopyOnWriteArrayList<Thread>()
        ema.appViewParserListener = object : AppViewParserListener {
            // Each callback records its thread before appending to told, so the thread can be
            // checked after the wait.
            override fun onSuccessAppViewParse() { threads.add(Thread.currentThread()); told.add("parsed") }
            override fun onFailedAppViewParse() { threads.add(Thread.currentThread()); told.add("parse failed") }
        }
        // a stored send time 3 s old: the response is still told, on the main thread, and refreshed
        assertEquals(listOf("ready", "parsed"), appView(json(), sentAgo = 3_000))
        // The single callback from the first app view ran on the main looper's thread.
        assertEquals(listOf(Looper.getMainLooper().thread), threads)
        val sentBefore = hits("/appview?")
        // A 300 s idle reaches the refresh, whose callback must also arrive on the main thread.
        looper.idleFor(Duration.ofSeconds(300))
        waitFor("the refreshed app view") { hits("/appview?") == sentBefore + 1 && threads.size == 2 }
        assertEquals(Looper.getMainLooper().thread, threads.last())
    }

    @Test
    fun appPausedWithoutStoppingKeepsSendingAppViews() {
        // The process lifecycle is cast to LifecycleRegistry so the test can feed it events by
        // hand.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        process.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE) // e.g. a system dialog: no ON_STOP follows
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        // After a pause with no stop, init still gets a response, so the library is not treated as
        // backgrounded.
        assertEquals(listOf("ready", "parsed"), appView(json()))
        // in the background between stop and start
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertTrue(EMASettings.instance.isAppInBackground)
        // Moving to ON_RESUME passes through ON_START, which clears the background flag.
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        assertFalse(EMASettings.instance.isAppInBackground)
    }

    @Test
    fun aResetSessionIsNotRestored() {
        appView(json())
        val sessions = AdSessionsManager.instance
        // Starts a session for the cap name, then resets it before any re-init.
        sessions.startSessionFor(arrayListOf("cap-fullscreen"))
        sessions.resetSessionFor("cap-fullscreen")
        // Afterwards the name must be available again, so the reset session is not restored.
        appView(json(), keepSessions = true) // restores the stored sessions, as after a restart
        assertTrue(sessions.checkAvailabilityForCurrentSessionIn(arrayListOf("cap-fullscreen")))
    }

    @Test
    fun interstitialRequestsGoOutWithoutCriteo() {
        // An empty publisher id, and the Criteo singleton nulled by reflection below, make both
        // requests run with no Criteo instance.
        appView(json().apply { getJSONObject("properties").put("criteoPublisherId", "") })
        Criteo::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The interstitial model of zone 2001 supplies the request settings for both calls.
        val model = ema.parsedAds.filterIsInstance<DFPInterstitialModel>().first { it.adConstraints.zoneId == "2001" }
        val loaded = CopyOnWriteArrayList<String>()
        val callback = object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) { loaded.add(ad.adUnitId) }
        }
        // Both request paths share one callback, which records each loaded ad-unit id in call
        // order.
        ema.loadDFPAdRequest(model, object : InterstitialAd("/1234/sozluk/interstitial") {}, HashMap(), null, callback)
        ema.loadCustomDFPAdRequest(model, object : InterstitialAd("/1234/sozluk/interstitial_b") {}, HashMap(), null, callback)
        looper.idle()
        assertEquals(listOf("/1234/sozluk/interstitial", "/1234/sozluk/interstitial_b"), loaded)
    }

    @Test
    fun adEventsGiveTheirConnectionBack() {
        // The events go one after another, each waited for and then given time for its non-empty
        // answer to be consumed.
        for (n in 0..1) {
            ema.sendAdEvent("$base/ev/answered?n=$n", "test")
            waitFor("ad event $n") { hits("/ev/answered?n=$n") == 1 }
            Thread.sleep(300) // the answer is handled
        }
        // A sequence number of 1 marks the second request on one connection.
        assertEquals(1, connectionUses["/ev/answered?n=1"]) // the second event reused the first one's connection
    }

    @Test
    fun helpersGiveNetworkClassAndModelCategories() {
        // Gives HelperUtil the application whose ConnectivityManager the shadow controls.
        ema.application = activity.application
        val connectivity = shadowOf(activity.application.getSystemService(ConnectivityManager::class.java))
        // Makes a connected mobile network with the given subtype active, then reads the class
        // HelperUtil derives from it.
        fun classOf(subtype: Int): String {
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, subtype, true, NetworkInfo.State.CONNECTED))
            return HelperUtil.getNetworkClass()
        }
        // EDGE and GPRS map to "2", UMTS and HSPA to "3", and LTE to "4".
        assertEquals(listOf("2", "2", "3", "3", "4"), listOf(TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_LTE).map(::classOf))

        // the test model's category list reaches the parsed constraints
        assertTrue(AdModel(HelperModel.getModelJSON(AdType.DFP_BANNER), "7").adConstraints.isAvailableForCategory("category"))
    }

    @Test
    fun imaStartRequestComesFromTheVastThatPlays() {
        // The first entry is expected to fail; the test expects only the second entry's start
        // request to be sent.
        val vasts = JSONArray()
            .put(JSONObject().put("vast", "vast:not-http").put("dfpStartRequest", "$base/ev/start?v=first"))
            .put(JSONObject().put("vast", "http://Virgul/vast").put("dfpStartRequest", "$base/ev/start?v=second"))
        appView(json().apply { ad("5001").put("vasts", vasts) })
        ImaManager(activity).initialize(PlayerView(activity), "$base/video.mp4")
        repeat(10) { if (!looper.isIdle) looper.runOneTask() }
        waitFor("the start request") { hits("/ev/start?v=") > 0 }
        // Waits so that a start request from the first entry, if one were sent, would be recorded
        // before the filter.
        Thread.sleep(200)
        assertEquals(listOf("/ev/start?v=second"), paths.filter { it.startsWith("/ev/start?v=") })
    }
}
