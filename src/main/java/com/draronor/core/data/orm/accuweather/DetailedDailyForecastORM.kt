/*
 * Maps rows of the accuweather_detailed_daily_forecast table to DetailedDailyForecastModel
 * objects. The companion holds the table name and one string constant per column, covering
 * location, sun and moon data, temperature ranges and separate day and night weather details. The
 * table name is handed to the generic ORM base, and build turns the current cursor row into a
 * model.
 */
package com.draronor.core.data.orm.accuweather

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.ORM
import com.draronor.core.data.model.accuweather.DetailedDailyForecastModel

class DetailedDailyForecastORM(db: SQLiteDatabase): ORM<DetailedDailyForecastModel>(db, TABLE) {
    companion object {
        /**
         * TABLE is read from the companion inside the superclass constructor call, which works
         * because the companion object is initialized with the class, before any instance is
         * built.
         */
        val TABLE = "accuweather_detailed_daily_forecast"
        val COL_LOCATION_KEY = "location_key"
        /**
         * Column names mix snake_case and PascalCase, so each string must be kept exactly as
         * written; normalizing the casing would change the column name it refers to.
         */
        val COL_EPOCH_DATE = "EpochDate"

        val COL_SUN_RISE = "sun_rise"
        val COL_SUN_SET = "sun_set"
        val COL_MOON_RISE = "moon_rise"
        val COL_MOON_SET = "moon_set"
        val COL_MOON_PHASE = "moon_phase"
        val COL_MOON_AGE = "moon_age"
        val COL_TEMPERATURE_MIN = "temperature_min"
        val COL_TEMPERATURE_MAX = "temperature_max"
        val COL_REAL_FEEL_MIN = "real_feel_min"
        val COL_REAL_FEEL_MAX = "real_feel_max"
        val COL_REAL_FEEL_SHADE_MIN = "real_feel_shade_min"
        val COL_REAL_FEEL_SHADE_MAX = "real_feel_shade_max"
        val COL_HOURS_OF_SUN = "HoursOfSun"
        val COL_DEGREE_DAY_HEATING = "degree_day_heating"
        val COL_DEGREE_DAY_COOLING = "degree_day_cooling"
        /**
         * This table stores the day icon under DayIcon, while the simpler daily table uses
         * day_icon, so the constants of the two classes are not interchangeable even where their
         * names match.
         */
        val COL_DAY_ICON = "DayIcon"
        val COL_DAY_ICON_PHRASE = "DayIconPhrase"
        val COL_DAY_SHORT_PHRASE = "DayShortPhrase"
        val COL_DAY_LONG_PHRASE = "DayLongPhrase"
        val COL_DAY_PRECIPITATION = "DayPrecipitation"
        val COL_DAY_THUNDERSTORM = "DayThunderstorm"
        val COL_DAY_RAIN = "DayRain"
        val COL_DAY_SNOW = "DaySnow"
        val COL_DAY_ICE = "DayIce"
        val COL_DAY_WIND_SPEED = "DayWindSpeed"
        val COL_DAY_WIND_DIRECTION = "DayWindDirection"
        val COL_DAY_WIND_GUST = "DayWindGust"
        val COL_DAY_WIND_GUST_DIRECTION = "DayWindGustDirection"
        val COL_DAY_TOTAL_LIQUID = "DayTotalLiquid"
        val COL_DAY_RAIN_FALL = "DayRainFall"
        val COL_DAY_SNOW_FALL = "DaySnowFall"
        val COL_DAY_ICE_FALL = "DayIceFall"
        val COL_DAY_HOURS_PRECIP = "DayHoursPrecip"
        val COL_DAY_HOURS_RAIN = "DayHoursRain"
        val COL_DAY_CLOUD_COVER = "DayCloudCover"
        val COL_NIGHT_ICON = "NightIcon"
        val COL_NIGHT_ICON_PHRASE = "NightIconPhrase"
        val COL_NIGHT_SHORT_PHRASE = "NightShortPhrase"
        val COL_NIGHT_LONG_PHRASE = "NightLongPhrase"
        val COL_NIGHT_PRECIPITATION = "NightPrecipitation"
        val COL_NIGHT_THUNDERSTORM = "NightThunderstorm"
        val COL_NIGHT_RAIN = "NightRain"
        val COL_NIGHT_SNOW = "NightSnow"
        val COL_NIGHT_ICE = "NightIce"
        val COL_NIGHT_WIND_SPEED = "NightWindSpeed"
        val COL_NIGHT_WIND_DIRECTION = "NightWindDirection"
        val COL_NIGHT_WIND_GUST = "NightWindGust"
        val COL_NIGHT_WIND_GUST_DIRECTION = "NightWindGustDirection"
        val COL_NIGHT_TOTAL_LIQUID = "NightTotalLiquid"
        val COL_NIGHT_RAIN_FALL = "NightRainFall"
        val COL_NIGHT_SNOW_FALL = "NightSnowFall"
        val COL_NIGHT_ICE_FALL = "NightIceFall"
        val COL_NIGHT_HOURS_PRECIP = "NightHoursPrecip"
        val COL_NIGHT_HOURS_RAIN = "NightHoursRain"
        val COL_NIGHT_CLOUD_COVER = "NightCloudCover"

    }

    /**
     * The row is converted by passing the cursor itself to the model constructor, so which of the
     * columns above are read, and how, is decided there.
     */
    override fun build(cursor: Cursor): DetailedDailyForecastModel {
        return DetailedDailyForecastModel(cursor)
    }
}
