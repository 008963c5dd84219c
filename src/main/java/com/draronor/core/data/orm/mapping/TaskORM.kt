/*
 * Maps TaskModel rows in the tasks table using the same lookup-then-update save as the harvests
 * mapping. A model without a primary key is matched to an existing row by HS_ID, then by
 * ANDROIDID, and that row is updated in place; otherwise the inherited ORM save is used. Unlike
 * the harvests mapping, no stored photo path is carried over during the match. The other methods
 * filter tasks by hunt area and STATUS and pass the clauses to the inherited getAll, getCursorAll
 * and deleteWhere.
 */
package com.draronor.core.data.orm.mapping

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.draronor.core.data.ORM
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.TaskModel
import timber.log.Timber

class TaskORM(
        db: SQLiteDatabase,
) : ORM<TaskModel>(db, table = TABLE) {

    override fun build(cursor: Cursor) = TaskModel(cursor)

    /**
     * Example: a task with primaryKey 0, hsID 0 and androidId set is looked up only by ANDROIDID.
     * If that row exists, it is updated; otherwise the inherited save runs. A model with
     * primaryKey above 0 skips the lookup and goes straight to the inherited save.
     */
    override fun save(model: TaskModel): Boolean {
        var updated = false
        if (model.primaryKey <= 0) {
            var cursor: Cursor? = null
            var recordId = 0L
            try {
                val hasHsID = model.hsID > 0
                val hasAndroidUUID = !model.androidId.isNullOrEmpty()

                if (hasHsID) {
                    cursor = db.query(
                            TABLE,
                            arrayOf(COL_ID),
                            "$COL_HS_ID= ?",
                            arrayOf(model.hsID.toString()),
                            null,
                            null,
                            null
                    )
                }
                // Falls back to ANDROIDID when there was no HS_ID or it matched no row. The
                // earlier cursor is closed first.
                if (cursor == null || cursor.count == 0) {
                    if (hasAndroidUUID) {
                        cursor?.close()
                        cursor = db.query(
                                TABLE,
                                arrayOf(COL_ID),
                                "$COL_ANDROID_ID= ?",
                                arrayOf(model.androidId!!),
                                null,
                                null,
                                null
                        )
                    }
                }
                if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                    recordId = cursor.getLong(cursor.getColumnIndex(COL_ID))
                }
            } catch (ex: Exception) {
                // A failed lookup is only logged and leaves recordId at 0, so the inherited save
                // is used.
                Timber.d(ex)
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }

            if (recordId > 0) {
                val values = model.contentValues
                // Keeps the matched ID in the written values.
                values.put(COL_ID, recordId)
                updated = db.update(
                        TABLE,
                        values,
                        "$COL_ID= ?",
                        arrayOf(recordId.toString())
                ) > 0

                if (!updated) {
                    Timber.e("TASK FAILED TO UPDATE: $recordId:${model.hsID}:${model.androidId}")
                }
            }
        }

        // Reached when the model had a primary key, when nothing matched, or when the update
        // touched no rows.
        if (!updated) {
            updated = super.save(model)
            if (!updated) {
                Timber.e("TASK NOT SAVED: ${model.hsID}:${model.androidId}")
            }
        }

        return updated
    }

    fun getAllCompletedFor(huntArea: HuntAreaExt): List<TaskModel> {
        return getAll("$COL_LOC = ${huntArea.id} AND $COL_STATUS = $STATUS_IS_COMPLETE")
    }

    fun getAllOutstandingFor(huntArea: HuntAreaExt): List<TaskModel> {
        return getAll("$COL_LOC = ${huntArea.id} AND $COL_STATUS = $STATUS_IS_OUTSTANDING")
    }

    /**
     * Returns every task of the hunt area, whatever its status, including deleted ones.
     */
    fun getAllForSync(huntArea: HuntAreaModel): List<TaskModel> {
        return getAll("$COL_LOC = ${huntArea.id}")
    }

    /**
     * Only outstanding or complete tasks qualify, which leaves out STATUS_DELETE.
     * countPendingUploadsFor repeats the same filter, and the two must change together.
     */
    fun withPendingUploadFor(userId: String?): List<TaskModel> {
        return getAll("$COL_LOCAL_PHOTO IS NOT NULL AND $COL_STATUS IN($STATUS_IS_COMPLETE, $STATUS_IS_OUTSTANDING) AND $COL_USER_ID IN(0,$userId) AND $COL_HS_ID IS NOT NULL")
    }

    /**
     * Counts the matching rows from the cursor and closes it without building models.
     */
    fun countPendingUploadsFor(userId: String): Int {
        val cursor = this.getCursorAll("$COL_LOCAL_PHOTO IS NOT NULL AND $COL_STATUS IN($STATUS_IS_COMPLETE, $STATUS_IS_OUTSTANDING) AND $COL_USER_ID IN(0,$userId) AND $COL_HS_ID IS NOT NULL")
        val count = cursor.count
        cursor.close()

        return count
    }

    /**
     * Deletes rows of the area whose HS_ID is not null and not in lstKeep; rows with a null HS_ID
     * are untouched.
     */
    fun deleteExcept(local_hunt_area_id: Long, lstKeep: List<TaskModel>) {
        deleteWhere("$COL_LOC = $local_hunt_area_id AND ($COL_HS_ID IS NOT NULL AND $COL_HS_ID NOT IN(${lstKeep.map { it.hsID }.joinToString(",")}))")
    }

    companion object {
        /**
         * STATUS values used by these queries are 0 for outstanding, 1 for complete and 2 for
         * deleted.
         */
        const val STATUS_IS_OUTSTANDING = 0
        const val STATUS_IS_COMPLETE = 1

        // Status for tasks
        const val STATUS_DELETE = 2

        const val TABLE = "tasks"

        // COLUMNS
        const val COL_ID = "ID"
        const val COL_HS_ID = "HS_ID"
        const val COL_USER_ID = "USERID"
        const val COL_ANDROID_ID = "ANDROIDID"
        const val COL_COMMENT = "COMMENT"
        const val COL_LAT = "LATITUDE"
        const val COL_LNG = "LONGITIDE"
        const val COL_DAY = "DAY_STRING"
        const val COL_TIME = "TIME_STRING"
        const val COL_LOC = "LOCATIONKEY"
        const val COL_CREATED = "TIME_CREATED"
        const val COL_UPDATED = "TIME_UPDATED"
        /**
         * In this table the local photo column is named PHOTO, not LOCALPHOTO as in the harvests
         * table.
         */
        const val COL_LOCAL_PHOTO = "PHOTO"
        const val COL_PHOTO_URL = "PHOTOURL"
        const val COL_PROFILE_ID = "PROFILEID"
        const val COL_FULLNAME = "FULLNAME"
        const val COL_COLOR = "COLOR"
        const val COL_STATUS = "STATUS"
        const val COL_TITLE = "NAME"
        const val COL_TYPE = "TASKTYPE"
    }
}
