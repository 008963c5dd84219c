/*
 * Keeps history rows in accuweather_historical but builds them as CurrentWeatherModel, so they
 * share the current-weather model's column reading.
 */
package com.draronor.core.data.orm.accuweather

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.ORM
import com.draronor.core.data.model.accuweather.CurrentWeatherModel

class HistoricalORM(db: SQLiteDatabase) : ORM<CurrentWeatherModel>(db, TABLE) {
    override fun build(cursor: Cursor): CurrentWeatherModel = CurrentWeatherModel(cursor)

    companion object {
        val TABLE = "accuweather_historical"
    }
}
