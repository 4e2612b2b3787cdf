/*
 * Builds a sample ad JSON object for a given AdType. It fills a map with fixed values, with only
 * "type" taken from the argument, and then converts the map to JSON.
 */
package net.lordevan.mobile.ads.models

import net.lordevan.mobile.ads.miscellaneous.AdType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object HelperModel
{
    @Throws(JSONException::class)
    fun getModelJSON(type: AdType): JSONObject
    {
        val modelMap = HashMap<String, Any>()

        // type.value is the lowercase string that AdType.fromValue maps back to the same constant.
        modelMap["type"] = type.value
        modelMap["refresh"] = 30
        modelMap["sessionable"] = "dfp"
        modelMap["adSize"] = "320x100"
        modelMap["code"] = "banner"
        modelMap["adview"] = "adViewEvent"
        modelMap["view"] = "viewEvent"
        modelMap["click"] = "clickEvent"
        modelMap["categories"] = arrayListOf<String>("category")
        modelMap["position"] = 0
        modelMap["section"] = 0
        modelMap["positionRepeat"] = 0
        modelMap["postOrder"] = 0
        modelMap["autoLoad"] = true
        modelMap["criteo"] = false

        return getJsonFromMap(modelMap)
    }

    // Walks the keys of a HashMap, so the key order of the resulting JSON object is not fixed.
    @Throws(JSONException::class)
    private fun getJsonFromMap(map: Map<String, Any>): JSONObject
    {
        val jsonData = JSONObject()
        for (key in map.keys)
        {
            var value = map[key]
            // Nested maps are converted recursively, lists become JSON arrays.
            if (value is Map<*, *>)
            {
                // The cast assumes every nested map has String keys.
                value = getJsonFromMap(value as Map<String, Any>)
            }
            else if (value is Collection<*>)
            {
                // Lists become JSONArray values. For example, arrayListOf("category") becomes
                // ["category"].
                value = JSONArray(value)
            }
            jsonData.put(key, value)
        }
        return jsonData
    }
}
