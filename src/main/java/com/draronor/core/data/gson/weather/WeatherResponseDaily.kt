/*
 * Holds a daily weather forecast as nested immutable data classes. One Location comes with a list
 * of Period entries, and each Period may carry a Sunmoon record, which may in turn carry a
 * PeakActivity record.
 */
package com.draronor.core.data.gson.weather

/**
 * Implements WeatherResponse, and periods keeps the order it was built with; an empty list is
 * allowed.
 */
data class WeatherResponseDaily(
    val location : Location,
    val periods : List<Period>
) : WeatherResponse {
    /**
     * lat, lon and timezone are required, while city, country and state may be null.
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
     * Only datetime and timestamp are non-null, and timestamp is a Double rather than a Long.
     */
    data class Period(
        val datetime: String,
        val icon: String?,
        val maxTempF: Double?,
        val minTempF: Double?,
        val pop: Double?,
        val precipIN: Double?,
        val summary: String?,
        val sunmoon: Sunmoon?,
        val timestamp: Double,
        val windDir: String?,
        val windDirDeg: Double?,
        val windGustMI: Double?,
        val windSpeedMI: Double?
    )

    /**
     * Every field is nullable, including peakActivity.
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
     * Pairs an L and a U value for the am and pm major and minor entries, all kept as nullable
     * strings.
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
