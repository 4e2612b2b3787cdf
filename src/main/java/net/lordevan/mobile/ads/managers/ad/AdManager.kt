/*
 * Base ad listener that holds a load status, ad constraints and an optional status listener, and
 * offers one gate check before loading and one before display. Google load callbacks set the
 * status to READY or FAILED.
 */
package net.lordevan.mobile.ads.managers.ad

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

import java.util.ArrayList

import net.lordevan.mobile.ads.helpers.EMASettings
import net.lordevan.mobile.ads.managers.AdSessionsManager
import net.lordevan.mobile.ads.managers.DebugManager
import net.lordevan.mobile.ads.miscellaneous.AdStatus
import net.lordevan.mobile.ads.models.AdConstraints

open class AdManager : AdListener() {
    /* Vars */
    var status: AdStatus = AdStatus.UNDEFINED
    var constraints = AdConstraints()
    var listener: AdStatusListener? = null

    /* Internal funcs */
    internal fun isLoadingAvailable(constraints: AdConstraints): Boolean {
        if(EMASettings.instance.isAdsDisabled) {
            DebugManager.printLog("Skipping load ad for ${constraints.zoneId}. Reason: Ads are disabled.")
            return false
        }

        if(status == AdStatus.INITIALIZING) {
            DebugManager.printLog("Skipping load ad for ${constraints.zoneId}. Reason: Status initializing.")
            return false
        }

        /* Sessions */
        if(!AdSessionsManager.instance.isSessionSatisfiedFor(constraints.sessionIds)) {
            DebugManager.printLog("Skipping load ad for ${constraints.zoneId}. Reason: Ad is in session.")
            return false
        }

        return true
    }

    /**
     * An UNDEFINED checkStatus skips the status match; with READY, the check passes only when
     * status is READY. This call overwrites the constraints field from the banner or interstitial
     * model, and the zone and category checks then read that field.
     */
    internal fun isDisplayAvailable(categories: ArrayList<String>, checkStatus: AdStatus = AdStatus.UNDEFINED, ids: ArrayList<String>? = null): Boolean {
        /* EMA */
        if(EMASettings.instance.isAdsDisabled) return false
        if(EMASettings.instance.isAppInBackground) return false

        /* Status */
        if(checkStatus != AdStatus.UNDEFINED) {
            if(checkStatus != status) return false
        }

        /* Extract constraints */
        this.constraints = when (this) {
            is DFPBannerManager -> bannerModel.adConstraints
            is DFPInterstitialManager -> interstitialModel.adConstraints
            else -> constraints
        }

        /* Excluded zone IDs */
        if(ids != null) {
            // A null list excludes nothing; a listed zone id blocks display without logging.
            if(ids.contains(constraints.zoneId)) return false
        }

        /* Category check */
        val categoriesCheckPass = constraints.isAvailableForCategoryGroup(categories)
        if(!categoriesCheckPass) {
            DebugManager.printLog("Skipping display ad. Reason: Invalid categories: $categories ")
            return false
        }

        return true
    }

    /*
        OVERRIDES -> GOOGLE
     */
    override fun onAdLoaded() {
        super.onAdLoaded()

        // A successful load marks the manager READY, and a failed one marks it FAILED.
        status = AdStatus.READY
    }

    override fun onAdFailedToLoad(loadError: LoadAdError) {
        super.onAdFailedToLoad(loadError)

        status = AdStatus.FAILED
    }
}
