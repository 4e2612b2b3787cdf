/*
 * Parses a native ad response into an AdSize list, pixel dimensions and a refresh interval. Unlike
 * the banner model it parses adSizes whatever the provider and has no event methods; the
 * no-argument constructor leaves every field at its default.
 */
package net.lordevan.mobile.ads.models.programmatic

import com.google.android.gms.ads.AdSize

import net.lordevan.mobile.ads.helpers.HelperUtil
import net.lordevan.mobile.ads.models.AdModel

import org.json.JSONObject

/**
 * Demonstrate DFPNative ad response.
 */
class DFPNativeViewModel : AdModel {

    var size: String = ""
    var adSizes = ArrayList<AdSize>()
    var adSize: AdSize = AdSize.FLUID
    var width: Int = 0
    var height: Int = 0
    var refreshTime: Int = 0

    constructor() : super()

    constructor(data: JSONObject, zoneId: String) : super(data, zoneId) {
        this.adSize = AdSize.FLUID
        this.size = data.optString("adSize")

        val array = data.optJSONArray("adSizes")
        if (array != null) {
            for (i in 0 until array.length()) {
                // The last recognised entry sets adSize, width and height; "smart" and "fluid"
                // change only adSize, and an unrecognised entry adds the previous adSize again,
                // starting from FLUID.
                when (array.optString(i)) {
                    "320x50" -> {
                        this@DFPNativeViewModel.width = 320
                        this@DFPNativeViewModel.height = 50
                        this@DFPNativeViewModel.adSize = AdSize.BANNER
                    }
                    "smart" -> {
                        this@DFPNativeViewModel.adSize = AdSize.SMART_BANNER
                    }
                    "fluid" -> {
                        this@DFPNativeViewModel.adSize = AdSize.FLUID
                    }
                    "320x100" -> {
                        this@DFPNativeViewModel.width = 320
                        this@DFPNativeViewModel.height = 100
                        this@DFPNativeViewModel.adSize = AdSize.LARGE_BANNER
                    }
                    "300x250" -> {
                        this@DFPNativeViewModel.width = 300
                        this@DFPNativeViewModel.height = 250
                        this@DFPNativeViewModel.adSize = AdSize.MEDIUM_RECTANGLE
                    }
                    else -> {
                        //No Single Size Assigned with Multiple
                    }
                }
                this@DFPNativeViewModel.adSizes.add(this@DFPNativeViewModel.adSize)
            }
        } else {
            // With no adSizes array, adSizes stays empty and the view takes the full device width
            // in pixels at height 100.
            this@DFPNativeViewModel.width = HelperUtil.getDeviceDisplayMetrics().widthPixels
            this@DFPNativeViewModel.height = 100
        }
        // A missing refresh value gives 0.
        this@DFPNativeViewModel.refreshTime = data.optInt("refresh")
    }
}
