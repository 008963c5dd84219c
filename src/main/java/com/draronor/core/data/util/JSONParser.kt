/*
 * Reads typed values from org.json objects, substituting Model sentinels or null when a key is
 * absent or JSON null. It also turns WKT parcel geometry into spherical perimeter (metres) and
 * area (square metres) using the Maps SphericalUtil.
 */
package com.draronor.core.data.util

import android.graphics.Color

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.draronor.core.data.Model
import com.draronor.core.data.model.ParcelInfoAreaPerimeterModel
import com.vividsolutions.jts.geom.Polygon
import com.vividsolutions.jts.io.WKTReader

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

object JSONParser {
    // Parse out a parcel info area and perimeter.
    fun parseParcelAreaAndPerimeter(wkt: String?): ParcelInfoAreaPerimeterModel {
        // Initialize our perimeter and area.  Return zeros if there's no WKT.
        var perim = 0.0
        var area = 0.0
        // Both null and empty WKT yield a zero area and zero perimeter.
        if (wkt.isNullOrEmpty()) return ParcelInfoAreaPerimeterModel(area, perim)
        try {
            val wktReader = WKTReader()
            val parcel = wktReader.read(wkt)
            // A Polygon has one geometry piece. A MultiPolygon with two parts gives numGeometries
            // 2, and both loops visit each part.
            parcel?.let { geometry ->
                // Loop through each geometry piece and sum the perimeters.
                for (ii in 0 until geometry.numGeometries) {
                    val points: MutableList<LatLng> = ArrayList()
                    // A non-polygon piece fails this cast. The catch below then returns whatever
                    // totals had accumulated before the failure.
                    val poly = geometry.getGeometryN(ii) as Polygon
                    // Perimeter uses only the exterior ring. WKT stores x as longitude and y as
                    // latitude, so LatLng takes y first.
                    val coords = poly.exteriorRing.coordinates

                    // Add latlng points to the polygon.
                    for (jj in coords.indices) points.add(LatLng(coords[jj].y, coords[jj].x))

                    // Add to perimeter.
                    perim += SphericalUtil.computeLength(points)
                }

                // Add to area.
                for (kk in 0 until geometry.numGeometries) {
                    val polygon = geometry.getGeometryN(kk) as Polygon
                    // Unlike the perimeter loop, this takes the polygon's full coordinate list
                    // rather than only the exterior ring.
                    val coords = polygon.coordinates
                    val points: MutableList<LatLng> = ArrayList()
                    for (ii in coords.indices) points.add(LatLng(coords[ii].y, coords[ii].x))
                    area += SphericalUtil.computeArea(points)
                }
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
        return ParcelInfoAreaPerimeterModel(area, perim)
    }

    @Throws(JSONException::class)
    fun getBoolean(json: JSONObject, COL: String): Boolean? {
        // Absent and JSON-null keys both map to Model.NULL_BOOLEAN. A present value that is not a
        // boolean makes getBoolean throw JSONException.
        return if (!json.has(COL) || json.isNull(COL)) Model.NULL_BOOLEAN else json.getBoolean(COL)
    }

    @Throws(JSONException::class)
    fun getColor(json: JSONObject, COL: String): Int? {
        val color = getString(json, COL)
        // Accepts forms such as "#RRGGBB" or "#AARRGGBB". An unparseable colour string throws
        // IllegalArgumentException, which this method does not catch.
        return if (!color.isNullOrEmpty()) Color.parseColor(color) else Model.NULL_COLOR
    }

    @Throws(JSONException::class)
    fun getInt(json: JSONObject, COL: String): Int {
        return if (!json.has(COL) || json.isNull(COL)) Model.NULL_INT else json.getInt(COL)
    }

    @Throws(JSONException::class)
    fun getLong(json: JSONObject, COL: String): Long {
        return if (!json.has(COL) || json.isNull(COL)) Model.NULL_LONG else json.getLong(COL)
    }

    @Throws(JSONException::class)
    fun getString(json: JSONObject, COL: String): String? {
        return if (!json.has(COL) || json.isNull(COL)) Model.NULL_STRING else json.getString(COL)
    }

    @Throws(JSONException::class)
    fun getStringNullable(json: JSONObject, COL: String): String? {
        // Same lookup as getString, but it returns a real null instead of Model.NULL_STRING.
        return if (!json.has(COL) || json.isNull(COL)) null else json.getString(COL)
    }

    @Throws(JSONException::class)
    fun getDouble(json: JSONObject, COL: String): Double {
        // optDouble falls back to NULL_DOUBLE for non-numeric values such as "abc", so this path
        // does not throw.
        return if (!json.has(COL) || json.isNull(COL)) Model.NULL_DOUBLE else json.optDouble(
            COL,
            Model.NULL_DOUBLE
        )
    }

    @Throws(JSONException::class)
    fun getNullableDouble(json: JSONObject, COL: String): Double? {
        if (!json.has(COL) || json.isNull(COL)) return null
        // A non-numeric value yields null rather than propagating the parse exception.
        return try {
            json.getDouble(COL)
        } catch (e: Exception) {
            null
        }
    }
}
