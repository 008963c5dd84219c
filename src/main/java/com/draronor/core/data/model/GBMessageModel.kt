/*
 * Represents one message-board post, loaded from a database row or from JSON, with its likes kept
 * as the text of a JSON array. The like count and the like lookup both parse that text again on
 * every call. Neither one caches the result, so a change to the likes is seen on the next call.
 * contentValues writes every field back under the same GBMessageORM columns that the cursor
 * constructor reads.
 */
package com.draronor.core.data.model

import android.content.ContentValues
import android.database.Cursor
import com.draronor.core.data.Model
import com.draronor.core.data.orm.GBMessageORM
import com.draronor.core.data.util.ISO8601
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Open so that GBMessageModelExt can add author and reply fields while keeping this constructor
 * and column mapping.
 */
open class GBMessageModel : Model {
    val id: Long
    var replyToId: String?
    var urlImage: String?
    var profileId: String?
    var huntAreaId: String?
    var urlThumbnail: String?
    var datePosted: Long = 0
    var authorId: String?
    var data: String?
    private var likes: String?

    constructor(cursor: Cursor) {
        id = getLong(cursor, GBMessageORM.COL_ID)
        replyToId = getString(cursor, GBMessageORM.COL_REPLY_TO_ID)
        urlImage = getString(cursor, GBMessageORM.COL_IMAGE)
        profileId = getString(cursor, GBMessageORM.COL_PROFILE_ID)
        huntAreaId = getString(cursor, GBMessageORM.COL_HUNTAREA_ID)
        urlThumbnail = getString(cursor, GBMessageORM.COL_THUMBNAIL)
        datePosted = getLong(cursor, GBMessageORM.COL_DATE_POSTED)
        authorId = getString(cursor, GBMessageORM.COL_AUTHOR_ID)
        data = getString(cursor, GBMessageORM.COL_DATA)
        likes = getString(cursor, GBMessageORM.COL_LIKES)
    }

    @Throws(JSONException::class)
    constructor(json: JSONObject) {
        // The id comes in as a string. A value that is not numeric throws NumberFormatException,
        // and a null value fails the !!.
        id = java.lang.Long.parseLong(getString(json, "id")!!)
        replyToId = getString(json, "reply_to_id")
        urlImage = getString(json, "image")
        profileId = getString(json, "profile_id")
        huntAreaId = getString(json, "huntarea_id")
        urlThumbnail = getString(json, "thumbnail")
        // There is no fallback format here, so any exception from the ISO 8601 parser ends
        // construction.
        datePosted = ISO8601.UTCtoLocalMillis(getString(json, "date"))
        authorId = getString(json, "author_id")
        data = getString(json, "data")
        // getJSONArray throws a JSONException when the likes key is missing or is not an array.
        // That makes likes required in the JSON.
        likes = json.getJSONArray("likes").toString()
    }

    val likeCount: Int
        get() {
            // The text is parsed again on each access. For example, ["7","9"] gives 2, and text
            // that is not a valid array gives 0.
            return try {
                val likeArray = JSONArray(likes)
                likeArray.length()
            } catch (ex: JSONException) {
                Timber.d(ex)
                0
            }
        }

    /**
     * Does a linear scan over the parsed likes and returns on the first match. Unparseable likes
     * text gives false.
     */
    fun containsLike(profile_id: String): Boolean {
        val likeArray: JSONArray
        try {
            likeArray = JSONArray(likes)
        } catch (ex: JSONException) {
            Timber.d(ex)
            return false
        }
        try {
            for (i in 0 until likeArray.length()) {
                // Profile ids are compared case-insensitively
                if (likeArray.getString(i).equals(profile_id, ignoreCase = true)) {
                    return true
                }
            }
        } catch (ex: JSONException) {
            // A JSON error part way through the scan is logged and treated as not found.
            Timber.d(ex)
        }
        return false
    }

    override val contentValues: ContentValues
        get() {
            val values = ContentValues()
            values.put(GBMessageORM.COL_ID, id)
            values.put(GBMessageORM.COL_REPLY_TO_ID, replyToId)
            values.put(GBMessageORM.COL_IMAGE, urlImage)
            values.put(GBMessageORM.COL_PROFILE_ID, profileId)
            values.put(GBMessageORM.COL_HUNTAREA_ID, huntAreaId)
            values.put(GBMessageORM.COL_THUMBNAIL, urlThumbnail)
            values.put(GBMessageORM.COL_DATE_POSTED, datePosted)
            values.put(GBMessageORM.COL_AUTHOR_ID, authorId)
            values.put(GBMessageORM.COL_DATA, data)
            values.put(GBMessageORM.COL_LIKES, likes)
            return values
        }
}
