/*
 * Gson reads the base map type from the JSON strings normal, hybrid, satellite or terrain.
 */
package com.draronor.core.data.model.maps

import com.google.gson.annotations.SerializedName

enum class SDKMapType {
    @SerializedName("normal") NORMAL,
    @SerializedName("hybrid") HYBRID,
    @SerializedName("satellite") SATELLITE,
    @SerializedName("terrain") TERRAIN
}
