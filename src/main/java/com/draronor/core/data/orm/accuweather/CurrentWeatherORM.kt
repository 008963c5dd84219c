/*
 * Ties the accuweather_current table to CurrentWeatherModel: the base ORM receives the database
 * and TABLE, and build makes each model by passing the cursor to the model's constructor. The
 * companion holds the table's column names as strings for that code and other callers to share.
 */
package com.draronor.core.data.orm.accuweather

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.draronor.core.data.ORM
import com.draronor.core.data.model.accuweather.CurrentWeatherModel

class CurrentWeatherORM(db: SQLiteDatabase) : ORM<CurrentWeatherModel>(db, TABLE)  {

    override fun build(cursor: Cursor): CurrentWeatherModel {
        return CurrentWeatherModel(cursor)
    }

    companion object {
        /**
         * These companion vals are not const, so Java reaches them through getters on Companion;
         * TABLE can be passed to the superclass constructor because the companion is initialised
         * when the class loads.
         */
        val TABLE = "accuweather_current"
        val COL_LOCATION_KEY = "location_key"
        val COL_EPOCH_TIME = "EpochTime"
        val COL_WEATHER_TEXT = "WeatherText"
        val COL_WEATHER_ICON = "WeatherIcon"
        val COL_TEMPERATURE = "Temperature"
        val COL_REAL_FEEL_TEMPERATURE = "RealFeelTemperature"
        val COL_REAL_FEEL_TEMPERATURE_SHADE = "RealFeelTemperatureShade"
        val COL_RELATIVE_HUMIDITY = "RelativeHumidity"
        val COL_DEW_POINT = "DewPoint"
        /**
         * Wind columns are snake_case while most others keep mixed case; SQLite matches column
         * names without regard to case, so only spelling and underscores must agree.
         */
        val COL_WIND_SPEED = "wind_speed"
        val COL_WIND_DIRECTION = "wind_direction"
        val COL_WIND_GUST = "WindGust"
        val COL_UV_INDEX = "UVIndex"
        val COL_UV_INDEX_TEXT = "UVIndexText"
        val COL_VISIBILITY = "Visibility"
        val COL_CLOUD_COVER = "CloudCover"
        val COL_CEILING = "Ceiling"
        val COL_PRESSURE = "Pressure"
        val COL_PRESSURE_TENDENCY = "PressureTendency"
        /**
         * The stored string differs from the constant's name, as with the COL_PRECIP_ and
         * COL_TEMP_ names below, so SQL text must use the string values.
         */
        val COL_PREV_DAY_TEMP_DEPARTURE = "Past24HourTemperatureDeparture"
        val COL_APPARENT_TEMPERATURE = "ApparentTemperature"
        val COL_WIND_CHILL_TEMPERATURE = "WindChillTemperature"
        val COL_WET_BULB_TEMPERATURE = "WetBulbTemperature"
        val COL_PRECIPITATION = "Precipitation"
        val COL_PRECIP_PAST_HOUR = "PastHour"
        val COL_PRECIP_PAST_THREE_HOUR = "Past3Hours"
        val COL_PRECIP_PAST_SIX_HOUR = "Past6Hours"
        val COL_PRECIP_PAST_NINE_HOUR = "Past9Hours"
        val COL_PRECIP_PAST_TWELVE_HOUR = "Past12Hours"
        val COL_PRECIP_PAST_EIGHTEEN_HOUR = "Past18Hours"
        val COL_PRECIP_PAST_TWENTY_FOUR_HOUR = "Past24Hours"
        val COL_TEMP_PAST_SIX_HOUR_MIN = "Past6HourMin"
        val COL_TEMP_PAST_SIX_HOUR_MAX = "Past6HourMax"
        val COL_TEMP_PAST_TWELVE_HOUR_MIN = "Past12HourMin"
        val COL_TEMP_PAST_TWELVE_HOUR_MAX = "Past12HourMax"
        val COL_TEMP_PAST_TWENTY_FOUR_HOUR_MIN = "Past24HourMin"
        val COL_TEMP_PAST_TWENTY_FOUR_HOUR_MAX = "Past24HourMax"

    }
}
