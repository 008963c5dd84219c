/*
 * Holds the settings of a search response; Gson reads the radius from the radius_mi key.
 */
package com.draronor.core.mvvm.search.models

import com.google.gson.annotations.SerializedName

data class PropertySearchMeta(
    val limit: Int,
    @SerializedName("radius_mi") val radius: Float,
    val distance: Boolean,
    val area: Boolean,
)
