/*
 * Holds one day of forecast data for a location key, built from one period of a parsed daily
 * weather response and its location. The secondary constructor flattens the response into this
 * record and three nested value classes for place, sun and moon data, and peak activity times.
 * Missing numbers become Double.MIN_VALUE and missing text becomes an empty string, while sun and
 * moon times stay nullable. moonOverheadDate is parsed once per instance, after sunMoon has been
 * assigned.
 */
package com.draronor.core.data.room.entity

import com.draronor.core.data.gson.weather.WeatherResponseDaily
import com.draronor.core.data.util.UnitType
import com.draronor.core.repository.WeatherRepository
import java.text.ParseException
import timber.log.Timber

data class WeatherForecastDailyEntity(
    val id: Int,
    val locationKey: String,
    val timestamp: Long,
    val location: Location,
    val datetime: String,
    val temperatureMinF: UnitType,
    val temperatureMaxF: UnitType,
    val icon: String,
    val percentageOfPrecipitation: Double,
    val precipitationIn: UnitType,
    val summary: String,
    val windDirection: String,
    val windDirectionDeg: Double,
    val windGustMph: UnitType,
    val windSpeedMph: UnitType,
    val dayIcon: String,
    val dayShortPhrase: String,

    val sunMoon: SunMoon
) {

    /**
     * Parsed from sunMoon.moonOverhead with the shared ISO_FORMAT. Each of the three caught
     * exception kinds is logged with the raw text and yields null, while any other exception
     * propagates out of construction.
     */
    val moonOverheadDate = try {
        // A null moonOverhead is passed to the parser as an empty string rather than being
        // skipped.
        WeatherRepository.ISO_FORMAT.parse(sunMoon.moonOverhead ?: "")
    }
    catch(ex: ParseException) {
        Timber.e(ex, "Unable to parse moonOverhead date: ${sunMoon.moonOverhead}")
        null
    }
    catch(ex: ArrayIndexOutOfBoundsException) {
        Timber.e(ex, "Unable to parse moonOverhead date: ${sunMoon.moonOverhead}")
        null
    }
    catch(ex: NumberFormatException) {
        Timber.e(ex, "Unable to parse moonOverhead date: ${sunMoon.moonOverhead}")
        null
    }

    /**
     * Maps one response period. The timestamp is widened to Long before it is multiplied by 1000,
     * so 1,600 becomes 1,600,000. dayIcon and dayShortPhrase repeat icon and summary. A null
     * sunmoon yields a SunMoon with Double.MIN_VALUE numbers, all-null strings and an all-null
     * PeakActivity.
     */
    constructor(
        locationKey: String,
        weatherResponse: WeatherResponseDaily.Period,
        location: WeatherResponseDaily.Location
    ) : this(
        id = 0,
        locationKey = locationKey,
        timestamp = weatherResponse.timestamp.toLong() * 1000,
        location = Location(
            city = location.city,
            country = location.country,
            lat = location.lat,
            lon = location.lon,
            state = location.state,
            timezone = location.timezone
        ),
        datetime = weatherResponse.datetime,
        temperatureMinF = UnitType(weatherResponse.minTempF ?: Double.MIN_VALUE, UnitType.FAHRENHEIT),
        temperatureMaxF = UnitType(weatherResponse.maxTempF ?: Double.MIN_VALUE, UnitType.FAHRENHEIT),
        icon = weatherResponse.icon ?: "",
        percentageOfPrecipitation = weatherResponse.pop ?: Double.MIN_VALUE,
        precipitationIn = UnitType(weatherResponse.precipIN ?: Double.MIN_VALUE, UnitType.INCHES),
        summary = weatherResponse.summary ?: "",
        windDirection = weatherResponse.windDir ?: "",
        windDirectionDeg = weatherResponse.windDirDeg ?: Double.MIN_VALUE,
        windGustMph = UnitType(weatherResponse.windGustMI ?: Double.MIN_VALUE, UnitType.MILES_PER_HOUR),
        windSpeedMph = UnitType(weatherResponse.windSpeedMI ?: Double.MIN_VALUE, UnitType.MILES_PER_HOUR),
        dayIcon = weatherResponse.icon ?: "",
        dayShortPhrase = weatherResponse.summary ?: "",
        sunMoon = SunMoon(
            moonAge = weatherResponse.sunmoon?.moonAge ?: Double.MIN_VALUE,
            moonIllumination = weatherResponse.sunmoon?.moonIllumination ?: Double.MIN_VALUE,
            moonOverhead = weatherResponse.sunmoon?.moonOverhead,
            moonPhase = weatherResponse.sunmoon?.moonPhase,
            moonUnderfoot = weatherResponse.sunmoon?.moonUnderfoot,
            moonrise = weatherResponse.sunmoon?.moonrise,
            moonset = weatherResponse.sunmoon?.moonset,
            sunrise = weatherResponse.sunmoon?.sunrise,
            sunset = weatherResponse.sunmoon?.sunset,
            peakActivity = PeakActivity(
                weatherResponse.sunmoon?.peakActivity?.amMajorL,
                weatherResponse.sunmoon?.peakActivity?.amMajorU,
                weatherResponse.sunmoon?.peakActivity?.amMinorL,
                weatherResponse.sunmoon?.peakActivity?.amMinorU,
                weatherResponse.sunmoon?.peakActivity?.pmMajorL,
                weatherResponse.sunmoon?.peakActivity?.pmMajorU,
                weatherResponse.sunmoon?.peakActivity?.pmMinorL,
                weatherResponse.sunmoon?.peakActivity?.pmMinorU
            )
        )
    )

    /**
     * Copied field by field from the response location. Only city, country and state may be null.
     */
    data class Location(
        val city: String?,
        val country: String?,
        val lat: Double,
        val lon: Double,
        val state: String?,
        val timezone: String,
    )

    data class SunMoon(
        val moonAge: Double,
        val moonIllumination: Double,
        val moonOverhead: String?,
        val moonPhase: String?,
        val moonUnderfoot: String?,
        val moonrise: String?,
        val moonset: String?,
        val sunrise: String?,
        val sunset: String?,
        val peakActivity: PeakActivity
    )

    /**
     * Built from positional arguments, so the argument order in the secondary constructor must
     * match this field order. The times are kept as unparsed strings.
     */
    data class PeakActivity(
        val amMajorL: String?,
        val amMajorU: String?,
        val amMinorL: String?,
        val amMinorU: String?,
        val pmMajorL: String?,
        val pmMajorU: String?,
        val pmMinorL: String?,
        val pmMinorU: String?
    )
}
