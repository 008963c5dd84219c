/*
 * Maps the current state and county from JSON through Gson, binding each snake_case key.
 */
package com.draronor.core.data.gson.gis

import com.google.gson.annotations.SerializedName

data class UserCurrentCountyResponse(
    @SerializedName("state_name") val stateName: String,
    @SerializedName("state_abbr") val stateAbbr: String,
    @SerializedName("county_name") val countyName: String
)
