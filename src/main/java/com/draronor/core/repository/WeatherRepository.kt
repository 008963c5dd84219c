/*
 * Keeps current, daily and hourly weather for the active hunt area's location and publishes it
 * through LiveData, and also looks up historical weather on request. Each change of hunt area with
 * a location starts three independent update coroutines. Each one checks a per-location timestamp
 * in shared preferences, calls the weather service at most once per fifteen minutes, turns the
 * Retrofit response into an HSResultNew with extractResult, and saves successful data through the
 * matching DAO. It then reads the rows back from the DAO and posts them. A generation counter
 * keeps an update started for an earlier area from posting its rows after the area has changed.
 */
package com.draronor.core.repository

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import com.draronor.core.R
import com.draronor.core.data.gson.weather.WeatherResponse
import com.draronor.core.data.gson.weather.WeatherResponseCurrent
import com.draronor.core.data.gson.weather.WeatherResponseDaily
import com.draronor.core.data.gson.weather.WeatherResponseHistorical
import com.draronor.core.data.gson.weather.WeatherResponseHourly
import com.draronor.core.data.room.dao.WeatherCurrentDao
import com.draronor.core.data.room.dao.WeatherForecastDailyDao
import com.draronor.core.data.room.dao.WeatherForecastHourlyDao
import com.draronor.core.data.room.dao.WeatherHistoricalDao
import com.draronor.core.data.room.entity.WeatherCurrentEntity
import com.draronor.core.data.room.entity.WeatherForecastDailyEntity
import com.draronor.core.data.room.entity.WeatherForecastHourlyEntity
import com.draronor.core.data.room.entity.WeatherHistoricalEntity
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.net.WeatherService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Creating an instance starts collecting the current hunt area in the init block, so weather
 * loading begins as soon as the repository exists. It needs no further call to start.
 */
class WeatherRepository(
    private val context: Context,
    private val huntAreaRepository: HuntAreaRepository,
    private val weatherService: WeatherService,
    private val weatherCurrentDao: WeatherCurrentDao,
    private val weatherForecastDailyDao: WeatherForecastDailyDao,
    private val weatherForecastHourlyDao: WeatherForecastHourlyDao,
    private val weatherHistoricalDao: WeatherHistoricalDao
) {

    companion object {

        /**
         * Translate a string containing a weather icon name to a drawable file and return that drawable.
         *
         * @param context context for loading the drawable
         * @param iconName weather icon file name
         * @return a Drawable of the weather icon, or null if none could be found
         */
        fun getWeatherIcon(context: Context, iconName: String?): Drawable? {

            // Turn the icon name provided by the period into an actual drawable
            val iconId = when (iconName) {
                "snowtorain.png" -> R.drawable.weather_snowtorain
                "smoke.png" -> R.drawable.weather_smoke
                "blowingsnow.png" -> R.drawable.weather_blowingsnow
                "dust.png" -> R.drawable.weather_dust
                "sleetsnown.png" -> R.drawable.weather_sleetsnown
                "sunny.png" -> R.drawable.weather_sunny
                "flurrieswn.png" -> R.drawable.weather_flurrieswn
                "hazyn.png" -> R.drawable.weather_hazyn
                "snowtorainn.png" -> R.drawable.weather_snowtorainn
                "mcloudytwn.png" -> R.drawable.weather_mcloudytwn
                "mcloudysfwn.png" -> R.drawable.weather_mcloudysfwn
                "drizzlef.png" -> R.drawable.weather_drizzlef
                "drizzlen.png" -> R.drawable.weather_drizzlen
                "sunnyn.png" -> R.drawable.weather_sunnyn
                "sunnyw.png" -> R.drawable.weather_sunnyw
                "clear.png" -> R.drawable.weather_clear
                "fdrizzlen.png" -> R.drawable.weather_fdrizzlen
                "smoken.png" -> R.drawable.weather_smoken
                "showerswn.png" -> R.drawable.weather_showerswn
                "pcloudysfwn.png" -> R.drawable.weather_pcloudysfwn
                "tstormn.png" -> R.drawable.weather_tstormn
                "tstorms.png" -> R.drawable.weather_tstorms
                "wind.png" -> R.drawable.weather_wind
                "tstormswn.png" -> R.drawable.weather_tstormswn
                "snowshowers.png" -> R.drawable.weather_snowshowers
                "clearn.png" -> R.drawable.weather_clearn
                "snowshowerswn.png" -> R.drawable.weather_snowshowerswn
                "clearw.png" -> R.drawable.weather_clearw
                "fog.png" -> R.drawable.weather_fog
                "rainn.png" -> R.drawable.weather_rainn
                "rainw.png" -> R.drawable.weather_rainw
                "cold.png" -> R.drawable.weather_cold
                "sleetsnow.png" -> R.drawable.weather_sleetsnow
                "snowshowersn.png" -> R.drawable.weather_snowshowersn
                "snowshowersw.png" -> R.drawable.weather_snowshowersw
                "clearwn.png" -> R.drawable.weather_clearwn
                "cloudywn.png" -> R.drawable.weather_cloudywn
                "pcloudyrwn.png" -> R.drawable.weather_pcloudyrwn
                "cloudyn.png" -> R.drawable.weather_cloudyn
                "cloudyw.png" -> R.drawable.weather_cloudyw
                "fairn.png" -> R.drawable.weather_fairn
                "tstormsn.png" -> R.drawable.weather_tstormsn
                "tstormsw.png" -> R.drawable.weather_tstormsw
                "cloudy.png" -> R.drawable.weather_cloudy
                "rainandsnown.png" -> R.drawable.weather_rainandsnown
                "sleetn.png" -> R.drawable.weather_sleetn
                "blizzard.png" -> R.drawable.weather_blizzard
                "windy.png" -> R.drawable.weather_windy
                "snowflurries.png" -> R.drawable.weather_snowflurries
                "dustn.png" -> R.drawable.weather_dustn
                "pcloudysfn.png" -> R.drawable.weather_pcloudysfn
                "pcloudysfw.png" -> R.drawable.weather_pcloudysfw
                "snown.png" -> R.drawable.weather_snown
                "snoww.png" -> R.drawable.weather_snoww
                "sleet.png" -> R.drawable.weather_sleet
                "rain.png" -> R.drawable.weather_rain
                "fogn.png" -> R.drawable.weather_fogn
                "wintrymix.png" -> R.drawable.weather_wintrymix
                "pcloudy.png" -> R.drawable.weather_pcloudy
                "freezingrainn.png" -> R.drawable.weather_freezingrainn
                "hazy.png" -> R.drawable.weather_hazy
                "tstorm.png" -> R.drawable.weather_tstorm
                "pcloudyswn.png" -> R.drawable.weather_pcloudyswn
                "raintosnown.png" -> R.drawable.weather_raintosnown
                "showersn.png" -> R.drawable.weather_showersn
                "showersw.png" -> R.drawable.weather_showersw
                "fair.png" -> R.drawable.weather_fair
                "snow.png" -> R.drawable.weather_snow
                "mcloudyn.png" -> R.drawable.weather_mcloudyn
                "mcloudyr.png" -> R.drawable.weather_mcloudyr
                "mcloudys.png" -> R.drawable.weather_mcloudys
                "mcloudyt.png" -> R.drawable.weather_mcloudyt
                "mcloudyw.png" -> R.drawable.weather_mcloudyw
                "pcloudyrn.png" -> R.drawable.weather_pcloudyrn
                "pcloudyrw.png" -> R.drawable.weather_pcloudyrw
                "rainandsnow.png" -> R.drawable.weather_rainandsnow
                "pcloudysf.png" -> R.drawable.weather_pcloudysf
                "pcloudysn.png" -> R.drawable.weather_pcloudysn
                "pcloudysw.png" -> R.drawable.weather_pcloudysw
                "pcloudytn.png" -> R.drawable.weather_pcloudytn
                "pcloudytw.png" -> R.drawable.weather_pcloudytw
                "flurries.png" -> R.drawable.weather_flurries
                "wintrymixn.png" -> R.drawable.weather_wintrymixn
                "drizzle.png" -> R.drawable.weather_drizzle
                "pcloudywn.png" -> R.drawable.weather_pcloudywn
                "raintosnow.png" -> R.drawable.weather_raintosnow
                "mcloudyrwn.png" -> R.drawable.weather_mcloudyrwn
                "hot.png" -> R.drawable.weather_hot
                "pcloudyn.png" -> R.drawable.weather_pcloudyn
                "pcloudyr.png" -> R.drawable.weather_pcloudyr
                "pcloudys.png" -> R.drawable.weather_pcloudys
                "pcloudyt.png" -> R.drawable.weather_pcloudyt
                "pcloudyw.png" -> R.drawable.weather_pcloudyw
                "fdrizzle.png" -> R.drawable.weather_fdrizzle
                "blizzardn.png" -> R.drawable.weather_blizzardn
                "pcloudytwn.png" -> R.drawable.weather_pcloudytwn
                "mcloudy.png" -> R.drawable.weather_mcloudy
                "mcloudysfn.png" -> R.drawable.weather_mcloudysfn
                "mcloudysfw.png" -> R.drawable.weather_mcloudysfw
                "showers.png" -> R.drawable.weather_showers
                "coldn.png" -> R.drawable.weather_coldn
                "mcloudyrn.png" -> R.drawable.weather_mcloudyrn
                "mcloudyrw.png" -> R.drawable.weather_mcloudyrw
                "mcloudysf.png" -> R.drawable.weather_mcloudysf
                "mcloudysn.png" -> R.drawable.weather_mcloudysn
                "mcloudysw.png" -> R.drawable.weather_mcloudysw
                "flurriesn.png" -> R.drawable.weather_flurriesn
                "flurriesw.png" -> R.drawable.weather_flurriesw
                "mcloudytn.png" -> R.drawable.weather_mcloudytn
                "mcloudytw.png" -> R.drawable.weather_mcloudytw
                "mcloudywn.png" -> R.drawable.weather_mcloudywn
                "mcloudyswn.png" -> R.drawable.weather_mcloudyswn
                "blowingsnown.png" -> R.drawable.weather_blowingsnown
                "freezingrain.png" -> R.drawable.weather_freezingrain

                else -> R.drawable.weather_na // unknown or missing icon name
            }

            // Load in a drawable to return to the user
            return ContextCompat.getDrawable(context, iconId)
        }

        /**
         * Truncate latitude and longitude to four decimal places and print out as string.
         *
         * @param latitude latitude
         * @param longitude longitude
         * @return String in format: "<lat>,<lng>"
         */
        fun getLocationKey(latitude: Double, longitude: Double): String {
            // The "#.####" pattern keeps at most four decimals and drops trailing zeros. Locale.US
            // fixes '.' as the decimal separator, so the device locale cannot put a comma inside a
            // key that already uses a comma between the two values.
            val decimalFormatter = DecimalFormat("#.####", DecimalFormatSymbols(Locale.US)).apply {
                // DOWN truncates toward zero instead of the default half-even rounding. For
                // example, 45.123456 becomes 45.1234 and -93.98769 becomes -93.9876, not -93.9877.
                this.roundingMode = RoundingMode.DOWN
            }
            // Gives keys such as "45.1234,-93.9876". Every compositeId and every DAO lookup uses
            // this key, so two points that truncate to the same values share cached rows and fetch
            // timestamps.
            return "${decimalFormatter.format(latitude)},${decimalFormatter.format(longitude)}"
        }

        /**
         * Names the preferences file that holds, for each compositeId, the time in milliseconds of
         * the last successful fetch.
         */
        const val SHARED_PREFS_SYNC = "weather_sync"
        /**
         * 1000 * 60 * 15 = 900,000 ms. This is the minimum gap shouldUpdateWeather enforces
         * between fetches for the same compositeId.
         */
        const val FIFTEEN_MINUTES_MS = 1000L * 60 * 15
        const val UPDATE_LOCATION_KEY = "update_location_key"

        val ISO_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.US)

        /**
         * extractResult handles the HTTP status codes 500, 200 and 422 separately. Every other
         * code falls into its generic error branch.
         */
        const val API_SERVER_ERROR = 500
        const val API_RESULT_OK = 200
        const val API_VALIDATION_ERROR = 422
    }

    /**
     * The load functions post into these mutable holders. Callers get the read-only view returned
     * by the paired function.
     */
    internal val weather72HourForecastLiveData = MutableLiveData<List<WeatherForecastHourlyEntity>>()
    fun weather72HourForecast(): LiveData<List<WeatherForecastHourlyEntity>> = weather72HourForecastLiveData

    internal val weather5DayForecastLiveData = MutableLiveData<List<WeatherForecastDailyEntity>>()
    fun weather5DayForecast(): LiveData<List<WeatherForecastDailyEntity>> = weather5DayForecastLiveData

    internal val weatherCurrentLiveData = MutableLiveData<WeatherCurrentEntity>()
    fun weatherCurrent(): LiveData<WeatherCurrentEntity> = weatherCurrentLiveData

    /**
     * Every update and load launches here, so DAO and network work runs off the main thread. For
     * that reason the LiveData values are set with postValue, not setValue.
     */
    private val repositoryScope = CoroutineScope(Dispatchers.IO)
    /**
     * Counts hunt area changes so an update begun for an earlier area does not publish its rows.
     */
    @Volatile
    private var huntAreaGeneration = 0
    /**
     * Values are Longs keyed by compositeId, such as "current_weather_45.1234,-93.9876". They are
     * written only after a fetch succeeds and its data has been saved.
     */
    internal val sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SYNC, Context.MODE_PRIVATE)

    init {
        // collectLatest cancels the previous block when a new area arrives. However,
        // loadAllWeatherData only launches separate coroutines in repositoryScope and returns, so
        // earlier updates keep running. The generation counter is what stops them from publishing.
        repositoryScope.launch {
            huntAreaRepository.currentHuntArea().asFlow().collectLatest {
                // A null area or a null location skips the block without bumping the generation.
                // Updates still in flight for the previous area therefore go on to publish.
                val location = it?.location ?: return@collectLatest
                // The increment happens before the updates launch, so each one captures the new
                // value. The collector in this block is the only writer of the field.
                huntAreaGeneration++
                loadAllWeatherData(location.latitude, location.longitude)
            }
        }
    }

    // ========================================
    //                UPDATING
    // ========================================
    /**
     * Update all kinds of weather data at the same time.
     */
    private fun loadAllWeatherData(latitude: Double, longitude: Double) {
        // These three calls each launch their own coroutine and return at once. They run
        // concurrently, and their order here does not order their completion or their LiveData
        // posts.
        updateCurrentWeatherData(latitude, longitude)
        update5dayDailyForecast(latitude, longitude)
        update72HourForecast(latitude, longitude)
    }

    /**
     * A missing key reads as 0, so the first check for a location is always true. If the last
     * fetch was at t, a check at t + 899,999 ms gives false and a check at t + 900,000 ms gives
     * true. If the clock moves backwards, the difference is negative and the result stays false
     * until the clock passes the stored time.
     */
    internal fun shouldUpdateWeather(compositeId: String): Boolean {
        val timestamp = System.currentTimeMillis()
        return timestamp - sharedPreferences.getLong(compositeId, 0) >= FIFTEEN_MINUTES_MS
    }

    fun update5dayDailyForecast(latitude: Double, longitude: Double) {
        repositoryScope.launch {
            // The generation is captured before the fetch. It is compared again after the save to
            // see whether the hunt area changed while the network call was running.
            val generation = huntAreaGeneration
            val locationKey = getLocationKey(latitude, longitude)
            val compositeId = "daily_forecast_$locationKey"

            if (!shouldUpdateWeather(compositeId)) {
                Timber.i("Too soon since daily weather forecast last fetched for $compositeId. Skipping.")
                // The throttled path publishes the cached rows straight away and does not compare
                // generations.
                loadDailyForecast(latitude, longitude)
                return@launch
            }

            // Requests five days of daily periods.
            val result = fetchDailyForecast(latitude, longitude, 5)
            when (result) {
                is HSResultNew.Error -> Timber.e(result.exception, "Error fetching detailed daily forecast.")
                is HSResultNew.Success -> {
                    // Rows are saved even if the area has changed meanwhile. They are keyed by
                    // location, so they only affect lookups for this location.
                    saveDetailedDailyForecast(locationKey, result.data)
                    // The timestamp is written only on success, after the save. A failed fetch
                    // leaves the old value, so the next call retries at once.
                    sharedPreferences.edit().putLong(compositeId, System.currentTimeMillis()).apply()
                }
            }
            // A stale update stops here without posting. On the error path, a current update still
            // reaches the load and posts whatever rows the DAO already holds for this location.
            if (generation != huntAreaGeneration) return@launch
            loadDailyForecast(latitude, longitude)
        }
    }

    /**
     * Follows the same throttle, fetch, save, generation-check and load sequence as
     * update5dayDailyForecast, but for the current-conditions entity.
     */
    fun updateCurrentWeatherData(latitude: Double, longitude: Double) {
        repositoryScope.launch {
            val generation = huntAreaGeneration
            val locationKey = getLocationKey(latitude, longitude)
            val compositeId = "current_weather_$locationKey"

            if (!shouldUpdateWeather(compositeId)) {
                Timber.i("Too soon since current weather last fetched for $compositeId. Skipping.")
                loadCurrentWeather(latitude, longitude)
                return@launch
            }

            val result = fetchCurrentWeather(latitude, longitude)
            when (result) {
                is HSResultNew.Error -> Timber.e(result.exception, "Error fetching current weather info.")
                is HSResultNew.Success -> {
                    saveCurrentWeatherData(locationKey, result.data)
                    sharedPreferences.edit().putLong(compositeId, System.currentTimeMillis()).apply()
                }
            }
            // An area change during the fetch suppresses this post. The update started for the new
            // area posts instead.
            if (generation != huntAreaGeneration) return@launch
            loadCurrentWeather(latitude, longitude)
        }
    }

    /**
     * Follows the same sequence as the other two updates, for hourly periods, using its own
     * "72hour_forecast_" timestamp key.
     */
    fun update72HourForecast(latitude: Double, longitude: Double) {
        repositoryScope.launch {
            val generation = huntAreaGeneration
            val locationKey = getLocationKey(latitude, longitude)
            val compositeId = "72hour_forecast_$locationKey"

            if (!shouldUpdateWeather(compositeId)) {
                Timber.i("Too soon since 72 hour forecast last fetched for $compositeId. Skipping.")
                load72HourForecast(latitude, longitude)
                return@launch
            }

            // The hour count passed to the service is 71.
            val result = fetchHourlyForecast(latitude, longitude, 71)
            when (result) {
                is HSResultNew.Error -> Timber.e(result.exception, "Error fetching 72 hour forecast.")
                is HSResultNew.Success -> {
                    saveHourlyPeriods(locationKey, result.data)
                    sharedPreferences.edit().putLong(compositeId, System.currentTimeMillis()).apply()
                }
            }
            if (generation != huntAreaGeneration) return@launch
            // Publishes the hourly rows for this location from the DAO, whether or not the fetch
            // succeeded.
            load72HourForecast(latitude, longitude)
        }
    }

    // Rounds the time down to the previous 15 minute mark and returns the cached or fetched historical weather for it.
    suspend fun getHistoricalWeather(latitude: Double, longitude: Double, unixTimestamp: Long): WeatherHistoricalEntity? {
        // Unlike the update functions, this suspends and returns the value directly. It touches no
        // LiveData and no fetch timestamp.
        return withContext(Dispatchers.IO) {
            val locationKey = getLocationKey(latitude, longitude)
            // The minute rounds down to a multiple of 15 and seconds and millis are cleared: minute
            // 37 gives 37 % 15 = 7, so 30; minute 45 stays 45.
            val cal = Calendar.getInstance().apply {
                // Calendar.getInstance uses the device time zone. Only the minute, second and
                // millisecond fields change, so the result is the start of the 15-minute slot that
                // holds the given instant.
                timeInMillis = unixTimestamp
                val minute = get(Calendar.MINUTE)
                val round = minute % 15
                set(Calendar.MINUTE, if (round != 0) minute - round else minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            // The lookup uses the location key and the rounded slot time. Any row found returns
            // without a network call.
            val cachedVal = weatherHistoricalDao.getWeatherAtSpacetime(locationKey, cal.timeInMillis)
            if (cachedVal != null) return@withContext cachedVal

            // Passes the rounded milliseconds. fetchHistoricalWeather converts them to seconds for
            // the service.
            val result = fetchHistoricalWeather(latitude, longitude, cal.timeInMillis)
            when (result) {
                is HSResultNew.Error -> {
                    Timber.e(result.exception, "Error fetching historical weather.")

                    // Errors are logged and not stored, so a later call for the same slot tries
                    // the network again.
                    return@withContext null
                }

                is HSResultNew.Success -> {
                    // Builds the entity from the location key and the response body. The entity is
                    // persisted through the DAO and then returned to the caller.
                    val entity = WeatherHistoricalEntity(locationKey, result.data)
                    weatherHistoricalDao.update(entity)

                    return@withContext entity
                }
            }
        }
    }

    // ========================================
    //                 FETCHING
    // ========================================
    internal suspend fun fetchCurrentWeather(latitude: Double, longitude: Double): HSResultNew<WeatherResponseCurrent> {
        // A Retrofit call declared to return Response does not throw for HTTP error codes. Only
        // failures such as I/O errors or conversion errors reach this catch. Status codes are
        // handled in extractResult.
        return withContext(Dispatchers.IO) {
            // Any exception the service throws becomes an Error here.
            val result = try {
                weatherService.getCurrentWeather(latitude, longitude)
            } catch (e: Exception) {
                return@withContext HSResultNew.Error(e)
            }

            return@withContext extractResult(result)
        }
    }

    /**
     * Wraps the hourly call in the same way: thrown exceptions become Error, and HTTP responses go
     * through extractResult.
     */
    suspend fun fetchHourlyForecast(latitude: Double, longitude: Double, hours: Int): HSResultNew<WeatherResponseHourly> {
        return withContext(Dispatchers.IO) {
            val result = try {
                weatherService.getHourlyForecast(latitude, longitude, hours)
            } catch (e: Exception) {
                return@withContext HSResultNew.Error(e)
            }

            return@withContext extractResult(result)
        }
    }

    /**
     * Wraps the daily call in the same way as the current and hourly fetches.
     */
    internal suspend fun fetchDailyForecast(latitude: Double, longitude: Double, days: Int): HSResultNew<WeatherResponseDaily> {
        return withContext(Dispatchers.IO) {
            val result = try {
                weatherService.getDailyForecast(latitude, longitude, days)
            } catch (e: Exception) {
                return@withContext HSResultNew.Error(e)
            }

            return@withContext extractResult(result)
        }
    }

    internal suspend fun fetchHistoricalWeather(latitude: Double, longitude: Double, unixTimestamp: Long): HSResultNew<WeatherResponseHistorical> {
        return withContext(Dispatchers.IO) {
            val result = try {
                // The timestamp is divided by 1000 to turn milliseconds into the seconds sent to
                // the service. For example, 90,000 ms becomes 90.
                weatherService.getHistoricalWeather(latitude, longitude, unixTimestamp / 1000)
            } catch (e: Exception) {
                return@withContext HSResultNew.Error(e)
            }

            return@withContext extractResult(result)
        }
    }

    // ========================================
    //                 SAVING
    // ========================================
    internal suspend fun saveDetailedDailyForecast(locationKey: String, response: WeatherResponseDaily) {
        return withContext(Dispatchers.IO) {
            // Each period becomes one entity carrying the location key and the response's shared
            // location. The array is spread into the DAO's vararg update.
            val periods = response.periods.map { period ->
                WeatherForecastDailyEntity(locationKey, period, response.location)
            }.toTypedArray()
            weatherForecastDailyDao.update(*periods)
        }
    }

    /**
     * Stores the whole current-conditions response as one entity under the location key.
     */
    internal suspend fun saveCurrentWeatherData(locationKey: String, response: WeatherResponseCurrent) {
        return withContext(Dispatchers.IO) {
            val weatherEntity = WeatherCurrentEntity(locationKey, response)
            weatherCurrentDao.update(weatherEntity)
        }
    }

    suspend fun saveHourlyPeriods(locationKey: String, response: WeatherResponseHourly) {
        return withContext(Dispatchers.IO) {
            // Each hourly period becomes one entity under the location key and is passed to the
            // DAO in a single update call.
            val periods = response.periods.map { period -> WeatherForecastHourlyEntity(locationKey, period) }.toTypedArray()
            weatherForecastHourlyDao.update(*periods)
        }
    }

    // ========================================
    //                 LOADING
    // ========================================
    internal fun loadCurrentWeather(latitude: Double, longitude: Double) {
        // Reads the row for the truncated location key, so any coordinates that truncate to the
        // same key get the same row.
        repositoryScope.launch {
            val locationKey = getLocationKey(latitude, longitude)
            val currentWeather = weatherCurrentDao.getWeather(locationKey)

            weatherCurrentLiveData.postValue(currentWeather)
        }
    }

    /**
     * Posts the daily rows stored under this location's key. The update functions call this after
     * both fetch paths and after the throttle skip.
     */
    internal fun loadDailyForecast(latitude: Double, longitude: Double) {
        repositoryScope.launch {
            val locationKey = getLocationKey(latitude, longitude)
            val periods = weatherForecastDailyDao.getForecast(locationKey)

            weather5DayForecastLiveData.postValue(periods)
        }
    }

    /**
     * Posts the hourly rows stored under this location's key, in the same way as
     * loadDailyForecast.
     */
    internal fun load72HourForecast(latitude: Double, longitude: Double) {
        repositoryScope.launch {
            val locationKey = getLocationKey(latitude, longitude)
            val periods = weatherForecastHourlyDao.getForecast(locationKey)

            weather72HourForecastLiveData.postValue(periods)
        }
    }

    // ========================================
    //             EXTRACT RESULT
    // ========================================
    private fun <T : WeatherResponse> extractResult(result: Response<T>): HSResultNew<T> =
        when (result.code()) {
            // Only status 200 can produce Success. Any other code, including other 2xx codes,
            // becomes an Error.
            API_RESULT_OK -> {
                val responseBody = result.body()
                if (responseBody != null) {
                    HSResultNew.Success(responseBody)
                } else {
                    // A 200 response without a body is still an Error, carrying code 200, so
                    // callers never get a Success with null data.
                    HSResultNew.Error(
                        HSNetworkErrorException(
                            API_RESULT_OK,
                            "Response body is null"
                        )
                    )
                }
            }

            // The raw error body text goes into the message. If there is no body, a placeholder is
            // used instead.
            API_VALIDATION_ERROR -> HSResultNew.Error(
                HSNetworkErrorException(
                    API_VALIDATION_ERROR,
                    "Validation error: ${result.errorBody()?.string() ?: "<empty error body>"}"
                )
            )

            API_SERVER_ERROR -> {
                // A missing body is replaced with a JSON placeholder, so the parse below still
                // finds a "detail" value.
                val errorJsonStr = result.errorBody()?.string() ?: "{\"detail\":\"<empty error body>\"}"
                val jsonObject = try {
                    JSONObject(errorJsonStr)
                } catch (e: JSONException) {
                    // This return leaves extractResult itself. A 500 response whose body is not
                    // valid JSON yields the JSONException as the Error, not an
                    // HSNetworkErrorException.
                    return HSResultNew.Error(e)
                }
                // optString returns an empty string when "detail" is absent, so valid JSON without
                // that key gives an error with an empty message.
                val errorDetail = jsonObject.optString("detail")
                HSResultNew.Error(HSNetworkErrorException(API_SERVER_ERROR, errorDetail))
            }

            else -> HSResultNew.Error(
                HSNetworkErrorException(
                    result.code(),
                    "Unexpected error: ${result.errorBody()?.string() ?: "{\"detail\":\"<empty error body>\"}"}"
                )
            )
        }
}
