/*
 * Ties the accuweather_daily_forecast_headline table to DailyForecastHeadlineModel, building each
 * model from a cursor, and names its columns; location_key uses the same string as the
 * current-weather table's column.
 */
package com.draronor.core.data.orm.accuweather

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.draronor.core.data.ORM
import com.draronor.core.data.model.accuweather.DailyForecastHeadlineModel

class DailyForecastHeadlineORM(db : SQLiteDatabase) : ORM<DailyForecastHeadlineModel>(db, TABLE){

    override fun build(cursor: Cursor): DailyForecastHeadlineModel {
        return DailyForecastHeadlineModel(cursor)
    }

    companion object {
        val TABLE = "accuweather_daily_forecast_headline"
        val COL_LOCATION_KEY = "location_key"
        val COL_EFFECTIVE_EPOCH_DATE = "EffectiveEpochDate"
        val COL_SEVERITY = "Severity"
        val COL_TEXT = "Text"
        val COL_CATEGORY = "Category"
        val COL_END_EPOCH_DATE = "EndEpochDate"
    }
}
