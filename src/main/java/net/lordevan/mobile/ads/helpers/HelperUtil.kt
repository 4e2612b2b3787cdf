/*
 * Gathers device and environment facts as companion functions that query the system through the
 * EMAManager application context on every call, with nothing cached. EMASettings combines several
 * of them into its device info string and request parameters. Numeric results come back as plain
 * strings or floats, network state is reduced to a one-character class, and the carrier name is
 * reduced to lowercase text without spaces, with Turkish letters mapped to Latin ones. The
 * EMAManager application must be set before any of these are called.
 */
package net.lordevan.mobile.ads.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.util.Locale
import net.lordevan.mobile.ads.managers.EMAManager

class HelperUtil {

    companion object{
        /**
         * Fills a fresh DisplayMetrics from the window manager's default display; the values are
         * raw pixels, which EMASettings converts to dp.
         */
        fun getDeviceDisplayMetrics(): DisplayMetrics {
            val wm = EMAManager.instance.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics
        }

        /**
         * Returns the activity last given to EMASettings.setInitialActivity, or its initial
         * default if none was given.
         */
        fun getCurrentActivity(): Activity = EMASettings.instance.activity

        fun getDeviceInfo(): String {
            // Spaces are removed after joining; e.g. manufacturer 'ACME' and model 'X 10 Pro' give
            // 'ACME_X10Pro'.
            return "${Build.MANUFACTURER}_${Build.MODEL}".replace(" ","")
        }

        /**
         * Checks if tha Google Play service is available. If Google Play service is available then the function returns true.
         * */
        fun isGMSAvailable(context: Context): Boolean {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        }

        /**
         * If the device is charging battery then function returns true
         * */
        fun getDeviceCharging(): Boolean {
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns
            // its last intent without subscribing to further updates.
            val ifilter: IntentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            val batteryStatus: Intent? = EMAManager.instance.application
                .registerReceiver(null, ifilter)
            val status: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: -1
            // Only AC and USB count as charging; a missing intent gives -1, and any other
            // EXTRA_PLUGGED value, including 0 for unplugged, gives false.
            return status == BatteryManager.BATTERY_PLUGGED_AC ||
                    status == BatteryManager.BATTERY_PLUGGED_USB
        }

        /**
         * Returns the charge percentage of the battery of the device
         * */
        fun getBatteryLevel(): Float {
            val ifilter: IntentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            val batteryStatus: Intent? = EMAManager.instance.application
                .registerReceiver(null, ifilter)
            val level: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
            val scale: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
            // When either extra is missing, the level falls back to 50 so that callers always get
            // a number.
            if (level == -1 || scale == -1) {
                return 50.0f
            }
            // Scale is converted to float before dividing to avoid integer division; e.g. level 3
            // on scale 4 gives 75.0, and level 87 on scale 100 gives 87.0.
            return (level / scale.toFloat() * 100.0f)

        }

        /**
         * Returns the network's class that the device used. To get the network class the following values can be given:
         * W -> WiFi
         * 2 -> 2G
         * 3 -> 3G
         * 4 -> 4G
         * ? -> Other types other than the mentioned ones above
         * - -> Device does not have a connection
         * */
        fun getNetworkClass(): String {
            // Check if the phone is connected to the internet
            val connectivityManager =
                EMAManager.instance.application
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when there is no default network, which leads to the '-'
            // branch.
            val activeNetwork = connectivityManager.activeNetworkInfo
            var networkClass: String

            if (activeNetwork != null && activeNetwork.isConnected) {
                if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                    networkClass = "W"
                } else if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                    // The 2G and 3G subtypes
                    val subtypes2g = arrayOf(
                        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_IDEN
                    )
                    // A mobile subtype that is in neither array and is not LTE falls through to
                    // '?'.
                    val subtypes3g = arrayOf(
                        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
                        TelephonyManager.NETWORK_TYPE_HSPAP
                    )

                    @Suppress("DEPRECATION")
                    if (subtypes2g.contains(activeNetwork.subtype)) { // 2G
                        networkClass = "2"
                    } else @Suppress("DEPRECATION")
                    if (subtypes3g.contains(activeNetwork.subtype)) { // 3G
                        networkClass = "3"
                    } else @Suppress("DEPRECATION")
                    if (activeNetwork.subtype == TelephonyManager.NETWORK_TYPE_LTE) { // 4G
                        networkClass = "4"
                    } else {
                        networkClass = "?"
                    }
                } else {
                    // Connected networks that are neither Wi-Fi nor mobile also report '?'.
                    networkClass = "?"
                }
            } else {
                networkClass = "-"
            }

            return networkClass

        }

        /**
         * Gets the device's carrier name
         * */
        fun getCarrierName(): String {
            val telephonyManager =
                EMAManager
                    .instance
                    .application
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // An empty operator name yields an empty slug, leaving the first '@' field of the
            // device info string blank.
            val carrierName = telephonyManager.networkOperatorName

            return slugifyTurkish(carrierName)
        }

        fun getAvailableInternalStorage(): String {
            val stat = StatFs(Environment.getDataDirectory().path)
            // Free blocks times block size gives bytes, and integer division by 1024*1024 gives
            // whole MiB rounded down; e.g. 3,000,000 blocks of 4096 bytes gives 11718.
            val bytesAvailable: Long = stat.freeBlocksLong * stat.blockSizeLong
            return (bytesAvailable / (1024 * 1024)).toString()
        }

        fun getTotalInternalStorage(): String {
            val stat = StatFs(Environment.getDataDirectory().path)
            // Same MiB conversion over all blocks; the Long product keeps large volumes from
            // overflowing before the division.
            val totalBytes: Long = stat.blockSizeLong * stat.blockCountLong
            return (totalBytes / (1024 * 1024)).toString()
        }

        fun getAvailableExternalStorage(): String {
            val stat = StatFs(Environment.getDataDirectory().path)
            val bytesAvailable: Long = stat.freeBlocksLong * stat.blockSizeLong
            return (bytesAvailable / (1024 * 1024)).toString()
        }

        fun getTotalExternalStorage(): String {
            val stat = StatFs(Environment.getDataDirectory().path)
            val totalBytes: Long = stat.blockSizeLong * stat.blockCountLong
            return (totalBytes / (1024 * 1024)).toString()
        }

        /**
         * Returns a slug string from the given string text.
         * */
        private fun slugifyTurkish(text: String): String =
            text.replace(" ", "")
                .replace("ö", "o")
                .replace("ü", "u")
                .replace("Ö", "O")
                .replace("Ü", "U")
                .replace("ğ", "g")
                .replace("Ğ", "G")
                .replace("ş", "s")
                .replace("Ş", "S")
                .replace("İ", "I")
                .replace("ı", "i")
                .replace("Ç", "C")
                .replace("ç", "c")
                .lowercase(Locale.ROOT)
    }
}
