package com.draronor.core.mvvm.mapping.ui

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.SphericalUtil
import com.vividsolutions.jts.geom.Polygon
import com.vividsolutions.jts.io.WKTReader

/**
 * Returns a list of [PolygonOptions] based on the passed wkt geometry string.  Each polygon will contain one
 * exterior ring and multiple interior rings (representing holes within the exterior ring).
 */
internal fun polygonOptionsList(wktGeometry: String, strokeColor: Int, fillColor: Int): ArrayList<PolygonOptions> {
    // Throws on malformed WKT; nothing here catches it.
    val jtsGeometry = WKTReader().read(wktGeometry)

    // A single POLYGON has numGeometries 1 and yields one entry; a MULTIPOLYGON yields one per
    // member.
    val mapPolygons = ArrayList<PolygonOptions>()
    (0 until jtsGeometry.numGeometries).forEach { polygonIndex ->
        val polygonOptions = PolygonOptions()
            .visible(true)
            .strokeColor(strokeColor)
            .strokeWidth(6f)
            .fillColor(fillColor)

        // Every member must be a Polygon; a point or line member makes this cast throw
        // ClassCastException.
        val mapPolygon = jtsGeometry.getGeometryN(polygonIndex) as Polygon

        val exteriorRingPoints = mapPolygon.exteriorRing.coordinates
        val mapPoints = ArrayList<LatLng>()
        // WKT stores x as longitude and y as latitude, so the pair is swapped for LatLng.
        exteriorRingPoints.forEach { point ->
            val latLng = LatLng(point.y, point.x)
            polygonOptions.add(latLng)
            mapPoints.add(latLng)
        }

        // Exterior ring area; the result is not used.
        SphericalUtil.computeArea(mapPoints)

        (0 until mapPolygon.numInteriorRing).forEach { interiorRingIndex ->
            val interiorRing = mapPolygon.getInteriorRingN(interiorRingIndex)
            val interiorPoints = interiorRing.coordinates
            val holePoints = ArrayList<LatLng>()
            interiorPoints.forEach { point ->
                val latLng = LatLng(point.y, point.x)
                holePoints.add(latLng)
            }
            polygonOptions.addHole(holePoints)
        }

        mapPolygons.add(polygonOptions)
    }

    return mapPolygons
}
