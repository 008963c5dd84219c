/*
 * Describes one map tile layer read from JSON, where each SerializedName maps a snake_case key
 * onto the Kotlin property below it.
 */
package com.draronor.core.data.model.maps

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TileLayerItem(
	val id : String?,
	@SerializedName("cache_days")
	val cacheDays : Int,
	val url : String?,
	@SerializedName("url_imperial")
	val imperialUrl : String?,
	@SerializedName("url_metric")
	val metricUrl : String?,
	val version : Int,
	@SerializedName("z_range")
	val zRange: ZRange
): Serializable
