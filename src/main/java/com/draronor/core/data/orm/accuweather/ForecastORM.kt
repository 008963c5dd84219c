/*
 * Ties the accuweather_forecast table to ForecastModel through the ORM base, and passes each
 * cursor to the ForecastModel constructor to build one.
 */
package com.draronor.core.data.orm.accuweather

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.ORM
import com.draronor.core.data.model.accuweather.ForecastModel

class ForecastORM(db: SQLiteDatabase) : ORM<ForecastModel>(db, TABLE) {
    override fun build(cursor: Cursor): ForecastModel = ForecastModel(cursor)

    companion object {
        val TABLE = "accuweather_forecast"
        val COL_LOCATION_KEY = "location_key"
        val COL_EPOCH_DATE_TIME = "EpochDateTime"
        val COL_WEATHER_ICON = "WeatherIcon"
        val COL_ICON_PHRASE = "IconPhrase"
        val COL_IS_DAYLIGHT = "IsDaylight"
        // The constant name differs from the stored column name, which is the string below.
        val COL_TEMPERATURE = "temperature_celcius"
        val COL_PRECIPITATION_PROBABILITY = "PrecipitationProbability"
    }
}
