/*
 * Carries parcel availability for one county, with Gson mapping each snake_case JSON key onto its
 * field.
 */
package com.draronor.core.data.model

import com.google.gson.annotations.SerializedName

data class ParcelAvailabilityModel(
    @SerializedName("county_name")
    var countyName: String,
    @SerializedName("owner_info")
    var ownerInfo: Boolean,
    @SerializedName("parcel_count")
    var parcelCount: Int,
    @SerializedName("state_abbr")
    var stateAbbr: String)
