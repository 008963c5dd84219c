/*
 * Maps rows of the accuweather_daily_forecast table to DailyForecastModel objects: the table name
 * goes to the generic ORM base, and build turns the current cursor row into a model.
 */
package com.draronor.core.data.orm.accuweather

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.ORM
import com.draronor.core.data.model.accuweather.DailyForecastModel

class DailyForecastORM(db: SQLiteDatabase): ORM<DailyForecastModel>(db, TABLE) {
    companion object {
        val TABLE = "accuweather_daily_forecast"
        val COL_LOCATION_KEY = "location_key"
        val COL_EPOCH_DATE = "EpochDate"
        val COL_TEMPERATURE_MIN = "temperature_min"
        val COL_TEMPERATURE_MAX = "temperature_max"
        val COL_DAY_ICON = "day_icon"
        val COL_DAY_PHRASE = "day_phrase"
        val COL_NIGHT_ICON = "night_icon"
        val COL_NIGHT_PHRASE = "night_phrase"

    }

    /**
     * The model constructor receives the whole cursor and does the column reads, at whatever row
     * the cursor currently points to.
     */
    override fun build(cursor: Cursor): DailyForecastModel {
        return DailyForecastModel(cursor)
    }
}
