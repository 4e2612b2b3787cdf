/*
 * Writes library log lines to Android's debug log according to the EMASettings level. NONE
 * silences everything, ALL passes every type, and any other setting passes only messages of
 * exactly that type. Errors and warnings get a symbol prefix, and every line goes out at debug
 * priority under one tag.
 */
package net.lordevan.mobile.ads.managers

import android.util.Log
import net.lordevan.mobile.ads.helpers.EMASettings
import net.lordevan.mobile.ads.miscellaneous.LogLevel

internal class DebugManager private constructor() {
    companion object {
        internal fun printLog(log: String, logType: LogLevel = LogLevel.DEFAULT) {
            if (EMASettings.instance.logLevel == LogLevel.NONE) return
            if (EMASettings.instance.logLevel != LogLevel.ALL && EMASettings.instance.logLevel != logType) return

            val prefix = "[LibAds]"
            when (logType) {
                LogLevel.DEFAULT -> {
                    Log.d(prefix, log)
                }
                LogLevel.ERROR -> {
                    Log.d(prefix, "❗ $log")
                }
                LogLevel.WARNING -> {
                    Log.d(prefix, "⚠️ $log")
                }
                else -> {
                    Log.d(prefix, log)
                }
            }
        }
    }
}
