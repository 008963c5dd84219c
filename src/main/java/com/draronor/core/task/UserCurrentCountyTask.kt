/*
 * Caches the user's state and county in the "current_county" preferences, refreshing them from a
 * GIS lookup of the device's best available location. fetchUserStateAndCountyDataIfNeeded reads
 * the saved timestamp and, if it is missing or a day old, calls getUserStateAndCounty with an
 * empty callback. getUserStateAndCounty gets a location, takes the lookup URL from the "sync_file"
 * preferences and calls the GIS service synchronously. It writes the first returned record plus a
 * new timestamp, and reports true, or false on any failure.
 */
package com.draronor.core.task

import android.content.Context
import android.content.SharedPreferences
import com.draronor.core.data.gson.gis.UserCurrentCountyResponse
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.net.GisRetrofitService
import com.draronor.core.providers.LocationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.Response
import timber.log.Timber

/**
 * Singleton KoinComponent; the GIS service and location provider are injected lazily, on first
 * use.
 */
object UserCurrentCountyTask : KoinComponent {

    /**
     * STATE_NAME and COUNTY_NAME are public so other code can read the cached values from
     * PREFS_FILE_NAME; the abbreviation and timestamp keys stay private.
     */
    const val TAG = "UserCurrentCountyWorker"
    const val PREFS_FILE_NAME = "current_county"
    const val STATE_NAME = "stateName"
    private const val STATE_ABBR = "stateAbbr"
    const val COUNTY_NAME = "countyName"
    private const val TIMESTAMP = "timestamp"
    /**
     * Equals 86,400,000, which fits in Int; it is widened to Long when added to the stored
     * timestamp.
     */
    private const val TWENTY_FOUR_HOURS = 24 * 60 * 60 * 1000 // Milliseconds in a day
    private val gisRetrofitService: GisRetrofitService by inject()
    private val locationProvider: LocationProvider by inject()

    fun fetchUserStateAndCountyDataIfNeeded(context: Context) {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        // -1 marks that no lookup has ever been saved.
        val lastUpdatedTimestamp = sharedPreferences.getLong(TIMESTAMP, -1L)
        // Example: a record saved at 1,000 ms is refreshed once the clock reads 86,401,000 ms or
        // later.
        if (lastUpdatedTimestamp == -1L || System.currentTimeMillis() >= lastUpdatedTimestamp + TWENTY_FOUR_HOURS) {
            getUserStateAndCounty(context) { }
        }
    }

    fun getUserStateAndCounty(
        context: Context,
        callback: (Boolean) -> Unit
    ) {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        // Each call starts a new scope that nothing holds or cancels, so the callback runs on an
        // IO dispatcher thread, not the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // Check for location permission is handled inside getMostAccurateLocationAvailable
            val locationResult = locationProvider.getMostAccurateLocationAvailable()

            when (locationResult) {
                is HSResultNew.Error -> {
                    Timber.i("Location permission not granted when fetching current county.")
                    callback(false)
                }
                is HSResultNew.Success -> {
                    val location = locationResult.data
                    val latitude = location.latitude
                    val longitude = location.longitude
                    val syncPrefs = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

                    // With no lookup URL stored, no request is made and the result is false.
                    syncPrefs.getString("PREF_USER_STATE_COUNTY_URL", null)?.also { countyUrl ->
                        try {
                            // execute() blocks, which the IO dispatcher allows.
                            val response: Response<List<UserCurrentCountyResponse>> =
                                gisRetrofitService.getCurrentCounty(countyUrl, latitude, longitude)
                                    .execute()
                            if (response.isSuccessful) {
                                // Only the first record is kept; a null or empty body reports
                                // false and leaves the timestamp unchanged, so the next check
                                // retries.
                                response.body()?.firstOrNull()?.also {
                                    // The timestamp is written in the same edit as the data, so
                                    // the 24-hour window restarts only after a successful lookup.
                                    sharedPreferences.edit()
                                        .putString(STATE_NAME, it.stateName)
                                        .putString(STATE_ABBR, it.stateAbbr)
                                        .putString(COUNTY_NAME, it.countyName)
                                        .putLong(TIMESTAMP, System.currentTimeMillis()).apply()
                                    callback(true)
                                } ?: run {
                                    callback(false)
                                }
                            } else {
                                callback(false)
                            }
                        } catch (e: Throwable) {
                            Timber.d(e)
                            callback(false)
                        }
                    } ?: run {
                        callback(false)
                    }
                }
            }
        }
    }
}
