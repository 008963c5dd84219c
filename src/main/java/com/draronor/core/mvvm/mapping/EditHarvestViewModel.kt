/*
 * Loads a saved sighting or harvest record into the edit form's state. `loadMapObject` stores the
 * record, resolves its photo to a Uri and rebuilds its timestamp. It normalises the five free-form
 * data fields and, for users not on imperial units, converts stored imperial measurements and
 * weather to metric. It then writes everything into `_state` with one update. `mapObject`,
 * `_state`, `isImperial` and `getTimestampFromDateTime` are inherited from
 * `HarvestSightingViewModel`, which receives every constructor argument unchanged.
 */
package com.draronor.core.mvvm.mapping

import android.net.Uri
import android.os.Environment
import android.util.Patterns
import androidx.lifecycle.viewModelScope
import com.draronor.core.DraronorApplication
import com.draronor.core.data.repository.IWeaponsRepository
import com.draronor.core.data.util.UnitType
import com.draronor.core.data.util.WindUtil
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.mapping.model.MarkerFeatureType
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.WeatherRepository
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Keeps `application` as a property so the load step can reach the app's external pictures
 * directory.
 */
class EditHarvestViewModel(
    private val application: DraronorApplication,
    weatherRepository: WeatherRepository,
    userSettings: UserSettings,
    weaponsRepository: IWeaponsRepository,
    huntAreaRepository: HuntAreaRepository,
) : HarvestSightingViewModel(application, weatherRepository, userSettings, weaponsRepository, huntAreaRepository) {

    /**
     * Runs in `viewModelScope` and returns the `Job`, so a caller can wait for or cancel the load.
     * `mapObject` is stored before any conversion, but `_state` changes only in the final update,
     * so the form never shows half-converted values.
     */
    fun loadMapObject(mapObject: MapObject.Sighting): Job = viewModelScope.launch {
        this@EditHarvestViewModel.mapObject = mapObject

        // A local photo wins; otherwise a relative photo path is resolved against the media host.
        val harvestImageUri = if (!mapObject.model.localPhoto.isNullOrBlank()) {
            // A local photo name is resolved inside the app's external Pictures directory. If
            // `getExternalFilesDir` returns null, `File` treats the name as a path on its own.
            Uri.fromFile(File(application.getExternalFilesDir(Environment.DIRECTORY_PICTURES), mapObject.model.localPhoto ?: ""))
        } else {
            val photoUrl = mapObject.model.photoUrl
            // Only a non-blank value that does not match `Patterns.WEB_URL` is appended to the
            // media host. For example, `"harvests/a.jpg"` becomes a full https Uri. Every other
            // case, null, blank or a full web address, yields `Uri.EMPTY`.
            if (!photoUrl.isNullOrBlank() && !Patterns.WEB_URL.matcher(photoUrl).matches()) {
                Uri.parse("https://media.example/$photoUrl")
            } else {
                Uri.EMPTY
            }
        }

        // Combines the record's separate day and time values into the single timestamp the form
        // holds.
        val timestamp = getTimestampFromDateTime(mapObject.model.day, mapObject.model.time)

        // Each data field becomes `""` when null or empty. `"12.0"` becomes `"12"` by stripping
        // the suffix and reparsing as an Int. Other text, such as `"12.5"`, is kept as is. A value
        // like `"x.0"` makes `toInt` throw `NumberFormatException` inside the coroutine, which
        // stops the load before `_state` is updated.
        var data1 = if (mapObject.model.data1.isNullOrEmpty()) "" else if(mapObject.model.data1!!.endsWith(".0")) mapObject.model.data1!!.removeSuffix(".0").toInt().toString() else mapObject.model.data1!!
        var data2 = if (mapObject.model.data2.isNullOrEmpty()) "" else if(mapObject.model.data2!!.endsWith(".0")) mapObject.model.data2!!.removeSuffix(".0").toInt().toString() else mapObject.model.data2!!
        var data3 = if (mapObject.model.data3.isNullOrEmpty()) "" else if(mapObject.model.data3!!.endsWith(".0")) mapObject.model.data3!!.removeSuffix(".0").toInt().toString() else mapObject.model.data3!!
        var data4 = if (mapObject.model.data4.isNullOrEmpty()) "" else if(mapObject.model.data4!!.endsWith(".0")) mapObject.model.data4!!.removeSuffix(".0").toInt().toString() else mapObject.model.data4!!
        var data5 = if (mapObject.model.data5.isNullOrEmpty()) "" else if(mapObject.model.data5!!.endsWith(".0")) mapObject.model.data5!!.removeSuffix(".0").toInt().toString() else mapObject.model.data5!!

        // Missing weather readings default to 0.0, so the form shows `"0.0"` rather than an empty
        // field.
        var temperature = if (mapObject.model.temperature == null) 0.0 else mapObject.model.temperature!!
        var visibility = if (mapObject.model.visibility == null) 0.0 else mapObject.model.visibility!!
        var pressure = if (mapObject.model.pressure == null) 0.0 else mapObject.model.pressure!!
        var windSpeed = if (mapObject.model.windSpeed == null) 0.0 else mapObject.model.windSpeed!!
        var windGust = if (mapObject.model.windGust == null) 0.0 else mapObject.model.windGust!!

        // Stored measurements are treated as imperial. They are converted only when the user is
        // not on imperial units, and the data fields are handled per marker type.
        if (!isImperial()) {
            when (mapObject.model.type) {
                    MarkerFeatureType.BUCK_HARVEST_TYPE.markerType,
                    MarkerFeatureType.MOOSE_HARVEST_TYPE.markerType,
                    MarkerFeatureType.BULL_ELK_HARVEST_TYPE.markerType,
                    MarkerFeatureType.DOE_HARVEST_TYPE.markerType,
                    MarkerFeatureType.BEAR_HARVEST_TYPE.markerType,
                    MarkerFeatureType.COW_ELK_HARVEST_TYPE.markerType,
                    MarkerFeatureType.MOUNTAIN_GOAT_HARVEST_TYPE.markerType,
                    MarkerFeatureType.PRONGHORN_HARVEST_TYPE.markerType,
                    MarkerFeatureType.SHEEP_HARVEST_TYPE.markerType -> {
                        // Unparseable weight text counts as 0.0 lb. The converted value is rounded
                        // to a whole kilogram, so 150 lb shows as `"68"`. If `tryConversionTo`
                        // returns null, `toString` on the null `Int?` stores the text `"null"`.
                        val weightInPounds = UnitType(
                            data1.toDoubleOrNull() ?: 0.0,
                            UnitType.POUNDS,
                        )

                        val weightInKilograms = weightInPounds.tryConversionTo(UnitType.KILOGRAMS)?.roundToInt()
                        data1 = weightInKilograms.toString()
                    }
                    // Turkey records use three more fields. `data1` is weight, `data3` is beard
                    // length, and `data4` and `data5` are the left and right spurs. `data2` is
                    // left untouched.
                    MarkerFeatureType.TURKEY_HARVEST_TYPE.markerType -> {
                        val weightInPounds = UnitType(
                            data1.toDoubleOrNull() ?: 0.0,
                            UnitType.POUNDS,
                        )

                        val weightInKilograms = weightInPounds.tryConversionTo(UnitType.KILOGRAMS)?.roundToInt()
                        data1 = weightInKilograms.toString()

                        val beardLengthInInches = UnitType(
                            data3.toDoubleOrNull() ?: 0.0,
                            UnitType.INCHES,
                        )

                        // Lengths are rounded to whole centimetres, so a 10 in beard (25.4 cm)
                        // becomes `"25"`.
                        val beardLengthInCentimeters = beardLengthInInches.tryConversionTo(UnitType.CENTIMETER)?.roundToInt()
                        data3 = beardLengthInCentimeters.toString()

                        val spurLengthLeftInInches = UnitType(
                            data4.toDoubleOrNull() ?: 0.0,
                            UnitType.INCHES,
                        )

                        val spurLengthLeftInCentimeters = spurLengthLeftInInches.tryConversionTo(UnitType.CENTIMETER)?.roundToInt()
                        data4 = spurLengthLeftInCentimeters.toString()

                        val spurLengthRightInInches = UnitType(
                            data5.toDoubleOrNull() ?: 0.0,
                            UnitType.INCHES,
                        )

                        val spurLengthRightInCentimeters = spurLengthRightInInches.tryConversionTo(UnitType.CENTIMETER)?.roundToInt()
                        data5 = spurLengthRightInCentimeters.toString()
                    }
                    // data fields do not contain imperial measures for these.
                    MarkerFeatureType.WATERFOWL_HARVEST_TYPE.markerType,
                    MarkerFeatureType.CHUKAR_HARVEST_TYPE.markerType,
                    MarkerFeatureType.DUCKS_HARVEST_TYPE.markerType,
                    MarkerFeatureType.GEESE_HARVEST_TYPE.markerType,
                    MarkerFeatureType.GROUSE_HARVEST_TYPE.markerType,
                    MarkerFeatureType.PHEASANT_HARVEST_TYPE.markerType,
                    MarkerFeatureType.QUAIL_HARVEST_TYPE.markerType -> {}
                    // For these types only the weight in `data1` is converted. `data2` through
                    // `data5` keep their stored text.
                    MarkerFeatureType.HOG_HARVEST_TYPE.markerType,
                    MarkerFeatureType.BIG_GAME_HARVEST_TYPE.markerType,
                    MarkerFeatureType.PREDATOR_HARVEST_TYPE.markerType,
                    MarkerFeatureType.BOBCAT_HARVEST_TYPE.markerType,
                    MarkerFeatureType.COYOTE_HARVEST_TYPE.markerType,
                    MarkerFeatureType.FOX_HARVEST_TYPE.markerType,
                    MarkerFeatureType.RACCOON_HARVEST_TYPE.markerType,
                    MarkerFeatureType.MOUNTAIN_LION_HARVEST_TYPE.markerType -> {
                        val weightInPounds = UnitType(
                            data1.toDoubleOrNull() ?: 0.0,
                            UnitType.POUNDS,
                        )

                        val weightInKilograms = weightInPounds.tryConversionTo(UnitType.KILOGRAMS)?.roundToInt()
                        data1 = weightInKilograms.toString()
                    }
                    // Alligator records carry weight in `data1` and a length in inches in `data2`.
                    // Both are converted and rounded the same way as the other types.
                    MarkerFeatureType.ALLIGATOR_HARVEST_TYPE.markerType -> {
                        val weightInPounds = UnitType(
                            data1.toDoubleOrNull() ?: 0.0,
                            UnitType.POUNDS,
                        )

                        val weightInKilograms = weightInPounds.tryConversionTo(UnitType.KILOGRAMS)?.roundToInt()
                        data1 = weightInKilograms.toString()

                        val spurLengthInInches = UnitType(
                            data2.toDoubleOrNull() ?: 0.0,
                            UnitType.INCHES,
                        )

                        val spurLengthInCentimeters = spurLengthInInches.tryConversionTo(UnitType.CENTIMETER)?.roundToInt()
                        data2 = spurLengthInCentimeters.toString()
                    }
                    // data fields do not contain imperial measures for these.
                    MarkerFeatureType.SMALL_GAME_HARVEST_TYPE.markerType,
                    MarkerFeatureType.SQUIRREL_HARVEST_TYPE.markerType,
                    MarkerFeatureType.RABBIT_HARVEST_TYPE.markerType,
                    MarkerFeatureType.FISH_HARVEST_TYPE.markerType -> {

                    }
                    else -> {
                        // Any marker type not listed above is assumed to hold a weight in pounds
                        // in `data1`, and only that field is converted.
                        val weightInPounds = UnitType(
                            data1.toDoubleOrNull() ?: 0.0,
                            UnitType.POUNDS,
                        )

                        val weightInKilograms = weightInPounds.tryConversionTo(UnitType.KILOGRAMS)?.roundToInt()
                        data1 = weightInKilograms.toString()
                    }
                }

                // Unlike the data fields, weather values stay as Doubles and fall back to 0.0 when
                // conversion returns null. For example, 50 °F becomes 10.0 °C.
                val temperatureCelcius = UnitType(
                    temperature,
                    UnitType.FAHRENHEIT,
                ).tryConversionTo(UnitType.CELSIUS)
                temperature = temperatureCelcius ?: 0.0

                // Visibility goes from miles to kilometres, so 10 mi becomes about 16.1 km.
                val visibilityKM = UnitType(
                    visibility,
                    UnitType.MILES,
                ).tryConversionTo(UnitType.KILOMETER)
                visibility = visibilityKM ?: 0.0

                // Pressure goes from inches of mercury to millibars, so 29.92 inHg becomes about
                // 1013.2 mb.
                val pressureInMillibars = UnitType(
                    pressure,
                    UnitType.INCHES_OF_MERCURY
                ).tryConversionTo(UnitType.MILLIBARS)
                pressure = pressureInMillibars ?: 0.0

                // Wind speed and gust use the same mph-to-km/h conversion, so 10 mph becomes about
                // 16.1 km/h.
                val windSpeedKMPerHour = UnitType(
                    windSpeed,
                    UnitType.MILES_PER_HOUR
                ).tryConversionTo(UnitType.KILOMETERS_PER_HOUR)
                windSpeed = windSpeedKMPerHour ?: 0.0

                val windGustKMPerHour = UnitType(
                    windGust,
                    UnitType.MILES_PER_HOUR
                ).tryConversionTo(UnitType.KILOMETERS_PER_HOUR)
                windGust = windGustKMPerHour ?: 0.0
            }

        // `copy` on the current state keeps every field not named here, including `weaponsList`.
        // The weapon is the first entry whose weapon id and subtype id both match the record, or
        // null if none does. An `isHarvest` value of 0 maps to `HARVEST`; any other value, null
        // included, maps to `SIGHTING`. `"%.1f"` formats with the default locale, so the decimal
        // separator may be a comma. The illumination and icon fields use `toString`, so a null
        // value there becomes `"null"`. The wind direction is passed to
        // `WindUtil.degreeToCompass`, with a missing direction treated as 0.0 degrees.
        _state.update {
            it.copy(
                markerType = if (mapObject.model.isHarvest == 0) MarkerType.HARVEST else MarkerType.SIGHTING,
                type = mapObject.model.type,
                name = mapObject.model.title ?: "",
                weapon = it.weaponsList.firstOrNull { weapon ->
                                weapon.weaponId == mapObject.model.weaponTypeID &&
                                weapon.weaponSubtypeId == mapObject.model.weaponSubTypeID
                            },
                imageUri = harvestImageUri,
                timestamp = timestamp,
                data1 = data1,
                data2 = data2,
                data3 = data3,
                data4 = data4,
                data5 = data5,
                // The saved weather is shown as it is, so nothing is loading.
                isWeatherLoading = false,
                weatherTemperature = "%.1f".format(temperature),
                weatherCondition = mapObject.model.weatherText ?: "",
                weatherVisibility = "%.1f".format(visibility),
                weatherPressure = "%.1f".format(pressure),
                weatherWindSpeed = "%.1f".format(windSpeed),
                weatherWindDirection = WindUtil.degreeToCompass(mapObject.model.windDirection ?: 0.0),
                weatherWindGust = "%.1f".format(windGust),
                weatherMoonPhase = mapObject.model.moonPhase ?: "",
                weatherMoonIllumination = mapObject.model.illumination.toString(),
                weatherMoonrise = mapObject.model.moonRise ?: "",
                weatherMoonset = mapObject.model.moonSet ?: "",
                weatherSunrise = mapObject.model.sunRise ?: "",
                weatherSunset = mapObject.model.sunSet ?: "",
                weatherIcon = mapObject.model.weatherIcon.toString(),
                story = mapObject.model.comment ?: "",
                )
            }
        }
    }
