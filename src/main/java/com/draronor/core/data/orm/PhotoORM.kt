/*
 * Maps photo rows to PhotoModel and keeps a link table between photos and map features.
 * uploadedForMapFeature saves one photo and links it to a feature. syncedForMapFeature replaces
 * all of a feature's links with the given list.
 */
package com.draronor.core.data.orm

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.ORM
import com.draronor.core.data.model.PhotoModel

class PhotoORM(db: SQLiteDatabase) : ORM<PhotoModel>(db, TABLE) {

    override fun build(cursor: Cursor): PhotoModel {
        return PhotoModel(cursor)
    }

    fun uploadedForMapFeature(map_feature_id: Long, model: PhotoModel) {
        if (super.save(model)) {

            val values = ContentValues()
            values.put("photo_id", model.id)
            values.put("map_feature_id", map_feature_id)
            // The insert result is not checked, and the method returns nothing either way.
            DB.insert(TABLE_PHOTOS_OF_MAP_FEATURES, null, values)
        }
    }

    fun syncedForMapFeature(map_feature_id: Long, raPhotos: List<PhotoModel>) {
        // Links are deleted before saving. An empty list, or a saveAll result of zero, therefore
        // leaves the feature with no photos linked.
        DB.delete(TABLE_PHOTOS_OF_MAP_FEATURES, "map_feature_id = " + map_feature_id, null)

        // Once saveAll reports more than zero, a link is inserted for every model in the list, not
        // just for those it counted.
        if (super.saveAll(raPhotos) > 0) {
            for (model in raPhotos) {
                val values = ContentValues()
                values.put("photo_id", model.id)
                values.put("map_feature_id", map_feature_id)
                DB.insert(TABLE_PHOTOS_OF_MAP_FEATURES, null, values)
            }
        }
    }

    companion object {

        val TABLE = "photos"
        val TABLE_PHOTOS_OF_MAP_FEATURES = "photos_of_map_features"

        val COL_ID = "id"
        val COL_PHOTO = "photo"
        val COL_SLIDER_IMG = "slider_img"
        val COL_THUMBNAIL = "thumbnail"
    }

}
