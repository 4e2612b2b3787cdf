/*
 * Interstitial ad response that adds event reporting and a test instance to AdModel. The
 * constructor only logs when the inherited code is empty and still keeps the instance; each send
 * method logs a warning instead of calling EMAManager when its event string is empty.
 */
package net.lordevan.mobile.ads.models.programmatic

import net.lordevan.mobile.ads.helpers.EMASettings
import net.lordevan.mobile.ads.managers.DebugManager
import net.lordevan.mobile.ads.managers.EMAManager
import net.lordevan.mobile.ads.miscellaneous.AdTestingType
import net.lordevan.mobile.ads.miscellaneous.AdType
import net.lordevan.mobile.ads.miscellaneous.LogLevel
import net.lordevan.mobile.ads.models.AdModel

import org.json.JSONObject

/**
 * Demonstrate DFP Interstitial ad response.
 */
class DFPInterstitialModel : AdModel {

    constructor(data: JSONObject, zoneId: String) : super(data, zoneId) {
        if (code == "") {
            DebugManager.printLog("Interstitial: $zoneId code is empty")
        }
    }

    fun sendViewEvent() {
        if (viewEvent == "") {
            DebugManager.printLog("DFP Interstial View Event is empty", LogLevel.WARNING)
        } else {
            EMAManager.instance.sendAdEvent(viewEvent, "DFP Interstial View Event", code)
        }
    }

    fun sendClickEvent() {
        if (clickEvent == "") {
            DebugManager.printLog("DFP Interstial Click Event is empty", LogLevel.WARNING)
        } else {
            EMAManager.instance.sendAdEvent(clickEvent, "DFP Interstial Click Event")
        }
    }

    companion object {

        /**
         * The code is assigned only after construction, so the constructor's empty-code check runs
         * on whatever AdModel read from an empty object; any testing type other than
         * ADMOB_INTERSTIAL falls back to the DFP test code.
         */
        internal fun getTestAd(): DFPInterstitialModel {
            val testAd = DFPInterstitialModel(JSONObject(), "")
            testAd.adConstraints.categories = arrayListOf("*")
            testAd.adConstraints.type = AdType.DFP_INTERSTIAL
            if (EMASettings.instance.testingType == AdTestingType.ADMOB_INTERSTIAL) {
                testAd.code = AdTestingType.ADMOB_INTERSTIAL.value
            } else {
                testAd.code = AdTestingType.DFP_INTERSTIAL.value
            }
            return testAd
        }
    }
}
