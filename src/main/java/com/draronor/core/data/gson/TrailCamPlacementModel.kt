/*
 * Immutable value type for a placement record: ids, area number, optional text fields, orientation
 * and active flag.
 */
package com.draronor.core.data.gson

data class TrailCamPlacementModel(
    val id: Long,
    val cam: String?,
    val placed: String?,
    val huntarea: Int,
    val geoposition: String = "",
    val title: String?,
    val type: String?,
    val geometry: String?,
    val orientation: Int?,
    val created: String,
    val model: String?,
    val isActive: Boolean,
)
