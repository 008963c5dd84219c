/*
 * Holds one map marker and converts it between a database row, a server JSON object, a KML point
 * placemark and a shared map object, and back out to database values and server JSON. Each
 * constructor fills the same set of fields from its own source, and contentValues and toJSON read
 * those fields back, so a new field must be handled in both directions. Times are kept as local
 * milliseconds: incoming ISO 8601 UTC strings are converted on read and converted back to UTC in
 * toJSON. Several parse failures are logged and leave the field null or 0 rather than aborting
 * construction.
 */
package com.draronor.core.data.model.mapping

import android.content.ContentValues
import android.database.Cursor
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.data.kml.KmlPlacemark
import com.draronor.core.data.Model
import com.draronor.core.data.room.entity.SharedMapObjectEntity
import com.draronor.core.data.util.ISO8601
import com.draronor.core.util.providers.MarkerIconProvider
import com.draronor.maps.MarkerIconLookup

import java.util.Calendar
import java.util.UUID

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class MarkerModel : Model, Parcelable {

    var primaryKey: Long = 0
    var remoteId: Long = 0

    /**
     * Each new instance gets a fresh random id; the KML and shared-object constructors keep it,
     * while the cursor and JSON constructors overwrite it with the stored value.
     */
    var androidId: String? = UUID.randomUUID().toString()
    var location: LatLng? = null

    var mType = -1
    var name: String? = NULL_STRING
    var comment: String? = NULL_STRING
    var msTime: Long = 0
    var msUpdated: Long = 0

    var userId: Long = 0
    var profileId: Long = 0

    var huntareaId: Long = 0
    var localHuntAreaId: Long = 0

    /**
     * Stays -1 until set from a row or JSON; toJSON reports any value of 2 or more as deleted.
     */
    var deleted = -1
    var color: String? = null

    constructor() : super()

    constructor(c: Cursor) : super() {
        primaryKey = getLong(c, "ID")
        remoteId = getLong(c, "HS_ID")
        androidId = getString(c, "ANDROIDID")

        try {
            // If getDouble returns null, the !! throws, and the catch below leaves the marker with
            // no location.
            val latitude: Double = getDouble(c, "LATITUDE")!!
            val longitude: Double = getDouble(c, "LONGITUDE")!!
            location = LatLng(latitude, longitude)
        } catch (e: Exception) {
            Timber.d(e)
        }

        mType = getInt(c, "TYPE")
        name = getString(c, "NAME")
        localHuntAreaId = getLong(c, "LOCATIONKEY")
        comment = getString(c, "COMMENT")
        msTime = getLong(c, "TIME_CREATED")
        msUpdated = getLong(c, "TIME_UPDATED")
        huntareaId = getLong(c, "LOC_HS_ID")
        deleted = getInt(c, "STATUS")

        userId = getLong(c, "USERID")
        profileId = getLong(c, "PROFILEID")
        color = getString(c, "COLOR")
    }

    /**
     * Only a point placemark works: the geometry object is cast to LatLng, and any other geometry
     * throws ClassCastException. Created and updated times are both set to now, and every other
     * field keeps its default.
     */
    constructor(kml: KmlPlacemark) : super() {

        location = kml.geometry.geometryObject as LatLng
        msTime = Calendar.getInstance().timeInMillis
        msUpdated = msTime
    }

    @Throws(JSONException::class)
    constructor(data: JSONObject) : super() {
        remoteId = getLong(data, "id")
        androidId = getString(data, "android_id")

        try {
            // The array holds latitude, then longitude; org.json getDouble also accepts numeric
            // strings, which is the form toJSON writes. A missing or short array is logged and
            // leaves location null.
            val geoposition = data.getJSONArray("geoposition")
            val lat = geoposition.getDouble(0)
            val lng = geoposition.getDouble(1)
            location = LatLng(lat, lng)
        } catch (e: Exception) {
            Timber.d(e)
        }

        mType = MarkerIconLookup.getIconTypeFromFeatureType(getString(data, "type"))
        name = getString(data, "title")
        comment = getString(data, "comment")

        // A missing or unparseable timestamp falls back to 0 instead of failing the whole marker.
        try {
            msTime = ISO8601.UTCtoLocalMillis(getString(data, "created"))
        } catch (e: Exception) {
            msTime = 0
            Timber.d(e)
        }

        try {
            msUpdated = ISO8601.UTCtoLocalMillis(getString(data, "updated"))
        } catch (e: Exception) {
            msUpdated = 0
            Timber.d(e)
        }

        huntareaId = getLong(data, "huntarea_id")
        deleted = getInt(data, "deleted")
        profileId = getLong(data, "profile_id")
        color = getString(data, "color")
    }

    constructor(sharedMapObject: SharedMapObjectEntity) : super() {

        mType = MarkerIconLookup.getIconTypeFromFeatureType(sharedMapObject.type)
        name = sharedMapObject.title
        comment = sharedMapObject.comment

        // Only a NullPointerException is caught and turned into 0; other exceptions from the
        // conversion reach the caller.
        msTime = try {
            ISO8601.UTCtoLocalMillis(sharedMapObject.created)
        } catch (e: NullPointerException) {
            Timber.e(e)
            0
        }

        msUpdated = try {
            ISO8601.UTCtoLocalMillis(sharedMapObject.updated)
        } catch (e: NullPointerException) {
            Timber.e(e)
            0
        }

        color = sharedMapObject.color

        location = try {
            val latitude = sharedMapObject.geoposition!![0].toDouble()
            val longitude = sharedMapObject.geoposition!![1].toDouble()
            LatLng(latitude, longitude)
        } catch (e: NumberFormatException) {
            Timber.e(e)
            null
        } catch (e: NullPointerException) {
            Timber.e(e, "Geoposition was not provided with shared marker object.")
            null
        }
    }

    override val contentValues: ContentValues get() {
        val cv = ContentValues()
        // With a key of 0 or less, the ID column is left out of the values entirely, whereas HS_ID
        // below is written as an explicit NULL.
        if (primaryKey > 0) {
            cv.put("ID", primaryKey)
        }
        if (remoteId > 0) {
            cv.put("HS_ID", remoteId)
        } else {
            cv.putNull("HS_ID")
        }
        cv.put("ANDROIDID", androidId)
        // A missing location is stored as SQL NULL, which reads back as no location.
        cv.put("LATITUDE", location?.latitude)
        cv.put("LONGITUDE", location?.longitude)
        cv.put("TYPE", mType)
        cv.put("NAME", name)
        cv.put("LOCATIONKEY", localHuntAreaId)
        cv.put("COMMENT", comment)
        cv.put("TIME_CREATED", msTime)
        cv.put("TIME_UPDATED", msUpdated)
        cv.put("LOC_HS_ID", huntareaId)
        cv.put("STATUS", deleted)
        cv.put("USERID", userId)
        cv.put("PROFILEID", profileId)
        cv.put("COLOR", color)
        return cv
    }

    /**
     * Serializes this marker to JSON.
     *
     * @return the JSON object, or null for sighting and harvest markers and for a marker without
     * a location
     * @throws JSONException
     */
    @Throws(JSONException::class)
    fun toJSON(user_id: String): JSONObject? {
        val data = JSONObject()
        data.put("geometry", "point")

        // Determine geotype from icon id
        val type = MarkerIconLookup.getFeatureTypeFromIconType(mType)

        // Sighting and harvest markers are not serialized, nor is a marker without a position
        if (type.endsWith("sighting") || type.endsWith("harvest")) {
            return null
        }
        val position = location ?: return null
        data.put("user_id", user_id)
        data.put("profile_id", profileId)
        // Example: remoteId 0 sends id as an empty string, and remoteId 42 sends "42".
        data.put("id", if (remoteId > 0) remoteId.toString() else "")
        val geoposition = JSONArray()
        // Coordinates are sent as strings, for example latitude 59.5 becomes "59.5".
        geoposition.put(position.latitude.toString())
        geoposition.put(position.longitude.toString())
        data.put("geoposition", geoposition)
        data.put("title", if (name != null) name else "")
        data.put("type", type)
        data.put("huntarea_id", if (huntareaId > 0) huntareaId.toString() else "")
        data.put("android_id", androidId)
        data.put("comment", comment)
        data.put("layer_id", "public")
        // Example: deleted 2 sends "1" and stamps updated with the current UTC time, while deleted
        // 0 or -1 sends "0" and the stored msUpdated. The created and observed_date fields both
        // come from msTime.
        data.put("deleted", if (deleted >= 2) "1" else "0")
        data.put("created", ISO8601.LocalToUtc(msTime))
        data.put("observed_date", ISO8601.LocalToUtc(msTime))
        if (deleted >= 2) {
            data.put("updated", ISO8601.CurrentToUtc())
        } else {
            data.put("updated", ISO8601.LocalToUtc(msUpdated))
        }
        data.put("color", color)
        return data
    }

    /**
     * Fallback colour used when color is absent or unparseable; type ids not listed get the last
     * colour.
     */
    private fun defaultHexColorByTypeId(): String {
        return when (mType) {
            4 -> "#4CAF50"
            10, 35 -> "#03A9F4"
            6 -> "#F44336"
            36 -> "#4CAF50"
            else -> "#F29131"
        }
    }

    /**
     * Uses the stored color when MarkerIconProvider.tryParseColor yields a value and the type
     * default otherwise, so a colour int is always returned.
     */
    val appearanceColor: Int get() {
        return MarkerIconProvider.tryParseColor(color)
            ?: Color.parseColor(
                defaultHexColorByTypeId()
            )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    /**
     * The creator consumes the single int that writeToParcel writes and returns a marker with
     * default field values.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MarkerModel> = object : Parcelable.Creator<MarkerModel> {
            override fun createFromParcel(parcel: Parcel): MarkerModel {
                parcel.readInt()
                return MarkerModel()
            }

            override fun newArray(size: Int): Array<MarkerModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
