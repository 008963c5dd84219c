/*
 * Holds one day of forecast for a location: date, minimum and maximum temperature, and a day and
 * night icon with phrase. The JSON constructor walks nested Temperature, Day and Night objects,
 * while the cursor constructor reads flat columns named by DailyForecastORM. contentValues writes
 * temperatures after tryConversionTo(CELSIUS), and the cursor constructor tags them CELSIUS, so
 * both sides must keep the same unit.
 */
package com.draronor.core.data.model.accuweather

import android.content.ContentValues
import android.database.Cursor

import com.draronor.core.data.Model
import com.draronor.core.data.orm.accuweather.DailyForecastORM
import com.draronor.core.data.util.UnitType

import org.json.JSONException
import org.json.JSONObject

class DailyForecastModel : Model {
    /**
     * Unlike the headline model, the location key here is a String, matching the String column
     * read in the cursor constructor.
     */
    private var LocationKey: String?
    val EpochDate: Long
    val TemperatureMin: UnitType
    val TemperatureMax: UnitType
    val DayIcon: Int
    val DayPhrase: String?
    val NightIcon: Int
    val NightPhrase: String?

    @Throws(JSONException::class)
    constructor(locationKey: String, json: JSONObject) : super() {
        // Get Location Key Number
        LocationKey = locationKey

        // Get Data
        EpochDate = getLong(json, DailyForecastORM.COL_EPOCH_DATE)

        // Get Data Objects
        val temperatureJSON = json.getJSONObject("Temperature")
        // Temperature.Minimum and Temperature.Maximum are each handed whole to UnitType's JSON
        // constructor. JSONObject.getJSONObject throws JSONException when a key is missing, so a
        // day without these objects, or without Day or Night, aborts construction.
        val minimumJSONObject = temperatureJSON.getJSONObject("Minimum")
        TemperatureMin = UnitType(minimumJSONObject)
        val maximumJSONObject = temperatureJSON.getJSONObject("Maximum")
        TemperatureMax = UnitType(maximumJSONObject)
        val dayJSONObject = json.getJSONObject("Day")
        DayIcon = dayJSONObject.getInt("Icon")
        DayPhrase = dayJSONObject.getString("IconPhrase")
        val nightJSONObject = json.getJSONObject("Night")
        NightIcon = nightJSONObject.getInt("Icon")
        NightPhrase = nightJSONObject.getString("IconPhrase")
    }

    constructor(cursor: Cursor) : super() {
        LocationKey = getString(cursor, DailyForecastORM.COL_LOCATION_KEY)
        EpochDate = getLong(cursor, DailyForecastORM.COL_EPOCH_DATE)
        // The !! turns a null from getDouble into a NullPointerException rather than a model
        // without a temperature.
        TemperatureMin = UnitType(getDouble(cursor, DailyForecastORM.COL_TEMPERATURE_MIN)!!, UnitType.CELSIUS)
        TemperatureMax = UnitType(getDouble(cursor, DailyForecastORM.COL_TEMPERATURE_MAX)!!, UnitType.CELSIUS)
        DayIcon = getInt(cursor, DailyForecastORM.COL_DAY_ICON)
        DayPhrase = getString(cursor, DailyForecastORM.COL_DAY_PHRASE)
        NightIcon = getInt(cursor, DailyForecastORM.COL_NIGHT_ICON)
        NightPhrase = getString(cursor, DailyForecastORM.COL_NIGHT_PHRASE)
    }

    override val contentValues: ContentValues get() {
        // Prepare Contents
        val values = ContentValues()

        // Add Contents to values
        values.put(DailyForecastORM.COL_LOCATION_KEY, LocationKey)
        values.put(DailyForecastORM.COL_EPOCH_DATE, EpochDate)
        values.put(DailyForecastORM.COL_TEMPERATURE_MIN, TemperatureMin.tryConversionTo(UnitType.CELSIUS))
        values.put(DailyForecastORM.COL_TEMPERATURE_MAX, TemperatureMax.tryConversionTo(UnitType.CELSIUS))
        values.put(DailyForecastORM.COL_DAY_ICON, DayIcon)
        values.put(DailyForecastORM.COL_DAY_PHRASE, DayPhrase)
        values.put(DailyForecastORM.COL_NIGHT_ICON, NightIcon)
        values.put(DailyForecastORM.COL_NIGHT_PHRASE, NightPhrase)

        // Return Data
        return values
    }
}
