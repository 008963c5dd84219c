/*
 * Holds a shared object's point and turns it into a Maps LatLng or into the longitude-first text
 * of a WKT point.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import com.google.android.gms.maps.model.LatLng

/**
 * A point of a shared map object, in degrees.
 */
data class Coordinate(
    val latitude: Double,
    val longitude: Double
) {
    fun toLatLng(): LatLng = LatLng(latitude, longitude)

    /** The point as WKT writes it: longitude first, then latitude. */
    fun toWktPoint(): String = "$longitude $latitude"
}
