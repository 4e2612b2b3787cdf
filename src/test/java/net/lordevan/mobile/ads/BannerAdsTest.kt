/*
 * Tests the ads library's DFP and AppLovin banners, web-view banners, sticky, native and feed
 * paths, each started by EMAManager.init against one lazily started MockWebServer. The server
 * answers every path with the APPVIEW JSON after a 300 ms header delay and records each path, so
 * loads requested right after init have to wait for the app view. setUp builds a Host activity
 * whose RelativeLayout root receives a slot per ad and the sticky ad, and empties the parsed ads.
 * Each test then polls the main looper with until() and checks statuses, view parents and event
 * paths.
 */
package net.lordevan.mobile.ads

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceRequest
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.criteo.publisher.CriteoBannerAdListener
import com.criteo.publisher.`CriteoBannerAdListener$_CC`
import com.criteo.publisher.CriteoErrorCode
import com.criteo.publisher.CriteoInterstitialAdListener
import com.criteo.publisher.`CriteoInterstitialAdListener$_CC`
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import net.lordevan.mobile.ads.databinding.RcvDfpBannerItemBinding
import net.lordevan.mobile.ads.helpers.AdsDisplayListener
import net.lordevan.mobile.ads.managers.EMAManager
import net.lordevan.mobile.ads.managers.ad.AdStatusListener
import net.lordevan.mobile.ads.managers.ad.DFPBannerManager
import net.lordevan.mobile.ads.managers.display.StickyBannerManager
import net.lordevan.mobile.ads.miscellaneous.AdStatus
import net.lordevan.mobile.ads.miscellaneous.AdType
import net.lordevan.mobile.ads.models.EMANativeAdDisplayAdapter
import net.lordevan.mobile.ads.viewHolders.DFPBannerViewHolder
import net.lordevan.mobile.ads.views.AdRecyclerView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Banners, sticky, native and lifecycle hooks of the ads library, fed by an app view that a
 * MockWebServer answers. Robolectric shares one sandbox, and so the library's singletons, between
 * test classes of the same configuration: the otherwise unused instrumentedPackages entry gives
 * this class a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["net.lordevan.mobile.ads.bannertest"])
class BannerAdsTest {

    /**
     * root is kept so that tests can add slots and find the sticky view among its children.
     */
    class Host : AppCompatActivity() {
        lateinit var root: RelativeLayout
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat)
            super.onCreate(savedInstanceState)
            root = RelativeLayout(this)
            setContentView(root)
        }
    }

    companion object {
        /**
         * Zone 1001 has a blank first code and event URLs; 1004 has only a blank code and a
         * fallbackCode; 1005 has only a blank code. 1003 is a web banner; 1007 and 1009 are
         * AppLovin; 1006 and 1008 are feed zones with positions; 3001 is native.
         */
        const val APPVIEW = """{"version":"2","noktaId":"t-1","ads":{
 "1001":{"type":"bannersdk","provider":"dfp","code":"/1/b","codes":["","/1/b"],"adSizes":["320x50"],"refresh":3,"categories":["main"],
  "view":"{{base}}/ev/view?z=1001&t=[TIMESTAMP]","click":"{{base}}/ev/click?z=1001&t=[TIMESTAMP]"},
 "1004":{"type":"bannersdk","provider":"dfp","codes":[""],"fallbackCode":"/1/fb","adSizes":["320x50"],"refresh":60,"categories":["main"]},
 "1005":{"type":"bannersdk","provider":"dfp","codes":[""],"adSizes":["320x50"],"refresh":60,"categories":["main"]},
 "1003":{"type":"bannersdk","provider":"virgul","adSize":"100x50","url":"https://render.example/b?z=1003&ts=[timestamp]","refresh":2,"categories":["main"]},
 "1002":{"type":"sticky","provider":"dfp","codes":["/1/sticky"],"adaptive":true,"adSize":"320x50","adSizes":["320x50"],"refresh":60,"autoLoad":true},
 "1006":{"type":"bannersdk","provider":"dfp","codes":["/1/feed"],"adSizes":["300x250"],"refresh":60,"categories":["feed"],"position":1},
 "1008":{"type":"bannersdk","provider":"dfp","codes":["/1/feed"],"adSizes":["320x50"],"refresh":60,"categories":["feed"],"position":4,"positionRepeat":true,"postOrder":3},
 "1007":{"type":"bannersdk","provider":"dfp","applovin":"","applovinCodes":["",""],"refresh":60,"categories":["main"]},
 "1009":{"type":"bannersdk","provider":"dfp","applovin":"","applovinCodes":["","/1/max"],"refresh":2,"categories":["main"]},
 "3001":{"type":"native","code":"/1/native","refresh":60,"categories":["feed"]}}}"""

        val paths = CopyOnWriteArrayList<String>()
        /**
         * Lives in the companion, so every test in the class shares one server and its paths list;
         * it starts on first use in setUp.
         */
        val server: MockWebServer by lazy {
            MockWebServer().also { s ->
                // The delay keeps loads made right after init in the queue, as in the app.
                s.dispatcher = object : Dispatcher() {
                    override fun dispatch(request: RecordedRequest): MockResponse {
                        paths.add(request.path)
                        return MockResponse().setHeadersDelay(300, TimeUnit.MILLISECONDS)
                            .setBody(APPVIEW.replace("{{base}}", s.url("/").toString().trimEnd('/')))
                    }
                }
                s.start()
            }
        }
    }

    private val ema get() = EMAManager.instance
    private lateinit var ctl: org.robolectric.android.controller.ActivityController<Host>
    private lateinit var act: Host

    @Before
    fun setUp() {
        // Each test sends the library's app-view request to /appview on the shared server;
        // tearDown clears the property.
        System.setProperty("ads.appview.url", server.url("/appview").toString())
        // Cleared per test, because the shared list would otherwise keep earlier tests' requests.
        paths.clear()
        ctl = Robolectric.buildActivity(Host::class.java).setup()
        act = ctl.get()
        ema.parseAds(JSONObject()) // no ads until this test's app view
    }

    @After
    fun tearDown() { System.clearProperty("ads.appview.url") }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles before every check and gives up after 15 s with an IllegalStateException.
     */
    private fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Lets wall-clock time pass while still running the main looper, so real-time timers can fire
     * or be shown not to.
     */
    private fun pass(until: Long) {
        while (System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
        idle()
    }

    /**
     * A fresh FrameLayout attached to the root, used as one ad's container.
     */
    private fun slot() = FrameLayout(act).also { act.root.addView(it) }

    private fun hit(path: String) = paths.any { it.startsWith(path) }

    /** Starts the ads library and waits until its app view has parsed the ads. */
    private fun initAndAwaitAds() {
        // The flag is set from the listener on the main looper, which until() keeps idling.
        var ready = false
        ema.adsDisplayListener = object : AdsDisplayListener {
            override fun adsReadyToDisplay() { ready = true }
            override fun adsFailed() {}
        }
        ema.init(act, "sozluk")
        until { ready }
        // The listener is cleared so it is not left on the singleton after the wait.
        ema.adsDisplayListener = null
    }

    /** A manager of the same zone loads straight into a group, with no container set: its ad ends in that group. */
    private fun loadsStraightIntoGroup(zone: DFPBannerManager, adView: (DFPBannerManager) -> View?) {
        val group = slot()
        val direct = DFPBannerManager(zone.bannerModel)
        direct.loadBannerAd(group)
        until { direct.status == AdStatus.READY }
        assertSame(group, adView(direct)!!.parent)
        direct.destroy()
        ctl.pause().stop().destroy()
    }

    @Test
    fun bannersWaterfallWebViewRefreshAndLifecycle() {
        // All loads below are requested before the delayed app view arrives.
        ema.init(act, "sozluk")
        val main = ema.loadBannerAd(act, 1001, slot())
        val fallback = ema.loadBannerAd(act, 1004, slot())
        val failed = ema.loadBannerAd(act, 1005, slot())
        val web = ema.loadWebViewBanner(act, 1003, slot())
        val max = ema.loadBannerAd(act, 1007, slot()) // AppLovin: its blank codes fail
        // queued before the app view: the returned managers are the ones filled
        until { main.status == AdStatus.READY && fallback.status == AdStatus.READY && failed.status == AdStatus.FAILED && web.webView != null && max.appLovinAdView != null }
        assertEquals("/1/b", main.banner!!.adUnitId) // the blank first code failed: next code
        assertSame(main.bannerContainer, main.banner!!.parent)
        assertEquals("/1/fb", fallback.banner!!.adUnitId)
        // Zone 1005 has no code that loads, so its slot is hidden.
        assertEquals(View.GONE, failed.bannerContainer!!.visibility)
        // Both AppLovin codes are blank, so the slot keeps no child view.
        assertEquals(0, max.bannerContainer!!.childCount)

        val webView = web.webView!!
        assertSame(web.bannerContainer, webView.parent)
        val firstUrl = shadowOf(webView).lastLoadedUrl
        // [timestamp] in the zone URL was replaced by digits.
        assertTrue(firstUrl, firstUrl.matches(Regex("https://render.example/b\\?z=1003&ts=\\d+")))
        // Robolectric's WebView loads no page, so the finish callback is called by hand; it sets
        // the status to READY.
        shadowOf(webView).webViewClient.onPageFinished(webView, firstUrl)
        assertEquals(AdStatus.READY, web.status)

        // paused: the visible time stops, so no refresh
        val t0 = System.currentTimeMillis()
        val first = main.banner
        ctl.pause()
        // 3.1 s covers both refresh periods, 3 s for 1001 and 2 s for 1003, yet neither banner
        // changes while the activity is paused.
        pass(t0 + 3100)
        assertSame(first, main.banner)
        assertEquals(firstUrl, shadowOf(webView).lastLoadedUrl)

        // resumed: refreshed after the visible time; the old banner leaves its container
        ctl.resume()
        // After resume, both the DFP banner and the web page are replaced once their visible time
        // has passed.
        until { main.status == AdStatus.READY && main.banner !== first && shadowOf(webView).lastLoadedUrl != firstUrl }
        assertNull(first!!.parent)
        assertEquals(1, main.bannerContainer!!.childCount)
        // Only the new banner remains, as the container's single child.
        assertSame(main.banner, main.bannerContainer!!.getChildAt(0))

        // Destroying the activity clears each manager's banner and listener.
        ctl.pause().stop().destroy()
        assertNull(main.banner)
        assertNull(main.listener)
    }

    @Test
    fun stickyShownAtBottomAndHiddenByBroadcast() {
        ema.init(act, "sozluk")
        // The autoLoad sticky of zone 1002 is added to the root on its own, with no load call.
        until { (0 until act.root.childCount).any { act.root.getChildAt(it) is AdManagerAdView } }
        val sticky = (0 until act.root.childCount).map { act.root.getChildAt(it) }.first { it is AdManagerAdView }
        val rules = (sticky.layoutParams as RelativeLayout.LayoutParams).rules
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM])
        // The asserted height is 50 pixels.
        assertEquals(50, StickyBannerManager.instance.getBannerSize().heightPixels)

        // The HIDE_ADS local broadcast detaches the sticky view, and displaySticky puts that same
        // view back on the root.
        LocalBroadcastManager.getInstance(act).sendBroadcast(Intent("HIDE_ADS"))
        idle()
        assertNull(sticky.parent)

        StickyBannerManager.instance.displaySticky()
        idle()
        assertSame(act.root, sticky.parent)
    }

    @Test
    fun bannerManagersAndRecyclerView() {
        initAndAwaitAds()

        val feed = ema.getBannerManagers(arrayListOf("feed"))
        // Zones 1006 and 1008 both list feed; the "*" category with DFP_STICKY selects zone 1002.
        assertEquals(listOf("1006", "1008"), feed.map { it.bannerModel.adConstraints.zoneId })
        assertEquals(listOf("1002"), ema.getBannerManagers(arrayListOf("*"), AdType.DFP_STICKY).map { it.bannerModel.adConstraints.zoneId })
        assertEquals(feed, ema.getBannerManagersForAdPlacer(arrayListOf("feed"), feed))

        val list = AdRecyclerView(act, Robolectric.buildAttributeSet().build())
        list.adCategories = arrayListOf("feed")
        list.layoutManager = LinearLayoutManager(act)
        act.root.addView(list)
        // Eight items take ads at rows 1 (1006, position 1) and 4 and 7 (1008, position 4, then
        // every postOrder 3 rows), giving 11 rows.
        list.setItems(arrayListOf<Any>("a", "b", "c", "d", "e", "f", "g", "h"))
        fun bannerRow(row: Int): View? {
            // Measuring and laying out on each call makes RecyclerView bind holders; 2000 px fits
            // every row.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 2000)
            return (list.findViewHolderForAdapterPosition(row) as? DFPBannerViewHolder)?.binding?.bannerHolderView?.getChildAt(0)
        }
        // loaded: each ad is shown, the repeating zone's at its position and postOrder rows later
        until { listOf(1, 4, 7).all { (bannerRow(it) as? AdManagerAdView)?.childCount == 1 } }
        assertEquals(11, list.adapter!!.itemCount)
        // The rows left between the ads hold the items in their original order.
        assertEquals(listOf("a", "b", "c", "d", "e", "f", "g", "h"), listOf(0, 2, 3, 5, 6, 8, 9, 10).map { (list.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() })
        assertEquals(4, feed[1].bannerModel.adConstraints.position) // the zone's model is not changed
    }

    @Test
    fun nativeAdThroughDisplayAdapter() {
        ema.init(act, "sozluk")
        val ads = ArrayList<NativeAd>()
        // The adapter records every ad it is given and the view it returns for display.
        val adapter = object : EMANativeAdDisplayAdapter(slot()) {
            var shown: NativeAdView? = null
            override fun displayUnifiedAd(unifiedNativeAd: NativeAd) = NativeAdView(act).also { shown = it; ads.add(unifiedNativeAd) }
        }
        val native = ema.loadNativeAd(act, 3001, adapter) // queued, filled after the app view
        until { native.status == AdStatus.READY }
        assertSame(adapter.shown, native.unifiedAdView)
        assertSame(adapter.shown, adapter.container.getChildAt(0))
        assertEquals(1, adapter.container.childCount)

        // refreshed, then destroyed: each ad is released once it is no longer shown
        native.loadNativeAd(adapter)
        until { ads.size == 2 && native.status == AdStatus.READY }
        val destroyed = NativeAd::class.java.getDeclaredField("destroyed").apply { isAccessible = true }
        assertEquals(listOf(true, false), ads.map { destroyed.getBoolean(it) })
        native.destroy()
        assertTrue(destroyed.getBoolean(ads[1]))
    }

    @Test
    fun bannerInGroupReportsImpressionAndClickRetriesInGroupAndRefreshesAfterQuickScrollOut() {
        ema.init(act, "sozluk")
        val told = CopyOnWriteArrayList<AdStatus>()
        // The listener records each status the manager reports.
        val main = ema.loadBannerAd(act, 1001, slot(), object : AdStatusListener {
            override fun DFPBannerStatusChanged(manager: DFPBannerManager) { told.add(manager.status) }
        })
        // shown: the impression sends the view event and tells the listener (after the load)
        until { told.size == 2 && hit("/ev/view?z=1001&t=") }
        assertEquals(listOf(AdStatus.READY, AdStatus.READY), told)
        // Clicking the ad view reports WILL_LEAVE at once; the click event is sent afterwards.
        main.banner!!.getChildAt(0).performClick()
        assertEquals(AdStatus.WILL_LEAVE, told.last())
        until { hit("/ev/click?z=1001&t=") }

        // scrolled out and at once back in: the refresh timer starts again
        val first = main.banner
        // Going invisible and visible again at once still ends in a refresh after zone 1001's 3 s
        // period.
        main.adIsInvisible()
        main.adIsVisible()
        until { main.status == AdStatus.READY && main.banner !== first }
        assertSame(main.bannerContainer, main.banner!!.parent)

        // loaded straight into a group, with no container set: the waterfall retry stays in the group
        loadsStraightIntoGroup(main) { it.banner }
    }

    @Test
    fun webBannerLinkThatNoAppHandlesKeepsThePage() {
        ema.init(act, "sozluk")
        val web = ema.loadWebViewBanner(act, 1003, slot())
        until { web.webView != null }
        // With checkActivities set, Robolectric throws when no activity resolves a started intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // A request for a scheme that no activity handles, made from a user gesture in the main
        // frame.
        val link = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("nohandler://ad/landing")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // true means the WebView does not follow the link, so the current page stays.
        assertTrue(shadowOf(web.webView!!).webViewClient.shouldOverrideUrlLoading(web.webView, link))
        ctl.pause().stop().destroy()
    }

    @Test
    fun appLovinWaterfallMovesOnReportsItsEndAndRefreshesInPlace() {
        ema.init(act, "sozluk")
        val dead = ema.loadBannerAd(act, 1007, slot()) // both codes blank
        val max = ema.loadBannerAd(act, 1009, slot()) // the first code blank, the second loads
        // the last failure is reported (the slot is hidden); the next code is tried after a failure
        until { dead.status == AdStatus.FAILED && max.status == AdStatus.READY }
        assertEquals(View.GONE, dead.bannerContainer!!.visibility)
        assertSame(max.bannerContainer, max.appLovinAdView!!.parent)

        // refreshed: the old view leaves the group
        val first = max.appLovinAdView
        // Zone 1009 refreshes every 2 s; afterwards the old view must leave and the new one must
        // be the only child.
        until { max.status == AdStatus.READY && max.appLovinAdView !== first }
        assertEquals(1, max.bannerContainer!!.childCount)
        assertSame(max.appLovinAdView, max.bannerContainer!!.getChildAt(0))

        // loaded straight into a group, with no container set: the retry stays with AppLovin in the group
        loadsStraightIntoGroup(max) { it.appLovinAdView }
    }

    @Test
    fun feedRepeatsOverTheNewItemsAndHolderTakesAnAttachedAppLovinView() {
        initAndAwaitAds()

        // the second list is diffed in the background: repeats follow its size, not the old list's
        val list = AdRecyclerView(act, Robolectric.buildAttributeSet().build())
        list.adCategories = arrayListOf("feed")
        list.setItems(arrayListOf<Any>("a", "b"))
        list.setItems(arrayListOf<Any>("a", "b", "c", "d", "e", "f", "g", "h"))
        val repeats = list.adRecyclerViewAdapter.availableManagers.filter { it.bannerModel.adConstraints.zoneId == "1008" }
        // Zone 1008 repeats at rows 4 and 7 of the new list.
        assertEquals(listOf(4, 7), repeats.mapNotNull { it.feedPosition })

        // an AppLovin view still in its old row moves to the new holder
        val manager = DFPBannerManager()
        manager.bannerModel.provider = "dfp"
        manager.bannerModel.applovin = ""
        manager.appLovinAdView = MaxAdView("/1/max", MaxAdFormat.BANNER, act).also { slot().addView(it) }
        val holder = DFPBannerViewHolder(RcvDfpBannerItemBinding.inflate(LayoutInflater.from(act)))
        holder.setManager(manager)
        assertSame(holder.binding.bannerHolderView, manager.appLovinAdView!!.parent)
    }

    @Test
    fun criteoListenerDefaultsDoNothing() {
        // Like desugared default methods, the callbacks forward to the $_CC helpers.
        val calls = ArrayList<String>()
        val banner = object : CriteoBannerAdListener {
            override fun onAdClicked() { calls.add("click"); `CriteoBannerAdListener$_CC`.`$default$onAdClicked`(this) }
            override fun onAdFailedToReceive(code: CriteoErrorCode?) { calls.add("fail"); `CriteoBannerAdListener$_CC`.`$default$onAdFailedToReceive`(this, code) }
            override fun onAdLeftApplication() { calls.add("leave"); `CriteoBannerAdListener$_CC`.`$default$onAdLeftApplication`(this) }
        }
        val interstitial = object : CriteoInterstitialAdListener {
            override fun onAdClicked() { calls.add("click"); `CriteoInterstitialAdListener$_CC`.`$default$onAdClicked`(this) }
            override fun onAdClosed() {}
            override fun onAdFailedToReceive(code: CriteoErrorCode?) { calls.add("fail"); `CriteoInterstitialAdListener$_CC`.`$default$onAdFailedToReceive`(this, code) }
            override fun onAdLeftApplication() { calls.add("leave"); `CriteoInterstitialAdListener$_CC`.`$default$onAdLeftApplication`(this) }
            override fun onAdOpened() {}
        }
        // Each callback is invoked through a function reference, banner before interstitial.
        listOf(banner::onAdClicked, interstitial::onAdClicked, banner::onAdLeftApplication, interstitial::onAdLeftApplication).forEach { it() }
        banner.onAdFailedToReceive(null)
        interstitial.onAdFailedToReceive(null)
        assertEquals(listOf("click", "click", "leave", "leave", "fail", "fail"), calls)
    }
}
