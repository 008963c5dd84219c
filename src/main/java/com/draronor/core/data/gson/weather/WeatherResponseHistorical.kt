/*
 * Holds one historical weather observation as immutable nested data classes that implement
 * WeatherResponse. The outer record carries the readings, a required Location and an optional
 * Sunmoon, which in turn may hold a PeakActivity.
 */
package com.draronor.core.data.gson.weather

/**
 * Only datetime, location and timestamp are non-null, so callers must handle a null for every
 * reading. The timestamp is a Double, not an integer type.
 */
data class WeatherResponseHistorical(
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
    val sunmoon: Sunmoon?,
    val tempF: Double?,
    val timestamp: Double,
    val uvi: Double?,
    val visibilityMI: Double?,
    val windDir: String?,
    val windDirDeg: Double?,
    val windGustMI: Double?,
    val windSpeedMI: Double?
) : WeatherResponse {

    /**
     * Coordinates and timezone are required, while city, country and state may be absent.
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
     * Every field is nullable, and rise, set and overhead times stay unparsed strings.
     */
    data class Sunmoon(
        val moonAge: Double?,
        val moonIllumination: Double?,
        val moonOverhead: String?,
        val moonPhase: String?,
        val moonUnderfoot: String?,
        val moonrise: String?,
        val moonset: String?,
        val peakActivity: PeakActivity?,
        val sunrise: String?,
        val sunset: String?
    )

    /**
     * Holds paired L and U strings for each AM and PM major and minor slot, and any of them may be
     * null.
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
