/*
 * Exposes user settings as properties that read and write straight through to shared preferences.
 * Units, radius and the home-screen cache values go in the default preferences, and the account
 * email and install id go in a separate private file. Setters use apply, so a new value can be
 * read at once while the disk write happens in the background.
 */
package com.draronor.core.mvvm.delegate

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.draronor.core.data.util.UnitType

class UserSettingsDelegate (
    private val context: Context
) {
    companion object {
        private const val PREFERENCE_UNITS = "units"
        private const val AUTH_PREFERENCE_FILE_NAME: String = "sync_file"
        private const val AUTH_PREFERENCE_USER_EMAIL: String = "user_email"
        private const val AUTH_PREFERENCE_FIREBASE_INSTALL_ID: String = "firebase_install_id"
        private const val PREFERENCE_HUNTZONE_RADIUS = "HuntZone_DIAMETER"
        private const val PREFERENCE_JW_CACHE_TIME = "JW_CACHE_TIME"
        private const val PREFERENCE_JW_HOME_SCREEN_IMAGE_URL = "JW_CACHE_HOME_SCREEN_IMAGE_URL"
        private const val PREFERENCE_JW_HOME_SCREEN_IMAGE_TEXT = "JW_CACHE_HOME_SCREEN_IMAGE_TEXT"
    }

    var units: String
        get() {
            // The elvis fallback only satisfies the nullable return type; a missing key already
            // yields imperial.
            return userSettingsPreferences.getString(
                PREFERENCE_UNITS, UnitType.KEY_IMPERIAL
            ) ?: UnitType.KEY_IMPERIAL
        }
        set(value) = userSettingsPreferences.edit().putString(PREFERENCE_UNITS, value).apply()

    /**
     * Returns 100 until a value is stored.
     */
    var huntZoneRadius: Int
        get() = userSettingsPreferences.getInt(PREFERENCE_HUNTZONE_RADIUS, 100)
        set(value) = userSettingsPreferences.edit().putInt(PREFERENCE_HUNTZONE_RADIUS, value).apply()

    var jwCacheLastUpdateTime: Long
        get() {
            // 0 means no cache update has been recorded.
            return userSettingsPreferences.getLong(PREFERENCE_JW_CACHE_TIME, 0L)
        }
        set(value) {
            userSettingsPreferences.edit().putLong(PREFERENCE_JW_CACHE_TIME, value).apply()
        }

    var jwDynamicHomeScreenSquareImageUrl: String?
        get() {
            // Unset returns null, and storing null removes the entry, as SharedPreferences does.
            return userSettingsPreferences.getString(PREFERENCE_JW_HOME_SCREEN_IMAGE_URL, null)
        }
        set(value) = userSettingsPreferences.edit().putString(PREFERENCE_JW_HOME_SCREEN_IMAGE_URL, value).apply()

    var jwDynamicHomeScreenSquareText: String?
        get() {
            return userSettingsPreferences.getString(PREFERENCE_JW_HOME_SCREEN_IMAGE_TEXT, null)
        }
        set(value) = userSettingsPreferences.edit().putString(PREFERENCE_JW_HOME_SCREEN_IMAGE_TEXT, value).apply()

    var userEmail: String?
        get() {
            // Kept in the sync_file preferences, not in the default ones used by the settings
            // above.
            return preferences.getString(AUTH_PREFERENCE_USER_EMAIL, null)
        }
        set(value) {
            preferences.edit().putString(AUTH_PREFERENCE_USER_EMAIL, value).apply()
        }

    var firebaseInstallId: String?
        get() {
            return preferences.getString(AUTH_PREFERENCE_FIREBASE_INSTALL_ID, null)
        }
        set(value) {
            preferences.edit().putString(AUTH_PREFERENCE_FIREBASE_INSTALL_ID, value).apply()
        }

    /**
     * Both stores are created during construction, and the accessors above read them only when
     * called, so declaring them last causes no null access.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(AUTH_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)

    private val userSettingsPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
}
