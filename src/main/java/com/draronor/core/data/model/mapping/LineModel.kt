/*
 * Models a map line (its points, metadata and colour) and converts it between a database row, a
 * server JSON object, a shared map object entity and a KML placemark. Every source ends up in the
 * same fields; the points are always kept in dataJson as a JSON array of objects with "lat" and
 * "lng" keys. getPoints parses that array back into LatLng values, and centroid, getDistance and
 * getBoundary are all computed from getPoints. toJSON reverses the server format by flattening the
 * points into one array of alternating latitude and longitude values.
 */
package com.draronor.core.data.model.mapping

import android.content.ContentValues
import android.database.Cursor
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import com.google.maps.android.data.kml.KmlPlacemark
import com.draronor.core.data.Model
import com.draronor.core.data.room.entity.SharedMapObjectEntity
import com.draronor.core.data.util.ISO8601
import com.draronor.core.data.util.UnitType
import com.draronor.core.util.providers.MarkerIconProvider
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.util.UUID

class LineModel : Model, Parcelable {
    var primaryKey: Long = 0
    var hsID: Long = 0
    var locationKey: Long = 0
    /**
     * A fresh random UUID is assigned per instance. The cursor and JSON constructors overwrite it,
     * while the shared-object and KML constructors keep the random value.
     */
    var androidId: String? = UUID.randomUUID().toString()
    var title: String? = null
    var comment: String? = null
    var timeCreated: Long = 0
    var timeUpdated: Long = 0
    var status: Int = 0 // 0 = active, 1 = deleted
    var userID: String? = null
    var profileId: String? = null
    var type: String? = null
    var length: Double = 0.0
    /**
     * Holds a JSON array such as [{"lat":59.1,"lng":18.2}], the only point format getPoints reads.
     */
    var dataJson: String? = null
    /**
     * Private, so it is only copied between the row, the server JSON and the shared entity, and
     * never parsed.
     */
    private var dataWkt: String? = null
    var color: String? = null

    constructor()

    constructor(cursor: Cursor) {
        primaryKey = getLong(cursor, "ID")
        hsID = getLong(cursor, "HS_ID")
        locationKey = getLong(cursor, "LOCATIONKEY")
        androidId = getString(cursor, "ANDROID_ID")
        title = getString(cursor, "NAME")
        comment = getString(cursor, "COMMENT")
        timeCreated = getLong(cursor, "TIME_CREATED")
        timeUpdated = getLong(cursor, "TIME_UPDATED")
        status = getInt(cursor, "STATUS")
        userID = getString(cursor, "USERID")
        profileId = getString(cursor, "PROFILEID")
        type = getString(cursor, "LINETYPE")
        // The LENGTH column must yield a non-null value, because the !! throws otherwise.
        length = getDouble(cursor, "LENGTH")!!
        dataJson = getString(cursor, "DATA_JSON")
        dataWkt = getString(cursor, "DATA_WKT")
        color = getString(cursor, "COLOR")
    }

    @Throws(JSONException::class)
    constructor(json: JSONObject) {
        hsID = getLong(json, "id")
        androidId = getString(json, "android_id")
        profileId = getString(json, "profile_id")
        title = getString(json, "title")
        comment = getString(json, "comment")

        try {
            // A missing or unparseable timestamp becomes 0 instead of failing the whole object.
            timeCreated = ISO8601.UTCtoLocalMillis(getString(json, "created"))
        } catch (e: Exception) {
            timeCreated = 0L
            Timber.d(e)
        }

        try {
            timeUpdated = ISO8601.UTCtoLocalMillis(getString(json, "updated"))
        } catch (e: Exception) {
            timeUpdated = 0L
            Timber.d(e)
        }

        // The server "deleted" flag is stored directly as status.
        status = getInt(json, "deleted")
        type = getString(json, "type")
        dataWkt = getString(json, "wkt")
        color = getString(json, "color")

        if (json.has("geoposition")) {
            try {
                val geopositionArray = json.getJSONArray("geoposition")
                val outputArray = JSONArray()
                var len = geopositionArray.length()
                // The server sends a flat list of alternating latitude and longitude values. With
                // an odd count, the unpaired last value is dropped, so 5 values give len 4 and two
                // points.
                if (len > 0 && len % 2 == 1) {
                    len -= 1
                }

                for (i in 0 until len step 2) {
                    val pointObj = JSONObject()
                    pointObj.put("lat", geopositionArray.getString(i).toDouble())
                    pointObj.put("lng", geopositionArray.getString(i + 1).toDouble())
                    outputArray.put(pointObj)
                }

                dataJson = outputArray.toString()
            } catch (e: Exception) {
                Timber.d(e)
            }
        }
    }

    constructor(sharedMapObject: SharedMapObjectEntity) {
        title = sharedMapObject.title
        comment = sharedMapObject.comment

        timeCreated = try {
            ISO8601.UTCtoLocalMillis(sharedMapObject.created)
        } catch (e: Exception) {
            Timber.e(e)
            0L
        }

        timeUpdated = try {
            ISO8601.UTCtoLocalMillis(sharedMapObject.updated)
        } catch (e: Exception) {
            Timber.e(e)
            0L
        }

        type = sharedMapObject.type
        color = sharedMapObject.color
        dataWkt = sharedMapObject.wkt

        dataJson = try {
            val geoposition = sharedMapObject.geoposition ?: emptyList()
            val outputArray = JSONArray()
            var len = sharedMapObject.geoposition?.size ?: 0
            if (len > 0 && len % 2 == 1) {
                len -= 1
            }

            for (i in 0 until len step 2) {
                val pointObj = JSONObject()
                pointObj.put("lat", geoposition[i].toDouble())
                pointObj.put("lng", geoposition[i + 1].toDouble())
                outputArray.put(pointObj)
            }

            outputArray.toString()
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    constructor(kml: KmlPlacemark) {
        try {
            // Only list geometries are read, and entries that are not LatLng are skipped. Any
            // other geometry leaves dataJson null, and the title and other metadata keep their
            // defaults.
            if (kml.geometry.geometryObject is ArrayList<*>) {
                val list = kml.geometry.geometryObject as ArrayList<*>
                val positions = JSONArray()
                for (p in list) {
                    if (p is LatLng) {
                        val jo = JSONObject()
                        jo.put("lat", p.latitude)
                        jo.put("lng", p.longitude)
                        positions.put(jo)
                    }
                }

                dataJson = positions.toString()
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    override val contentValues: ContentValues get() {
        val values = ContentValues()
        // ID is left out of the values unless primaryKey is positive.
        if (primaryKey > 0) {
            values.put("ID", primaryKey)
        }

        // A non-positive hsID is written as SQL NULL rather than 0.
        if (hsID > 0) {
            values.put("HS_ID", hsID)
        } else {
            values.putNull("HS_ID")
        }

        values.put("ANDROID_ID", androidId)
        values.put("LOCATIONKEY", locationKey)
        values.put("NAME", title)
        values.put("COMMENT", comment)
        values.put("TIME_CREATED", timeCreated)
        values.put("TIME_UPDATED", timeUpdated)
        values.put("STATUS", status)
        values.put("USERID", userID)
        values.put("PROFILEID", profileId)
        values.put("LINETYPE", type)
        values.put("LENGTH", length)
        values.put("DATA_JSON", dataJson)
        values.put("DATA_WKT", dataWkt)
        values.put("COLOR", color)

        return values
    }

    /**
     * Returns the centre of the points' bounding box, not their average.
     * LatLngBounds.Builder.build throws when no point was included, so the line needs at least one
     * point.
     */
    val centroid: LatLng get() {
        val bounds = LatLngBounds.builder()
        for (position in getPoints()) {
            bounds.include(position)
        }

        return bounds.build().center
    }

    fun getPoints(): List<LatLng> {
        val latLngs = mutableListOf<LatLng>()

        try {
            // A null dataJson returns an empty list at once.
            val jsonArray = JSONArray(dataJson ?: return emptyList())
            for (i in 0 until jsonArray.length()) {
                val pointObject = jsonArray.getJSONObject(i)
                val latlng = LatLng(
                    pointObject.getDouble("lat"),
                    pointObject.getDouble("lng")
                )
                latLngs.add(latlng)
            }
        } catch (e: JSONException) {
            Timber.e(e, "Unable to parse line data points.")
            return emptyList()
        }

        return latLngs
    }

    fun getDistance(): UnitType {
        // Sums the spherical distances between consecutive points in metres, so fewer than two
        // points give 0.
        return UnitType(SphericalUtil.computeLength(getPoints()), UnitType.METER)
    }

    /**
     * Has the same non-empty precondition as centroid.
     */
    fun getBoundary(): LatLngBounds {
        val builder = LatLngBounds.Builder()
        for (position in getPoints()) {
            builder.include(position)
        }
        return builder.build()
    }

    @Throws(JSONException::class)
    fun toJSON(user_id: String): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("geometry", "line")
        jsonObject.put("layer_id", "public")
        jsonObject.put("user_id", user_id)
        jsonObject.put("profile_id", profileId)

        // A known server id is sent with a blank android_id, and an unsaved line sends its
        // android_id with a blank id. For hsID 42, "id" is "42".
        if (hsID > 0) {
            jsonObject.put("id", hsID.toString())
            jsonObject.put("android_id", "")
        } else {
            jsonObject.put("id", "")
            jsonObject.put("android_id", androidId)
        }

        try {
            val pointArray = JSONArray()
            // Flattens the stored objects back into the alternating format, so [{"lat":1,"lng":2}]
            // becomes [1,2,""]. Any failure here only logs, and "geoposition" is then left out.
            val coordinates = JSONArray(dataJson)
            var x = 0
            while (x < coordinates.length()) {
                val jsonObject1 = coordinates.getJSONObject(x)
                pointArray.put(jsonObject1.getDouble("lat"))
                pointArray.put(jsonObject1.getDouble("lng"))
                x++
            }

            pointArray.put("")
            jsonObject.put("geoposition", pointArray)
        } catch (e: Exception) {
            Timber.d(e)
        }

        jsonObject.put("wkt", dataWkt)
        jsonObject.put("title", title ?: "")

        // This also writes the fallback into the type field itself, so calling toJSON changes the
        // model.
        if (type == null) {
            type = DEFAULT_TYPE
        } else if (type.equals("other", ignoreCase = true)) {
            type = DEFAULT_TYPE
        }

        jsonObject.put("type", type)
        jsonObject.put("huntarea_id", if (hsID > 0) hsID.toString() else "")
        jsonObject.put("comment", comment)
        jsonObject.put("created", ISO8601.LocalToUtc(timeCreated))
        jsonObject.put("updated", ISO8601.LocalToUtc(timeUpdated))
        jsonObject.put("color", color)
        // Only status 1 is sent as "1". Every other value, such as 2, is sent as "0".
        jsonObject.put("deleted", (if (status == 1) 1 else 0).toString())

        return jsonObject
    }

    /**
     * Unknown or null types fall back to the same hex value as TYPE_OTHER.
     */
    private fun defaultHexColorByLineType(): String {
        when (type) {
            TYPE_PATH -> return "#FFEF35"
            TYPE_TRAIL -> return "#FFC107"
            TYPE_FENCE -> return "#673AB7"
            TYPE_ROAD -> return "#FF5722"
            TYPE_OTHER -> return "#F29131"
            else -> return "#F29131"
        }
    }

    /**
     * A stored colour wins whenever tryParseColor returns non-null. Otherwise the colour comes
     * from the type, so a null colour with type "fence" gives the parsed value of "#673AB7".
     */
    val appearanceColor: Int get() {
        val tryColor = MarkerIconProvider.tryParseColor(color)
        return tryColor ?: Color.parseColor(defaultHexColorByLineType())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        const val TYPE_PATH: String = "path"
        const val TYPE_TRAIL: String = "trail"
        const val TYPE_FENCE: String = "fence"
        const val TYPE_ROAD: String = "road"
        const val TYPE_OTHER: String = "genericline"

        /**
         * toJSON substitutes this value for a null type or for "other".
         */
        const val DEFAULT_TYPE: String = TYPE_OTHER

        @JvmField
        val CREATOR: Parcelable.Creator<LineModel> = object : Parcelable.Creator<LineModel> {
            override fun createFromParcel(parcel: Parcel): LineModel {
                parcel.readInt()
                return LineModel()
            }

            override fun newArray(size: Int): Array<LineModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
