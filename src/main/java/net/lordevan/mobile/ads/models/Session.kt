/*
 * Parses one session entry from JSON: its id, its session counts and the zones it covers.
 */
package net.lordevan.mobile.ads.models

import org.json.JSONObject

class Session(data: JSONObject) {
    var id: String = ""
    var session = 0
    var rewardedSession = 0
    var zones: ArrayList<Int> = arrayListOf()

    /**
     * isActive is not read from JSON, so every new Session starts as false.
     */
    var isActive = false

    init {
        id = data.optString("id")
        session = data.optInt("session")
        rewardedSession = data.optInt("rewardedSession")

        val zoneArray = data.optJSONArray("zones")
        if (zoneArray != null) {
            for (i in 0 until zoneArray.length()) {
                // optInt turns a non-numeric element into 0.
                val zone = zoneArray.optInt(i)
                zones.add(zone)
            }
        }
    }
}
