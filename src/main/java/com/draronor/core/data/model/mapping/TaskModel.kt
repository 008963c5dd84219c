/*
 * Holds one task as a mapping record and converts it between three forms: a local database row
 * read from a Cursor, a server JSON object, and the ContentValues or JSON written back out. Status
 * "2" marks a deleted task, and it becomes a deleted flag with status "0" on upload. The observed
 * date is kept as separate local day and time strings, which toJSON joins again into
 * observed_date.
 */
package com.draronor.core.data.model.mapping

import android.content.ContentValues
import android.database.Cursor
import android.graphics.Color
import com.draronor.core.data.Model
import com.draronor.core.data.util.ISO8601
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class TaskModel : Model {
    /**
     * Blank task: a primaryKey of 0 keeps ID out of contentValues, and androidId keeps its fresh
     * random UUID.
     */
    constructor() {
        primaryKey = 0
    }

    constructor(cur: Cursor) {
        primaryKey = getLong(cur, "ID")
        locationKey = getLong(cur, "LOCATIONKEY")
        hsID = getLong(cur, "HS_ID")
        userID = getString(cur, "USERID")
        profileID = getString(cur, "PROFILEID")
        name = getString(cur, "NAME")
        comment = getString(cur, "COMMENT")
        lat = getDouble(cur, "LATITUDE")!!
        lng = getDouble(cur, "LONGITIDE")!!
        timeCreated = getLong(cur, "TIME_CREATED")
        timeUpdated = getLong(cur, "TIME_UPDATED")
        status = getString(cur, "STATUS")
        // FULLNAME is read after NAME, so it wins; contentValues writes the same name to both
        // columns, so they normally agree.
        name = getString(cur, "FULLNAME")
        type = getString(cur, "TASKTYPE")
        day = getString(cur, "DAY_STRING")
        time = getString(cur, "TIME_STRING")
        photoUrl = getString(cur, "PHOTOURL")
        localPhoto = getString(cur, "PHOTO")
        androidId = getString(cur, "ANDROIDID")
    }

    @Throws(JSONException::class)
    constructor(row: JSONObject) {
        // Server rows have no local key yet, so ID is left out of contentValues.
        primaryKey = 0
        hsID = getLong(row, "id")
        androidId = getString(row, "android_id")
        profileID = getString(row, "profile_id")
        name = getString(row, "title")
        comment = getString(row, "comment")
        try {
            // geoposition is read as [latitude, longitude]; if it is missing or malformed, lat and
            // lng stay 0.0.
            val geoPos = row.getJSONArray("geoposition")
            lat = geoPos.getDouble(0)
            lng = geoPos.getDouble(1)
        } catch (ex: Exception) {
            Timber.d(ex)
        }
        try {
            val created = getString(row, "created")
            timeCreated = ISO8601.UTCtoLocalMillis(created)
        } catch (ex: Exception) {
            // A missing or unparsable timestamp becomes 0 instead of failing the whole row.
            timeCreated = 0
            Timber.d(ex)
        }
        try {
            val updated = getString(row, "updated")
            timeUpdated = ISO8601.UTCtoLocalMillis(updated)
        } catch (ex: Exception) {
            timeUpdated = 0
            Timber.d(ex)
        }
        val deleted = getInt(row, "deleted") == 1
        // A deleted flag of 1 overrides the server status with the local deleted marker "2", which
        // toJSON reverses.
        status = if (deleted) {
            "2"
        } else {
            getString(row, "status")
        }
        type = getString(row, "type")
        try {
            var time = ISO8601.UTCtoLocal(getString(row, "observed_date"))
            // A result of "0" is treated as no observed date, and the creation time is used
            // instead.
            if (time == "0") {
                time = ISO8601.UTCtoLocal(getString(row, "created"))
            }
            // The local millisecond value is split into a day such as 03/14/2021 and a 12-hour
            // time such as 02:30 PM, which toJSON parses back together.
            val dateFormat: DateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
            this.day = dateFormat.format(time.toLong())
            val hourFormat: DateFormat = SimpleDateFormat("hh:mm a", Locale.US)
            this.time = hourFormat.format(time.toLong())
        } catch (ex: Exception) {
            // If anything fails, both fields are null, and toJSON then falls back to timeUpdated
            // for observed_date.
            this.day = null
            this.time = null
        }
    }

    val primaryKey: Long
    var locationKey: Long = 0
    var hsID: Long = 0
    var userID: String? = null
    var profileID: String? = null
    var name: String? = null
    var comment: String? = null
    var lat = 0.0
    var lng = 0.0
    var timeCreated: Long = 0
    var timeUpdated: Long = 0
    var status: String? = null
    var type: String? = null
    var day: String? = null
    var time: String? = null
    var photoUrl: String? = null
    var localPhoto: String? = null
    /**
     * Each new instance gets a random UUID; the cursor and JSON constructors overwrite it with the
     * stored value.
     */
    var androidId: String? = UUID.randomUUID().toString()

    /**
     * Every task gets the same fixed color, parsed again on each access.
     */
    val appearanceColor: Int
        get() = Color.parseColor("#F29131")

    override val contentValues: ContentValues
        get() {
            val cv = ContentValues()
            // ID is written only for rows that already have a local key; a non-positive hsID is
            // stored as NULL.
            if (primaryKey > 0) cv.put("ID", primaryKey)
            if (hsID > 0) cv.put("HS_ID", hsID) else cv.putNull("HS_ID")
            cv.put("ANDROIDID", androidId)
            cv.put("LOCATIONKEY", locationKey)
            cv.put("NAME", name)
            cv.put("COMMENT", comment)
            cv.put("TIME_CREATED", timeCreated)
            cv.put("TIME_UPDATED", timeUpdated)
            cv.put("STATUS", status)
            cv.put("USERID", userID)
            cv.put("PROFILEID", profileID)
            cv.put("FULLNAME", name)
            cv.put("TASKTYPE", type)
            cv.put("LATITUDE", lat)
            cv.put("LONGITIDE", lng)
            cv.put("DAY_STRING", day)
            cv.put("TIME_STRING", time)
            cv.put("PHOTOURL", photoUrl)
            cv.put("PHOTO", localPhoto)
            return cv
        }

    @Throws(JSONException::class)
    fun toJSON(user_id: String): JSONObject {
        val row = JSONObject()
        row.put("user_id", user_id)
        row.put("profile_id", profileID)
        // a blank id means the task has not been created on the server yet
        if (hsID > 0) row.put("id", hsID.toString()) else row.put("id", "")
        val array = JSONArray()
        array.put(lat.toString())
        array.put(lng.toString())
        row.put("geoposition", array)
        row.put("title", name)
        row.put("type", type)
        // huntarea_id is also taken from hsID and is blank when the task has no server id.
        row.put("huntarea_id", if (hsID > 0) hsID.toString() else "")
        row.put("android_id", androidId)
        row.put("harvest_type_id", "1")
        row.put("harvest_subtype_id", "22")
        row.put("comment", comment)
        row.put("layer_id", "public")
        // status must be non-null here or this throws; status "2" is sent as deleted "1" with
        // status "0".
        row.put("deleted", if (status!!.equals("2", true)) "1" else "0")
        row.put("status", if (status!!.equals("2", true)) "0" else status) // translate status of 2 to 0
        row.put("geometry", "point")
        row.put("created", ISO8601.LocalToUtc(timeCreated))
        // Day and time rejoin as, for example, "03/14/2021 02:30 PM". If either is null, the
        // string contains "null", parsing throws, and observed_date falls back to timeUpdated.
        val formattedDate = String.format(Locale.US, "%s %s", day, time)
        try {
            val dateFormat: DateFormat = SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US)
            val parsedDate = dateFormat.parse(formattedDate)
            if (parsedDate != null) row.put("observed_date", ISO8601.LocalToUtc(parsedDate.time))
        } catch (ex: Exception) {
            Timber.d(ex)
            row.put("observed_date", ISO8601.LocalToUtc(timeUpdated))
        }
        // For a deleted task, the sent update time is the moment of upload, not the stored
        // timeUpdated.
        if (status!!.equals("2", true)) row.put("updated", ISO8601.CurrentToUtc())
        else row.put("updated", ISO8601.LocalToUtc(timeUpdated))
        return row
    }
}
