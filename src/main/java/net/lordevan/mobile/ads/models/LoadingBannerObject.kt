/*
 * Bundles everything needed to load one banner: the manager, the activity, the container view, the
 * zone and the listener. The manager defaults to a new DFPBannerManager.
 */
package net.lordevan.mobile.ads.models

import net.lordevan.mobile.ads.managers.ad.AdManager
import net.lordevan.mobile.ads.managers.ad.AdStatusListener
import net.lordevan.mobile.ads.managers.ad.DFPBannerManager

internal class LoadingBannerObject(var bannerManager: AdManager? = DFPBannerManager(), activity: Any, view: Any?, _zoneId: Int, adStatusChangeListener: AdStatusListener?, _adConfiguration: AdConfiguration?, _params: Map<String, List<String>>?, _category: String?) {
    var activity: Any = Any()
    var viewGroup: Any? = null
    var zoneId: Int = 0
    var adConfiguration: AdConfiguration? = null
    var customParameters: Map<String, List<String>>? = null
    var category: String? = null

    var listener: AdStatusListener? = null

    /**
     * This copies the constructor arguments over the placeholder values Any(), null and 0.
     * Activity and view are typed Any, so their kinds are not checked here.
     */
    init {
        this.activity = activity
        viewGroup = view
        zoneId = _zoneId
        listener = adStatusChangeListener
        adConfiguration = _adConfiguration
        customParameters = _params
        category = _category
    }
}
