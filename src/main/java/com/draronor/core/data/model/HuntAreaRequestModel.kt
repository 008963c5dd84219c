/*
 * Represents one hunt-area membership request, loaded from a database row or from JSON, and
 * written back as ContentValues. Most JSON keys are the same as the HuntAreaRequestORM column
 * names. Only the embedded profile and huntarea use their own keys. The requested date is reduced
 * to epoch milliseconds in both directions, with 0 meaning unknown or unparseable.
 */
package com.draronor.core.data.model

import android.content.ContentValues
import android.database.Cursor
import com.draronor.core.data.Model
import com.draronor.core.data.orm.HuntAreaRequestORM
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class HuntAreaRequestModel : Model {
    /**
     * Kept as a string, unlike the numeric ids of the other models.
     */
    val id: String?
    var status: String?
    var dateRequested: Long = 0
    /**
     * Filled from the profile key in JSON and from COL_JSON_PROFILE in the database.
     */
    var jsonProfile: String?
    var profileId: String?
    var jsonHuntarea: String?
    var huntAreaId: String?
    var rankName: String?
    var inviter: String?
    var rankId: String?

    constructor(cursor: Cursor) {
        id = getString(cursor, HuntAreaRequestORM.COL_ID)
        status = getString(cursor, HuntAreaRequestORM.COL_STATUS)
        dateRequested = getLong(cursor, HuntAreaRequestORM.COL_DATE_REQUESTED)
        jsonProfile = getString(cursor, HuntAreaRequestORM.COL_JSON_PROFILE)
        profileId = getString(cursor, HuntAreaRequestORM.COL_PROFILE_ID)
        jsonHuntarea = getString(cursor, HuntAreaRequestORM.COL_JSON_HUNTAREA)
        huntAreaId = getString(cursor, HuntAreaRequestORM.COL_HUNTAREA_ID)
        rankName = getString(cursor, HuntAreaRequestORM.COL_RANK_NAME)
        inviter = getString(cursor, HuntAreaRequestORM.COL_INVITER)
        rankId = getString(cursor, HuntAreaRequestORM.COL_RANK_ID)
    }

    @Throws(JSONException::class)
    constructor(json: JSONObject) {
        id = getString(json, HuntAreaRequestORM.COL_ID)
        status = getString(json, HuntAreaRequestORM.COL_STATUS)
        // This is a date-only pattern, so the parsed time is midnight in the device's default time
        // zone.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val date = getString(json, HuntAreaRequestORM.COL_DATE_REQUESTED)
        // Set to 0 first, so a missing or unparseable date is stored as 0.
        dateRequested = 0

        try {
            if (date != null) {
                // parse reads only from the start of the string and ignores trailing text. A
                // string with a time part after the date therefore still parses, but the time is
                // dropped.
                dateRequested = dateFormat.parse(date)?.time ?: 0
            }
        } catch (ex: ParseException) {
            // Only a ParseException is caught here, and the request is still built with
            // dateRequested left at 0.
            Timber.d(ex)
        }

        // The embedded objects use the keys profile and huntarea rather than the column names used
        // for the other fields.
        jsonProfile = getString(json, "profile")
        profileId = getString(json, HuntAreaRequestORM.COL_PROFILE_ID)
        jsonHuntarea = getString(json, "huntarea")
        huntAreaId = getString(json, HuntAreaRequestORM.COL_HUNTAREA_ID)
        rankName = getString(json, HuntAreaRequestORM.COL_RANK_NAME)
        inviter = getString(json, HuntAreaRequestORM.COL_INVITER)
        rankId = getString(json, HuntAreaRequestORM.COL_RANK_ID)
    }

    override val contentValues: ContentValues
        get() {
            val values = ContentValues()
            values.put(HuntAreaRequestORM.COL_ID, id)
            values.put(HuntAreaRequestORM.COL_STATUS, status)
            values.put(HuntAreaRequestORM.COL_DATE_REQUESTED, dateRequested)
            values.put(HuntAreaRequestORM.COL_JSON_PROFILE, jsonProfile)
            values.put(HuntAreaRequestORM.COL_PROFILE_ID, profileId)
            values.put(HuntAreaRequestORM.COL_JSON_HUNTAREA, jsonHuntarea)
            values.put(HuntAreaRequestORM.COL_HUNTAREA_ID, huntAreaId)
            values.put(HuntAreaRequestORM.COL_RANK_NAME, rankName)
            values.put(HuntAreaRequestORM.COL_INVITER, inviter)
            values.put(HuntAreaRequestORM.COL_RANK_ID, rankId)
            return values
        }
}
