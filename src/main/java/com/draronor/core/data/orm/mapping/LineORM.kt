/*
 * Maps line records of the "lines" table to LineModel objects and writes them back without
 * creating duplicate rows. save first trusts the model's own primary key. Without one, it looks
 * for an existing row by remote id, then by Android id, and overwrites that row in place. It falls
 * back to the base ORM save only when no row was found or the update changed nothing. Reads per
 * hunt area either hide STATUS_DELETED rows or, for sync, return every row, and deleteExcept
 * prunes rows whose remote id is not in a kept list.
 */
package com.draronor.core.data.orm.mapping

import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.ORM
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.LineModel

import timber.log.Timber

class LineORM(db: SQLiteDatabase) : ORM<LineModel>(db, TABLE) {

    companion object {
        const val TABLE = "lines"

        const val COL_ID = "ID"
        const val COL_ANDROID_ID = "ANDROID_ID"
        const val COL_USER_ID = "USERID"
        const val COL_LOC = "LOCATIONKEY"
        const val COL_REMOTE_ID = "HS_ID"
        const val COL_TYPE = "LINETYPE"
        const val COL_COLOR = "COLOR"
        const val COL_OPACITY = "OPACITY"
        const val COL_STATUS = "STATUS"
        const val COL_TITLE = "NAME"
        const val COL_WKT_DATA = "DATA_WKT"
        const val COL_COMMENT = "COMMENT"
        const val COL_JSON_DATA = "DATA_JSON"
        const val COL_UPDATED = "TIME_UPDATED"
        const val COL_CREATED = "TIME_CREATED"
        const val COL_LENGTH = "LENGTH"

        const val COL_PROFILE_ID = "PROFILEID"

        /**
         * Values stored in COL_STATUS; getAllFor drops rows equal to STATUS_DELETED.
         */
        const val STATUS_AVAILABLE = 0
        const val STATUS_DELETED = 1
    }

    override fun build(cursor: Cursor): LineModel {
        return LineModel(cursor)
    }

    override fun save(model: LineModel): Boolean {
        var saveResult: Boolean
        var rowId = 0L
        // A positive primary key means the row is already known locally, so the lookup below is
        // skipped and the base save is used as is.
        var hasId = model.primaryKey > 0
        if (hasId) {
            saveResult = super.save(model)
            if (!saveResult) {
                Timber.e("LINE NOT SAVED: ${model.hsID} : ${model.androidId}")
            }
            return saveResult
        }

        var cursor: Cursor? = null
        try {
            val hasRemoteId = model.hsID > 0
            val hasAndroidId = !model.androidId.isNullOrEmpty()
            if (hasRemoteId) {
                cursor = getCursorAll("$COL_REMOTE_ID = ${model.hsID}")
            }
            // The Android id is tried only when the remote id lookup was skipped or found no row,
            // and the earlier cursor is closed before it is replaced.
            if (hasAndroidId && (cursor?.count ?: 0) == 0) {
                cursor?.close()
                // The Android id is a string, so sqlEscapeString quotes and escapes it before it
                // goes into the where clause.
                cursor = getCursorAll("$COL_ANDROID_ID = ${DatabaseUtils.sqlEscapeString(model.androidId)}")
            }
            if (cursor != null && cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(COL_ID)
                    rowId = cursor.getLong(columnIndex)
                }
            }
        } catch (e: Exception) {
            // A lookup failure is logged and leaves rowId at 0, so the model is handed to the base
            // save instead.
            Timber.e(e)
        } finally {
            cursor?.let { if (!it.isClosed) it.close() }
        }

        if (rowId > 0) {
            hasId = true
            val values = model.contentValues
            // The matched row's ID is written into the values so the ID column keeps that row's
            // key after the update.
            values.put(COL_ID, rowId)
            val count = db.update(TABLE, values, String.format("%s = ${rowId}", COL_ID), null)
            // If no row was changed, hasId becomes false and the model goes to the base save
            // below.
            hasId = count > 0
            if (!hasId) {
                Timber.e("LINE FAILED TO UPDATE: $rowId : ${model.hsID} : ${model.androidId}")
            }
        }

        if (!hasId) {
            saveResult = super.save(model)
            if (!saveResult) {
                Timber.e("LINE NOT SAVED: ${model.hsID} : ${model.androidId}")
            }
        } else {
            saveResult = hasId
        }
        return saveResult
    }

    fun fetchById(rowId: Long): LineModel? {
        return findWhere("$COL_ID = $rowId")
    }

    fun getAllFor(huntArea: HuntAreaExt): List<LineModel?> {
        return getAll("$COL_LOC = ${huntArea.id} AND $COL_STATUS <> $STATUS_DELETED")
    }

    /**
     * Unlike getAllFor, this returns rows of every status, deleted ones included.
     */
    fun getAllForSync(huntArea: HuntAreaModel): List<LineModel?> {
        return getAll("$COL_LOC = ${huntArea.id}")
    }

    /**
     * Example: for hunt area 3 with kept remote ids 5 and 7, the filter is LOCATIONKEY = 3 AND
     * (HS_ID IS NOT NULL AND HS_ID NOT IN(5,7)); rows with a null remote id are left alone.
     */
    fun deleteExcept(local_hunt_area_id: Long, lstKeep: List<LineModel>) {
        val lstRemoteIds = mutableListOf<Long>()
        for (m in lstKeep) {
            lstRemoteIds.add(m.hsID)
        }

        deleteWhere("$COL_LOC = $local_hunt_area_id AND ($COL_REMOTE_ID IS NOT NULL AND $COL_REMOTE_ID NOT IN(${lstRemoteIds.joinToString(",")}))")
    }
}
