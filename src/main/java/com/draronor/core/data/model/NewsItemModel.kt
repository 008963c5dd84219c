/*
 * Holds one item record and moves it between three forms: a database cursor row, a JSON object,
 * and ContentValues for writing back. Both constructors fill the same fields using the column
 * names from NewsItemORM, then build location from separate latitude and longitude columns. The
 * contentValues getter reverses this, splitting location back into the two columns.
 */
package com.draronor.core.data.model

import android.content.ContentValues
import android.database.Cursor

import com.google.android.gms.maps.model.LatLng
import com.draronor.core.data.Model
import com.draronor.core.data.orm.NewsItemORM

import org.json.JSONObject

import timber.log.Timber

class NewsItemModel : Model {
    /**
     * id is the only fixed field; the others can be changed after construction and are read back
     * by contentValues.
     */
    val id: String?
    var created: Long
    var where: String?
    var content: String?
    var location: LatLng?
    var user: String?
    private var originatorId: String?
    var action: String?
    var itemType: String?
    var images: String?

    constructor (cursor: Cursor) : super() {
        id = getString(cursor, NewsItemORM.COL_ID)
        created = getLong(cursor, NewsItemORM.COL_CREATED)
        where = getString(cursor, NewsItemORM.COL_WHERE)
        content = getString(cursor, NewsItemORM.COL_CONTENT)
        user = getString(cursor, NewsItemORM.COL_USER)
        originatorId = getString(cursor, NewsItemORM.COL_ORIGINATOR_ID)
        action = getString(cursor, NewsItemORM.COL_ACTION)
        itemType = getString(cursor, NewsItemORM.COL_TYPE)
        images = getString(cursor, NewsItemORM.COL_IMAGES)

        // Latitude and longitude become a LatLng only when both differ from NULL_DOUBLE; if
        // getDouble yields null, the !! throws, and the catch logs it and leaves location null
        // instead of failing the whole row.
        try {
            val lat: Double = getDouble(cursor, NewsItemORM.COL_LAT)!!
            val lon: Double = getDouble(cursor, NewsItemORM.COL_LON)!!
            location = if (lat != NULL_DOUBLE && lon != NULL_DOUBLE) LatLng(lat, lon) else null
        } catch (e: Exception) {
            location = null
            Timber.d(e)
        }
    }

    constructor(json: JSONObject) : super() {
        id = getString(json, NewsItemORM.COL_ID)
        created = getLong(json, NewsItemORM.COL_CREATED)
        where = getString(json, "where")
        content = getString(json, NewsItemORM.COL_CONTENT)
        user = getString(json, NewsItemORM.COL_USER)
        originatorId = getString(json, NewsItemORM.COL_ORIGINATOR_ID)
        action = getString(json, NewsItemORM.COL_ACTION)
        itemType = getString(json, NewsItemORM.COL_TYPE)
        // The images array is kept as its JSON text; isNull is true both for a missing key and for
        // JSON null, so either case stores null.
        images = if (json.isNull("images")) null else json.getJSONArray("images").toString()

        try {
            val lat: Double = getDouble(json, NewsItemORM.COL_LAT)
            val lon: Double = getDouble(json, NewsItemORM.COL_LON)
            location = if (lat != NULL_DOUBLE && lon != NULL_DOUBLE) LatLng(lat, lon) else null
        } catch (e: Exception) {
            location = null
            Timber.d(e)
        }
    }

    override val contentValues: ContentValues
        get() {
            val values = ContentValues()
            values.put(NewsItemORM.COL_ID, id)
            values.put(NewsItemORM.COL_CREATED, created)
            values.put(NewsItemORM.COL_WHERE, where)
            values.put(NewsItemORM.COL_CONTENT, content)

            // The coordinate columns are written as a pair: a set location fills both, and a null
            // location writes SQL NULL into both rather than leaving them out.
            location?.run {
                values.put(NewsItemORM.COL_LAT, latitude)
                values.put(NewsItemORM.COL_LON, longitude)
            } ?: run {
                values.putNull(NewsItemORM.COL_LAT)
                values.putNull(NewsItemORM.COL_LON)
            }
            values.put(NewsItemORM.COL_USER, user)
            values.put(NewsItemORM.COL_ORIGINATOR_ID, originatorId)
            values.put(NewsItemORM.COL_ACTION, action)
            values.put(NewsItemORM.COL_TYPE, itemType)
            values.put(NewsItemORM.COL_IMAGES, images)
            return values
        }
}
