/*
 * Gson-mapped model holding dependencies, a URL whose default keeps literal $y and $x text, an
 * optional cacheHours and two optional screens.
 */
package com.draronor.core.mvvm.deeractivity.models

import com.google.gson.annotations.SerializedName

data class DaiModel (
        val dependencies: DaiDependencies,
        @SerializedName("dai_url") val daiUrl: String = "https://gis.mapservice.example/dai?format=json&lat=\$y&lon=\$x",
        @SerializedName("cache_hours") val cacheHours: Int?,
        val charts: DaiScreen? = null,
        val summary: DaiScreen? = null
)
