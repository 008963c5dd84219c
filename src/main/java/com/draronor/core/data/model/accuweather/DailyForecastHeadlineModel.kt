/*
 * Holds one forecast headline tied to a location key. It is built either from a parsed JSON object
 * or from a database cursor row, and turned back into ContentValues for storage. Both constructors
 * look up each field with the same DailyForecastHeadlineORM column constants, so those constants
 * serve as JSON keys as well as column names. The cursor path reads the location key from its
 * column, while the JSON path takes it from the caller. contentValues writes all six columns, so a
 * stored row can rebuild the same model.
 */
package com.draronor.core.data.model.accuweather

import android.content.ContentValues
import android.database.Cursor

import com.draronor.core.data.Model
import com.draronor.core.data.orm.accuweather.DailyForecastHeadlineORM

import org.json.JSONException
import org.json.JSONObject

class DailyForecastHeadlineModel : Model {
    /**
     * LocationKey is private and only leaves the object through contentValues.
     */
    private val LocationKey: Long
    val EffectiveEpochDate: Long
    val Severity: Int
    val Text: String?
    val Category: String?
    val EndEpochDate: Long

    /**
     * The JSON payload is not read for a location key, so the caller supplies it. Renaming a
     * column constant also changes which JSON key is read here.
     */
    @Throws(JSONException::class)
    constructor(locationKey: Long, json: JSONObject) : super() {
        // Get Location Key Number
        LocationKey = locationKey

        // Get Data
        EffectiveEpochDate = getLong(json, DailyForecastHeadlineORM.COL_EFFECTIVE_EPOCH_DATE)
        Severity = getInt(json, DailyForecastHeadlineORM.COL_SEVERITY)
        Text = getString(json, DailyForecastHeadlineORM.COL_TEXT)
        Category = getString(json, DailyForecastHeadlineORM.COL_CATEGORY)
        EndEpochDate = getLong(json, DailyForecastHeadlineORM.COL_END_EPOCH_DATE)
    }

    constructor(cursor: Cursor) : super() {
        LocationKey = getLong(cursor, DailyForecastHeadlineORM.COL_LOCATION_KEY)
        EffectiveEpochDate = getLong(cursor, DailyForecastHeadlineORM.COL_EFFECTIVE_EPOCH_DATE)
        Severity = getInt(cursor, DailyForecastHeadlineORM.COL_SEVERITY)
        Text = getString(cursor, DailyForecastHeadlineORM.COL_TEXT)
        Category = getString(cursor, DailyForecastHeadlineORM.COL_CATEGORY)
        EndEpochDate = getLong(cursor, DailyForecastHeadlineORM.COL_END_EPOCH_DATE)
    }

    override val contentValues: ContentValues get() {
        // Prepare Contents
        val values = ContentValues()

        // Add Contents to values
        values.put(DailyForecastHeadlineORM.COL_LOCATION_KEY, LocationKey)
        values.put(DailyForecastHeadlineORM.COL_EFFECTIVE_EPOCH_DATE, EffectiveEpochDate)
        values.put(DailyForecastHeadlineORM.COL_SEVERITY, Severity)
        values.put(DailyForecastHeadlineORM.COL_TEXT, Text)
        values.put(DailyForecastHeadlineORM.COL_CATEGORY, Category)
        values.put(DailyForecastHeadlineORM.COL_END_EPOCH_DATE, EndEpochDate)

        // Return Data
        return values
    }
}
