/*
 * Maps a county's parcel-info JSON object through Gson; each SerializedName gives the JSON key,
 * while available is read under its own property name.
 */
package com.draronor.core.data.gson.gis

import com.google.gson.annotations.SerializedName

data class ParcelInfoCountyResponse(
    @SerializedName("state_name") val stateName: String,
    @SerializedName("start_abbr") val startAbbr: String,
    @SerializedName("county_name") val countyName: String,
    @SerializedName("parcel_count") val parcelCount: Int,
    @SerializedName("owner_info") val ownerInfo: Boolean,
    val available: Boolean
)
