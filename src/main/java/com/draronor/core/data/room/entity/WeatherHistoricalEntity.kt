/*
 * Turns one historical weather response into a flat record tied to a location key. Its
 * measurements are wrapped in UnitType values tagged with a Fahrenheit, miles-per-hour, miles or
 * inches unit, and sun, moon and activity-window data sit in nested records. Callers pass a
 * location key and a WeatherResponseHistorical to the secondary constructor, which maps every
 * field and supplies the fallbacks. The primary constructor takes every value as given.
 */
package com.draronor.core.data.room.entity

import com.draronor.core.data.gson.weather.WeatherResponseHistorical
import com.draronor.core.data.util.UnitType

/**
 * The secondary constructor always sets id to 0 and pressureTendency to an empty string. The
 * fallback Double.MIN_VALUE is the smallest positive double, about 4.9e-324, not a negative
 * marker, so a test such as value < 0 will not spot a missing reading. The response timestamp is
 * converted to Long before it is multiplied by 1000, so 1700 becomes 1700000 and the product is
 * computed as Long. sunmoon is always built, even when the response has none. In that case its
 * nullable strings are null and moonAge and moonIllumination take the fallback.
 */
data class WeatherHistoricalEntity(
    val id: Int,
    val locationKey: String,
    val timestamp: Long,
    val datetime: String,
    val temperatureF: UnitType,
    val feelsLikeTemperatureF: UnitType,
    val windDirection: String,
    val windDirectionDeg: Double,
    val windSpeedMph: UnitType,
    val windGustMph: UnitType,
    val visibilityMi: UnitType,
    val cloudCover: Double,
    val humidity: Double,
    val pressureIn: Double,
    val pressureMb: Double,
    val pressureTendency: String,
    val precipitationIn: UnitType,
    val percentageOfPrecipitation: Double,
    val summary: String,
    val icon: String,
    val uvi: Double,
    val sunmoon: SunMoon
) {
    // Missing response values fall back to Double.MIN_VALUE or an empty string.
    constructor(locationKey: String, weatherResponse: WeatherResponseHistorical) : this(
        id = 0,
        locationKey = locationKey,
        timestamp = weatherResponse.timestamp.toLong() * 1000,
        datetime = weatherResponse.datetime,
        temperatureF = UnitType(weatherResponse.tempF?: Double.MIN_VALUE, UnitType.FAHRENHEIT),
        feelsLikeTemperatureF = UnitType(weatherResponse.feelsLikeF?: Double.MIN_VALUE, UnitType.FAHRENHEIT),
        windDirection = weatherResponse.windDir?: "",
        windDirectionDeg = weatherResponse.windDirDeg?: Double.MIN_VALUE,
        windSpeedMph = UnitType(weatherResponse.windSpeedMI?: Double.MIN_VALUE, UnitType.MILES_PER_HOUR),
        windGustMph = UnitType(weatherResponse.windGustMI?: Double.MIN_VALUE, UnitType.MILES_PER_HOUR),
        visibilityMi = UnitType(weatherResponse.visibilityMI?: Double.MIN_VALUE, UnitType.MILES),
        cloudCover = weatherResponse.cloudCov?: Double.MIN_VALUE,
        humidity = weatherResponse.humidity?: Double.MIN_VALUE,
        pressureIn = weatherResponse.pressureIN?: Double.MIN_VALUE,
        pressureMb = weatherResponse.pressureMB?: Double.MIN_VALUE,
        pressureTendency = "",
        precipitationIn = UnitType(weatherResponse.precipIN?: Double.MIN_VALUE, UnitType.INCHES),
        percentageOfPrecipitation = weatherResponse.pop?: Double.MIN_VALUE,
        summary = weatherResponse.summary?: "",
        icon = weatherResponse.icon?: "",
        uvi = weatherResponse.uvi?: Double.MIN_VALUE,
        sunmoon = SunMoon(
            moonAge = weatherResponse.sunmoon?.moonAge?: Double.MIN_VALUE,
            moonIllumination = weatherResponse.sunmoon?.moonIllumination?: Double.MIN_VALUE,
            moonOverhead = weatherResponse.sunmoon?.moonOverhead,
            moonPhase = weatherResponse.sunmoon?.moonPhase,
            moonUnderfoot = weatherResponse.sunmoon?.moonUnderfoot,
            moonrise = weatherResponse.sunmoon?.moonrise,
            moonset = weatherResponse.sunmoon?.moonset,
            sunrise = weatherResponse.sunmoon?.sunrise,
            sunset = weatherResponse.sunmoon?.sunset,
            peakActivity = PeakActivity(
                amMajorL = weatherResponse.sunmoon?.peakActivity?.amMajorL,
                amMajorU = weatherResponse.sunmoon?.peakActivity?.amMajorU,
                amMinorL = weatherResponse.sunmoon?.peakActivity?.amMinorL,
                amMinorU = weatherResponse.sunmoon?.peakActivity?.amMinorU,
                pmMajorL = weatherResponse.sunmoon?.peakActivity?.pmMajorL,
                pmMajorU = weatherResponse.sunmoon?.peakActivity?.pmMajorU,
                pmMinorL = weatherResponse.sunmoon?.peakActivity?.pmMinorL,
                pmMinorU = weatherResponse.sunmoon?.peakActivity?.pmMinorU
            )
        )
    )

    /**
     * Holds the lower and upper bounds of the morning and afternoon major and minor windows as
     * nullable strings, copied without parsing. Every field is null when the response has no
     * sunmoon or no peakActivity.
     */
    data class PeakActivity (
        val amMajorL: String?,
        val amMajorU: String?,
        val amMinorL: String?,
        val amMinorU: String?,
        val pmMajorL: String?,
        val pmMajorU: String?,
        val pmMinorL: String?,
        val pmMinorU: String?
    )

    /**
     * The two Double fields are non-null and fall back to Double.MIN_VALUE. The text fields keep
     * the response's nulls. peakActivity is never null, though all of its fields may be.
     */
    data class SunMoon (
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
}
