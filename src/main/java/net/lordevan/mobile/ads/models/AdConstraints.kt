/*
 * Holds the placement rules for one ad zone, filled from a JSON object by setData and then queried
 * for category matches. setData copies plain fields with org.json defaults (0 or false when
 * missing). When the zone is sessionable, it also pulls session ids from the shared
 * AdSessionsManager instance.
 */
package net.lordevan.mobile.ads.models

import net.lordevan.mobile.ads.managers.AdSessionsManager
import net.lordevan.mobile.ads.miscellaneous.AdType
import org.json.JSONObject

class AdConstraints()
{
    var autoLoad = false
    var categories: ArrayList<String> = arrayListOf()
    var disabledZoneIds: ArrayList<String> = arrayListOf()
    var isCriteo = false
    var position = 0
    var positionRepeat = false
    var postOrder = 0
    var section = 0
    var sessionable = false
    var sessionIds: ArrayList<String> = arrayListOf()
    var type: AdType = AdType.UNDEFINED

    var zoneId: String = ""

    var priority: ArrayList<String> = arrayListOf()

    /**
     * The lists are appended to and never cleared, so a second call on the same object adds to
     * what the first call left.
     */
    fun setData(data: JSONObject, zoneId: String)
    {
        this.zoneId = zoneId

        val catArray = data.optJSONArray("categories")
        val disArray = data.optJSONArray("disabledZoneIds")

        // get zones that disabled here
        if (disArray != null)
        {
            for (i in 0 until disArray.length())
            {
                disabledZoneIds.add(disArray.optString(i))
            }
        }

        // add categories
        if (catArray != null)
        {
            for (i in 0 until catArray.length())
            {
                categories.add(catArray.optString(i))
            }
            // The zone's own id is always appended last. For example, ["news"] with zoneId "5"
            // becomes ["news", "5"].
            categories.add(zoneId)
        } else
        {
            categories.add(zoneId)
        }

        // A missing or unmatched type string resolves to AdType.UNDEFINED through fromValue.
        type = AdType.fromValue(data.optString("type"))
        position = data.optInt("position")
        section = data.optInt("section")
        positionRepeat = data.optBoolean("positionRepeat")
        postOrder = data.optInt("postOrder")
        autoLoad = data.optBoolean("autoLoad")
        sessionable = data.optBoolean("sessionable")

        // sessionIds is replaced as a whole, and only for sessionable zones; otherwise it keeps
        // its earlier value.
        if (sessionable)
        {
            sessionIds = AdSessionsManager.instance.getSessionIdsFor(zoneId)
        }

        val priorityArray = data.optJSONArray("priority")
        if (priorityArray != null)
        {
            for (i in 0 until priorityArray.length())
            {
                priority.add(priorityArray.optString(i))
            }
        }

        isCriteo = data.optBoolean("criteo")
    }

    fun isAvailableForCategory(desiredCategory: String): Boolean
    {
        return categories.contains(desiredCategory)
    }

    /**
     * An empty group never matches, and "*" matches anything. For example, with categories
     * ["news", "5"], the group ["sports", "5"] returns true at "5".
     */
    fun isAvailableForCategoryGroup(categoryGroup: ArrayList<String>): Boolean
    {
        if (categoryGroup.isEmpty())
            return false

        if (categoryGroup.contains("*"))
            return true

        for (category in categoryGroup)
        {
            if (isAvailableForCategory(category))
            {
                return true
            }
        }
        return false
    }
}
