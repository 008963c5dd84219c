/*
 * ShapeModel holds one polygon shape as WKT text plus its title, timestamps, status and drawing
 * style, and converts it between a database row, a server JSON object, a shared map object, a KML
 * placemark and a parcel. Each secondary constructor calls the empty primary constructor first, so
 * every instance starts with a fresh random androidId that the cursor and JSON paths then
 * overwrite. Geometry is kept only as the wkt string, so boundary, calculatedArea and
 * calculatedPerimeter each parse it again on every read. Opacities are held as whole numbers from
 * 0 to 100, while JSON and shared map objects carry them as fractions.
 */
package com.draronor.core.data.model.mapping

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import androidx.compose.ui.graphics.toArgb

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import com.google.maps.android.data.kml.KmlPlacemark
import com.google.maps.android.data.kml.KmlPolygon
import com.draronor.core.data.Model
import com.draronor.core.data.room.entity.SharedMapObjectEntity
import com.draronor.core.data.util.ISO8601
import com.draronor.core.data.util.UnitType
import com.draronor.core.ui.theme.ShapeColors
import com.draronor.core.util.providers.MarkerIconProvider
import com.draronor.core.util.providers.ShapeAppearance
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.GeometryFactory
import com.vividsolutions.jts.geom.LinearRing
import com.vividsolutions.jts.geom.MultiPolygon
import com.vividsolutions.jts.geom.Polygon
import com.vividsolutions.jts.io.WKTReader

import java.util.Calendar
import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class ShapeModel() : Model(), Parcelable {
    var primaryKey: Long = 0
    var hsID: Long = 0
    /**
     * Set to a new random UUID for every instance, including a parcel-created one; the cursor and
     * JSON constructors replace it with the stored value, which may be null.
     */
    var androidId: String? = UUID.randomUUID().toString()
    var locationKey: Long = 0
    var title: String? = null
    var comment: String? = null
    var timeCreated: Long = 0
    var timeUpdated: Long = 0
    /**
     * Compared with 1 in toJSON, where it becomes the server's "deleted" flag, and filled from
     * that same flag in the JSON constructor.
     */
    var status: Int = 0
    var userID: String? = null
    var type: String? = null
    var area: Double = 0.0
    var wkt: String? = null
    var profileId: String? = null
    var color: String? = null
    /**
     * Null here means no per-shape override, so appearance falls back to the type's default
     * opacity.
     */
    var opacity: Int? = null
    var fillColor: String? = null
    var fillOpacity: Int? = null

    override val contentValues: ContentValues get() {
        val cv = ContentValues()
        // A model with a primaryKey of 0 or less yields values with no ID column at all.
        if (primaryKey > 0) cv.put("ID", primaryKey)
        // Unlike ID, a non-positive HS_ID is written as an explicit SQL null rather than left out.
        if (hsID > 0) cv.put("HS_ID", hsID) else cv.putNull("HS_ID")
        cv.put("LOCATIONKEY", locationKey)
        cv.put("PROFILEID", profileId)
        cv.put("NAME", title)
        cv.put("COMMENT", comment)
        cv.put("TIME_CREATED", timeCreated)
        cv.put("TIME_UPDATED", timeUpdated)
        cv.put("STATUS", status)
        cv.put("USERID", userID)
        cv.put("SHAPETYPE", type)
        cv.put("AREA", area)
        cv.put("DATA_WKT", wkt)

        cv.put("COLOR", color)
        cv.put("OPACITY", opacity)
        cv.put("FILL_COLOR", fillColor)
        cv.put("FILL_OPACITY", fillOpacity)
        cv.put("ANDROIDID", androidId)
        return cv
    }

    // Parcelable methods
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only a single int marker goes into the parcel; createFromParcel reads it and returns a
     * default ShapeModel, so no field values cross the parcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    val boundary: LatLngBounds
        get() {
            val builder = LatLngBounds.Builder()

            val reader = WKTReader()
            try {
                // WKT puts longitude in x and latitude in y, so each point is swapped into
                // LatLng(lat, lng) below.
                val geometry = reader.read(wkt)
                geometry?.let {
                    for (coordinate in it.coordinates) {
                        val cord = LatLng(coordinate.y, coordinate.x)
                        builder.include(cord)
                    }
                }
            } catch (e: Exception) {
                // A parse failure leaves the builder without points, and
                // LatLngBounds.Builder.build throws IllegalStateException when no point was
                // included, so a null or unreadable wkt still fails on the next line.
                Timber.e(e, "Failed to read and parse geometry")
            }
            return builder.build()
        }

    constructor(cursor: Cursor) : this() {
        primaryKey = getLong(cursor, "ID")
        hsID = getLong(cursor, "HS_ID")
        androidId = getString(cursor, "ANDROIDID")
        locationKey = getLong(cursor, "LOCATIONKEY")
        profileId = getString(cursor, "PROFILEID")
        title = getString(cursor, "NAME")
        comment = getString(cursor, "COMMENT")
        timeCreated = getLong(cursor, "TIME_CREATED")
        timeUpdated = getLong(cursor, "TIME_UPDATED")
        status = getInt(cursor, "STATUS")
        userID = getString(cursor, "USERID")
        type = getString(cursor, "SHAPETYPE")
        // The !! throws NullPointerException if getDouble returns null for the AREA column.
        area = getDouble(cursor, "AREA")!!
        wkt = getString(cursor, "DATA_WKT")
        color = getString(cursor, "COLOR")
        opacity = getNullableInt(cursor, "OPACITY")
        fillColor = getString(cursor, "FILL_COLOR")
        fillOpacity = getNullableInt(cursor, "FILL_OPACITY")
    }

    constructor(sharedMapObject: SharedMapObjectEntity) : this() {
        title = sharedMapObject.title
        comment = sharedMapObject.comment
        timeCreated = try {
            ISO8601.UTCtoLocalMillis(sharedMapObject.created)
        } catch (e: Exception) {
            Timber.e(e)
            0
        }

        timeUpdated = try {
            ISO8601.UTCtoLocalMillis(sharedMapObject.updated)
        } catch (e: Exception) {
            Timber.e(e)
            0
        }
        type = sharedMapObject.type
        color = sharedMapObject.color
        wkt = sharedMapObject.wkt
        // The fraction is scaled to 0..100, e.g. "0.5" becomes 50; a missing or non-numeric value
        // gives 0 rather than null, so it overrides the type default with fully transparent
        // instead of falling back to it.
        opacity = ((sharedMapObject.opacity?.toDoubleOrNull() ?: 0.0) * 100).toInt()
        fillColor = sharedMapObject.fillColor
        fillOpacity = ((sharedMapObject.fillOpacity?.toDoubleOrNull() ?: 0.0) * 100).toInt()
    }

    @Throws(JSONException::class)
    constructor(json: JSONObject) : this() {
        hsID = getLong(json, "id")
        androidId = getString(json, "android_id")
        profileId = getString(json, "profile_id")
        title = getString(json, "title")
        comment = getString(json, "comment")

        timeCreated = try {
            ISO8601.UTCtoLocalMillis(getString(json, "created"))
        } catch (e: Exception) {
            Timber.d(e)
            0
        }

        timeUpdated = try {
            ISO8601.UTCtoLocalMillis(getString(json, "updated"))
        } catch (e: Exception) {
            Timber.d(e)
            0
        }
        status = getInt(json, "deleted")
        type = getString(json, "type")

        wkt = getString(json, "wkt")

        color = getStringNullable(json, "color")
        // Unlike the shared-object path, an absent opacity stays null here, so appearance uses the
        // type default; 0.5 becomes 50.
        opacity = getNullableDouble(json, "opacity")
            ?.let { (it * 100).toInt() }
        fillColor = getStringNullable(json, "fill_color")
        fillOpacity = getNullableDouble(json, "fill_opacity")
            ?.let { (it * 100).toInt() }
    }

    /**
     * Sums the spherical area of every polygon's outer ring and subtracts each hole, e.g. an
     * exterior of 10,000 m² with one 2,500 m² hole yields 7,500 m². Any parse error or a
     * non-polygon part is caught and logged, returning whatever was summed before it.
     */
    val calculatedArea: UnitType
        get() {
            var area = 0.0
            try {
                val reader = WKTReader()
                val geometry = reader.read(wkt)
                if (geometry != null) {
                    val count = geometry.numGeometries
                    for (i in 0 until count) {
                        val coordinateList = ArrayList<LatLng>()
                        // The cast assumes every part of the geometry is a Polygon; a point or
                        // line part throws and ends the loop through the catch below.
                        val polygon = geometry.getGeometryN(i) as Polygon
                        val exterior = polygon.exteriorRing
                        val coordinates = exterior.coordinates
                        for (j in coordinates.indices) {
                            coordinateList.add(LatLng(coordinates[j].y, coordinates[j].x))
                        }
                        area += SphericalUtil.computeArea(coordinateList)
                        for (hole in 0 until polygon.numInteriorRing) {
                            val innerCoords = polygon.getInteriorRingN(hole).coordinates
                            val innerCoordinateList = ArrayList<LatLng>()
                            for (k in innerCoords.indices) {
                                innerCoordinateList.add(LatLng(innerCoords[k].y, innerCoords[k].x))
                            }
                            area -= SphericalUtil.computeArea(innerCoordinateList)
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
            return UnitType(area, UnitType.METER_SQUARE)
        }

    /**
     * Sums only the outer-ring lengths of each polygon in meters; hole edges are not added.
     */
    val calculatedPerimeter: UnitType
        get() {
            var perimeter = 0.0
            try {
                val reader = WKTReader()
                val geometry = reader.read(wkt)
                if (geometry != null) {
                    val count = geometry.numGeometries
                    for (i in 0 until count) {
                        val coordinateList = ArrayList<LatLng>()
                        val polygon = geometry.getGeometryN(i) as Polygon
                        val exterior = polygon.exteriorRing
                        val coordinates = exterior.coordinates
                        for (j in coordinates.indices) {
                            coordinateList.add(LatLng(coordinates[j].y, coordinates[j].x))
                        }
                        perimeter += SphericalUtil.computeLength(coordinateList)
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
            return UnitType(perimeter, UnitType.METER)
        }

    /**
     * Builds a single-polygon MULTIPOLYGON from the placemark's outer and inner boundaries. On any
     * failure, such as a non-polygon geometry, wkt stays null, but timestamps, type and the empty
     * strings below are still set.
     */
    constructor(kml: KmlPlacemark) : this() {
        try {
            val polygon = kml.geometry as KmlPolygon
            val outerCoordList = polygon.outerBoundaryCoordinates
            val innerCoords = polygon.innerBoundaryCoordinates

            // JTS requires a LinearRing to be closed, so the first point is appended when the ring
            // does not end on it.
            if (outerCoordList[outerCoordList.size - 1] != outerCoordList[0]) outerCoordList.add(outerCoordList[0])

            // A LinearRing also needs at least four points; e.g. [A, B] becomes [A, B, A] above
            // and then [A, B, A, A] here.
            while (outerCoordList.size < 4) outerCoordList.add(outerCoordList[0])

            val coordinates = arrayOfNulls<Coordinate>(outerCoordList.size)

            for (i in outerCoordList.indices) {
                coordinates[i] = Coordinate(outerCoordList[i].longitude, outerCoordList[i].latitude, Coordinate.NULL_ORDINATE)
            }

            val geometryFactory = GeometryFactory()

            val shell = GeometryFactory().createLinearRing(coordinates)

            val holeList = mutableListOf<LinearRing>()

            // Hole rings are not closed or padded the way the shell is, so an open or too-short
            // hole makes createLinearRing throw and the whole conversion falls into the catch.
            for (hole in innerCoords) {
                val innerCoordinates = arrayOfNulls<Coordinate>(hole.size)
                for (i in hole.indices) {
                    innerCoordinates[i] = Coordinate(hole[i].longitude, hole[i].latitude, Coordinate.NULL_ORDINATE)
                }
                holeList.add(GeometryFactory().createLinearRing(innerCoordinates))
            }
            val polygonBuilder = Polygon(shell, holeList.toTypedArray(), geometryFactory)
            // Wrapping the polygon in a MultiPolygon makes the stored text start with
            // MULTIPOLYGON, matching the "multipolygon" geometry value that toJSON sends.
            wkt = MultiPolygon(arrayOf(polygonBuilder), geometryFactory).toString()
        } catch (e: Exception) {
            Timber.e(e, "Failed to create a shapeModel based on KmlPlacemark")
        }
        timeCreated = Calendar.getInstance().timeInMillis
        timeUpdated = timeCreated
        type = TYPE_BOUNDARY
        title = ""
        comment = ""
        userID = ""
    }

    @Throws(JSONException::class)
    fun toJSON(user_id: String): JSONObject {
        val json = JSONObject()
        json.put("user_id", user_id)
        json.put("profile_id", profileId)
        json.put("id", if (hsID > 0) hsID.toString() else "")
        json.put("android_id", androidId)
        json.put("wkt", wkt)
        json.put("title", if (title != null) title else "")
        // Rewrites a type of "other" (any case) to TYPE_OTHER on the model itself, so the change
        // persists after the call, not only in the JSON.
        if ("other".equals(type!!, ignoreCase = true)) {
            type = "genericpolygon"
        }
        json.put("type", type)
        json.put("comment", comment)
        json.put("layer_id", "public")
        json.put("deleted", if (status == 1) "1" else "0")
        json.put("geometry", "multipolygon")
        json.put("created", ISO8601.LocalToUtc(timeCreated))
        // A deleted shape is stamped with the current UTC time instead of its stored update time.
        json.put("updated", if (status == 1) ISO8601.CurrentToUtc() else ISO8601.LocalToUtc(timeUpdated))

        json.put("color", color)
        json.put("fill_color", fillColor)
        json.put("opacity", opacity?.toDouble()?.div(100))
        json.put("fill_opacity", fillOpacity?.toDouble()?.div(100))
        return json
    }

    /**
     * Starts from the default for the shape's type and replaces each part only where the model has
     * its own value: a color that tryParseColor turns into a non-null value, or a non-null
     * opacity.
     */
    val appearance get(): ShapeAppearance =
        defaultShapeAppearanceByType(type).run {
            ShapeAppearance(
                boundaryColor = MarkerIconProvider.tryParseColor(this@ShapeModel.color) ?: boundaryColor,
                boundaryOpacity = this@ShapeModel.opacity ?: boundaryOpacity,
                fillColor = MarkerIconProvider.tryParseColor(this@ShapeModel.fillColor) ?: fillColor,
                fillOpacity = this@ShapeModel.fillOpacity ?: fillOpacity
            )
        }

    companion object {
        const val TYPE_SANCTUARY = "sanctuary"
        const val TYPE_WATER = "water"
        const val TYPE_BOUNDARY = "boundary"
        const val TYPE_FOODPLOT = "foodplot"
        const val TYPE_OTHER = "genericpolygon"

        /**
         * Matching is exact and case-sensitive; null or any unlisted string gets the same coral
         * style as TYPE_OTHER. Boundaries get a fill opacity of 0, so only their outline shows.
         */
        fun defaultShapeAppearanceByType(shapeType: String?) = when (shapeType) {
            TYPE_BOUNDARY -> // Red
                ShapeAppearance(
                    boundaryColor = ShapeColors.red.toArgb(),
                    boundaryOpacity = 100,
                    fillColor = ShapeColors.red.toArgb(),
                    fillOpacity = 0
                )
            TYPE_OTHER -> // Coral
                ShapeAppearance(
                    boundaryColor = ShapeColors.coral.toArgb(),
                    boundaryOpacity = 100,
                    fillColor = ShapeColors.coral.toArgb(),
                    fillOpacity = 40
                )
            TYPE_WATER -> // Light blue
                ShapeAppearance(
                    boundaryColor = ShapeColors.lightBlue.toArgb(),
                    boundaryOpacity = 100,
                    fillColor = ShapeColors.lightBlue.toArgb(),
                    fillOpacity = 35
                )
            TYPE_FOODPLOT -> // green
                ShapeAppearance(
                    boundaryColor = ShapeColors.green.toArgb(),
                    boundaryOpacity = 100,
                    fillColor = ShapeColors.green.toArgb(),
                    fillOpacity = 25
                )
            TYPE_SANCTUARY -> // teal
                ShapeAppearance(
                    boundaryColor = ShapeColors.teal.toArgb(),
                    boundaryOpacity = 100,
                    fillColor = ShapeColors.teal.toArgb(),
                    fillOpacity = 35
                )

            else -> { // Coral
                ShapeAppearance(
                    boundaryColor = ShapeColors.coral.toArgb(),
                    boundaryOpacity = 100,
                    fillColor = ShapeColors.coral.toArgb(),
                    fillOpacity = 40
                )
            }
        }

        /**
         * Differs from the style fallback above: an unknown type is drawn coral, not with the
         * boundary style.
         */
        const val DEFAULT_TYPE = TYPE_BOUNDARY

        @JvmField
        val CREATOR: Parcelable.Creator<ShapeModel> = object : Parcelable.Creator<ShapeModel> {
            override fun createFromParcel(source: Parcel): ShapeModel {
                // Consumes the marker int written by writeToParcel so the parcel's read position
                // stays in step with what was written.
                source.readInt()
                return ShapeModel()
            }

            override fun newArray(size: Int): Array<ShapeModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
