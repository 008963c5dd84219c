/*
 * Holds one weather reading with its location as immutable data classes, and gives the reading the
 * shared weather response type.
 */
package com.draronor.core.data.gson.weather

/**
 * Only datetime, location and timestamp are non-null; every other reading field may be null.
 */
data class WeatherResponseCurrent(
    val cloudCov: Double?,
    val datetime: String,
    val feelsLikeF: Double?,
    val humidity: Double?,
    val icon: String?,
    val location: Location,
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
    val windSpeedMI: Double?,
) : WeatherResponse {
    /**
     * Latitude, longitude and timezone are non-null; city, country and state may be null.
     */
    data class Location(
        val city: String?,
        val country: String?,
        val lat: Double,
        val lon: Double,
        val state: String?,
        val timezone: String
    )
}
