/*
 * Converts map points into a ShapeModel whose wkt holds a MultiPolygon with one polygon. It closes
 * and pads the point list first, and returns null for an empty list or when JTS throws.
 */
package com.draronor.core.mvvm.mapping

import com.google.android.gms.maps.model.LatLng
import com.draronor.core.data.model.mapping.ShapeModel
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.GeometryFactory
import com.vividsolutions.jts.geom.MultiPolygon
import com.vividsolutions.jts.geom.Polygon
import timber.log.Timber

internal suspend fun buildShapeModel(latLngList: MutableList<LatLng>): ShapeModel? {
    if (latLngList.isEmpty()) {
        return null
    }
    return try {
        ShapeModel().also { result ->
            // A linear ring must be closed and hold at least four points.
            if (latLngList.last() != latLngList.first()) {
                // This appends to the caller's list, so that list stays closed after the call.
                latLngList.add(latLngList.first())
            }
            // Padding repeats the first point: [A, B] becomes [A, B, A] and then [A, B, A, A], and
            // [A] becomes [A, A, A, A].
            while (latLngList.size < 4) {
                latLngList.add(latLngList[0])
            }
            val geometryFactory = GeometryFactory()
            val points = latLngList.map {
                // JTS takes x as longitude and y as latitude, and z stays NaN.
                Coordinate(it.longitude, it.latitude, Double.NaN)
            }.toTypedArray()
            val coordinateSeq = GeometryFactory().createLinearRing(points)
            result.wkt = MultiPolygon(
                arrayOf<Polygon>(Polygon(coordinateSeq, null, geometryFactory)),
                geometryFactory
            ).toString()
        }
    } catch (e: Exception) {
        Timber.e(e, "Failed to build a shape model")
        null
    }
}
