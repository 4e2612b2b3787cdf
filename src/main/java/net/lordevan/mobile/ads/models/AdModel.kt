/*
 * Describes one ad parsed from a zone's JSON entry. The JSON constructor first hands the data and
 * zoneId to adConstraints.setData, then reads the codes and event strings. The no-argument
 * constructor leaves every field at its default.
 */
package net.lordevan.mobile.ads.models

import org.json.JSONObject

open class AdModel {
    var adConstraints: AdConstraints = AdConstraints()

    var code: String = ""
    var codes: ArrayList<String> = arrayListOf()

    var appLovinCodes: ArrayList<String> = arrayListOf()

    internal var adView: String = ""
    internal var viewEvent: String = ""
    internal var clickEvent: String = ""

    internal var dmCode: String = ""
    internal var fallbackCode: String = ""
    var applovin: String? = null

    constructor()

    constructor(data: JSONObject, zoneId: String) {
        adConstraints.setData(data, zoneId)

        code = data.optString("code")
        adView = data.optString("adview")

        viewEvent = data.optString("view")
        clickEvent = data.optString("click")

        dmCode = data.optString("dmCode")
        fallbackCode = data.optString("fallbackCode")

        val codeArray = data.optJSONArray("codes")
        val applovinCodeArray = data.optJSONArray("applovinCodes")

        // Missing "codes" or "applovinCodes" arrays leave the matching lists empty.
        if (codeArray != null)
            for (i in 0 until codeArray.length()) {
                codes.add(codeArray.optString(i))
            }

        if (applovinCodeArray != null) {
            for (i in 0 until applovinCodeArray.length()) {
                appLovinCodes.add(applovinCodeArray.optString(i))
            }
        }

        // isNull is true both when the key is absent and when it holds JSON null, so either case
        // gives null here rather than a string.
        applovin = if (data.isNull("applovin")) null else data.optString("applovin")
    }
}
