/*
 * Holds process-wide ad settings in one shared instance and builds the query string that is
 * appended to ad requests. getAdRequestParams pulls device facts from HelperUtil, the stored
 * noktaId from AdLocalDataManager preferences, and package info from the activity set through
 * setInitialActivity. That activity and the EMAManager application must therefore be in place
 * before a request string is built. setNoktaId stores the server-supplied id once, and getNoktaId
 * reads it back, giving an empty string when none is stored.
 */
package net.lordevan.mobile.ads.helpers

import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.Date
import net.lordevan.mobile.ads.managers.AdLocalDataManager
import net.lordevan.mobile.ads.managers.DebugManager
import net.lordevan.mobile.ads.managers.EMAManager
import net.lordevan.mobile.ads.miscellaneous.AdTestingType
import net.lordevan.mobile.ads.miscellaneous.LogLevel
import org.json.JSONObject

class EMASettings private constructor() {

    /**
     * Allows devices to receive test ads
     */
    var testMode = false
    var isAdsNonPersonalized: Boolean = false
    var isAdsDisabled: Boolean = false
    var isAppInBackground: Boolean = false
    var isUserComingFromBackground: Boolean = false

    var isUserLoggedInWithFB: Boolean = false
    var activity: Activity = Activity()
    var appIdentifier: String = ""
    var isDebugging: Boolean = true

    var testingType = AdTestingType.NONE
    var testDevices: ArrayList<String> = arrayListOf()
    var adAppVersion: String = "25"
    var logLevel: LogLevel = LogLevel.NONE

    private val noktaIdKey = "lib.ads.noktaId"

    private var libraryVersion = "4.9.12"

    /**
     * Each key=value pair is appended with a leading ampersand, so the result starts with '&'.
     * Values are inserted exactly as the helpers return them.
     */
    internal fun getAdRequestParams(): String {
        var adsRequestParams = ""
        // w is 1 only when isUserLoggedInWithFB is set, otherwise 0.
        adsRequestParams += if (isUserLoggedInWithFB) "&w=1" else "&w=0"
        val displayMetric = HelperUtil.getDeviceDisplayMetrics()
        adsRequestParams += "&r=${instance.appIdentifier}"
        adsRequestParams += "&et=${instance.getDeviceInfoString()}"
        adsRequestParams += "&userId=${instance.getNoktaId()}"
        // mt is the current time in epoch milliseconds, so two calls give different strings.
        adsRequestParams += "&mt=${Date().time}"
        adsRequestParams += "&scm=https"
        adsRequestParams += "&ref=direct"
        adsRequestParams += "&l="
        // Screen size is sent in dp; e.g. 1080x2340 px at density 2.75 gives 393x851.
        adsRequestParams += "&dim=${instance.convertPxtoDip(displayMetric.widthPixels)}x${instance.convertPxtoDip(
            displayMetric.heightPixels)}"
        adsRequestParams += "&d=${Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)}"
        // Unless Google Play services reports SUCCESS, jt is 'huawei'.
        adsRequestParams += if (HelperUtil.isGMSAvailable(instance.activity)) "&jt=google" else "&jt=huawei"
        // If the package lookup throws, the app version part becomes -1, while the ad and library
        // versions are still sent.
        adsRequestParams += try {
            val pInfo = instance.activity.packageManager.getPackageInfo(instance.activity.packageName,
                0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                "&appVer=$adAppVersion@$libraryVersion@${pInfo.versionName}"
            } else "&appVer=$adAppVersion@$libraryVersion@${pInfo.versionName}"
        } catch (e: Exception) {
            "&appVer=$adAppVersion@$libraryVersion@-1"
        }

        return adsRequestParams
    }

    /**
     * Divides by screen density and adds 0.5 before truncating, which rounds to nearest for
     * non-negative input; e.g. 301 px at density 2.0 gives 150.5 + 0.5 = 151.
     */
    fun convertPxtoDip(pixel: Int): Int =
        (pixel / EMAManager.instance.application.resources.displayMetrics.density + 0.5f).toInt()

    fun setInitialActivity(activity: Activity) {
        this.activity = activity
    }

    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    fun getDeviceInfoString(): String {
        val deviceInfoList = arrayListOf<String>()

        // Adding carrier name
        deviceInfoList.add(HelperUtil.getCarrierName())
        // Adding battery level
        deviceInfoList.add("${HelperUtil.getBatteryLevel()}")
        // Adding device charging
        deviceInfoList.add(
            if (HelperUtil.getDeviceCharging()) "1" else "0"
        )
        // Adding device internal storage data
        deviceInfoList.add(
            "${HelperUtil.getTotalInternalStorage()}:${HelperUtil.getAvailableInternalStorage()}"
        )

        // Adding internet speed data
        deviceInfoList.add(
            HelperUtil.getNetworkClass()
        )

        return deviceInfoList.joinToString("@")
    }

    /**
     * Writes only when no id is stored yet and the response has a non-empty noktaId, so an
     * existing id is never replaced here. If sharedPreferencesStorage is null, the save is
     * skipped.
     */
    internal fun setNoktaId(response: JSONObject) {
        if (getNoktaId() == "") {
            val noktaId = response.optString("noktaId")

            if (noktaId != "") {
                AdLocalDataManager.instance.sharedPreferencesStorage?.save(noktaIdKey, noktaId)

                DebugManager.printLog("NoktaId is set")
            }
        }
    }

    /**
     * Both a missing preferences store and a stored empty value come back as an empty string, so
     * this never returns null despite the nullable type.
     */
    internal fun getNoktaId(): String? {

        val noktaId =
            AdLocalDataManager.instance.sharedPreferencesStorage?.getString(noktaIdKey,
                "")

        return if (noktaId == "" || noktaId == null) {
            ""
        } else {
            noktaId
        }
    }

    /**
     * The constructor is private, so this is the only instance; getAdRequestParams also reads its
     * values through it.
     */
    companion object {
        @JvmStatic
        val instance = EMASettings()
    }
}
