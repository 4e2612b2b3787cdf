/*
 * Wraps one SharedPreferences file behind typed save and get calls, and hands out a single shared
 * instance through with. The first with call decides which file is used: a name together with a
 * mode other than -1 opens that named file, and otherwise the default preferences are used. Later
 * calls return the same object whatever they pass. preferences and editor live in the companion,
 * so every save goes through one shared editor and is applied asynchronously.
 */
package net.lordevan.mobile.ads.helpers

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * An helper class for to wrap all functionality related to saving values with SharedPreferences
 * */

class SharedPreferencesStorage {

    constructor(context: Context?) {
        // Opens default preferences from the activity held in EMASettings, so that activity must
        // be set before this runs.
        preferences = PreferenceManager.getDefaultSharedPreferences(EMASettings.instance.activity)
        editor = preferences.edit()
    }

    /**
     * Overwrites the companion's preferences and editor, so building another instance switches
     * every holder to this file.
     */
    constructor(context: Context, name: String?, mode: Int) {
        preferences = context.getSharedPreferences(name, mode)
        editor = preferences.edit()
    }

    /**
     * apply updates memory at once and disk in the background, so a get right after a save sees
     * the new value.
     */
    fun save(key: String?, value: Boolean) = editor.putBoolean(key, value).apply()

    fun save(key: String?, value: String?) = editor.putString(key, value).apply()

    fun save(key: String?, value: Int) = editor.putInt(key, value).apply()

    fun save(key: String?, value: Float) = editor.putFloat(key, value).apply()

    fun save(key: String?, value: Long) = editor.putLong(key, value).apply()

    fun save(key: String?, value: Set<String>?) = editor.putStringSet(key, value).apply()

    fun getBoolean(key: String?, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    fun getString(key: String?, defValue: String?): String? = preferences.getString(key, defValue)

    fun getInt(key: String?, defValue: Int): Int = preferences.getInt(key, defValue)

    fun getFloat(key: String?, defValue: Float): Float = preferences.getFloat(key, defValue)

    fun getLong(key: String?, defValue: Long): Long = preferences.getLong(key, defValue)

    fun getStringSet(key: String?, defValue: Set<String>?): Set<String>? = preferences.getStringSet(key, defValue)

    fun getAll(): MutableMap<String, *> = preferences.all

    fun remove(key: String?) = editor.remove(key).apply()

    private class Builder {
        private val context: Context
        private val name: String?
        private val mode: Int

        constructor(context: Context?, name: String?, mode: Int) {
            // A null context fails here with IllegalArgumentException before any preferences are
            // opened.
            require(context != null) { "Context must not be null." }
            // Keeps the application context so that the stored reference outlives any activity
            // passed in.
            this.context = context.applicationContext
            this@Builder.name = name
            this@Builder.mode = mode
        }

        fun build(): SharedPreferencesStorage =
            if (mode != -1 && name != null) {
                SharedPreferencesStorage(context, name, mode)
            } else SharedPreferencesStorage(context)

    }

    companion object {
        lateinit var editor: SharedPreferences.Editor
        lateinit var preferences: SharedPreferences
        var singleton: SharedPreferencesStorage? = null

        fun with(context: Context?): SharedPreferencesStorage? {
            return with(context, null, -1)
        }

        fun with(
            context: Context?,
            name: String?,
            mode: Int
        ): SharedPreferencesStorage? {
            // A null context on the first call throws from Builder rather than returning null;
            // once the singleton is set, later arguments are not checked at all.
            if (singleton == null)
                singleton = Builder(context, name, mode).build()

            return singleton
        }
    }
}
