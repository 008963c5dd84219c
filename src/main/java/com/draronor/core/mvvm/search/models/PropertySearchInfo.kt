/*
 * Holds one property match from a search, with Gson mapping the snake_case keys parcel_id and
 * property_address onto their fields.
 */
package com.draronor.core.mvvm.search.models

import com.google.gson.annotations.SerializedName

data class PropertySearchInfo(
    val id: Long,
    @SerializedName("parcel_id") val parcelId: Long,
    val geometry: String,
    val city: String,
    val state: String,
    val owner: String,
    @SerializedName("property_address") val propertyAddress: String?,
    val area: Double,
    val distance: Double,
    val lat: Double,
    val lon: Double,
)
