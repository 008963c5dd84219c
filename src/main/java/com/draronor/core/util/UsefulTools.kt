/*
 * Small stateless helpers. They convert a server time into a named zone, map a stand type to a
 * drawable, report connectivity, and measure the geodesic perimeter and area of a WKT shape.
 */
package com.draronor.core.util

import android.content.Context
import android.net.ConnectivityManager
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.draronor.core.R
import com.draronor.core.data.model.mapping.ShapeModel
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.geom.Polygon
import com.vividsolutions.jts.io.WKTReader
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import timber.log.Timber

class UsefulTools {

    fun convertTimeToLocal(dateTimeFromServer: String?, timeZone: String?): DateTime {
        dateTimeFromServer.toString().let {
            // Swapping the space for 'T' lets "date time" strings parse as ISO. toLocalDateTime
            // drops any offset, so the wall time is read as UTC and shifted to timeZone; for
            // example, 10:00 becomes 05:00 in a UTC−5 zone. That wall time is then rebuilt in the
            // device's default zone. A null input becomes the text "null".
            return DateTime.parse(it.trim().replace(' ', 'T'))
                    .toLocalDateTime().
                    toDateTime(DateTimeZone.forTimeZone(TimeZone.getTimeZone("UTC")))
                    .withZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone(timeZone)))
                    .toLocalDateTime().toDateTime()
        }
    }

    fun selectIcon(type: String?): Int {
        // A null or unknown type falls back to the tripod icon, the same as "Tree Leaner/Tripod
        // Stand".
        return when (type) {

            "Saddle Tree Stand" -> {
                R.drawable.ic_circle_saddle_tree

            }
            "Ground Blind" -> {
                R.drawable.ic_circle_blind
            }
            "Climber Stand" -> {
                R.drawable.ic_circle_climber
            }
            "Hang-On Stand" -> {
                R.drawable.ic_circle_hangon
            }
            "Tree Leaner/Tripod Stand" -> {
                R.drawable.ic_circle_tripod
            }
            else -> {
                R.drawable.ic_circle_tripod
            }
        }
    }

    fun hasInternet(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // A network that is still connecting also counts as available.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }

    fun calculatePerimeterAndArea(model: ShapeModel): Pair<Double, Double> {
        var perimeter = 0.0
        var area = 0.0
        var geometry: Geometry? = null

        try {

            val reader = WKTReader()
            // A parse failure is logged and leaves geometry null, so the result is (0.0, 0.0).
            geometry = reader.read(model.wkt)

        } catch (e: Exception) {
            Timber.e(e)
        }

        if (geometry != null) {
            val geometrySize = geometry.numGeometries

            // Each part of a multi-part geometry is treated as a polygon, and the results of all
            // parts are added together.
            for (i in 0 until geometrySize) {


                try {
                    val latLngArray = ArrayList<LatLng>()

                    // A part that is not a polygon fails this cast. The failure is logged and
                    // stops the loop, so the totals from earlier parts are kept.
                    val polygon = geometry.getGeometryN(i) as Polygon
                    val coords = polygon.exteriorRing.coordinates

                    for (coordinate in coords) {
                        // In JTS, x is longitude and y is latitude, so they are swapped to build
                        // the LatLng.
                        latLngArray.add(LatLng(coordinate.y, coordinate.x))
                    }

                    area += SphericalUtil.computeArea(latLngArray)
                    perimeter += SphericalUtil.computeLength(latLngArray)

                    val interiorCount = polygon.numInteriorRing
                    for (ring in 0 until interiorCount) {
                        val coords: Array<Coordinate> = polygon.getInteriorRingN(ring).coordinates
                        val latLngs: MutableList<LatLng> = ArrayList()
                        for (coord in coords) {
                            latLngs.add(LatLng(coord.y, coord.x))
                        }
                        // Holes are subtracted from the area but add nothing to the perimeter,
                        // which covers exterior rings only.
                        area -= SphericalUtil.computeArea(latLngs)
                    }

                } catch (e: Exception) {
                    Timber.e(e)
                    break
                }
            }
        }

        // Perimeter comes first, in meters, and area second, in square meters, as SphericalUtil
        // reports them.
        return Pair(perimeter, area)
    }

}
