/*
 * Extends ForecastModel with detailed readings: real-feel, wet-bulb and dew-point temperatures,
 * wind, humidity, visibility, ceiling, UV index, precipitation probabilities and amounts, and
 * cloud cover. Each constructor first runs the matching ForecastModel constructor, which fills the
 * inherited fields, then fills its own. Most JSON keys are DetailedForecastORM column constants,
 * while wind and gust use nested literal keys. contentValues starts from the parent's values and
 * adds flat columns. Each measured quantity is stored in one fixed unit, which the cursor
 * constructor reapplies when reading it back.
 */
package com.draronor.core.data.model.accuweather

import android.content.ContentValues
import android.database.Cursor

import com.draronor.core.data.orm.accuweather.DetailedForecastORM
import com.draronor.core.data.util.UnitType

import org.json.JSONException
import org.json.JSONObject

class DetailedForecastModel : ForecastModel {
    val RealFeelTemperature: UnitType
    val WetBulbTemperature: UnitType
    val DewPoint: UnitType
    val wind_speed: UnitType
    val wind_direction: Int
    val wind_gust: UnitType
    val RelativeHumidity: Int
    val AWVisibility: UnitType
    val Ceiling: UnitType
    val UVIndex: Int
    val UVIndexText: String?
    val RainProbability: Int
    val SnowProbability: Int
    val IceProbability: Int
    val TotalLiquid: UnitType
    val Rain: UnitType
    val Snow: UnitType
    val Ice: UnitType
    val CloudCover: Int

    /**
     * super(locationKey, json) runs before these lookups on the same object. Any missing nested
     * object makes getJSONObject throw JSONException, so the whole model fails to build.
     */
    @Throws(JSONException::class)
    constructor(locationKey: Long, json: JSONObject) : super(locationKey, json) {
        // Get Data Objects
        val realFeelTemperatureJSON = json.getJSONObject(DetailedForecastORM.COL_REAL_FEEL_TEMPERATURE)
        RealFeelTemperature = UnitType(realFeelTemperatureJSON)
        val wetBulbJSON = json.getJSONObject(DetailedForecastORM.COL_WET_BULB_TEMPERATURE)
        WetBulbTemperature = UnitType(wetBulbJSON)
        val dewPointJSON = json.getJSONObject(DetailedForecastORM.COL_DEW_POINT)
        DewPoint = UnitType(dewPointJSON)
        // Wind holds Speed, a unit object, and Direction, of which only Degrees is kept as a plain
        // integer. WindGust contributes only its Speed.
        val windJSON = json.getJSONObject("Wind")
        val windJSON_Speed = windJSON.getJSONObject("Speed")
        wind_speed = UnitType(windJSON_Speed)
        val windJSON_Direction = windJSON.getJSONObject("Direction")
        // This getInt is the Model helper applied to the nested Direction object, not
        // JSONObject.getInt as used in DailyForecastModel.
        wind_direction = getInt(windJSON_Direction, "Degrees")
        val windGustJSON = json.getJSONObject("WindGust")
        val windGustSpeedJSON = windGustJSON.getJSONObject("Speed")
        wind_gust = UnitType(windGustSpeedJSON)
        // RelativeHumidity, the UV index and the three probabilities are read from top-level keys
        // as plain integers, with no UnitType wrapping.
        RelativeHumidity = getInt(json, DetailedForecastORM.COL_RELATIVE_HUMIDITY)
        val visibilityJSON = json.getJSONObject(DetailedForecastORM.COL_VISIBILITY)
        AWVisibility = UnitType(visibilityJSON)
        val ceilingJSON = json.getJSONObject(DetailedForecastORM.COL_CEILING)
        Ceiling = UnitType(ceilingJSON)
        UVIndex = getInt(json, DetailedForecastORM.COL_UV_INDEX)
        UVIndexText = getString(json, DetailedForecastORM.COL_UV_INDEX_TEXT)
        RainProbability = getInt(json, DetailedForecastORM.COL_RAIN_PROBABILITY)
        SnowProbability = getInt(json, DetailedForecastORM.COL_SNOW_PROBABILITY)
        IceProbability = getInt(json, DetailedForecastORM.COL_ICE_PROBABILITY)
        val totalLiquidJSON = json.getJSONObject(DetailedForecastORM.COL_TOTAL_LIQUID)
        TotalLiquid = UnitType(totalLiquidJSON)
        val rainJSON = json.getJSONObject(DetailedForecastORM.COL_RAIN)
        Rain = UnitType(rainJSON)
        val snowJSON = json.getJSONObject(DetailedForecastORM.COL_SNOW)
        Snow = UnitType(snowJSON)
        val iceJSON = json.getJSONObject(DetailedForecastORM.COL_ICE)
        Ice = UnitType(iceJSON)
        CloudCover = getInt(json, DetailedForecastORM.COL_CLOUD_COVER)
    }

    /**
     * The units applied here mirror those in contentValues: Celsius for the three temperatures,
     * km/h for wind and gust, kilometres for visibility, metres for ceiling, and millimetres for
     * liquid, rain, snow and ice. Changing one side without the other mislabels the stored
     * numbers.
     */
    constructor(cursor: Cursor) : super(cursor) {
        // Each !! throws NullPointerException when getDouble returns null, so every measured
        // column must hold a value in a stored row.
        RealFeelTemperature = UnitType(getDouble(cursor, DetailedForecastORM.COL_REAL_FEEL_TEMPERATURE)!!, UnitType.CELSIUS)
        WetBulbTemperature = UnitType(getDouble(cursor, DetailedForecastORM.COL_WET_BULB_TEMPERATURE)!!, UnitType.CELSIUS)
        DewPoint = UnitType(getDouble(cursor, DetailedForecastORM.COL_DEW_POINT)!!, UnitType.CELSIUS)
        wind_speed = UnitType(getDouble(cursor, DetailedForecastORM.COL_WIND_SPEED)!!, UnitType.KILOMETERS_PER_HOUR)
        wind_direction = getInt(cursor, DetailedForecastORM.COL_WIND_DIRECTION)
        wind_gust = UnitType(getDouble(cursor, DetailedForecastORM.COL_WIND_GUST)!!, UnitType.KILOMETERS_PER_HOUR)
        RelativeHumidity = getInt(cursor, DetailedForecastORM.COL_RELATIVE_HUMIDITY)
        AWVisibility = UnitType(getDouble(cursor, DetailedForecastORM.COL_VISIBILITY)!!, UnitType.KILOMETER)
        Ceiling = UnitType(getDouble(cursor, DetailedForecastORM.COL_CEILING)!!, UnitType.METER)
        UVIndex = getInt(cursor, DetailedForecastORM.COL_UV_INDEX)
        UVIndexText = getString(cursor, DetailedForecastORM.COL_UV_INDEX_TEXT)
        RainProbability = getInt(cursor, DetailedForecastORM.COL_RAIN_PROBABILITY)
        SnowProbability = getInt(cursor, DetailedForecastORM.COL_SNOW_PROBABILITY)
        IceProbability = getInt(cursor, DetailedForecastORM.COL_ICE_PROBABILITY)
        TotalLiquid = UnitType(getDouble(cursor, DetailedForecastORM.COL_TOTAL_LIQUID)!!, UnitType.MILLIMETER)
        Rain = UnitType(getDouble(cursor, DetailedForecastORM.COL_RAIN)!!, UnitType.MILLIMETER)
        Snow = UnitType(getDouble(cursor, DetailedForecastORM.COL_SNOW)!!, UnitType.MILLIMETER)
        Ice = UnitType(getDouble(cursor, DetailedForecastORM.COL_ICE)!!, UnitType.MILLIMETER)
        CloudCover = getInt(cursor, DetailedForecastORM.COL_CLOUD_COVER)
    }

    /**
     * Starting from super.contentValues places the parent's columns in the same ContentValues
     * before these are added.
     */
    override val contentValues: ContentValues get() {
        // Prepare Contents
        val values = super.contentValues

        // Add Contents to values
        values.put(DetailedForecastORM.COL_REAL_FEEL_TEMPERATURE, RealFeelTemperature.tryConversionTo(UnitType.CELSIUS))
        values.put(DetailedForecastORM.COL_WET_BULB_TEMPERATURE, WetBulbTemperature.tryConversionTo(UnitType.CELSIUS))
        values.put(DetailedForecastORM.COL_DEW_POINT, DewPoint.tryConversionTo(UnitType.CELSIUS))
        values.put(DetailedForecastORM.COL_WIND_SPEED, wind_speed.tryConversionTo(UnitType.KILOMETERS_PER_HOUR))
        values.put(DetailedForecastORM.COL_WIND_DIRECTION, wind_direction)
        values.put(DetailedForecastORM.COL_WIND_GUST, wind_gust.tryConversionTo(UnitType.KILOMETERS_PER_HOUR))
        values.put(DetailedForecastORM.COL_RELATIVE_HUMIDITY, RelativeHumidity)
        values.put(DetailedForecastORM.COL_VISIBILITY, AWVisibility.tryConversionTo(UnitType.KILOMETER))
        values.put(DetailedForecastORM.COL_CEILING, Ceiling.tryConversionTo(UnitType.METER))
        values.put(DetailedForecastORM.COL_UV_INDEX, UVIndex)
        values.put(DetailedForecastORM.COL_UV_INDEX_TEXT, UVIndexText)
        values.put(DetailedForecastORM.COL_RAIN_PROBABILITY, RainProbability)
        values.put(DetailedForecastORM.COL_SNOW_PROBABILITY, SnowProbability)
        values.put(DetailedForecastORM.COL_ICE_PROBABILITY, IceProbability)
        values.put(DetailedForecastORM.COL_TOTAL_LIQUID, TotalLiquid.tryConversionTo(UnitType.MILLIMETER))
        values.put(DetailedForecastORM.COL_RAIN, Rain.tryConversionTo(UnitType.MILLIMETER))
        values.put(DetailedForecastORM.COL_SNOW, Snow.tryConversionTo(UnitType.MILLIMETER))
        values.put(DetailedForecastORM.COL_ICE, Ice.tryConversionTo(UnitType.MILLIMETER))
        values.put(DetailedForecastORM.COL_CLOUD_COVER, CloudCover)

        // Return Data
        return values
    }
}
