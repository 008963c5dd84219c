/*
 * Holds one friend's location log entry, built either from a local database row or from a JSON
 * object, and turns it back into ContentValues. Both sources end in the same three values: the
 * profile id, a LatLng, and an updated time in epoch milliseconds. Only the JSON path has to
 * convert a date string, and it tries two formats before giving up.
 */
package com.draronor.core.data.model

import android.content.ContentValues
import android.database.Cursor
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.data.Model
import com.draronor.core.data.orm.FriendLocLogORM
import com.draronor.core.data.util.ISO8601
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class FriendLocLogModel : Model {
    val profileId: Long
    var location: LatLng
    /**
     * Starts at 0, so it stays 0 when neither date format can be parsed.
     */
    var updated: Long = 0

    constructor(cursor: Cursor) {
        profileId = getLong(cursor, FriendLocLogORM.COL_PROFILE_ID)
        // The !! makes a missing latitude or longitude throw instead of producing a LatLng.
        val lat = getDouble(cursor, FriendLocLogORM.COL_LATITUDE)!!
        val lon = getDouble(cursor, FriendLocLogORM.COL_LONGITUDE)!!
        location = LatLng(lat, lon)
        updated = getLong(cursor, FriendLocLogORM.COL_UPDATED)
    }

    @Throws(JSONException::class)
    constructor(json: JSONObject) {
        profileId = getLong(json, "profile_id")
        val lat = getDouble(json, "lat")
        val lon = getDouble(json, "lon")
        location = LatLng(lat, lon)
        val date = getString(json, "updated")
        try {
            // The ISO 8601 parser is tried first, and any exception it throws sends the date to
            // the fallback below.
            updated = ISO8601.UTCtoLocalMillis(date)
        } catch (ex: Exception) {
            // Fall back to a plain date format with an explicit offset
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US)
            try {
                // The pattern ends in Z, so the offset is numeric, for example +0100 after the
                // seconds. A null date, or a parse that returns null, gives 0.
                updated = if (date != null) dateFormat.parse(date)?.time ?: 0 else 0
            } catch (pex: ParseException) {
                // If the fallback also fails, the error is only logged and updated keeps 0.
                Timber.d(ex)
            }
        }
    }

    override val contentValues: ContentValues
        get() {
            val values = ContentValues()
            values.put(FriendLocLogORM.COL_PROFILE_ID, profileId)
            values.put(FriendLocLogORM.COL_LATITUDE, location.latitude)
            values.put(FriendLocLogORM.COL_LONGITUDE, location.longitude)
            values.put(FriendLocLogORM.COL_UPDATED, updated)
            return values
        }
}
