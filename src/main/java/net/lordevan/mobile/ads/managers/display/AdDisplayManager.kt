/*
 * Open base type that is an AdStatusListener and holds a nullable public listener and an internal
 * nullable AdManager.
 */
package net.lordevan.mobile.ads.managers.display

import net.lordevan.mobile.ads.managers.ad.AdManager
import net.lordevan.mobile.ads.managers.ad.AdStatusListener

open class AdDisplayManager : AdStatusListener {
    var listener: AdStatusListener? = null
    internal var adManager: AdManager? = null
}
