/*
 * Keeps one process-wide storage handle for the ads library. createStorage must run with a Context
 * first; until then sharedPreferencesStorage stays null.
 */
package net.lordevan.mobile.ads.managers

import android.content.Context
import net.lordevan.mobile.ads.helpers.SharedPreferencesStorage

class AdLocalDataManager private constructor() {

    var sharedPreferencesStorage: SharedPreferencesStorage? = null

    fun createStorage(context: Context) {
        // The non-null assertion throws if SharedPreferencesStorage.with returns null.
        sharedPreferencesStorage = SharedPreferencesStorage.with(
            context,
            "empower-mobile-ads",
            Context.MODE_PRIVATE
        )!!
    }

    private object Holder {
        val instance = AdLocalDataManager()
    }
    companion object {
        val instance: AdLocalDataManager by lazy {
            Holder.instance
        }
    }
}
