/*
 * Gson-mapped trail camera photo record with image links, capture times, and weather and moon
 * readings.
 */
package com.draronor.core.data.gson

import com.google.gson.annotations.SerializedName

/**
 * Backticks let the JSON key private serve as a property name despite being a Kotlin keyword; keys
 * without an annotation must match property names exactly, such as windSpeed.
 */
data class TrailCamPhotoModel(
    val id: Long,
    val photo: String?,
    val photoUrl: String?,
    val feature: Long,
    val taken: String?,
    val created: String?,
    val `private`: Boolean,
    val sync: Boolean,
    val temperature: Float,
    val windSpeed: Float,
    val windBearing: Int,
    val windGust: Float,
    val visibility: Float,
    val pressure: Float,
    val weatherIcon: String?,
    val weatherText: String?,
    val illumination: Double?,
    val moonPhase: Double?,
    val sunrise: String?,
    val sunset: String?,
    val moonrise: String?,
    val moonSet: String?,
    val animalInPhoto: String?,
    @SerializedName("thumbnailUrl")
    val thumbnailUrl: String?,
    val sizeMb: Double?
)
