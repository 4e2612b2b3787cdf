package net.lordevan.mobile.ads.models.programmatic

import net.lordevan.mobile.ads.miscellaneous.AdTestingType
import net.lordevan.mobile.ads.miscellaneous.AdType
import net.lordevan.mobile.ads.models.AdModel
import net.lordevan.mobile.ads.models.VastModel

import org.json.JSONArray
import org.json.JSONObject

/**
 *  Demonstrate IMA ad response. IMA can have multiple VAST responses.
 */
class DFPIMAModel : AdModel {
    var vasts = ArrayList<VastModel>()
    var waterfallCodeIndex: Int = 0

    constructor(data: JSONObject, zoneId: String) : super(data, zoneId) {
        // getJSONArray throws when "vasts" is missing or is not an array, so that key is required.
        val jsonArray = data.getJSONArray("vasts")
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val vastObject = VastModel(jsonObject, zoneId)
            // Each VAST takes its type from the parent response, not from its own object.
            vastObject.adConstraints.type = AdType.fromValue(data.optString("type"))
            vasts.add(vastObject)
        }
    }

    /**
     * This is true while a VAST follows the one at waterfallCodeIndex. With two VASTs, it is true
     * for index 0 only.
     */
    fun hasNextVast(): Boolean {
        return vasts.size - 1 > waterfallCodeIndex
    }

    val currentVast: VastModel
        get() {

            // Adds a default VAST when the list is empty, so this getter can change vasts. It
            // always returns an element, and an out-of-range index falls back to vasts[0].
            if (vasts.isEmpty()) {
                vasts.add(VastModel(JSONObject(), ""))
            }
            return try {
                vasts[waterfallCodeIndex]
            } catch (e: Exception) {
                vasts[0]
            }

        }

    companion object {

        internal fun getTestAd(): DFPIMAModel {
            // The constructor requires a "vasts" array; an empty one yields a single default VAST
            val testAd = DFPIMAModel(JSONObject().put("vasts", JSONArray()), "")
            testAd.adConstraints.categories = arrayListOf("*")
            testAd.adConstraints.type = AdType.PREROLL
            testAd.currentVast.vast = AdTestingType.IMA_PREROLL.value
            return testAd
        }
    }
}
