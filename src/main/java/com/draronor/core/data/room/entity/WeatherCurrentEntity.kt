/*
 * Holds one current-weather reading for a location key, with temperature, wind, visibility and
 * precipitation wrapped in UnitType values tagged with their unit. The secondary constructor
 * builds a reading from a WeatherResponseCurrent. It sets id to 0 and replaces each absent
 * response field with a fixed fallback, so every property stays non-null.
 */
package com.draronor.core.data.room.entity

import com.draronor.core.data.gson.weather.WeatherResponseCurrent
import com.draronor.core.data.util.UnitType

data class WeatherCurrentEntity(
    val id: Int,
    val locationKey: String = "",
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
    val uvi: Double
) {
    /**
     * Missing numeric fields become Double.MIN_VALUE, which is the smallest positive Double, not a
     * negative one, so it still compares greater than zero. Missing strings become empty. The
     * timestamp is converted to Long before being multiplied by 1000, so the product is computed
     * in Long arithmetic: 1700000000 becomes 1700000000000. pressureTendency is always set to an
     * empty string here.
     */
    constructor(
        locationKey: String,
        weatherResponse: WeatherResponseCurrent
    ) : this(
        0,
        locationKey,
        weatherResponse.timestamp.toLong() * 1000,
        weatherResponse.datetime,
        UnitType(
            weatherResponse.tempF ?: Double.MIN_VALUE,
            UnitType.FAHRENHEIT
        ),
        UnitType(
            weatherResponse.feelsLikeF ?: Double.MIN_VALUE,
            UnitType.FAHRENHEIT
        ),
        weatherResponse.windDir ?: "",
        weatherResponse.windDirDeg ?: Double.MIN_VALUE,
        UnitType(
            weatherResponse.windSpeedMI ?: Double.MIN_VALUE,
            UnitType.MILES_PER_HOUR
        ),
        UnitType(
            weatherResponse.windGustMI ?: Double.MIN_VALUE,
            UnitType.MILES_PER_HOUR
        ),
        UnitType(
            weatherResponse.visibilityMI ?: Double.MIN_VALUE,
            UnitType.MILES
        ),
        weatherResponse.cloudCov ?: Double.MIN_VALUE,
        weatherResponse.humidity ?: Double.MIN_VALUE,
        weatherResponse.pressureIN ?: Double.MIN_VALUE,
        weatherResponse.pressureMB ?: Double.MIN_VALUE,
        "",
        UnitType(
            weatherResponse.precipIN ?: Double.MIN_VALUE,
            UnitType.INCHES
        ),
        weatherResponse.pop ?: Double.MIN_VALUE,
        weatherResponse.summary ?: "",
        weatherResponse.icon ?: "",
        weatherResponse.uvi ?: Double.MIN_VALUE
    )
}
