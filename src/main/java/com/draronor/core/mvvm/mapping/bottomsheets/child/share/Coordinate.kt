package com.draronor.core.mvvm.mapping.bottomsheets.child.share

/**
 * A point of a shared map object, in degrees.
 */
data class Coordinate(
    val latitude: Double,
    val longitude: Double
)
