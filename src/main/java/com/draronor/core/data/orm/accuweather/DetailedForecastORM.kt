/*
 * Ties the accuweather_forecast_detailed SQLite table to DetailedForecastModel through the shared
 * ORM base, which gets the database and this table name. The companion holds the table name and
 * the column names that queries and the model use for this table.
 */
package com.draronor.core.data.orm.accuweather

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.ORM
import com.draronor.core.data.model.accuweather.DetailedForecastModel

class DetailedForecastORM(db: SQLiteDatabase) : ORM<DetailedForecastModel>(db, TABLE) {
    /**
     * A cursor becomes a model by handing it straight to the DetailedForecastModel constructor, so
     * which columns are read is decided there.
     */
    override fun build(cursor: Cursor): DetailedForecastModel = DetailedForecastModel(cursor)

    /**
     * Column strings mix PascalCase and snake_case and must match the names the table was created
     * with.
     */
    companion object {
        val TABLE = "accuweather_forecast_detailed"
        val COL_REAL_FEEL_TEMPERATURE = "RealFeelTemperature"
        val COL_WET_BULB_TEMPERATURE = "WetBulbTemperature"
        val COL_DEW_POINT = "DewPoint"
        val COL_WIND_SPEED = "wind_speed"
        val COL_WIND_DIRECTION = "wind_direction"
        val COL_WIND_GUST = "wind_gust"
        val COL_RELATIVE_HUMIDITY = "RelativeHumidity"
        val COL_VISIBILITY = "Visibility"
        val COL_CEILING = "Ceiling"
        val COL_UV_INDEX = "UVIndex"
        val COL_UV_INDEX_TEXT = "UVIndexText"
        val COL_RAIN_PROBABILITY = "RainProbability"
        val COL_SNOW_PROBABILITY = "SnowProbability"
        val COL_ICE_PROBABILITY = "IceProbability"
        val COL_TOTAL_LIQUID = "TotalLiquid"
        val COL_RAIN = "Rain"
        val COL_SNOW = "Snow"
        val COL_ICE = "Ice"
        val COL_CLOUD_COVER = "CloudCover"
    }
}
