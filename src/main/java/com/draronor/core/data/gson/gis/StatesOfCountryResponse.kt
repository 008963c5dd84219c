/*
 * Maps one state entry from JSON through Gson, binding snake_case keys to camelCase properties.
 */
package com.draronor.core.data.gson.gis

import com.google.gson.annotations.SerializedName

data class StatesOfCountryResponse(
    @SerializedName("state_name") val stateName: String,
    @SerializedName("state_abbr") val stateAbbr: String,
    @SerializedName("countries_uri") val countriesUri: String
)
