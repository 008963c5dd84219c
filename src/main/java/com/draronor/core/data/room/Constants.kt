/*
 * Table names are held as const vals, so they can be used in annotation arguments and compile-time
 * query strings.
 */
package com.draronor.core.data.room

/**
 * Table names shared by the Room entities and the queries that name them. They are the names the
 * generated DraronorRoomDatabase_Impl creates.
 */
object Constants {
    const val TABLE_WEATHER_FORECAST_HOURLY = "WeatherForecastHourlyEntity"
    const val TABLE_WEATHER_OVERLAY = "WeatherOverlayEntity"
}
