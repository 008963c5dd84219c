/*
 * Keeps app settings in two stores: map tile layer versions live as one JSON map in a Preferences
 * DataStore, and all other flags, ids and sync settings live in SharedPreferences under string
 * keys. The flow and the suspend updater share that JSON key and both parse it with Gson, so both
 * read a missing entry as an empty map. The three auto-sync properties also copy every value they
 * read or write into a Crashlytics custom key, so crash reports carry the last value seen.
 */
package com.draronor.core.repository

import android.content.Context
import android.content.SharedPreferences
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.draronor.core.data.model.maps.TileLayerItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import timber.log.Timber
import java.io.IOException

class HSPreferencesRepository(
    private val dataStore: DataStore<Preferences>,
    private val sharedPreferences: SharedPreferences,
    private val gson: Gson,
) {

    // Unreadable store falls back to empty preferences; other errors are rethrown.
    val mapLayerVersionsFlow: Flow<HashMap<String, Int>> =
        dataStore.data.catch { exception ->
            if (exception is IOException) {
                Timber.e(exception, "Error reading preferences.")
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }.map {
            val type = object : TypeToken<HashMap<String, Int>>() {}.type
            // A missing key gives a null string, which Gson parses to null, so the result is an
            // empty map rather than null.
            gson.fromJson(it[PreferenceKeys.mapLayerVersions], type) ?: hashMapOf()
        }

    suspend fun updateTileLayerVersion(tileItems: Array<out TileLayerItem>) {
        // DataStore.edit runs this read-modify-write as one transaction, so concurrent updates of
        // the version map do not overwrite each other.
        dataStore.edit {
            val type = object : TypeToken<HashMap<String, Int>>() {}.type
            val map = gson.fromJson(
                it[PreferenceKeys.mapLayerVersions],
                type
            ) ?: hashMapOf<String, Int>()
            // Versions only move up; for example, stored {"a":2} with items a v1 and b v3 becomes
            // {"a":2,"b":3}, and items with a null id are skipped.
            tileItems.forEach { item ->
                if (item.id != null) {
                    val localTileItemVersion = map[item.id] ?: 0
                    if (localTileItemVersion < item.version) {
                        map[item.id] = item.version
                    }
                }
            }

            // The whole map is written back as one JSON string, including the entries no item
            // touched.
            val json = gson.toJson(map)
            it[PreferenceKeys.mapLayerVersions] = json
        }
    }

    /**
     * Clears only the command user id and login flag; every other preference stays.
     */
    fun removeCommandPrefs() {
        sharedPreferences.edit().remove(PREF_COMMAND_USER_ID).apply()
        sharedPreferences.edit().remove(PREF_COMMAND_IS_LOGGED_IN).apply()
    }

    var autoSyncDelaySeconds: Int
        get() {
            // Reads 0 when never set, and each read also refreshes the Crashlytics key.
            val value = sharedPreferences.getInt("autosync_delay_seconds", 0)
            FirebaseCrashlytics.getInstance().setCustomKey("autosync_delay_seconds", value)
            return value
        }
        set(value) {
            sharedPreferences.edit().putInt("autosync_delay_seconds", value).apply()
            FirebaseCrashlytics.getInstance().setCustomKey("autosync_delay_seconds", value)
        }

    var autoSyncDebounceSeconds: Int
        get() {
            // Same pattern as the delay: 0 when unset, mirrored to Crashlytics on read and write.
            val value = sharedPreferences.getInt("autosync_app_side_debounce_seconds", 0)
            FirebaseCrashlytics.getInstance().setCustomKey("autosync_app_side_debounce_seconds", value)
            return value
        }
        set(value) {
            sharedPreferences.edit().putInt("autosync_app_side_debounce_seconds", value).apply()
            FirebaseCrashlytics.getInstance().setCustomKey("autosync_app_side_debounce_seconds", value)
        }

    // Stored as an int: 1 means enabled.
    var isAutoSyncEnabled: Boolean
        get() {
            // Any stored number other than 1, including the unset default 0, reads as false.
            val value = sharedPreferences.getInt("autosync_status", 0) == 1
            FirebaseCrashlytics.getInstance().setCustomKey("autosync_status", value)
            return value
        }
        set(value) {
            sharedPreferences.edit().putInt("autosync_status", if (value) 1 else 0).apply()
            FirebaseCrashlytics.getInstance().setCustomKey("autosync_status", value)
        }

    var pushNotificationAskTime: Long
        get() {
            // Returns 0 when no ask time has been saved.
            return sharedPreferences.getLong("last_push_notification_ask_time", 0)
        }
        set(value) {
            sharedPreferences.edit().putLong("last_push_notification_ask_time", value).apply()
        }

    var didViewChooseYourPlanScreen: Boolean
        get() {
            return sharedPreferences.getBoolean(PREF_DID_VIEW_CHOOSE_YOUR_PLAN_SCREEN, false)
        }
        set(value) {
            sharedPreferences.edit().putBoolean(PREF_DID_VIEW_CHOOSE_YOUR_PLAN_SCREEN, value).apply()
        }

    var tutorialYoutubeVideoId: String
        get() {
            // The key is a string literal rather than a companion constant; when it is unset, a
            // fixed built-in id is returned.
            return sharedPreferences.getString("PREF_YOUTUBE_TUTORIAL_VIDEO_ID", null) ?: "3ReDkDD_s8s"
        }
        set(value) {
            sharedPreferences.edit().putString("PREF_YOUTUBE_TUTORIAL_VIDEO_ID", value).apply()
        }

    var sawTapMapForMarkerPlacementAlert: Boolean
        get() {
            return sharedPreferences.getBoolean(PREF_TAP_MAP_FOR_MARKER_PLACEMENT_ALERT_SHOWN, false)
        }
        set(value) {
            sharedPreferences.edit().putBoolean(PREF_TAP_MAP_FOR_MARKER_PLACEMENT_ALERT_SHOWN, value)
                .apply()
        }

    /**
     * Reads 0 when no command user id is stored.
     */
    var commandUserId: Int
        get() = sharedPreferences.getInt(PREF_COMMAND_USER_ID, 0)
        set(value) {
            sharedPreferences.edit().putInt(PREF_COMMAND_USER_ID, value).apply()
        }

    var isLoggedInCommand: Boolean
        get() = sharedPreferences.getBoolean(PREF_COMMAND_IS_LOGGED_IN, false)
        set(value) {
            sharedPreferences.edit().putBoolean(PREF_COMMAND_IS_LOGGED_IN, value).apply()
        }

    var profileId: String?
        get() = sharedPreferences.getString(PREF_PROFILE_ID, null)
        set(value) {
            // Passing null removes the key in SharedPreferences, so the getter then returns null.
            sharedPreferences.edit().putString(PREF_PROFILE_ID, value).apply()
        }

    /**
     * Holds the only DataStore key; every other key in this class is a SharedPreferences key.
     */
    private object PreferenceKeys {
        val mapLayerVersions = stringPreferencesKey("map_layer_versions")
    }

    /**
     * Public constants let other code read or write the same SharedPreferences entries without
     * repeating the strings.
     */
    companion object {
        const val PREF_TAP_MAP_FOR_MARKER_PLACEMENT_ALERT_SHOWN =
            "tapMapForMarkerPlacementAlertShown"
        const val PREF_DID_VIEW_CHOOSE_YOUR_PLAN_SCREEN = "did_view_choose_your_plan_screen"

        const val PREF_COMMAND_USER_ID = "commandUserId"
        const val PREF_COMMAND_IS_LOGGED_IN = "commandIsLoggedIn"

        const val PREF_PROFILE_ID = "profile_id"
    }
}

/**
 * The top-level delegate gives one DataStore per process for the "draronor" file. A second
 * instance on the same file would throw.
 */
val Context.hsDataStore: DataStore<Preferences> by preferencesDataStore("draronor")
