/*
 * Generic table access for one Model type: a subclass turns the current cursor row into a model
 * through build, and this class wraps where clauses into SELECT * queries, walks cursors into
 * lists and writes models as replace-on-conflict inserts. getAll and findWhere close the cursors
 * they open, while getCursorAll hands its open cursor to the caller.
 */
package com.draronor.core.data

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Base of the table classes of DraroNorDB. A subclass names its table, builds its model from a
 * row, and may replace save. Where clauses are SQL text given by the caller; values the ORM adds
 * itself are bound as arguments.
 */
abstract class ORM<T : Model>(db: SQLiteDatabase, table: String) {

    /**
     * The open database the ORM reads and writes. DB is the same object.
     */
    val db: SQLiteDatabase = db
    val DB: SQLiteDatabase = db

    /**
     * The table this ORM reads and writes.
     */
    val table: String = table

    /**
     * Builds a model from the row the cursor stands on.
     */
    abstract fun build(cursor: Cursor): T

    /**
     * Writes the model's contentValues. A row that clashes on its key (the model carries its id)
     * is replaced, so this inserts new rows and overwrites known ones. True when a row was
     * written.
     */
    open fun save(model: T): Boolean {
        // insertWithOnConflict gives -1 when the write fails, so a failure comes back as false.
        return db.insertWithOnConflict(table, null, model.contentValues, SQLiteDatabase.CONFLICT_REPLACE) > 0
    }

    /**
     * Saves each model in one transaction, through save so subclasses keep their matching rules.
     * Returns how many were saved.
     */
    fun saveAll(models: List<T>): Int {
        var saved = 0
        // If a save throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // every row of the batch, so either all writes stay or none do; with three models and no
        // throw, all three commit together and saved counts those that returned true.
        db.beginTransaction()
        try {
            for (model in models) {
                if (save(model)) saved++
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return saved
    }

    fun save(models: List<T>): Int = saveAll(models)

    /**
     * Every row matching the where clause (all rows without one). The clause may carry its own
     * ORDER BY. The cursor comes back on its first row, as the board's readers expect.
     */
    fun getCursorAll(where: String?, args: Array<String>?): Cursor {
        var sql = "SELECT * FROM $table"
        if (!where.isNullOrEmpty()) {
            // The clause is pasted in as written and only its ? marks are bound from args, e.g.
            // where "LOCATIONKEY = ?" with args ["5"] gives "SELECT * FROM table WHERE LOCATIONKEY
            // = ?".
            sql += " WHERE $where"
        }
        // The caller owns this cursor and must close it.
        return db.rawQuery(sql, args).also { it.moveToFirst() }
    }

    fun getCursorAll(where: String?): Cursor = getCursorAll(where, null)

    fun getCursorAll(): Cursor = getCursorAll(null, null)

    fun getAll(where: String?, args: Array<String>?): List<T> {
        val models = ArrayList<T>()
        val cursor = getCursorAll(where, args)
        try {
            // An empty result fails moveToFirst and gives an empty list.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    models.add(build(cursor))
                    cursor.moveToNext()
                }
            }
        } finally {
            // The finally closes the cursor even when build throws.
            cursor.close()
        }
        return models
    }

    fun getAll(where: String?): List<T> = getAll(where, null)

    fun getAll(): List<T> = getAll(null, null)

    /**
     * The first row matching the where clause, or null when none does.
     */
    fun findWhere(where: String, args: Array<String>?): T? {
        val cursor = getCursorAll(where, args)
        try {
            // Only the first row is built when several match, so the clause's ORDER BY decides
            // which one.
            return if (cursor.moveToFirst()) build(cursor) else null
        } finally {
            cursor.close()
        }
    }

    fun findWhere(where: String): T? = findWhere(where, null)

    /**
     * Returns the number of rows deleted.
     */
    fun deleteWhere(where: String, args: Array<String>?): Int {
        return db.delete(table, where, args)
    }

    fun deleteWhere(where: String): Int = deleteWhere(where, null)

    fun deleteAll(): Int {
        // A where clause of "1" matches every row and makes delete report how many rows it
        // removed.
        return db.delete(table, "1", null)
    }

    /**
     * The rows of the map object tables (markers, lines, boundaries, harvests, tasks) that belong
     * to the local hunt area id, deleted ones included.
     */
    fun fetchByHuntArea(localHuntAreaId: Long): List<T> {
        // The id is bound as text through the ? mark, e.g. 42 goes out as "42".
        return getAll("$COL_LOCATION_KEY = ?", arrayOf(localHuntAreaId.toString()))
    }

    companion object {
        /**
         * The column that ties a map object row to its local hunt area.
         */
        const val COL_LOCATION_KEY = "LOCATIONKEY"
    }
}
