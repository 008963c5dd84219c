/*
 * Kotlin property delegates that read and write single keys in the private "sync_file"
 * SharedPreferences store. Each inner class is bound to one key, and it reaches the outer
 * instance's preferences, so delegates must be created from a PreferencesDelegate instance. Reads
 * return the stored value or the given default, and writes use apply().
 */
package com.draronor.core.mvvm.delegate

import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

class PreferencesDelegate(context: Context) {
    private val preferenceFileName = "sync_file"
    /**
     * Opened once per PreferencesDelegate and shared by every delegate created from it, so all of
     * them see the same in-memory values.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE)

    inner class PreferenceDelegateString(private val preferenceName: String) {

        operator fun getValue(thisRef: Any?, property: KProperty<*>): String? {
            // Returns null when the key is absent, since no default is given.
            return preferences.getString(preferenceName, null)
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
            // apply() updates memory at once and writes to disk in the background; a null value
            // removes the key.
            preferences.edit().putString(preferenceName, value).apply()
        }
    }

    inner class PreferenceDelegateBoolean(private val preferenceName: String, private val defaultValue: Boolean) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
            return preferences.getBoolean(preferenceName, defaultValue)
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            preferences.edit().putBoolean(preferenceName, value).apply()
        }
    }

    inner class PreferenceDelegateLong(private val preferenceName: String, private val defaultValue: Long) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): Long {
            return preferences.getLong(preferenceName, defaultValue)
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
            preferences.edit().putLong(preferenceName, value).apply()
        }
    }
}
