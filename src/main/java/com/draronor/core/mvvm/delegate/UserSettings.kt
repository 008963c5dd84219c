/*
 * Typed settings backed by two SharedPreferences stores: the app's default preferences for
 * display, unit and toggle settings, and the "sync_file" store (also used by PreferencesDelegate
 * and WorkManagerTaskDelegate) for the e-mail and install id. Getters fall back to fixed defaults
 * when a key is absent. Setters for units, both trace line units, the radius and the e-mail send a
 * fresh snapshot of all five values to Crashlytics after writing; the other setters do not.
 * resetAll removes its listed keys from the default store in one edit.
 */
package com.draronor.core.mvvm.delegate

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.draronor.core.data.util.UnitType

class UserSettings(context: Context) {
    private val userSettingsPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Same file name and mode as PreferencesDelegate, so both read and write the same key space.
     */
    private val authPreferences: SharedPreferences = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

    var units: String
        get() = userSettingsPreferences.getString(PREFERENCE_UNITS, UnitType.KEY_IMPERIAL)?: UnitType.KEY_IMPERIAL
        set(value) {
            userSettingsPreferences.edit().putString(PREFERENCE_UNITS, value).apply()
            // Runs after apply(), which updates the in-memory map at once, so the snapshot already
            // holds the new value.
            setCrashlyticsCustomKey()
        }

    var traceLineImperialUnits: Int
        get() = userSettingsPreferences.getInt(PREFERENCE_TRACE_LINE_IMPERIAL_UNITS, UnitType.YARD)
        set(value) {
            userSettingsPreferences.edit().putInt(PREFERENCE_TRACE_LINE_IMPERIAL_UNITS, value).apply()
            setCrashlyticsCustomKey()
        }

    var traceLineMetricUnits: Int
        get() = userSettingsPreferences.getInt(PREFERENCE_TRACE_LINE_METRIC_UNITS, UnitType.METER)
        set(value) {
            userSettingsPreferences.edit().putInt(PREFERENCE_TRACE_LINE_METRIC_UNITS, value).apply()
            setCrashlyticsCustomKey()
        }

    /**
     * Stored under the key constant below; reads give 100 when nothing is saved.
     */
    var huntZoneRadius: Int
        get() = userSettingsPreferences.getInt(PREFERENCE_HUNTZONE_RADIUS, 100)
        set(value) {
            userSettingsPreferences.edit().putInt(PREFERENCE_HUNTZONE_RADIUS, value).apply()
            setCrashlyticsCustomKey()
        }

    var userEmail: String?
        get() = authPreferences.getString(AUTH_PREFERENCE_USER_EMAIL, null)
        set(value) {
            authPreferences.edit().putString(AUTH_PREFERENCE_USER_EMAIL, value).apply()
            // Setting null here removes the key, and the Crashlytics snapshot then reports the
            // e-mail as the text "null".
            setCrashlyticsCustomKey()
        }

    var firebaseInstallId: String?
        get() = authPreferences.getString(AUTH_PREFERENCE_FIREBASE_INSTALL_ID, null)
        set(value) {
            // Unlike the e-mail setter, this one does not update Crashlytics.
            authPreferences.edit().putString(AUTH_PREFERENCE_FIREBASE_INSTALL_ID, value).apply()
        }

    /**
     * These four flags default to false and are not reported to Crashlytics.
     */
    var invertPro: Boolean
        get() = userSettingsPreferences.getBoolean(PREFERENCE_INVERT_PRO, false)
        set(value) {
            userSettingsPreferences.edit().putBoolean(PREFERENCE_INVERT_PRO, value).apply()
        }

    var invertProWhitetail: Boolean
        get() = userSettingsPreferences.getBoolean(PREFERENCE_INVERT_PRO_WHITETAIL, false)
        set(value) {
            userSettingsPreferences.edit().putBoolean(PREFERENCE_INVERT_PRO_WHITETAIL, value).apply()
        }

    var networkConnectionStatsEnabled: Boolean
        get() = userSettingsPreferences.getBoolean(PREFERENCE_NETWORK_CONNECTION_STATS, false)
        set(value) {
            userSettingsPreferences.edit().putBoolean(PREFERENCE_NETWORK_CONNECTION_STATS, value).apply()
        }

    var webSocketDisplayEnabled: Boolean
        get() = userSettingsPreferences.getBoolean(PREFERENCE_WEB_SOCKET_DISPLAY, false)
        set(value) {
            userSettingsPreferences.edit().putBoolean(PREFERENCE_WEB_SOCKET_DISPLAY, value).apply()
        }

    /**
     * All removals go through one editor and a single apply(), so they land together. The
     * firebaseInstallId key is not touched here.
     */
    fun resetAll() {
        val editor = userSettingsPreferences.edit()
        editor.remove(PREFERENCE_UNITS)
        editor.remove(PREFERENCE_TRACE_LINE_IMPERIAL_UNITS)
        editor.remove(PREFERENCE_TRACE_LINE_METRIC_UNITS)
        editor.remove(PREFERENCE_HUNTZONE_RADIUS)
        // The e-mail key is removed from the default store, not from authPreferences.
        editor.remove(AUTH_PREFERENCE_USER_EMAIL)
        editor.remove(PREFERENCE_INVERT_PRO)
        editor.remove(PREFERENCE_INVERT_PRO_WHITETAIL)
        editor.remove(PREFERENCE_NETWORK_CONNECTION_STATS)
        editor.remove(PREFERENCE_WEB_SOCKET_DISPLAY)
        editor.apply()
    }

    /**
     * Reads each value back through its getter rather than taking the value just written, so every
     * call reports all five current values. Example: after units is set, the radius is reported
     * too, as 100 if it was never saved.
     */
    fun setCrashlyticsCustomKey() {
        FirebaseCrashlytics.getInstance().setCustomKey("units", units)
        FirebaseCrashlytics.getInstance().setCustomKey("trace_line_imperial_units", traceLineImperialUnits)
        FirebaseCrashlytics.getInstance().setCustomKey("huntzone_radius", huntZoneRadius)
        FirebaseCrashlytics.getInstance().setCustomKey("trace_line_metric_units", traceLineMetricUnits)
        // toString() on a null String? gives "null", so the key is always set.
        FirebaseCrashlytics.getInstance().setCustomKey("user_email", userEmail.toString())
    }

    companion object {
        private const val AUTH_PREFERENCE_USER_EMAIL = "user_email"
        private const val AUTH_PREFERENCE_FIREBASE_INSTALL_ID = "firebase_install_id"
        private const val PREFERENCE_UNITS = "units"
        private const val PREFERENCE_TRACE_LINE_IMPERIAL_UNITS = "trace_line_imperial_units"
        private const val PREFERENCE_TRACE_LINE_METRIC_UNITS = "trace_line_metric_units"
        private const val PREFERENCE_HUNTZONE_RADIUS = "HuntZone_DIAMETER"
        private const val PREFERENCE_INVERT_PRO = "invert_pro"
        private const val PREFERENCE_INVERT_PRO_WHITETAIL = "invert_pro_whitetail"
        private const val PREFERENCE_NETWORK_CONNECTION_STATS = "network_connection_stats"
        private const val PREFERENCE_WEB_SOCKET_DISPLAY = "web_socket_display"
    }
}
