/*
 * Wraps one VAST entry: the JSON and zone id go to AdModel and adConstraints, then the vast,
 * dfpStartRequest and provider strings are copied, each empty when its key is missing.
 */
package net.lordevan.mobile.ads.models

import org.json.JSONObject

/**
 * Demonstrate ad response of VAST.
 */
class VastModel : AdModel {

    var vast: String = ""
    var dfpStartRequest: String = ""
    var provider: String = ""

    constructor(vastData: JSONObject, zoneId: String) : super(vastData, zoneId) {
        adConstraints.setData(vastData, zoneId)
        vast = vastData.optString("vast")
        dfpStartRequest = vastData.optString("dfpStartRequest")
        provider = vastData.optString("provider")
    }
}
