/*
 * Maps marker rows of the "markers" table to MarkerModel objects, using the same save path as the
 * line mapping. That path tries the model's own primary key first, then a match by remote id and
 * then by Android id, updates the matched row in place, and falls back to the base ORM save. The
 * lookups and the update inside save pass their values as bound query arguments. Status lives in
 * the STATUS column under the name COL_DELETED, where STATUS_DELETE marks a removed marker that
 * getAllFor leaves out.
 */
package com.draronor.core.data.orm.mapping

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.ORM
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.MarkerModel

import timber.log.Timber

class MarkerORM(db: SQLiteDatabase) : ORM<MarkerModel>(db, TABLE) {

    companion object {
        const val TABLE = "markers"

        const val COL_ID = "ID"
        const val COL_ANDROID_ID = "ANDROIDID"
        const val COL_USER_ID = "USERID"
        const val COL_LOC = "LOCATIONKEY"
        const val COL_HS_ID = "HS_ID"
        const val COL_TIME = "TIME_CREATED"
        const val COL_UPDATED = "TIME_UPDATED"
        const val COL_DELETED = "STATUS"
        const val COL_LON = "LONGITUDE"
        const val COL_LAT = "LATITUDE"
        const val COL_HUNTAREA_ID = "LOC_HS_ID"
        const val COL_COMMENT = "COMMENT"
        const val COL_NAME = "NAME"
        const val COL_TYPE = "TYPE"
        const val COL_COLOR = "COLOR"

        /**
         * The value 2 in COL_DELETED hides a marker from getAllFor, but getAllForSync still
         * returns it.
         */
        const val STATUS_DELETE = 2

        const val COL_PROFILE_ID = "PROFILEID"
    }

    override fun build(cursor: Cursor): MarkerModel {
        return MarkerModel(cursor)
    }

    override fun save(model: MarkerModel): Boolean {
        var saveResult: Boolean
        var rowId = 0L
        // A positive primary key skips the lookup and goes straight to the base save.
        var hasId = model.primaryKey > 0
        if (hasId) {
            saveResult = super.save(model)
            if (!saveResult) {
                Timber.e("MARKER NOT SAVED: ${model.remoteId}:${model.androidId}")
            }
            return saveResult
        }

        var cursor: Cursor? = null
        try {
            val hasRemoteId = model.remoteId > 0
            val hasAndroidId = !model.androidId.isNullOrEmpty()
            if (hasRemoteId) {
                // Only the ID column is read, with the remote id passed as a bound argument.
                cursor = db.query(TABLE, arrayOf(COL_ID), "$COL_HS_ID= ?", arrayOf<String>("${model.remoteId}"), null, null, null)
            }
            // Falls back to the Android id when there was no remote id or no row matched it; the
            // first cursor is closed before being replaced.
            if ((cursor == null || cursor.count == 0) && hasAndroidId) {
                cursor?.close()
                cursor = db.query(TABLE, arrayOf(COL_ID), "$COL_ANDROID_ID= ?", arrayOf<String>("${model.androidId}"), null, null, null)
            }
            if (cursor != null && cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    val idColIndex = cursor.getColumnIndex(COL_ID)
                    rowId = cursor.getLong(idColIndex)
                }
            }
        } catch (e: Exception) {
            // Any lookup error is only logged at debug level and leaves rowId at 0, which sends
            // the model to the base save.
            Timber.d(e)
        } finally {
            cursor?.let { if (!it.isClosed) it.close() }
        }

        if (rowId > 0) {
            hasId = true
            val values = model.contentValues
            // Writes the matched row's ID into the values so the update keeps that key in the ID
            // column.
            values.put(COL_ID, rowId)
            val count = db.update(
                TABLE,
                values,
                "$COL_ID= ?",
                arrayOf<String>("$rowId")
            )
            // An update count of zero makes hasId false, so the base save below is tried next.
            hasId = count > 0
            if (!hasId) {
                Timber.e("MARKER FAILED TO UPDATE: $rowId:${model.remoteId}:${model.androidId}")
            }
        }

        if (!hasId) {
            saveResult = super.save(model)
            if (!saveResult) {
                Timber.e("MARKER NOT SAVED: ${model.remoteId}:${model.androidId}")
            }
        } else {
            saveResult = hasId
        }
        return saveResult
    }

    fun fetchById(rowId: Long): MarkerModel? {
        return findWhere("$COL_ID = $rowId")
    }

    fun getAllFor(huntArea: HuntAreaExt): List<MarkerModel?> {
        return getAll("$COL_LOC = ${huntArea.id} AND $COL_DELETED <> $STATUS_DELETE")
    }

    fun getAllForSync(huntArea: HuntAreaModel): List<MarkerModel?> {
        return getAll(String.format("%s = ${huntArea.id}", COL_LOC))
    }

    /**
     * Deletes markers of the given hunt area whose remote id is not among lstKeep; for example,
     * kept ids 4 and 9 give HS_ID NOT IN(4,9). Markers with a null remote id survive.
     */
    fun deleteExcept(local_hunt_area_id: Long, lstKeep: List<MarkerModel>) {
        val lstRemoteIds = mutableListOf<Long>()
        for (m in lstKeep) {
            lstRemoteIds.add(m.remoteId)
        }

        deleteWhere("$COL_LOC = $local_hunt_area_id AND ($COL_HS_ID IS NOT NULL AND $COL_HS_ID NOT IN(${lstRemoteIds.joinToString(",")}))")
    }
}
