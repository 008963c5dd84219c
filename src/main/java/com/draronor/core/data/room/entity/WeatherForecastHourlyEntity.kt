/*
 * Stores one hourly forecast period per row for a saved weather location, tied to that location's
 * row so the forecast is removed along with it. The secondary constructor turns a parsed hourly
 * response period into a row. It sets id to 0 so Room assigns the key on insert, scales the
 * timestamp by 1000, and tags each measurement with its unit: Fahrenheit for temperatures, inches
 * for precipitation and miles per hour for wind.
 */
package com.draronor.core.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.draronor.core.data.gson.weather.WeatherResponseHourly
import com.draronor.core.data.room.Constants
import com.draronor.core.data.util.UnitType

/**
 * Because of the cascade, deleting a WeatherLocationEntity drops all of its hourly rows, and a row
 * whose locationKey has no parent fails the foreign-key check on insert. The index on locationKey
 * spares those parent-child lookups a full table scan.
 */
@Entity(tableName = Constants.TABLE_WEATHER_FORECAST_HOURLY,
    foreignKeys = [
        ForeignKey(
            entity = WeatherLocationEntity::class,
            parentColumns = ["locationKey"],
            childColumns = ["locationKey"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["locationKey"])]
)
/**
 * Room can only persist the UnitType columns through a type converter for that class. For example,
 * a period timestamp of 1700000000 seconds is stored as 1700000000000 milliseconds.
 * Double.MIN_VALUE is the smallest positive double, so a missing value can be told apart only by
 * comparing against that exact constant.
 */
data class WeatherForecastHourlyEntity(

    @PrimaryKey(autoGenerate = true)
    val id : Int,

    @ColumnInfo(name = "locationKey")
    val locationKey : String,

    @ColumnInfo(name = "timestamp")
    val timestamp : Long,

    @ColumnInfo(name = "icon")
    val icon : String,

    @ColumnInfo(name = "summary")
    val summary : String,

    @ColumnInfo(name = "temperature")
    val temperature: UnitType,

    @ColumnInfo(name = "precipitation_in")
    val precipitationIn: UnitType,

    @ColumnInfo(name = "percentage_of_precipitation")
    val percentageOfPrecipitation: Double,

    @ColumnInfo(name = "feels_like_temperature")
    val feelsLikeTemperatureF : UnitType,

    @ColumnInfo(name = "wind_speed")
    val windSpeedMph : UnitType,

    @ColumnInfo(name = "wind_direction")
    val windDirection : String,

    @ColumnInfo(name = "wind_direction_degree")
    val windDirectionDeg: Double,

    @ColumnInfo(name = "wind_gust_m")
    val windGustMph : UnitType,

    @ColumnInfo(name = "cloud_coverage")
    val cloudCover: Double,
) {

    // Missing values from the response are stored as Double.MIN_VALUE / empty strings; timestamp is converted to millis.
    constructor(locationKey: String,
                weatherResponse: WeatherResponseHourly.Period) :
            this(0,
                locationKey = locationKey,
                timestamp = weatherResponse.timestamp.toLong() * 1000,
                summary = weatherResponse.summary.orEmpty(),
                icon = weatherResponse.icon.orEmpty(),
                temperature = UnitType(weatherResponse.tempF?: Double.MIN_VALUE, UnitType.FAHRENHEIT),
                precipitationIn = UnitType(weatherResponse.precipIN ?: Double.MIN_VALUE, UnitType.INCHES),
                percentageOfPrecipitation = weatherResponse.pop ?: Double.MIN_VALUE,
                feelsLikeTemperatureF = UnitType(weatherResponse.feelsLikeF ?: Double.MIN_VALUE, UnitType.FAHRENHEIT),
                windSpeedMph = UnitType(weatherResponse.windSpeedMI ?: Double.MIN_VALUE, UnitType.MILES_PER_HOUR),
                windDirection = weatherResponse.windDir.orEmpty(),
                windDirectionDeg = weatherResponse.windDirDeg ?: Double.MIN_VALUE,
                windGustMph = UnitType(weatherResponse.windGustMI ?: Double.MIN_VALUE, UnitType.MILES_PER_HOUR),
                cloudCover = weatherResponse.cloudCov ?: Double.MIN_VALUE,
    )
}
