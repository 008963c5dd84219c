/*
 * Holds one current-conditions weather reading for a location and moves it between three forms: a
 * JSON response object, a database row read through a Cursor, and ContentValues for writing a row.
 * The JSON constructor takes the location key as an argument and reads every measured quantity
 * from the nested "Metric" object. The Cursor constructor rebuilds the same quantities from plain
 * numeric columns, giving each column a fixed unit. contentValues converts every quantity into
 * those same units before storing, so the Cursor constructor can reread a written row correctly.
 * The COL_ constants serve as column names and, in the JSON constructor, also as response keys, so
 * the parser, the schema and the writer must agree on them.
 */
package com.draronor.core.data.model.accuweather

import android.content.ContentValues
import android.database.Cursor
import com.draronor.core.data.Model
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_APPARENT_TEMPERATURE
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_CEILING
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_CLOUD_COVER
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_DEW_POINT
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_EPOCH_TIME
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_LOCATION_KEY
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_PRECIPITATION
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_PRECIP_PAST_EIGHTEEN_HOUR
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_PRECIP_PAST_HOUR
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_PRECIP_PAST_NINE_HOUR
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_PRECIP_PAST_SIX_HOUR
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_PRECIP_PAST_THREE_HOUR
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_PRECIP_PAST_TWELVE_HOUR
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_PRECIP_PAST_TWENTY_FOUR_HOUR
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_PRESSURE
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_PRESSURE_TENDENCY
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_PREV_DAY_TEMP_DEPARTURE
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_REAL_FEEL_TEMPERATURE
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_REAL_FEEL_TEMPERATURE_SHADE
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_RELATIVE_HUMIDITY
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_TEMPERATURE
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_TEMP_PAST_SIX_HOUR_MAX
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_TEMP_PAST_SIX_HOUR_MIN
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_TEMP_PAST_TWELVE_HOUR_MAX
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_TEMP_PAST_TWELVE_HOUR_MIN
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_TEMP_PAST_TWENTY_FOUR_HOUR_MAX
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_TEMP_PAST_TWENTY_FOUR_HOUR_MIN
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_UV_INDEX
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_UV_INDEX_TEXT
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_VISIBILITY
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_WEATHER_ICON
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_WEATHER_TEXT
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_WET_BULB_TEMPERATURE
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_WIND_CHILL_TEMPERATURE
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_WIND_DIRECTION
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_WIND_GUST
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM.Companion.COL_WIND_SPEED
import com.draronor.core.data.util.UnitType
import org.json.JSONException
import org.json.JSONObject

/**
 * Every field is a val that each of the two secondary constructors must assign exactly once, so an
 * instance cannot change after it is built. UnitType fields carry their own unit. Cursor-built
 * instances get the storage units named in that constructor, while JSON-built ones get theirs from
 * each Metric object through UnitType's JSONObject constructor.
 */
class CurrentWeatherModel : Model {
    /**
     * Not read from the JSON payload; the JSON constructor takes it as a parameter, while the
     * Cursor constructor reads it from COL_LOCATION_KEY.
     */
    val LocationKey: Long
    val EpochTime: Long
    val WeatherText: String
    val WeatherIcon: Int
    // Temperatures are in Celsius
    val AWTemperature: UnitType
    val RealFeelTemperature: UnitType
    val RealFeelTemperatureShade: UnitType
    val RelativeHumidity: Int
    val DewPoint: UnitType
    val WindDirection: Int          // Degrees
    val WindSpeed: UnitType
    val WindGust: UnitType
    val UVIndex: Int
    val UVIndexText: String
    val AWVisibility: UnitType
    val CloudCover: Int
    val Ceiling: UnitType
    val AWPressure: UnitType
    val PressureTendency: String
    val PreviousDayTemperatureDeparture: UnitType
    val ApparentTemperature: UnitType
    val WindChillTemperature: UnitType
    val WetBulbTemperature: UnitType
    val Precipitation: UnitType
    val PrecipitationPastHour: UnitType
    val PrecipitationPastThreeHours: UnitType
    val PrecipitationPastSixHours: UnitType
    val PrecipitationPastNineHours: UnitType
    val PrecipitationPastTwelveHours: UnitType
    val PrecipitationPastEighteenHours: UnitType
    val PrecipitationPastTwentyFourHours: UnitType
    val TemperatureSixHourMin: UnitType
    val TemperatureSixHourMax: UnitType
    val TemperatureTwelveHourMin: UnitType
    val TemperatureTwelveHourMax: UnitType
    val TemperatureTwentyFourHourMin: UnitType
    val TemperatureTwentyFourHourMax: UnitType

    companion object
    {
        // Key of the unit-system sub-object inside each nested measurement of the response. The
        // JSON constructor reads no other unit system, so every parsed UnitType comes from a
        // Metric object.
        private val METRIC: String = "Metric"
    }

    /**
     * org.json's getJSONObject throws JSONException when a key is missing or is not an object. So
     * one absent section, such as "WindGust" or "TemperatureSummary", fails the whole parse rather
     * than leaving a field unset. Example: {"Temperature":{"Metric":{...}}} becomes AWTemperature
     * by passing the inner Metric object to UnitType.
     */
    @Throws(JSONException::class)
    constructor(locationKey: Long, json: JSONObject) {
        LocationKey = locationKey
        // The COL_ constants are used here as response keys. Each column name must therefore equal
        // the JSON field name, and renaming one breaks parsing as well as storage.
        EpochTime = getLong(json, COL_EPOCH_TIME)
        WeatherText = getString(json, COL_WEATHER_TEXT)
        WeatherIcon = getInt(json, COL_WEATHER_ICON)
        AWTemperature = UnitType(json
            .getJSONObject(COL_TEMPERATURE)
            .getJSONObject(METRIC));
        RealFeelTemperature = UnitType(json
            .getJSONObject(COL_REAL_FEEL_TEMPERATURE)
            .getJSONObject(METRIC))
        RealFeelTemperatureShade = UnitType(json
            .getJSONObject(COL_REAL_FEEL_TEMPERATURE_SHADE)
            .getJSONObject(METRIC))
        RelativeHumidity = getInt(json, COL_RELATIVE_HUMIDITY)
        DewPoint = UnitType(json
            .getJSONObject(COL_DEW_POINT)
            .getJSONObject(METRIC));
        // Wind is nested: degrees sit under Wind.Direction.Degrees and speed under
        // Wind.Speed.Metric. Literal keys are used for these levels instead of the column
        // constants.
        WindDirection = getInt(json.getJSONObject("Wind").getJSONObject("Direction"), "Degrees");
        WindSpeed = UnitType(json
            .getJSONObject("Wind")
            .getJSONObject("Speed")
            .getJSONObject(METRIC));
        // Gust comes from its own top-level "WindGust" object, which has a Speed.Metric path of
        // its own, not from the "Wind" object.
        WindGust = UnitType(json
            .getJSONObject("WindGust")
            .getJSONObject("Speed")
            .getJSONObject(METRIC));
        UVIndex = getInt(json, COL_UV_INDEX)
        UVIndexText = getString(json, COL_UV_INDEX_TEXT)
        AWVisibility = UnitType(json
            .getJSONObject(COL_VISIBILITY)
            .getJSONObject(METRIC));
        CloudCover = getInt(json, COL_CLOUD_COVER)
        Ceiling = UnitType(json
            .getJSONObject(COL_CEILING)
            .getJSONObject(METRIC));
        AWPressure = UnitType(json
            .getJSONObject(COL_PRESSURE)
            .getJSONObject(METRIC));
        // Only the "Code" string of the tendency object is kept, so the field and its column hold
        // plain text rather than a nested object.
        PressureTendency = getString(json.getJSONObject(COL_PRESSURE_TENDENCY),"Code")
        PreviousDayTemperatureDeparture = UnitType(json
            .getJSONObject(COL_PREV_DAY_TEMP_DEPARTURE)
            .getJSONObject(METRIC));
        ApparentTemperature = UnitType(json
            .getJSONObject(COL_APPARENT_TEMPERATURE)
            .getJSONObject(METRIC));
        WindChillTemperature = UnitType(json
            .getJSONObject(COL_WIND_CHILL_TEMPERATURE)
            .getJSONObject(METRIC));
        WetBulbTemperature = UnitType(json
            .getJSONObject(COL_WET_BULB_TEMPERATURE)
            .getJSONObject(METRIC));

        // All precipitation totals live in one "PrecipitationSummary" object, fetched once. Each
        // time window is a key whose Metric object becomes one field, e.g.
        // PrecipitationSummary.Past3Hours.Metric becomes PrecipitationPastThreeHours.
        val precipSummary: JSONObject = json.getJSONObject("PrecipitationSummary");
        Precipitation = UnitType(precipSummary
            .getJSONObject("Precipitation")
            .getJSONObject(METRIC));
        PrecipitationPastHour = UnitType(precipSummary
            .getJSONObject("PastHour")
            .getJSONObject(METRIC));
        PrecipitationPastThreeHours = UnitType(precipSummary
            .getJSONObject("Past3Hours")
            .getJSONObject(METRIC));
        PrecipitationPastSixHours = UnitType(precipSummary
                .getJSONObject("Past6Hours")
            .getJSONObject(METRIC));
        PrecipitationPastNineHours = UnitType(precipSummary
            .getJSONObject("Past9Hours")
            .getJSONObject(METRIC));
        PrecipitationPastTwelveHours = UnitType(precipSummary
            .getJSONObject("Past12Hours")
            .getJSONObject(METRIC));
        PrecipitationPastEighteenHours = UnitType(precipSummary
            .getJSONObject("Past18Hours")
            .getJSONObject(METRIC));
        PrecipitationPastTwentyFourHours = UnitType(precipSummary
            .getJSONObject("Past24Hours")
            .getJSONObject(METRIC));

        // Each past range holds a Minimum and a Maximum. So six fields come from three ranges,
        // Past6HourRange, Past12HourRange and Past24HourRange, each read twice. For example,
        // TemperatureSummary.Past12HourRange.Minimum.Metric becomes TemperatureTwelveHourMin.
        val tempSummary: JSONObject = json.getJSONObject("TemperatureSummary");
        TemperatureSixHourMin = UnitType(tempSummary
            .getJSONObject("Past6HourRange")
            .getJSONObject("Minimum")
            .getJSONObject(METRIC));
        TemperatureSixHourMax = UnitType(tempSummary
            .getJSONObject("Past6HourRange")
            .getJSONObject("Maximum")
            .getJSONObject(METRIC));
        TemperatureTwelveHourMin = UnitType(tempSummary
            .getJSONObject("Past12HourRange")
            .getJSONObject("Minimum")
            .getJSONObject(METRIC));
        TemperatureTwelveHourMax = UnitType(tempSummary
            .getJSONObject("Past12HourRange")
            .getJSONObject("Maximum")
            .getJSONObject(METRIC));
        TemperatureTwentyFourHourMin = UnitType(tempSummary
            .getJSONObject("Past24HourRange")
            .getJSONObject("Minimum")
            .getJSONObject(METRIC));
        TemperatureTwentyFourHourMax = UnitType(tempSummary
            .getJSONObject("Past24HourRange")
            .getJSONObject("Maximum")
            .getJSONObject(METRIC));
    }

    /**
     * Rebuilds the model from the current row of a Cursor, which must already be positioned on a
     * row. Measured values are stored as bare doubles, so each is rewrapped in the unit
     * contentValues wrote it in. Temperatures use Celsius, wind uses km/h, visibility uses
     * kilometres, ceiling uses metres, pressure uses millibars and precipitation uses millimetres.
     */
    constructor(cursor: Cursor) {
        LocationKey = getLong(cursor, COL_LOCATION_KEY)
        EpochTime = getLong(cursor, COL_EPOCH_TIME)
        // A null text column falls back to NULL_STRING instead of failing, unlike the numeric
        // UnitType columns below.
        WeatherText = getString(cursor, COL_WEATHER_TEXT) ?: NULL_STRING
        WeatherIcon = getInt(cursor, COL_WEATHER_ICON)
        // The !! turns a null numeric column into a NullPointerException, so every measurement
        // column must hold a value for the row to load. A row with, say, no wind-gust value cannot
        // be turned into a model.
        AWTemperature = UnitType(getDouble(cursor, COL_TEMPERATURE)!!, UnitType.CELSIUS);
        RealFeelTemperature = UnitType(getDouble(cursor, COL_REAL_FEEL_TEMPERATURE)!!, UnitType.CELSIUS);
        RealFeelTemperatureShade = UnitType(getDouble(cursor, COL_REAL_FEEL_TEMPERATURE_SHADE)!!, UnitType.CELSIUS);
        RelativeHumidity = getInt(cursor, COL_RELATIVE_HUMIDITY)
        DewPoint = UnitType(getDouble(cursor, COL_DEW_POINT)!!, UnitType.CELSIUS);
        // Wind speed is read back as kilometres per hour, the same unit contentValues converts it
        // to. WindSpeed is assigned before WindDirection, but since each val is set once, the
        // order has no effect.
        WindSpeed = UnitType(getDouble(cursor, COL_WIND_SPEED)!!, UnitType.KILOMETERS_PER_HOUR);
        WindDirection = getInt(cursor, COL_WIND_DIRECTION)
        WindGust = UnitType(getDouble(cursor, COL_WIND_GUST)!!, UnitType.KILOMETERS_PER_HOUR);
        UVIndex = getInt(cursor, COL_UV_INDEX)
        UVIndexText = getString(cursor, COL_UV_INDEX_TEXT) ?: NULL_STRING
        // Visibility and ceiling are both lengths but use different units, kilometres here and
        // metres for Ceiling. Swapping the two units would scale either value by a thousand.
        AWVisibility = UnitType(getDouble(cursor, COL_VISIBILITY)!!, UnitType.KILOMETER);
        CloudCover = getInt(cursor, COL_CLOUD_COVER)
        Ceiling = UnitType(getDouble(cursor, COL_CEILING)!!, UnitType.METER);
        AWPressure = UnitType(getDouble(cursor, COL_PRESSURE)!!, UnitType.MILLIBARS);
        // The tendency was stored as the "Code" text taken from JSON, so it is read back as a
        // plain string with the same null fallback as the other text columns.
        PressureTendency = getString(cursor, COL_PRESSURE_TENDENCY) ?: NULL_STRING;
        PreviousDayTemperatureDeparture = UnitType(getDouble(cursor, COL_PREV_DAY_TEMP_DEPARTURE)!!, UnitType.CELSIUS);
        ApparentTemperature = UnitType(getDouble(cursor, COL_APPARENT_TEMPERATURE)!!, UnitType.CELSIUS);
        WindChillTemperature = UnitType(getDouble(cursor, COL_WIND_CHILL_TEMPERATURE)!!, UnitType.CELSIUS);
        WetBulbTemperature = UnitType(getDouble(cursor, COL_WET_BULB_TEMPERATURE)!!, UnitType.CELSIUS);

        // Each precipitation window has its own column and is reread in millimetres. For example,
        // COL_PRECIP_PAST_THREE_HOUR fills PrecipitationPastThreeHours.
        Precipitation = UnitType(getDouble(cursor, COL_PRECIPITATION)!!, UnitType.MILLIMETER);
        PrecipitationPastHour = UnitType(getDouble(cursor, COL_PRECIP_PAST_HOUR)!!, UnitType.MILLIMETER);
        PrecipitationPastThreeHours = UnitType(getDouble(cursor, COL_PRECIP_PAST_THREE_HOUR)!!, UnitType.MILLIMETER);
        PrecipitationPastSixHours = UnitType(getDouble(cursor, COL_PRECIP_PAST_SIX_HOUR)!!, UnitType.MILLIMETER);
        PrecipitationPastNineHours = UnitType(getDouble(cursor, COL_PRECIP_PAST_NINE_HOUR)!!, UnitType.MILLIMETER);
        PrecipitationPastTwelveHours = UnitType(getDouble(cursor, COL_PRECIP_PAST_TWELVE_HOUR)!!, UnitType.MILLIMETER);
        PrecipitationPastEighteenHours = UnitType(getDouble(cursor, COL_PRECIP_PAST_EIGHTEEN_HOUR)!!, UnitType.MILLIMETER);
        PrecipitationPastTwentyFourHours = UnitType(getDouble(cursor, COL_PRECIP_PAST_TWENTY_FOUR_HOUR)!!, UnitType.MILLIMETER);

        // The six range bounds are stored flat, one column per Minimum or Maximum, instead of
        // nested by range as in the JSON.
        TemperatureSixHourMin = UnitType(getDouble(cursor, COL_TEMP_PAST_SIX_HOUR_MIN)!!, UnitType.CELSIUS);
        TemperatureSixHourMax = UnitType(getDouble(cursor, COL_TEMP_PAST_SIX_HOUR_MAX)!!, UnitType.CELSIUS);
        TemperatureTwelveHourMin = UnitType(getDouble(cursor, COL_TEMP_PAST_TWELVE_HOUR_MIN)!!, UnitType.CELSIUS);
        TemperatureTwelveHourMax = UnitType(getDouble(cursor, COL_TEMP_PAST_TWELVE_HOUR_MAX)!!, UnitType.CELSIUS);
        TemperatureTwentyFourHourMin = UnitType(getDouble(cursor, COL_TEMP_PAST_TWENTY_FOUR_HOUR_MIN)!!, UnitType.CELSIUS);
        TemperatureTwentyFourHourMax = UnitType(getDouble(cursor, COL_TEMP_PAST_TWENTY_FOUR_HOUR_MAX)!!, UnitType.CELSIUS);
    }

    /**
     * Builds a new ContentValues on every read of the property, with one entry per field. Each
     * UnitType is converted with tryConversionTo into the unit the Cursor constructor later
     * assumes for that column, so a JSON-parsed value is normalised on write. Keys match those
     * read by the Cursor constructor. Adding a field means changing both constructors, this
     * property and the ORM columns together.
     */
    override val contentValues: ContentValues get()
    {
        return ContentValues().apply {
            // Long, Int and String fields are written as they are, with no conversion; text fields
            // may hold NULL_STRING when they came from a Cursor.
            put(COL_LOCATION_KEY, LocationKey)
            put(COL_EPOCH_TIME, EpochTime)
            put(COL_WEATHER_TEXT, WeatherText)
            put(COL_WEATHER_ICON, WeatherIcon)
            // Temperature columns are written in Celsius, matching UnitType.CELSIUS in the Cursor
            // constructor.
            put(COL_TEMPERATURE, AWTemperature.tryConversionTo(UnitType.CELSIUS))
            put(COL_REAL_FEEL_TEMPERATURE, RealFeelTemperature.tryConversionTo(UnitType.CELSIUS))
            put(COL_REAL_FEEL_TEMPERATURE_SHADE, RealFeelTemperatureShade.tryConversionTo(UnitType.CELSIUS))
            put(COL_RELATIVE_HUMIDITY, RelativeHumidity)
            put(COL_DEW_POINT, DewPoint.tryConversionTo(UnitType.CELSIUS))

            // Speed and gust are written in km/h; direction stays in integer degrees with no
            // conversion.
            put(COL_WIND_SPEED, WindSpeed.tryConversionTo(UnitType.KILOMETERS_PER_HOUR))
            put(COL_WIND_DIRECTION, WindDirection)
            put(COL_WIND_GUST, WindGust.tryConversionTo(UnitType.KILOMETERS_PER_HOUR))

            put(COL_UV_INDEX, UVIndex)
            put(COL_UV_INDEX_TEXT, UVIndexText)
            // Visibility goes in kilometres and ceiling in metres, matching UnitType.KILOMETER and
            // UnitType.METER in the Cursor constructor.
            put(COL_VISIBILITY, AWVisibility.tryConversionTo(UnitType.KILOMETER))
            put(COL_CLOUD_COVER, CloudCover)
            put(COL_CEILING, Ceiling.tryConversionTo(UnitType.METER))
            // Pressure goes in millibars, and the tendency code is stored as text alongside it.
            put(COL_PRESSURE, AWPressure.tryConversionTo(UnitType.MILLIBARS))
            put(COL_PRESSURE_TENDENCY, PressureTendency)

            // These derived temperatures are also written in Celsius, like the current readings
            // above.
            put(COL_PREV_DAY_TEMP_DEPARTURE, PreviousDayTemperatureDeparture.tryConversionTo(UnitType.CELSIUS))
            put(COL_APPARENT_TEMPERATURE, ApparentTemperature.tryConversionTo(UnitType.CELSIUS))
            put(COL_WIND_CHILL_TEMPERATURE, WindChillTemperature.tryConversionTo(UnitType.CELSIUS))
            put(COL_WET_BULB_TEMPERATURE, WetBulbTemperature.tryConversionTo(UnitType.CELSIUS))

            // Every precipitation window is written in millimetres, one column per window, in the
            // same order the JSON constructor reads them.
            put(COL_PRECIPITATION, Precipitation.tryConversionTo(UnitType.MILLIMETER))
            put(COL_PRECIP_PAST_HOUR, PrecipitationPastHour.tryConversionTo(UnitType.MILLIMETER))
            put(COL_PRECIP_PAST_THREE_HOUR, PrecipitationPastThreeHours.tryConversionTo(UnitType.MILLIMETER))
            put(COL_PRECIP_PAST_SIX_HOUR, PrecipitationPastSixHours.tryConversionTo(UnitType.MILLIMETER))
            put(COL_PRECIP_PAST_NINE_HOUR, PrecipitationPastNineHours.tryConversionTo(UnitType.MILLIMETER))
            put(COL_PRECIP_PAST_TWELVE_HOUR, PrecipitationPastTwelveHours.tryConversionTo(UnitType.MILLIMETER))
            put(COL_PRECIP_PAST_EIGHTEEN_HOUR, PrecipitationPastEighteenHours.tryConversionTo(UnitType.MILLIMETER))
            put(COL_PRECIP_PAST_TWENTY_FOUR_HOUR, PrecipitationPastTwentyFourHours.tryConversionTo(UnitType.MILLIMETER))

            // Range bounds are written in Celsius, flattening the nested TemperatureSummary into
            // six columns that the Cursor constructor reads back one by one.
            put(COL_TEMP_PAST_SIX_HOUR_MIN, TemperatureSixHourMin.tryConversionTo(UnitType.CELSIUS))
            put(COL_TEMP_PAST_SIX_HOUR_MAX, TemperatureSixHourMax.tryConversionTo(UnitType.CELSIUS))
            put(COL_TEMP_PAST_TWELVE_HOUR_MIN, TemperatureTwelveHourMin.tryConversionTo(UnitType.CELSIUS))
            put(COL_TEMP_PAST_TWELVE_HOUR_MAX, TemperatureTwelveHourMax.tryConversionTo(UnitType.CELSIUS))
            put(COL_TEMP_PAST_TWENTY_FOUR_HOUR_MIN, TemperatureTwentyFourHourMin.tryConversionTo(UnitType.CELSIUS))
            put(COL_TEMP_PAST_TWENTY_FOUR_HOUR_MAX, TemperatureTwentyFourHourMax.tryConversionTo(UnitType.CELSIUS))
        }
    }
}
