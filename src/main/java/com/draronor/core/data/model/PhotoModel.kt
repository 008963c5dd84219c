/*
 * Holds three image strings for one photo, filled from a cursor row or a JSON object using the
 * same PhotoORM column names and written back through contentValues. bestPreviewURL chooses among
 * the three.
 */
package com.draronor.core.data.model

import android.content.ContentValues
import android.database.Cursor

import com.draronor.core.data.Model
import com.draronor.core.data.orm.PhotoORM

import org.json.JSONObject

class PhotoModel : Model {

    val id: Long
    var photo: String?
    private var sliderImg: String?
    var thumbnail: String?

    constructor(cursor: Cursor) : super() {
        id = getLong(cursor, PhotoORM.COL_ID)
        photo = getString(cursor, PhotoORM.COL_PHOTO)
        sliderImg = getString(cursor, PhotoORM.COL_SLIDER_IMG)
        thumbnail = getString(cursor, PhotoORM.COL_THUMBNAIL)
    }

    constructor(json: JSONObject) : super() {
        id = getLong(json, PhotoORM.COL_ID)
        photo = getString(json, PhotoORM.COL_PHOTO)
        sliderImg = getString(json, PhotoORM.COL_SLIDER_IMG)
        thumbnail = getString(json, PhotoORM.COL_THUMBNAIL)
    }

    /**
     * Prefers the slider image, then the thumbnail, then the full photo. A null or empty slider
     * image with a non-empty thumbnail yields the thumbnail, and photo is returned as-is, even if
     * it is null or empty.
     */
    val bestPreviewURL: String?
        get() = when {
            sliderImg?.isNotEmpty() == true -> sliderImg
            thumbnail?.isNotEmpty() == true -> thumbnail
            else -> photo
        }

    /**
     * Writes all four columns, including the private slider image, so a row read back restores
     * every field.
     */
    override val contentValues: ContentValues
        get() {
            return ContentValues().apply {
                put(PhotoORM.COL_ID, id)
                put(PhotoORM.COL_PHOTO, photo)
                put(PhotoORM.COL_SLIDER_IMG, sliderImg)
                put(PhotoORM.COL_THUMBNAIL, thumbnail)
            }
        }
}
