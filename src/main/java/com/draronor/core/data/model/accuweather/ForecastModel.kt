/*
 * Holds one forecast entry for a location and moves it between three forms: a JSON object, a
 * database cursor row, and ContentValues for writing back, with column names taken from
 * ForecastORM. The JSON and cursor constructors fill the same fields, but the location key comes
 * only from the caller or the cursor, never from the JSON. Temperature is written out in Celsius
 * and read back as Celsius, so a write followed by a read keeps the same unit.
 */
package com.draronor.core.data.model.accuweather

import android.content.ContentValues
import android.database.Cursor

import com.draronor.core.data.Model
import com.draronor.core.data.orm.accuweather.ForecastORM
import com.draronor.core.data.util.UnitType

import org.json.JSONObject

open class ForecastModel: Model {

    val EpochDateTime: Long
    val WeatherIcon: Int
    val IconPhrase: String?
    val IsDaylight: Boolean
    val AWTemperature: UnitType
    val PrecipitationProbability: Int

    private val LocationKey: Long

    constructor(locationKey: Long, json: JSONObject) {
        this.LocationKey = locationKey
        this.EpochDateTime = getLong(json, ForecastORM.COL_EPOCH_DATE_TIME)
        this.WeatherIcon = getInt(json, ForecastORM.COL_WEATHER_ICON)
        this.IconPhrase = getString(json, ForecastORM.COL_ICON_PHRASE)
        // getBoolean returns a nullable value, so a JSON object without a daylight value makes the
        // !! throw; the cursor constructor instead falls back to true.
        this.IsDaylight = getBoolean(json, ForecastORM.COL_IS_DAYLIGHT)!!
        AWTemperature = UnitType(json.getJSONObject("Temperature"))
        this.PrecipitationProbability = getInt(json, ForecastORM.COL_PRECIPITATION_PROBABILITY)
    }

    constructor(cursor: Cursor) {
        this.LocationKey = getLong(cursor, ForecastORM.COL_LOCATION_KEY)
        this.EpochDateTime = getLong(cursor, ForecastORM.COL_EPOCH_DATE_TIME)
        this.WeatherIcon = getInt(cursor, ForecastORM.COL_WEATHER_ICON)
        this.IconPhrase = getString(cursor, ForecastORM.COL_ICON_PHRASE)
        this.IsDaylight = getBoolean(cursor, ForecastORM.COL_IS_DAYLIGHT) ?: true
        this.AWTemperature =
            UnitType(getDouble(cursor, ForecastORM.COL_TEMPERATURE) ?: 0.0, UnitType.CELSIUS)
        this.PrecipitationProbability = getInt(cursor, ForecastORM.COL_PRECIPITATION_PROBABILITY)
    }

    override val contentValues: ContentValues get() {
        val values = ContentValues()

        values.put(ForecastORM.COL_LOCATION_KEY, LocationKey)
        values.put(ForecastORM.COL_EPOCH_DATE_TIME, EpochDateTime)
        values.put(ForecastORM.COL_WEATHER_ICON, WeatherIcon)
        values.put(ForecastORM.COL_ICON_PHRASE, IconPhrase)
        values.put(ForecastORM.COL_IS_DAYLIGHT, IsDaylight)
        values.put(
            ForecastORM.COL_TEMPERATURE,
            AWTemperature.tryConversionTo(UnitType.CELSIUS)
        )
        values.put(ForecastORM.COL_PRECIPITATION_PROBABILITY, PrecipitationProbability)

        return values
    }
}
