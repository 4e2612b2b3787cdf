/*
 * Pins one sticky banner ad to the bottom of the current activity's root layout and keeps it in
 * step with app and broadcast events. One shared instance registers a local "HIDE_ADS" receiver
 * and a process lifecycle observer when it is created. resetStickyAd replaces any existing
 * DFPBannerManager with one built from the first parsed DFP_STICKY DFPBannerViewModel and becomes
 * its listener. DFPBannerStatusChanged then attaches the banner once its status is READY. Every
 * display method works through the inherited adManager field and does nothing until it holds a
 * DFPBannerManager.
 */
package net.lordevan.mobile.ads.managers.display

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.lordevan.mobile.ads.helpers.EMASettings
import net.lordevan.mobile.ads.managers.DebugManager
import net.lordevan.mobile.ads.managers.EMAManager
import net.lordevan.mobile.ads.managers.ad.DFPBannerManager
import net.lordevan.mobile.ads.miscellaneous.AdStatus
import net.lordevan.mobile.ads.miscellaneous.AdType
import net.lordevan.mobile.ads.models.programmatic.DFPBannerViewModel

class StickyBannerManager : AdDisplayManager(),LifecycleObserver {

    /**
     * Assigned once in init and kept for the singleton's lifetime.
     */
    private var broadcastReceiver: BroadcastReceiver

    init{
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "HIDE_ADS") {
                    hideStickyBanner()
                }
            }
        }
        // Uses EMASettings.instance.activity as the context, so that activity must already be set
        // when the companion instance is first touched.
        LocalBroadcastManager.getInstance(EMASettings.instance.activity).registerReceiver(broadcastReceiver, IntentFilter("HIDE_ADS"))

        // Process-wide lifecycle: ON_STOP and ON_START fire when the whole app leaves or returns
        // to the foreground, not for each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        // Does nothing until resetStickyAd has created a manager.
        if(adManager == null) return
        (adManager as DFPBannerManager).adIsInvisible()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        if(adManager == null) return
        (adManager as DFPBannerManager).adIsVisible()
    }
    /**
     * The setter only reaches a banner that already exists; without a manager or banner, only the
     * field is stored.
     */
    var stickyVisibility: Int = View.VISIBLE
        set(value) {
            field = value
            (adManager as? DFPBannerManager)?.banner?.visibility = value
        }

    /**
     * READY attaches the banner and FAILED calls adIsVisible; any other status is only forwarded.
     * The outer listener is notified in every case.
     */
    override fun DFPBannerStatusChanged(manager: DFPBannerManager) {
        if (manager.status == AdStatus.READY) {
            addStickyToTopActivity()
        }
        else if (manager.status == AdStatus.FAILED) {
            manager.adIsVisible()
        }

        listener?.DFPBannerStatusChanged(manager)
    }

    internal fun resetStickyAd() {
        // A manager whose ad model disables autoLoad is kept as is; with no manager yet, the sticky
        // model is looked up below.
        if((adManager as? DFPBannerManager)?.bannerModel?.adConstraints?.autoLoad == false) return
        // The view teardown and swap run later on the UI thread, so this call returns before
        // adManager changes.
        EMASettings.instance.activity.runOnUiThread {
            if (adManager is DFPBannerManager) {
                removeStickyBannerFromTopActivity()
                (adManager as DFPBannerManager).cancelRefreshTimer()
                (adManager as DFPBannerManager).banner?.destroy()
                (adManager as DFPBannerManager).listener = null
            }
            // Cleared before the search, so if no sticky model is parsed, adManager stays null and
            // the other methods become no-ops.
            adManager = null

            for (model in EMAManager.instance.parsedAds) {
                // The first match wins because of the break below.
                if ((model is DFPBannerViewModel) && (model.adConstraints.type == AdType.DFP_STICKY)) {
                    adManager = DFPBannerManager(model)
                    adManager!!.listener = this
                    // With autoLoad false, the manager is created but not loaded, and the early
                    // return above keeps it on later resets.
                    if (model.adConstraints.autoLoad) {
                        (adManager as DFPBannerManager).loadBannerAd()
                    }
                    break
                }
            }
        }
    }

    /**
     * Java callers get a no-argument overload that passes the default ["*"].
     */
    @JvmOverloads
    fun displaySticky(categoryGroup:ArrayList<String> = arrayListOf("*")) {
        // With no manager, nothing happens, even if ads are disabled.
        val manager = adManager as? DFPBannerManager ?: return
        if(EMASettings.instance.isAdsDisabled) {
            removeStickyBannerFromTopActivity()
            return
        }
        DebugManager.printLog("StickyBanner loading for categoryGroup: $categoryGroup")
        if(!manager.isDisplayAvailable(categoryGroup)) return
        // A banner that is not READY is loaded here and attached later, when
        // DFPBannerStatusChanged reports READY.
        if (manager.status == AdStatus.READY) {
            addStickyToTopActivity()
        }
        else {
            manager.loadBannerAd()
        }
    }

    /**
     * Also called from the "HIDE_ADS" broadcast. The removal below also cancels the refresh timer.
     */
    fun hideStickyBanner() {
        DebugManager.printLog("Hiding sticky banner.")
        stickyVisibility = View.INVISIBLE
        removeStickyBannerFromTopActivity()
    }


    fun addStickyToTopActivity() {
        if(EMASettings.instance.isAdsDisabled) {
            removeStickyBannerFromTopActivity()
            return
        }
        val manager = adManager as? DFPBannerManager ?: return
        val banner = manager.banner ?: return

        EMASettings.instance.activity.runOnUiThread {
            //Get the top activity's root view
            val activityView = (EMASettings.instance.activity.window.decorView.findViewById<ViewGroup>(android.R.id.content))!!
                .getChildAt(0) as ViewGroup?

            //Remove sticky_view from previous parent it was attached
            val parent = banner.parent as ViewGroup?
            parent?.removeView(banner)

            //Set Gravity
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // These rules take effect only when the root view is a RelativeLayout.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            for(i in 0 until activityView!!.childCount) {
                if(activityView.getChildAt(i) is BottomNavigationView) {
                    // Example: a root holding a BottomNavigationView with id N drops
                    // ALIGN_PARENT_BOTTOM and adds ABOVE N, so the banner sits just above the
                    // navigation bar.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                    params.addRule(RelativeLayout.ABOVE, activityView.getChildAt(i).id)
                }
            }
            banner.layoutParams = params

            //Set visibility
            banner.visibility = View.VISIBLE

            //Add sticky_view to Activity
            activityView.addView(banner)
            // Draws the banner over siblings that were added before it.
            banner.bringToFront()
            manager.adIsVisible()
        }
    }

    fun activityNotVisible() {
        val manager = adManager as? DFPBannerManager ?: return
        manager.adIsInvisible()
    }

    /**
     * Returns zeros unless the banner is READY. A READY model with width 320 and height 50 gives
     * widthPixels 320 and heightPixels 50, in whatever unit the model stores.
     */
    fun getBannerSize() : DisplayMetrics {
        val manager = adManager as? DFPBannerManager ?: return DisplayMetrics()
        val size = DisplayMetrics()
        size.heightPixels = 0
        size.widthPixels = 0
        if (manager.status == AdStatus.READY) {
            size.heightPixels = manager.bannerModel.height
            size.widthPixels = manager.bannerModel.width
        }
        return size
    }

    /**
     * Does not switch to the UI thread itself; resetStickyAd calls it inside runOnUiThread, while
     * hideStickyBanner and the disabled-ads paths call it directly.
     */
    private fun removeStickyBannerFromTopActivity() {
        val manager = adManager as? DFPBannerManager ?: return
        val banner = manager.banner ?: return
        // The timer is cancelled before removal, so it stays cancelled even if removeView throws.
        manager.cancelRefreshTimer()

        //Get the top activity's root view
        val activityView = (EMASettings.instance.activity.window.decorView.findViewById<ViewGroup>(android.R.id.content))!!
                .getChildAt(0) as ViewGroup
        try {
            //Set visibility
            banner.visibility = View.INVISIBLE
            activityView.removeView(banner)
            DebugManager.printLog("Sticky banner is removed from screen")
        }
        catch (e: Exception) {
            // The failure is only logged; callers continue as if removal succeeded.
            DebugManager.printLog("Error while removing sticky: ${e.localizedMessage}")
        }
    }

    companion object {
        /**
         * Created eagerly with the companion object, which also runs the init registrations.
         */
        @JvmStatic
        val instance: StickyBannerManager = StickyBannerManager()
    }
}
