/*
 * Tracks an app-open ad: each send method forwards the inherited viewEvent or clickEvent, with a
 * label and the ad code, to EMAManager, and only logs a warning when that value is empty.
 */
package net.lordevan.mobile.ads.models.programmatic

import net.lordevan.mobile.ads.managers.DebugManager
import net.lordevan.mobile.ads.managers.EMAManager
import net.lordevan.mobile.ads.miscellaneous.LogLevel
import net.lordevan.mobile.ads.models.AdModel

import org.json.JSONObject

/**
 * Demonstrate AppOpen ad response
 */
class AppOpen(data : JSONObject, zoneId: String) : AdModel(data, zoneId) {

    fun sendImpressionEvent() {
        // isEmpty is true only for a zero-length string, so a value made of spaces is still sent.
        if (viewEvent.isEmpty()) {
            DebugManager.printLog("App Open viewEvent is empty", LogLevel.WARNING)
        } else {
            EMAManager.instance.sendAdEvent(viewEvent, "App Open viewEvent", code)
        }
    }

    fun sendClickEvent() {
        if (clickEvent.isEmpty()) {
            DebugManager.printLog("App Open clickEvent is empty", LogLevel.WARNING)
        } else {
            EMAManager.instance.sendAdEvent(clickEvent, "App Open clickEvent", code)
        }
    }
}
