/*
 * Parses a banner ad response into display sizes, a refresh interval and fallback fields, then
 * reports its ad view, view and click events through EMAManager. The constructor branches on
 * provider: for "dfp" it maps each adSizes entry to an AdSize and pixel dimensions, for "virgul"
 * it reads a url and a width-by-height size string, and any other provider leaves the sizes at
 * their defaults. The no-argument constructor skips all of this, and getTestAd builds from an
 * empty object, so its sizes come only from the field defaults.
 */
package net.lordevan.mobile.ads.models.programmatic

import android.widget.RelativeLayout

import com.google.android.gms.ads.AdSize

import net.lordevan.mobile.ads.helpers.EMASettings
import net.lordevan.mobile.ads.helpers.HelperUtil
import net.lordevan.mobile.ads.managers.DebugManager
import net.lordevan.mobile.ads.managers.EMAManager
import net.lordevan.mobile.ads.miscellaneous.AdTestingType
import net.lordevan.mobile.ads.miscellaneous.AdType
import net.lordevan.mobile.ads.miscellaneous.LogLevel
import net.lordevan.mobile.ads.models.AdModel

import org.json.JSONObject

/**
 * Demonstrate DFP Banner ad response.
 */
class DFPBannerViewModel : AdModel {

    var size: String = ""
    var adSizes = ArrayList<AdSize>()
    var adSize: AdSize = AdSize.BANNER
    var provider: String = ""
    var url: String = ""
    var isAdaptive: Boolean = false
    var adaptivePadding: Int = 0
    var width: Int = 0
    var height: Int = 0
    var refreshTime: Int = 0

    constructor() : super()

    constructor(data: JSONObject, zoneId: String) : super(data, zoneId) {
        this.size = data.optString("adSize")
        this.provider = data.optString("provider")
        this.isAdaptive = data.optBoolean("adaptive")
        if (this.provider == "dfp") {
            val array = data.optJSONArray("adSizes")
            if (array != null) {
                for (i in 0 until array.length()) {
                    // Each entry overwrites adSize, and also width and height when it names
                    // pixels, so the last recognised entry decides them; "smart" and "fluid" leave
                    // width and height as they were. An unrecognised entry adds the previous
                    // adSize again (BANNER if none yet), e.g. ["300x250", "x"] gives two
                    // MEDIUM_RECTANGLE entries and 300 by 250.
                    when (array.optString(i)) {
                        "320x50" -> {
                            width = 320
                            height = 50
                            adSize = AdSize.BANNER
                        }
                        "smart" -> {
                            adSize = AdSize.SMART_BANNER
                        }
                        "fluid" -> {
                            adSize = AdSize.FLUID
                        }
                        "320x100" -> {
                            width = 320
                            height = 100
                            adSize = AdSize.LARGE_BANNER
                        }
                        "300x250" -> {
                            width = 300
                            height = 250
                            adSize = AdSize.MEDIUM_RECTANGLE
                        }
                        else -> {
                            //No Single Size Assigned with Multiple
                        }
                    }
                    adSizes.add(adSize)
                }
            } else {
                // Without an adSizes array the banner spans the device width in pixels at a fixed
                // height of 100, and adSizes stays empty.
                width = HelperUtil.getDeviceDisplayMetrics().widthPixels
                height = 100
            }
        } else if (this.provider == "virgul") {
            val sizeTemp = this.size.split("x")
            this@DFPBannerViewModel.url = data.optString("url")
            // Only a width of "100" is handled: "100x90" gives MATCH_PARENT width and height 90;
            // any other width leaves both at 0.
            when (sizeTemp[0]) {
                "100" -> {
                    width = RelativeLayout.LayoutParams.MATCH_PARENT
                    height = Integer.parseInt(sizeTemp[1])
                }
            }
        }

        // isNull is true for a missing key as well as an explicit JSON null, so both give an empty
        // fallbackCode and a null applovin; a missing refresh gives 0.
        this.fallbackCode = if (data.isNull("fallbackCode")) "" else data.optString("fallbackCode")
        this.applovin = if (data.isNull("applovin")) null else data.optString("applovin")
        this.refreshTime = data.optInt("refresh")
    }

    fun sendAdView() {
        if (adView == "") {
            DebugManager.printLog("DFP Banner adView is empty", LogLevel.WARNING)
        } else {
            EMAManager.instance.sendAdEvent(adView, "DFP Banner adView", code)
        }
    }

    fun sendViewEvent() {
        if (viewEvent == "") {
            DebugManager.printLog("DFP Banner viewEvent is empty", LogLevel.WARNING)
        } else {
            EMAManager.instance.sendAdEvent(viewEvent, "DFP Banner viewEvent", code)
        }
    }

    fun sendClickEvent() {
        if (clickEvent == "") {
            DebugManager.printLog("DFP Banner clickEvent is empty", LogLevel.WARNING)
        } else {
            EMAManager.instance.sendAdEvent(clickEvent, "DFP Banner clickEvent")
        }
    }

    companion object {

        /**
         * The empty JSON leaves provider blank, so no size parsing runs; only the size string
         * differs by type, while adSize stays BANNER and width and height stay 0.
         */
        internal fun getTestAd(type: AdType = AdType.DFP_BANNER): DFPBannerViewModel {
            val testAd = DFPBannerViewModel(JSONObject(), "")
            testAd.adConstraints.categories = arrayListOf("*")
            testAd.adConstraints.type = type
            testAd.refreshTime = 30
            if (EMASettings.instance.testingType == AdTestingType.ADMOB_BANNER) {
                testAd.code = AdTestingType.ADMOB_BANNER.value
            } else {
                testAd.code = AdTestingType.DFP_BANNER.value
            }
            if (type == AdType.DFP_BANNER) {
                testAd.size = "320x100"
            } else {
                testAd.size = "320x50"
            }
            return testAd
        }
    }
}
