/*
 * Holds an hourly forecast as one location plus a list of per-hour periods, all as plain immutable
 * data classes.
 */
package com.draronor.core.data.gson.weather

/**
 * Implements WeatherResponse, so an hourly result can be passed wherever that type is expected.
 */
data class WeatherResponseHourly(
    val location: Location,
    val periods: List<Period>
): WeatherResponse {

    /**
     * Only city, country and state may be null; coordinates and timezone are declared
     * non-nullable.
     */
    data class Location(
        val city: String?,
        val country: String?,
        val lat: Double,
        val lon: Double,
        val state: String?,
        val timezone: String
    )

    /**
     * Only datetime and timestamp are non-nullable; every other reading may be null, so callers
     * must handle missing values.
     */
    data class Period(
        val cloudCov: Double?,
        val datetime: String,
        val feelsLikeF: Double?,
        val humidity: Double?,
        val icon: String?,
        val pop: Double?,
        val precipIN: Double?,
        val pressureIN: Double?,
        val pressureMB: Double?,
        val summary: String?,
        val tempF: Double?,
        val timestamp: Double,
        val uvi: Double?,
        val visibilityMI: Double?,
        val windDir: String?,
        val windDirDeg: Double?,
        val windGustMI: Double?,
        val windSpeedMI: Double?
    )
}
