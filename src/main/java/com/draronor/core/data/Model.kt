/*
 * Base class for stored models: a subclass fills its fields from a Cursor row or a server
 * JSONObject through the protected get* helpers, and hands its row back through contentValues for
 * its ORM to write. Cursor helpers look the column up by name before reading, so a column the
 * query did not select reads the same as a SQL NULL. JSON helpers pass straight to JSONParser, and
 * the companion constants give Java subclasses the values that stand for nothing.
 */
package com.draronor.core.data

import android.content.ContentValues
import android.database.Cursor

import com.draronor.core.data.util.JSONParser

import org.json.JSONException
import org.json.JSONObject

/**
 * Base of the models the ORMs store. A model is read from a database row (Cursor) or from server
 * JSON through the get* helpers below, and written back through contentValues.
 *
 * Cursor reads signal a missing or SQL NULL value with null (strings, doubles, booleans) or 0
 * (ints and longs, as Cursor itself does). JSON reads signal a missing or JSON null value with the
 * NULL_* constants.
 */
abstract class Model {

    /**
     * The row as the model's ORM writes it.
     */
    abstract val contentValues: ContentValues

    //region Cursor ------------------------------------------
    /**
     * Index of the column, or -1 when the cursor has no such column.
     */
    private fun index(cursor: Cursor, COL: String): Int {
        return cursor.getColumnIndex(COL)
    }

    protected fun getString(cursor: Cursor, COL: String): String? {
        val i = index(cursor, COL)
        // The index test comes first, so isNull and getString are never called with -1.
        return if (i < 0 || cursor.isNull(i)) null else cursor.getString(i)
    }

    protected fun getLong(cursor: Cursor, COL: String): Long {
        val i = index(cursor, COL)
        // A stored 0 and a missing value both give 0 here; getNullableInt is the form that keeps
        // them apart.
        return if (i < 0 || cursor.isNull(i)) NULL_LONG else cursor.getLong(i)
    }

    protected fun getInt(cursor: Cursor, COL: String): Int {
        val i = index(cursor, COL)
        return if (i < 0 || cursor.isNull(i)) NULL_INT else cursor.getInt(i)
    }

    protected fun getNullableInt(cursor: Cursor, COL: String): Int? {
        val i = index(cursor, COL)
        return if (i < 0 || cursor.isNull(i)) null else cursor.getInt(i)
    }

    /**
     * Unlike the JSON getDouble, whose return type is never null, this returns null for a missing
     * column.
     */
    protected fun getDouble(cursor: Cursor, COL: String): Double? {
        val i = index(cursor, COL)
        return if (i < 0 || cursor.isNull(i)) null else cursor.getDouble(i)
    }

    /**
     * Booleans are stored as integers: any non-zero value reads as true.
     */
    protected fun getBoolean(cursor: Cursor, COL: String): Boolean? {
        val i = index(cursor, COL)
        return if (i < 0 || cursor.isNull(i)) null else cursor.getInt(i) != 0
    }
    // endregion

    //region JSON ------------------------------------------
    /**
     * A missing or JSON null value gives NULL_STRING.
     */
    @Throws(JSONException::class)
    protected fun getString(json: JSONObject, COL: String): String = JSONParser.getString(json, COL) ?: NULL_STRING

    /**
     * Keeps a missing or JSON null value as null, where getString substitutes NULL_STRING.
     */
    @Throws(JSONException::class)
    protected fun getStringNullable(json: JSONObject, COL: String): String? = JSONParser.getStringNullable(json, COL)

    @Throws(JSONException::class)
    protected fun getLong(json: JSONObject, COL: String): Long = JSONParser.getLong(json, COL)

    @Throws(JSONException::class)
    protected fun getInt(json: JSONObject, COL: String): Int = JSONParser.getInt(json, COL)

    @Throws(JSONException::class)
    protected fun getDouble(json: JSONObject, COL: String): Double = JSONParser.getDouble(json, COL)

    @Throws(JSONException::class)
    protected fun getNullableDouble(json: JSONObject, COL: String): Double? = JSONParser.getNullableDouble(json, COL)

    @Throws(JSONException::class)
    protected fun getBoolean(json: JSONObject, COL: String): Boolean? = JSONParser.getBoolean(json, COL)

    @Throws(JSONException::class)
    protected fun getColor(json: JSONObject, COL: String): Int? = JSONParser.getColor(json, COL)
    // endregion

    //region CONST ------------------------------------------
    companion object {
        const val NULL_INT = 0
        const val NULL_LONG = 0L
        const val NULL_DOUBLE = 0.0
        const val NULL_STRING = ""

        // JvmField lets Java subclasses read the two nullable constants as plain static fields, as
        // const does for the others.
        @JvmField
        val NULL_BOOLEAN: Boolean? = null

        @JvmField
        val NULL_COLOR: Int? = null
    }
    // endregion
}
