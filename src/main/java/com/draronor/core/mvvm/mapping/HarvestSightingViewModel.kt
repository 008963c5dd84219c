/*
 * Backs a form for recording a harvest or sighting on a map. UI callbacks write user input into an
 * immutable State held in a MutableStateFlow, and screens observe it through state. Date and time
 * picks rewrite one UTC timestamp and can trigger fetchWeather, which loads historical weather for
 * the coordinates on mapObject.model, converts it to the user's units and fills the weather
 * fields. updateModel reads State back, converts metric entries to imperial, copies everything
 * onto mapObject.model and copies any chosen photo into app storage; saveModel or deleteModel then
 * hands that model to the repository. Weapons load once at construction, and resetState clears the
 * form but keeps that list.
 */
package com.draronor.core.mvvm.mapping

import android.net.Uri
import android.os.Environment
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.draronor.core.DraronorApplication
import com.draronor.core.data.legacy.weapons.WeaponsModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.repository.IWeaponsRepository
import com.draronor.core.data.util.UnitType
import com.draronor.core.data.util.WindUtil
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.mapping.model.MarkerFeatureType
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.WeatherRepository
import com.draronor.core.util.extensions.createImageFile
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Abstract, so a subclass supplies the concrete ViewModel. All mutable form data lives in _state
 * and mapObject. Repository calls run only in coroutines on viewModelScope, so they are cancelled
 * when the ViewModel is cleared.
 */
abstract class HarvestSightingViewModel(
    private val application: DraronorApplication,
    private val weatherRepository: WeatherRepository,
    private val userSettings: UserSettings,
    private val weaponsRepository: IWeaponsRepository,
    private val huntAreaRepository: HuntAreaRepository,
) : ViewModel() {
    /**
     * Protected so subclasses can write to it. Every writer here goes through update or copy, so
     * each change produces a new State. StateFlow skips a value equal to the current one, and
     * State is a data class, so an unchanged copy emits nothing.
     */
    protected val _state = MutableStateFlow(State())
    /**
     * Read-only view for the UI; collectors always see the latest State.
     */
    val state: StateFlow<State> = _state.asStateFlow()

    /**
     * A temporary [SightingModel] where values will be parsed from the [state] to and used to
     * save a record in the database.
     */
    var mapObject: MapObject.Sighting = MapObject.Sighting(SightingModel(), false)

    init {
        // Starts the weapon load as soon as the ViewModel is built. The load runs asynchronously,
        // so weaponsList stays empty until the repository answers.
        setWeaponsList()
    }

    /**
     * The sixteen compass points in clockwise order from north, 22.5 degrees apart. They are the
     * names updateModel turns into degrees with WindUtil.compassToDegree.
     */
    val windDirections = listOf(
        "N",
        "NNE",
        "NE",
        "ENE",
        "E",
        "ESE",
        "SE",
        "SSE",
        "S",
        "SSW",
        "SW",
        "WSW",
        "W",
        "WNW",
        "NW",
        "NNW",
    )
    /**
     * Eight phases in the order the moon passes through them after full. The chosen string is
     * stored as plain text in the model's moonPhase.
     */
    val moonPhases = listOf(
        "Full Moon",
        "Waning Gibbous", // Between full and "last quarter"/"third quarter"
        "Last Quarter",  // Also called "Third Quarter"
        "Waning Crescent",
        "New Moon",
        "Waxing Crescent",
        "First Quarter",
        "Waxing Gibbous", // Between "first quarter" and full
    )

    fun isImperial(): Boolean {
        // Any other units value, including an unset one, counts as metric here, so fetchWeather
        // and updateModel convert for it.
        return userSettings.units == UnitType.KEY_IMPERIAL
    }

    private fun setWeaponsList() = viewModelScope.launch {
        val result = weaponsRepository.getWeapons()
        if (result is HSResultNew.Success) {
            // A weapon the user already picked is kept. Only when none is set does this preselect
            // the entry whose weaponId and weaponSubtypeId equal the ids on mapObject.model. If
            // nothing matches, weapon stays null.
            _state.update { state ->
                state.copy(
                    weaponsList = result.data,
                    weapon = state.weapon
                        ?: result.data.find {
                            it.weaponId == mapObject.model.weaponTypeID &&
                                    it.weaponSubtypeId == mapObject.model.weaponSubTypeID
                        }
                )
            }
        } else if (result is HSResultNew.Error) {
            // On failure the list stays empty and state gets no error flag; only the log records
            // it.
            Timber.e(result.exception, "Failed to get weapons")
        }
    }

    fun setLocation(lat: Double, lon: Double) {
        // Shown in the form and copied into the model by updateModel. fetchWeather reads its
        // coordinates from mapObject.model instead, so these values reach a weather lookup only
        // after updateModel has run.
        _state.update { it.copy(lat = lat, lon = lon) }
    }

    fun setType(type: String) {
        _state.update { it.copy(type = type) }
    }

    /**
     * All five data setters share this filter. Input is kept if it contains a '.' anywhere or
     * parses as an Int; otherwise its last character is dropped. For example, "12" stays "12",
     * "12a" becomes "12", and "-" or "" becomes "". Only one character is removed, so a pasted
     * "ab" becomes "a".
     */
    fun setData1(data: String) {
        _state.update {
            it.copy(
                data1 = if (isDataValid(data)) {
                    data
                } else {
                    data.dropLast(1)
                }
            )
        }
    }

    /**
     * Same filter as setData1.
     */
    fun setData2(data: String) {
        _state.update {
            it.copy(
                data2 = if (isDataValid(data)) {
                    data
                } else {
                    data.dropLast(1)
                }
            )
        }
    }

    /**
     * Same filter as setData1. For turkey and alligator entries, updateModel reads a metric data3
     * as centimetres.
     */
    fun setData3(data: String) {
        _state.update {
            it.copy(
                data3 = if (isDataValid(data)) {
                    data
                } else {
                    data.dropLast(1)
                }
            )
        }
    }

    /**
     * Same filter as setData1. For turkey entries, updateModel reads a metric data4 as
     * centimetres.
     */
    fun setData4(data: String) {
        _state.update {
            it.copy(
                data4 = if (isDataValid(data)) {
                    data
                } else {
                    data.dropLast(1)
                }
            )
        }
    }

    /**
     * Same filter as setData1. For turkey entries, updateModel reads a metric data5 as
     * centimetres.
     */
    fun setData5(data: String) {
        _state.update {
            it.copy(
                data5 = if (isDataValid(data)) {
                    data
                } else {
                    data.dropLast(1)
                }
            )
        }
    }

    /**
     * Digits with an optional sign pass only within Int range. An overflowing value such as
     * "9999999999" fails toIntOrNull and loses its last digit unless it contains a dot.
     */
    private fun isDataValid(data: String): Boolean {
        return try {
            (data.contains('.') || data.toIntOrNull() != null)
        } catch (e: NumberFormatException) {
            false
        }
    }

    fun resetDataFields() {
        // Clears only the five measurement fields. Name, weather, timestamp, weapon and photo stay
        // as they are.
        _state.update {
            it.copy(
                data1 = "",
                data2 = "",
                data3 = "",
                data4 = "",
                data5 = "",
            )
        }
    }

    fun setName(name: String) {
        _state.update { it.copy(name = name) }
    }

    fun setStory(story: String) {
        _state.update { it.copy(story = story) }
    }

    fun setTemperature(temp: String) {
        _state.update { it.copy(weatherTemperature = temp) }
    }

    fun setCondition(condition: String) {
        _state.update { it.copy(weatherCondition = condition) }
    }

    fun setVisibility(visibility: String) {
        _state.update { it.copy(weatherVisibility = visibility) }
    }

    fun setPressure(pressure: String) {
        _state.update { it.copy(weatherPressure = pressure) }
    }

    fun setWindSpeed(windSpeed: String) {
        _state.update { it.copy(weatherWindSpeed = windSpeed) }
    }

    /**
     * Names from windDirections are what updateModel passes to WindUtil.compassToDegree for the
     * stored degree value.
     */
    fun setWindDirection(windDirection: String) {
        _state.update { it.copy(weatherWindDirection = windDirection) }
    }

    fun setMoonPhase(moonPhase: String) {
        _state.update { it.copy(weatherMoonPhase = moonPhase) }
    }

    fun setMoonIllumination(illumination: String) {
        _state.update { it.copy(weatherMoonIllumination = illumination) }
    }

    /**
     * Must be called from composition. The PickVisualMedia contract delivers null when the user
     * backs out, and that null replaces any earlier imageUri.
     */
    @Composable
    fun chooseImagePicker() =
        rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            _state.update { it.copy(imageUri = uri) }
        }

    /**
     * Generate (but don't write anything to) a [Uri] for the picture to be taken
     * w/ the device's camera.
     */
    fun getCameraImageUri(): Uri {
        // The FileProvider authority string must match a provider declared in the app manifest,
        // and the file must lie under that provider's configured paths, or getUriForFile throws
        // IllegalArgumentException.
        val cameraActivityFile = application.createImageFile("HARVEST_")
        return FileProvider.getUriForFile(
            application,
            "com.draronor.core.provider",
            cameraActivityFile
        )
    }

    /**
     * @param targetUri [getCameraImageUri]
     */
    @Composable
    fun takePictureWithCamera(targetUri: Uri) =
        rememberLauncherForActivityResult(
            ActivityResultContracts.TakePicture(),
        ) { success ->
            if (success) {
                // Only a successful capture sets imageUri. A cancelled or failed capture leaves
                // the previous value in place.
                _state.update { it.copy(imageUri = targetUri) }
            }
        }

    /**
     * Sets the date for [state.timestamp] to match the time of day from [state.timestamp].
     */
    fun datePicked(timestamp: Long, updateWeather: Boolean) {
        // The Calendar uses UTC, so the hour and minute read below are UTC wall-clock fields.
        // These are the same fields State's formatters display.
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            clear(Calendar.ZONE_OFFSET)
            timeInMillis = _state.value.timestamp
        }
        // Keeps the time of day from the current timestamp. For example, if state holds 14:30 UTC
        // and the picked timestamp is 00:00 UTC on another day, the result is that day at 14:30
        // UTC. Seconds and milliseconds come from the picked timestamp.
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)

        cal.timeInMillis = timestamp
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, minute)

        // State is updated first, and the weather lookup then gets the same combined value.
        _state.update { it.copy(timestamp = cal.timeInMillis) }
        if (updateWeather) {
            fetchWeather(cal.timeInMillis)
        }
    }

    /**
     * Sets the time for [state.timestamp] to match the day from the [state.timestamp].
     */
    fun observedTimePicked(hourOfDay: Int, minute: Int, updateWeather: Boolean) {
        // Keeps the date, seconds and milliseconds of the existing timestamp and replaces only
        // hour and minute. For example, 09:15:42 with 18 and 5 becomes 18:05:42 on the same UTC
        // day.
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            clear(Calendar.ZONE_OFFSET)
            timeInMillis = _state.value.timestamp
            set(Calendar.HOUR_OF_DAY, hourOfDay)
            set(Calendar.MINUTE, minute)
        }

        _state.update { it.copy(timestamp = cal.timeInMillis) }
        if (updateWeather) {
            fetchWeather(cal.timeInMillis)
        }
    }

    fun sunrisePicked(hourOfDay: Int, minute: Int) {
        // Converts a 24-hour pick into a zero-padded 12-hour string. For example, 0:07 gives
        // "12:07 AM", 12:00 gives "12:00 PM" and 13:05 gives "01:05 PM". This matches the "hh:mm
        // a" shape fetchWeather writes.
        val ampm = if (hourOfDay < 12) "AM" else "PM"
        val twelveHour = if (hourOfDay % 12 == 0) 12 else hourOfDay % 12
        val formattedHour = String.format("%02d", twelveHour)
        val formattedMinute = String.format("%02d", minute)
        _state.update { it.copy(weatherSunrise = "$formattedHour:$formattedMinute $ampm") }
    }

    fun sunsetPicked(hourOfDay: Int, minute: Int) {
        // Same 24-to-12-hour formatting as sunrisePicked, stored in weatherSunset.
        val ampm = if (hourOfDay < 12) "AM" else "PM"
        val twelveHour = if (hourOfDay % 12 == 0) 12 else hourOfDay % 12
        val formattedHour = String.format("%02d", twelveHour)
        val formattedMinute = String.format("%02d", minute)
        _state.update { it.copy(weatherSunset = "$formattedHour:$formattedMinute $ampm") }
    }

    fun moonrisePicked(hourOfDay: Int, minute: Int) {
        // Same 24-to-12-hour formatting as sunrisePicked, stored in weatherMoonrise.
        val ampm = if (hourOfDay < 12) "AM" else "PM"
        val twelveHour = if (hourOfDay % 12 == 0) 12 else hourOfDay % 12
        val formattedHour = String.format("%02d", twelveHour)
        val formattedMinute = String.format("%02d", minute)
        _state.update { it.copy(weatherMoonrise = "$formattedHour:$formattedMinute $ampm") }
    }

    fun moonsetPicked(hourOfDay: Int, minute: Int) {
        // Same 24-to-12-hour formatting as sunrisePicked, stored in weatherMoonset.
        val ampm = if (hourOfDay < 12) "AM" else "PM"
        val twelveHour = if (hourOfDay % 12 == 0) 12 else hourOfDay % 12
        val formattedHour = String.format("%02d", twelveHour)
        val formattedMinute = String.format("%02d", minute)
        _state.update { it.copy(weatherMoonset = "$formattedHour:$formattedMinute $ampm") }
    }

    /**
     * Get time in millis timestamp from date string formatted: MM/DD/YYYY and
     * time string formatted: HH:MM a
     */
    fun getTimestampFromDateTime(date: String?, time: String?): Long {
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            // clear() zeroes every field, so seconds and milliseconds in the result are always 0.
            clear()
        }

        // A non-null date needs at least three numeric parts. Fewer parts make get throw, and
        // non-numeric parts make toInt throw NumberFormatException. A null date falls back to
        // month index 0, day 0 and year 0.
        val dateSplit = date?.split("/")
        // The string's month is 1-based but Calendar's is 0-based, so "03" becomes 2.
        val month = (dateSplit?.get(0)?.toInt() ?: 1) - 1
        val day = dateSplit?.get(1)?.toInt() ?: 0
        val year = dateSplit?.get(2)?.toInt() ?: 0

        // Splitting on both ':' and ' ' turns "07:30 PM" into ["07", "30", "PM"].
        val timeSplit = time?.split(":", " ")
        val isAM = (timeSplit?.get(2)?.lowercase() ?: "am") == "am"
        // The hour is taken modulo 12, and 12 is added for PM. For example, "07:30 PM" gives 19,
        // "12:05 AM" gives 0 and "12:05 PM" gives 12.
        val hour = ((timeSplit?.get(0)?.toInt() ?: 0) % 12) + if (isAM) 0 else 12
        val minute = timeSplit?.get(1)?.toInt() ?: 0

        // Values are read in UTC, matching the UTC day and time strings updateModel writes. Those
        // strings therefore map back to the same instant, minus seconds.
        cal.set(year, month, day, hour, minute)

        return cal.timeInMillis
    }

    fun weaponSelected(weapon: WeaponsModel) {
        // Replaces any weapon preselected by setWeaponsList.
        _state.update { it.copy(weapon = weapon) }
    }

    internal fun fetchWeather(timeInMillis: Long) {
        viewModelScope.launch {
            // All weather fields are blanked and loading is set before the request. This keeps
            // values from an earlier time from showing while the new lookup runs.
            _state.update {
                it.copy(
                    isWeatherLoading = true,
                    weatherTemperature = "",
                    weatherCondition = "",
                    weatherVisibility = "",
                    weatherPressure = "",
                    weatherWindSpeed = "",
                    weatherWindDirection = "",
                    weatherWindGust = "",
                    weatherMoonPhase = "",
                    weatherMoonIllumination = "",
                    weatherMoonrise = "",
                    weatherMoonset = "",
                    weatherSunrise = "",
                    weatherSunset = "",
                    weatherIcon = "",
                )
            }
            // Coordinates come from mapObject.model, not from state.lat and state.lon.
            val weatherModel = weatherRepository.getHistoricalWeather(
                mapObject.model.lat,
                mapObject.model.lng,
                timeInMillis
            )
            // A null result skips the whole block, so the fields stay empty and isWeatherLoading
            // stays true.
            weatherModel?.let { model ->
                val format = SimpleDateFormat("hh:mm a", Locale.US)
                var temp = model.temperatureF.value
                var visibility = model.visibilityMi.value
                var pressure = model.pressureIn
                var windSpeed = model.windSpeedMph.value
                var windGust = model.windGustMph.value
                // Weather arrives in imperial units; convert for metric users.
                if (!isImperial()) {
                    // Each metric conversion falls back to 0.0 when tryConversionTo returns null.
                    temp = UnitType(
                            temp,
                            UnitType.FAHRENHEIT
                        )
                            .tryConversionTo(UnitType.CELSIUS)
                            ?: 0.0
                    visibility = UnitType(
                            visibility,
                            UnitType.MILES
                        )
                            .tryConversionTo(UnitType.KILOMETER)
                            ?: 0.0
                    pressure = UnitType(
                            pressure,
                            UnitType.INCHES_OF_MERCURY
                        )
                            .tryConversionTo(UnitType.MILLIBARS)
                            ?: 0.0
                    windSpeed = UnitType(
                            windSpeed,
                            UnitType.MILES_PER_HOUR
                        )
                            .tryConversionTo(UnitType.KILOMETERS_PER_HOUR)
                            ?: 0.0
                    windGust = UnitType(
                            windGust,
                            UnitType.MILES_PER_HOUR
                        )
                            .tryConversionTo(UnitType.KILOMETERS_PER_HOUR)
                            ?: 0.0
                }

                // toInt truncates toward zero, so 72.9 shows as "72" and -3.7 as "-3". These are
                // display strings in the user's units; updateModel converts them back.
                _state.update {
                    it.copy(
                        isWeatherLoading = false,
                        weatherTemperature = temp.toInt().toString(),
                        weatherCondition = model.summary,
                        weatherVisibility = visibility.toInt().toString(),
                        weatherPressure = pressure.toInt().toString(),
                        weatherWindSpeed = windSpeed.toInt().toString(),
                        weatherWindDirection = model.windDirection,
                        weatherWindGust = windGust.toInt().toString(),
                        weatherMoonPhase = model.sunmoon.moonPhase ?: "",
                        weatherMoonIllumination = model.sunmoon.moonIllumination.toInt().toString(),
                        weatherMoonrise = WeatherRepository.ISO_FORMAT
                            .parse(model.sunmoon.moonrise ?: "")?.let { format.format(it) }
                            ?: "",
                        weatherMoonset = WeatherRepository.ISO_FORMAT
                            .parse(model.sunmoon.moonset ?: "")?.let { format.format(it) }
                            ?: "",
                        weatherSunrise = WeatherRepository.ISO_FORMAT
                            .parse(model.sunmoon.sunrise ?: "")
                            ?.let { format.format(it) } ?: "",
                        weatherSunset = WeatherRepository.ISO_FORMAT
                            .parse(model.sunmoon.sunset ?: "")
                            ?.let { format.format(it) } ?: "",
                        weatherIcon = model.icon,
                    )
                }
            }
        }
    }

    /**
     * Commit the data in [_state] to [mapObject]'s [SightingModel]
     */
    fun updateModel(): SightingModel {
        // Both formatters use UTC, so the stored day and time show the same wall clock as State's
        // observed strings. getTimestampFromDateTime reads them back in UTC too.
        val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val timeFormat = SimpleDateFormat("hh:mm a", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        // Conversions work on local copies and never write back to state, so repeated calls start
        // from the same inputs.
        var data1 = _state.value.data1
        var data2 = _state.value.data2
        var data3 = _state.value.data3
        var data4 = _state.value.data4
        var data5 = _state.value.data5
        var temp = _state.value.weatherTemperature.toDoubleOrNull() ?: 0.0
        var visibility = _state.value.weatherVisibility.toDoubleOrNull() ?: 0.0
        var pressure = _state.value.weatherPressure.toDoubleOrNull() ?: 0.0
        var windSpeed = _state.value.weatherWindSpeed.toDoubleOrNull() ?: 0.0
        var windGust = _state.value.weatherWindGust.toDoubleOrNull() ?: 0.0

        val type = mapObject.model.type
        // Metric entries are converted to imperial before storage, while imperial users' values
        // pass through unchanged.
        if (!isImperial()) {
            when (type) {
                // convert kg to lbs
                MarkerFeatureType.BUCK_HARVEST_TYPE.markerType,
                MarkerFeatureType.MOOSE_HARVEST_TYPE.markerType,
                MarkerFeatureType.BULL_ELK_HARVEST_TYPE.markerType,
                MarkerFeatureType.DOE_HARVEST_TYPE.markerType,
                MarkerFeatureType.BEAR_HARVEST_TYPE.markerType,
                MarkerFeatureType.COW_ELK_HARVEST_TYPE.markerType,
                MarkerFeatureType.MOUNTAIN_GOAT_HARVEST_TYPE.markerType,
                MarkerFeatureType.PRONGHORN_HARVEST_TYPE.markerType,
                MarkerFeatureType.SHEEP_HARVEST_TYPE.markerType,
                MarkerFeatureType.HOG_HARVEST_TYPE.markerType,
                MarkerFeatureType.BIG_GAME_HARVEST_TYPE.markerType,
                MarkerFeatureType.PREDATOR_HARVEST_TYPE.markerType,
                MarkerFeatureType.BOBCAT_HARVEST_TYPE.markerType,
                MarkerFeatureType.COYOTE_HARVEST_TYPE.markerType,
                MarkerFeatureType.FOX_HARVEST_TYPE.markerType,
                MarkerFeatureType.RACCOON_HARVEST_TYPE.markerType,
                MarkerFeatureType.MOUNTAIN_LION_HARVEST_TYPE.markerType,
                -> {
                    // Weight in kilograms becomes whole pounds with roundToInt. With the usual
                    // factor, 100 kg gives "220".
                    data1 = UnitType(
                            data1.toDoubleOrNull() ?: 0.0,
                            UnitType.KILOGRAMS
                        )
                            .tryConversionTo(UnitType.POUNDS)?.roundToInt().toString()
                }

                // Convert kg to lbs and cm to in
                MarkerFeatureType.TURKEY_HARVEST_TYPE.markerType -> {
                    // For turkey, data1 is a weight and data3 to data5 are lengths, each turned
                    // into whole pounds or inches. data2 is left as entered.
                    data1 = UnitType(
                            data1.toDoubleOrNull() ?: 0.0,
                            UnitType.KILOGRAMS
                        )
                            .tryConversionTo(UnitType.POUNDS)
                            ?.roundToInt()
                            .toString()
                    data3 = UnitType(
                            data3.toDoubleOrNull() ?: 0.0,
                            UnitType.CENTIMETER
                        )
                            .tryConversionTo(UnitType.INCHES)
                            ?.roundToInt()
                            .toString()
                    data4 = UnitType(
                            data4.toDoubleOrNull() ?: 0.0,
                            UnitType.CENTIMETER
                        )
                            .tryConversionTo(UnitType.INCHES)
                            ?.roundToInt()
                            .toString()
                    data5 = UnitType(
                            data5.toDoubleOrNull() ?: 0.0,
                            UnitType.CENTIMETER
                        )
                            .tryConversionTo(UnitType.INCHES)
                            ?.roundToInt()
                            .toString()
                }

                // convert cm to in and kg to lbs
                MarkerFeatureType.MOUNTAIN_LION_HARVEST_TYPE.markerType -> {
                    data2 = UnitType(
                            data2.toDoubleOrNull() ?: 0.0,
                            UnitType.CENTIMETER
                        )
                            .tryConversionTo(UnitType.INCHES)
                            ?.roundToInt()
                            .toString()
                    data3 = UnitType(
                            data3.toDoubleOrNull() ?: 0.0,
                            UnitType.KILOGRAMS
                        )
                            .tryConversionTo(UnitType.POUNDS)
                            ?.roundToInt()
                            .toString()
                }

                MarkerFeatureType.ALLIGATOR_HARVEST_TYPE.markerType -> {
                    // For alligator, data1 is converted from kilograms to pounds and data3 from
                    // centimetres to inches.
                    data1 = UnitType(
                            data1.toDoubleOrNull() ?: 0.0,
                            UnitType.KILOGRAMS
                        )
                            .tryConversionTo(UnitType.POUNDS)
                            ?.roundToInt()
                            .toString()
                    data3 = UnitType(
                            data3.toDoubleOrNull() ?: 0.0,
                            UnitType.CENTIMETER
                        )
                            .tryConversionTo(UnitType.INCHES)
                            ?.roundToInt()
                            .toString()
                }

                // These types keep every data field exactly as entered, in either unit system.
                MarkerFeatureType.QUAIL_HARVEST_TYPE.markerType,
                MarkerFeatureType.SMALL_GAME_HARVEST_TYPE.markerType,
                MarkerFeatureType.SQUIRREL_HARVEST_TYPE.markerType,
                MarkerFeatureType.RABBIT_HARVEST_TYPE.markerType,
                MarkerFeatureType.FISH_HARVEST_TYPE.markerType,
                MarkerFeatureType.WATERFOWL_HARVEST_TYPE.markerType,
                MarkerFeatureType.CHUKAR_HARVEST_TYPE.markerType,
                MarkerFeatureType.DUCKS_HARVEST_TYPE.markerType,
                MarkerFeatureType.GEESE_HARVEST_TYPE.markerType,
                MarkerFeatureType.GROUSE_HARVEST_TYPE.markerType,
                MarkerFeatureType.PHEASANT_HARVEST_TYPE.markerType,
                    -> {
                    // No data conversion for these types.
                }

                else -> {
                    // Any other type, including a null type, treats data1 as kilograms.
                    data1 = UnitType(
                            data1.toDoubleOrNull() ?: 0.0,
                            UnitType.KILOGRAMS
                        )
                            .tryConversionTo(UnitType.POUNDS)?.roundToInt().toString()
                }
            }
            // Weather typed in metric is converted back to imperial for storage, so 20 °C becomes
            // 68 °F.
            temp = UnitType(
                    temp,
                    UnitType.CELSIUS
                )
                    .tryConversionTo(UnitType.FAHRENHEIT)
                    ?: 0.0
            visibility = UnitType(
                    visibility,
                    UnitType.KILOMETER
                )
                    .tryConversionTo(UnitType.MILES)
                    ?: 0.0
            pressure = UnitType(
                    pressure,
                    UnitType.MILLIBARS
                )
                    .tryConversionTo(UnitType.INCHES_OF_MERCURY)
                    ?: 0.0
            windSpeed = UnitType(
                    windSpeed,
                    UnitType.KILOMETERS_PER_HOUR
                )
                    .tryConversionTo(UnitType.MILES_PER_HOUR)
                    ?: 0.0
            windGust = UnitType(
                    windGust,
                    UnitType.KILOMETERS_PER_HOUR
                )
                    .tryConversionTo(UnitType.MILES_PER_HOUR)
                    ?: 0.0
        }
        // Fields are written onto the shared mapObject.model in place. The value returned is that
        // same object.
        mapObject.model.type = _state.value.type
        mapObject.model.lat = _state.value.lat
        mapObject.model.lng = _state.value.lon
        mapObject.model.title = _state.value.name
        // The day is written as "MM/dd/yyyy" and the time as "hh:mm a", both in UTC.
        mapObject.model.day = dateFormat.format(_state.value.timestamp)
        mapObject.model.time = timeFormat.format(_state.value.timestamp)
        // A null weapon sets both ids to null.
        mapObject.model.weaponTypeID = _state.value.weapon?.weaponTypeId
        mapObject.model.weaponSubTypeID = _state.value.weapon?.weaponSubtypeId
        mapObject.model.data1 = data1
        mapObject.model.data2 = data2
        mapObject.model.data3 = data3
        mapObject.model.data4 = data4
        mapObject.model.data5 = data5
        mapObject.model.temperature = temp
        mapObject.model.weatherText = _state.value.weatherCondition
        // The icon name is stored as the index that SightingModel's lookup returns for it.
        mapObject.model.weatherIcon = SightingModel
            .getWeatherIconIndexFromName(_state.value.weatherIcon)
        mapObject.model.visibility = visibility
        mapObject.model.pressure = pressure
        mapObject.model.windSpeed = windSpeed
        // The compass name is stored as degrees via WindUtil.
        mapObject.model.windDirection = WindUtil.compassToDegree(
            _state.value.weatherWindDirection
        )
        mapObject.model.windGust = windGust
        mapObject.model.sunRise = _state.value.weatherSunrise
        mapObject.model.sunSet = _state.value.weatherSunset
        mapObject.model.moonRise = _state.value.weatherMoonrise
        mapObject.model.moonSet = _state.value.weatherMoonset
        mapObject.model.moonPhase = _state.value.weatherMoonPhase
        mapObject.model.illumination = _state.value.weatherMoonIllumination.toDoubleOrNull() ?: 0.0
        mapObject.model.comment = _state.value.story
        // This uses the device clock at commit time, not the observed timestamp.
        mapObject.model.timeUpdated = Calendar.getInstance().timeInMillis
        try {
            // On any failure in the photo step, localPhoto keeps its previous value and the model
            // is still returned.
            if (_state.value.imageUri?.toString()?.isNotEmpty() == true) {
                val stream = application.contentResolver
                    .openInputStream(_state.value.imageUri!!)
                // Only the file name is stored; saveSelectedPhoto places the file in the app's
                // external Pictures directory. Each call copies the image again into a new file.
                mapObject.model.localPhoto = saveSelectedPhoto(stream)
            } else {
                Timber.e("Empty or null image URI")
            }
        } catch (e: FileNotFoundException) {
            Timber.e(e, "Selected image not found")
        } catch (e: Exception) {
            Timber.e(e, "Error saving selected image to device.")
        }
        return mapObject.model
    }


    /**
     * Runs asynchronously and returns the Job. A failure is only logged, so callers learn nothing
     * of it from the return value.
     */
    fun saveModel(model: SightingModel) = viewModelScope.launch {
        val saved = huntAreaRepository.saveSightingModel(model)
        if (saved is HSResultNew.Error) {
            Timber.e(saved.exception, "Failed to save sighting")
        }
    }

    /**
     * Same pattern as saveModel: the Job is returned and errors are only logged.
     */
    fun deleteModel(model: SightingModel) = viewModelScope.launch {
        val saved = huntAreaRepository.deleteSightingModel(model)
        if (saved is HSResultNew.Error) {
            Timber.e(saved.exception, "Failed to delete sighting")
        }
    }

    private fun saveSelectedPhoto(inStream: InputStream?): String? {
        // The name comes from the device time to the second, as "HARVEST_yyyyMMdd_HHmmss.jpg". Two
        // saves in the same second share a name, and because append is false the later one
        // overwrites the earlier.
        val fileName =
            "HARVEST_" + SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.US
            ).format(Date()) + ".jpg"
        val base = application.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        val file = File(
            base,
            fileName
        )// generate file location and filename

        // A null stream throws NullPointerException here, outside the try. updateModel's general
        // catch then receives it.
        val buf = BufferedInputStream(inStream!!)
        var bos: BufferedOutputStream? = null

        try {
            bos = BufferedOutputStream(FileOutputStream(file, false))
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            val buffer = ByteArray(1024)
            var read = buf.read(buffer)
            while (read != -1) {
                bos.write(buffer, 0, read) // write to file.
                read = buf.read(buffer)
            }
        } catch (e: IOException) {
            Timber.d(e)
            // On an IOException the caller gets null, and the finally block still closes both
            // streams.
            return null
        } finally { // close streams
            try {
                // Closing the buffered wrapper also closes the content-resolver stream it wraps.
                buf.close()
                bos?.close()
            } catch (e: IOException) {
                Timber.d(e)
            }
        }

        // Returns the bare name, not the full path.
        return fileName
    }

    fun resetState() = viewModelScope.launch {
        // Builds a fresh State but carries over weaponsList, so the weapons need not be fetched
        // again. The timestamp resets to now, isWeatherLoading returns to true, and mapObject is
        // left untouched.
        _state.value = State(weaponsList = _state.value.weaponsList)
    }

    /**
     * Immutable snapshot of the form. Measurements and weather are held as strings in the user's
     * units, and timestamp is one instant in milliseconds read through UTC.
     */
    data class State(
        val markerType: MarkerType = MarkerType.HARVEST,
        val type: String? = null,
        val lat: Double = 0.0,
        val lon: Double = 0.0,
        val name: String = "",
        val weaponsList: List<WeaponsModel> = listOf(),
        val weapon: WeaponsModel? = null,
        val imageUri: Uri? = null,
        val timestamp: Long = System.currentTimeMillis(),
        val data1: String = "",
        val data2: String = "",
        val data3: String = "",
        val data4: String = "",
        val data5: String = "",
        val isWeatherLoading: Boolean = true,
        val weatherTemperature: String = "",
        val weatherCondition: String = "",
        val weatherVisibility: String = "",
        val weatherPressure: String = "",
        val weatherWindSpeed: String = "",
        val weatherWindDirection: String = "",
        val weatherWindGust: String = "",
        val weatherMoonPhase: String = "",
        val weatherMoonIllumination: String = "",
        val weatherMoonrise: String = "",
        val weatherMoonset: String = "",
        val weatherSunrise: String = "",
        val weatherSunset: String = "",
        val weatherIcon: String = "",
        val story: String = "",
    ) {
        /**
         * Each State instance, including every copy, builds its own formatters. They use UTC to
         * match the pickers, and the default locale for month names.
         */
        private val dateFormatter = SimpleDateFormat(
            "MMM d, yyyy",
            Locale.getDefault()
        ).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        private val timeFormatter = SimpleDateFormat(
            "hh:mm a",
            Locale.getDefault()
        ).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        /**
         * Computed from timestamp on every read.
         */
        val observedDateString: String
            get() = dateFormatter.format(timestamp)
        val observedTimeString: String
            get() = timeFormatter.format(timestamp)
    }

    /**
     * markerType defaults to HARVEST, and nothing here changes it.
     */
    enum class MarkerType {
        HARVEST, SIGHTING
    }
}
