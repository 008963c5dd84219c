/*
 * Keeps each hunt area's base row together with a per-user association row in
 * TABLE_HUNT_AREA_ASSOCIATES, which holds hunt_area_id, associate_user_id, is_focus, last_sync and
 * update_remote. The read methods join the two tables on hunt_area_id, so they never return a hunt
 * area that has no association row. Writes first save the base row through the superclass and then
 * insert or replace the association row. Focus is shared state kept in is_focus: setFocus clears
 * it on every row and then sets it for one area, and getFocusFor picks the focused area and writes
 * it back.
 */
package com.draronor.core.data.orm

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.model.ext.HuntAreaExt

import java.util.ArrayList
import java.util.Calendar

import timber.log.Timber

class HuntAreaExtORM(db: SQLiteDatabase) : HuntAreaORM(db) {
    /**
     * The cursor given here comes from joined queries, so it carries the association columns as
     * well as the base columns.
     */
    override fun build(cursor: Cursor): HuntAreaExt {
        return HuntAreaExt(cursor)
    }

    /**
     * Deletes orphaned association rows whose hunt_area_id no longer matches any id in the base
     * table.
     */
    fun mopUp() {
        DB.delete(
            TABLE_HUNT_AREA_ASSOCIATES,
            "hunt_area_id NOT IN( SELECT " + COL_ID + " FROM " + TABLE + " )",
            null
        )
    }

    /**
     * The id is written straight into the SQL text. Only the first joined row is read, so if an
     * area has several association rows the others are ignored. The method returns null when no
     * row matches.
     */
    fun getSingle(locationID: Long): HuntAreaExt? {
        var area: HuntAreaExt? = null
        val query = String.format(
            "SELECT * FROM %s INNER JOIN %s ON %s = %s WHERE %s = %s",
            TABLE,
            TABLE_HUNT_AREA_ASSOCIATES,
            COL_ID,
            "hunt_area_id",
            COL_ID,
            locationID
        )
        val crs = DB.rawQuery(query, null)
        if (crs != null && crs.count > 0) {
            crs.moveToFirst()
            area = HuntAreaExt(crs)
            crs.close()
        }
        return area
    }

    /**
     * Skips soft-deleted rows (COL_DELETED = 0) and passes remoteId as a bound argument. It logs
     * an error and returns null when no row matches.
     */
    fun getSingle(remoteId: String): HuntAreaExt? {
        var area: HuntAreaExt? = null
        val query = String.format(
            "SELECT * FROM %s INNER JOIN %s ON %s = %s WHERE %s = 0 AND %s = ?",
            TABLE,
            TABLE_HUNT_AREA_ASSOCIATES,
            COL_ID,
            "hunt_area_id",
            COL_DELETED,
            COL_REMOTE_ID
        )
        val crs = DB.rawQuery(query, arrayOf(remoteId))
        if (crs != null && crs.count > 0) {
            crs.moveToFirst()
            area = HuntAreaExt(crs)
            crs.close()
        }
        if (area == null) Timber.e("Hunt Area for remoteId " + remoteId + " not found")
        return area
    }

    /**
     * Works like the remoteId lookup but matches on COL_LOCATIONID_ID.
     */
    fun getSingleByLocationId(locationidId: String): HuntAreaExt? {
        var area: HuntAreaExt? = null
        val query = String.format(
            "SELECT * FROM %s INNER JOIN %s ON %s = %s WHERE %s = 0 AND %s = ?",
            TABLE,
            TABLE_HUNT_AREA_ASSOCIATES,
            COL_ID,
            "hunt_area_id",
            COL_DELETED,
            COL_LOCATIONID_ID
        )
        val crs = DB.rawQuery(query, arrayOf(locationidId))
        if (crs != null && crs.count > 0) {
            crs.moveToFirst()
            area = HuntAreaExt(crs)
            crs.close()
        }
        if (area == null) {
            Timber.e("Hunt Area for locationidId " + locationidId + " not found")
        }
        return area
    }

    /**
     * msUpdated is stamped before super.save, so the base row holds the new time. updateRemote is
     * set before contentValuesExt is read, and CONFLICT_REPLACE overwrites any association row
     * that conflicts.
     */
    fun save(model: HuntAreaExt): Boolean {
        model.msUpdated = Calendar.getInstance().timeInMillis
        val success = super.save(model)
        if (success) {
            model.updateRemote = true
            val cv = model.contentValuesExt
            DB.insertWithOnConflict(TABLE_HUNT_AREA_ASSOCIATES, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
        }
        return success
    }

    /**
     * After the base save, the row is read back by remoteID to get its local id. A null remoteID
     * is searched as an empty string. If nothing matches, the !! throws a NullPointerException.
     * The new association starts with no focus, no sync and update_remote 0.
     */
    fun saveNew(model: HuntAreaModel, associate_user_id: String): HuntAreaExt? {

        model.msUpdated = Calendar.getInstance().timeInMillis

        val success = super.save(model)
        if (success) {
            val new_context = findWhere("$COL_REMOTE_ID = ?", arrayOf(model.remoteID ?: ""))!!
            val cv = ContentValues()
            cv.put("hunt_area_id", new_context.id)
            cv.put("associate_user_id", associate_user_id)
            cv.put("is_focus", 0)
            cv.put("last_sync", 0)
            cv.put("update_remote", 0)
            DB.insertWithOnConflict(TABLE_HUNT_AREA_ASSOCIATES, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
            return getSingle(new_context.id)
        }
        return null
    }

    /**
     * Sets last_sync on every association row of this area, whatever its associate_user_id.
     */
    fun updateLastSync(huntArea: HuntAreaModel, millis: Long) {
        val cv = ContentValues()
        cv.put("last_sync", millis)
        DB.update(TABLE_HUNT_AREA_ASSOCIATES, cv, "hunt_area_id = " + huntArea.id, null)
    }

    /**
     * The join accepts association rows whose associate_user_id is NULL, 0, '' or the given user.
     * With no user the placeholder becomes NULL, so only the NULL, 0 and '' cases match. The
     * results skip deleted areas and are sorted by name, ignoring case. The caller must close the
     * cursor.
     */
    override fun getCursorAllFor(userId: String?): Cursor {
        val hasUser = !(userId == null || userId.isEmpty())
        val query = String.format(
            "SELECT * FROM %s INNER JOIN %s ON %s.%s = %s.%s AND (%s.%s IS NULL OR %s.%s IN(0, '', %s)) WHERE %s.%s = 0 ORDER BY %s.%s COLLATE NOCASE",
            TABLE,
            TABLE_HUNT_AREA_ASSOCIATES,
            TABLE,
            COL_ID,
            TABLE_HUNT_AREA_ASSOCIATES,
            "hunt_area_id",
            TABLE_HUNT_AREA_ASSOCIATES,
            "associate_user_id",
            TABLE_HUNT_AREA_ASSOCIATES,
            "associate_user_id",
            if (hasUser) "?" else "NULL",
            TABLE,
            COL_DELETED,
            TABLE,
            COL_NAME
        )
        return DB.rawQuery(query, if (hasUser) arrayOf(userId) else null)
    }

    /**
     * Uses the same user filter as getCursorAllFor. It also keeps only areas whose user level
     * contains ADMIN or OWNER in any case and whose remote id is not null. '%%' in the format
     * string gives a literal '%' wildcard.
     */
    fun getCursorAllForSharing(user_id: String?): Cursor {
        val hasUser = !(user_id == null || user_id.isEmpty())
        val query = String.format(
            "SELECT * FROM %s INNER JOIN %s ON %s.%s = %s.%s AND (%s.%s IS NULL OR %s.%s IN(0, '', %s)) WHERE %s.%s = 0 AND ( UPPER(%s.%s) LIKE '%%ADMIN%%' OR UPPER(%s.%s) LIKE '%%OWNER%%' ) AND %s.%s NOT NULL ORDER BY %s.%s COLLATE NOCASE",
            TABLE,
            TABLE_HUNT_AREA_ASSOCIATES,
            TABLE,
            COL_ID,
            TABLE_HUNT_AREA_ASSOCIATES,
            "hunt_area_id",
            TABLE_HUNT_AREA_ASSOCIATES,
            "associate_user_id",
            TABLE_HUNT_AREA_ASSOCIATES,
            "associate_user_id",
            if (hasUser) "?" else "NULL",
            TABLE,
            COL_DELETED,
            TABLE,
            COL_USER_LEVEL,
            TABLE,
            COL_USER_LEVEL,
            TABLE,
            COL_REMOTE_ID,
            TABLE,
            COL_NAME
        )
        return DB.rawQuery(query, if (hasUser) arrayOf(user_id) else null)
    }

    /**
     * The trim treats an id of only spaces or control characters as no user. The order puts the
     * focused row first, then the most recently updated. For example, with areas A (is_focus 0,
     * updated 200) and B (is_focus 0, updated 100), A is chosen and, if the database is writable,
     * stored as the focus. The returned model is always marked as focused.
     */
    fun getFocusFor(user_id: String?): HuntAreaExt? {
        var context: HuntAreaExt? = null
        val hasUser = !(user_id == null || user_id.trim { it <= ' ' }.isEmpty())
        val query = String.format(
            "SELECT * FROM %s INNER JOIN %s ON %s.%s = %s.%s AND (%s.%s IS NULL OR %s.%s IN(0, '', %s)) WHERE %s.%s = 0 ORDER BY %s.%s COLLATE NOCASE DESC, %s.%s COLLATE NOCASE DESC",
            TABLE,
            TABLE_HUNT_AREA_ASSOCIATES,
            TABLE,
            COL_ID,
            TABLE_HUNT_AREA_ASSOCIATES,
            "hunt_area_id",
            TABLE_HUNT_AREA_ASSOCIATES,
            "associate_user_id",
            TABLE_HUNT_AREA_ASSOCIATES,
            "associate_user_id",
            if (hasUser) "?" else "NULL",
            TABLE,
            COL_DELETED,
            TABLE_HUNT_AREA_ASSOCIATES,
            "is_focus",
            TABLE,
            COL_UPDATED
        )
        val crs = DB.rawQuery(query, if (hasUser) arrayOf(user_id) else null)
        if (crs != null && crs.count > 0) {
            crs.moveToFirst()
            context = HuntAreaExt(crs)
            if (!context.isFocus && !DB.isReadOnly) setFocus(context)
            context.isFocus = true
        }
        if (crs != null && !crs.isClosed) crs.close()
        return context
    }

    /**
     * insert returns -1 on failure, so the association row is written only for a positive id and
     * is flagged with update_remote 1. A user id that is null, empty, "0" or "null" in any case is
     * stored as NULL, which the joins above accept for every user.
     */
    fun extInsert(user_id: String?, model: HuntAreaExt): Long {
        val cv = model.contentValues
        val id = DB.insert(TABLE, null, cv)
        if (id > 0) {
            val ccv = model.contentValuesExt
            ccv.put("hunt_area_id", id)
            ccv.put("update_remote", 1)
            if (user_id == null || user_id.isEmpty() || user_id == "0" || user_id.equals(
                    "null",
                    ignoreCase = true
                )
            ) ccv.putNull("associate_user_id") else ccv.put("associate_user_id", user_id)
            DB.insert(TABLE_HUNT_AREA_ASSOCIATES, null, ccv)
        }
        return id
    }

    /**
     * Copies every row of getCursorAllFor into the list. The list is empty when there are no rows.
     */
    fun extGetAllFor(user_id: String?): List<HuntAreaExt> {
        var ncons: MutableList<HuntAreaExt> = ArrayList()
        val crs = getCursorAllFor(user_id)
        if (crs != null && crs.count > 0) {
            ncons = ArrayList()
            var context: HuntAreaExt
            crs.moveToFirst()
            while (crs != null && !crs.isAfterLast) {
                context = HuntAreaExt(crs)
                ncons.add(context)
                crs.moveToNext()
            }
        }
        if (crs != null && !crs.isClosed) crs.close()
        return ncons
    }

    /**
     * The order matters: clearing after setting would leave no area focused. Every association row
     * of the given area gets is_focus 1.
     */
    fun setFocus(model: HuntAreaExt) {
        val huntAreacv = ContentValues()
        huntAreacv.put("is_focus", 0)
        DB.update(TABLE_HUNT_AREA_ASSOCIATES, huntAreacv, "1 = 1", null) // clear focus on every area
        huntAreacv.remove("is_focus")
        huntAreacv.put("is_focus", 1)
        DB.update(
            TABLE_HUNT_AREA_ASSOCIATES,
            huntAreacv,
            "hunt_area_id = " + model.id,
            null
        ) // focus the given area
    }

    /**
     * Matches the remote id ignoring case and counts only areas that have an association row.
     */
    fun checkExistsInDatabase(remoteId: String): Boolean {
        val query = String.format(
            "SELECT " + COL_REMOTE_ID + " FROM %s INNER JOIN %s ON %s.%s = %s.%s WHERE " + COL_REMOTE_ID + " = ? COLLATE NOCASE",
            TABLE,
            TABLE_HUNT_AREA_ASSOCIATES,
            TABLE,
            COL_ID,
            TABLE_HUNT_AREA_ASSOCIATES,
            "hunt_area_id"
        )
        var crs = DB.rawQuery(query, arrayOf(remoteId))
        val exists = crs.count > 0
        crs.close()
        return exists
    }

    /**
     * The focus is captured before the loop and set again after it, so the area that was focused
     * before still ends up focused.
     */
    fun latestAssociations(user_id: String, remotes: List<String>) {
        //Save the current focus
        val curFocus = getFocusFor(user_id)
        for (remote_id in remotes) associateRemote(remote_id, user_id)
        if (curFocus != null) {
            setFocus(curFocus)
        }
    }

    /**
     * Single quotes are doubled because the remote id is placed inside an SQL string literal. A
     * null id becomes the text 'null'. A failed insert, whether it returns -1 or throws an
     * SQLException that is mapped to 0, falls back to an update that gives every association row
     * of that area to this user.
     */
    private fun associateRemote(remote_id: String?, user_id: String?) {
        val where = "$COL_REMOTE_ID = '${remote_id?.replace("'", "''")}'"
        val area = super.findWhere(where)
        if (area == null) Timber.e("Hunt Area w/ $where not found!") else if (user_id != null) {
            val valuescv = ContentValues()
            valuescv.put("hunt_area_id", area.id)
            valuescv.put("associate_user_id", user_id)
            var success: Long
            success =
                try {
                    DB.insertWithOnConflict(
                        TABLE_HUNT_AREA_ASSOCIATES,
                        null,
                        valuescv,
                        SQLiteDatabase.CONFLICT_FAIL
                    )
                } catch (e: SQLException) {
                    0
                }
            if (success <= 0) DB.update(
                TABLE_HUNT_AREA_ASSOCIATES,
                valuescv,
                "hunt_area_id = " + area.id,
                null
            )
        }
    }

    /**
     * Deletes the association rows first and then the base row, both by local id.
     */
    fun delete(model: HuntAreaExt) {
        DB.delete(TABLE_HUNT_AREA_ASSOCIATES, "hunt_area_id = " + model.id, null)
        DB.delete(TABLE, "$COL_ID = " + model.id, null)
    }
}
