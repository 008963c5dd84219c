/*
 * Holds one forecast day for a location and moves it between three forms: a nested JSON object, a
 * database cursor row, and the ContentValues used to write that row. The JSON constructor walks
 * fixed nested blocks (Sun, Moon, Temperature, RealFeel, DegreeDaySummary, Day, Night) and wraps
 * each measured amount in a UnitType, choosing no unit itself. The contentValues getter converts
 * each measured amount to one fixed unit per column. The cursor constructor reads those columns
 * back tagged with the same units, so the conversions and the tags must change together. Column
 * names come from DetailedDailyForecastORM, and a few of them also serve as JSON keys.
 */
package com.draronor.core.data.model.accuweather

import android.content.ContentValues
import android.database.Cursor
import com.draronor.core.data.Model
import com.draronor.core.data.orm.accuweather.DetailedDailyForecastORM
import com.draronor.core.data.util.UnitType
import org.json.JSONException
import org.json.JSONObject

/**
 * There is no primary constructor, so Kotlin requires both secondary constructors to assign every
 * val. A new property therefore needs an assignment in each constructor and a matching put in
 * contentValues, or the stored row will not carry it.
 */
class DetailedDailyForecastModel : Model {
    /**
     * Never read from the JSON body. The JSON constructor takes it from its caller and the cursor
     * constructor takes it from COL_LOCATION_KEY. Being private, it is used here only to fill that
     * column when writing.
     */
    private val LocationKey: Long
    /**
     * Read from JSON under the key named by COL_EPOCH_DATE, so that column name and the JSON field
     * name must stay equal.
     */
    val EpochDate: Long
    /**
     * Sun and moon times come from the EpochRise and EpochSet fields of the Sun and Moon blocks
     * and are kept as raw Long values with no unit conversion.
     */
    val SunRise: Long
    val SunSet: Long
    val MoonRise: Long
    val MoonSet: Long
    /**
     * From the Moon block's Phase field; a null string read from the cursor becomes NULL_STRING so
     * this non-null property can still be set.
     */
    val MoonPhase: String
    val MoonAge: Int
    /**
     * Temperature-like values are built from the JSON Minimum and Maximum objects, written to the
     * database in Celsius and rebuilt from the cursor tagged as Celsius.
     */
    val TemperatureMin: UnitType
    val TemperatureMax: UnitType
    val RealFeelTemperatureMin: UnitType
    val RealFeelTemperatureMax: UnitType
    val RealFeelTemperatureShadeMin: UnitType
    val RealFeelTemperatureShadeMax: UnitType
    val HoursOfSun: Double
    /**
     * Degree days are converted and tagged as Celsius amounts, the same as the temperatures above.
     */
    val DegreeDayHeating: UnitType
    val DegreeDayCooling: UnitType
    /**
     * Day properties come from the JSON Day block and the COL_DAY_* columns. The Night properties
     * below mirror them one for one, using the same keys inside the Night block and the
     * COL_NIGHT_* columns.
     */
    val DayIcon: Int
    val DayIconPhrase: String
    val DayShortPhrase: String
    val DayLongPhrase: String
    /**
     * These five Ints hold the block's PrecipitationProbability, ThunderstormProbability,
     * RainProbability, SnowProbability and IceProbability fields. They are not amounts; amounts
     * live in the TotalLiquid and *Fall properties.
     */
    val DayPrecipitation: Int
    val DayThunderstorm: Int
    val DayRain: Int
    val DaySnow: Int
    val DayIce: Int
    /**
     * Wind speed and gust are stored in km/h, while their directions are plain Int degrees with no
     * conversion.
     */
    val DayWindSpeed: UnitType
    val DayWindDirection: Int // Degrees
    val DayWindGust: UnitType
    val DayWindGustDirection: Int // Degrees
    /**
     * The liquid total and the rain, snow and ice falls are all stored in millimeters.
     */
    val DayTotalLiquid: UnitType
    val DayRainFall: UnitType
    val DaySnowFall: UnitType
    val DayIceFall: UnitType
    /**
     * Typed Int, unlike HoursOfSun, which is a Double.
     */
    val DayHoursOfPrecipitation: Int
    val DayHoursOfRain: Int
    val DayCloudCover: Int
    val NightIcon: Int
    val NightIconPhrase: String
    val NightShortPhrase: String
    val NightLongPhrase: String
    val NightPrecipitation: Int
    val NightThunderstorm: Int
    val NightRain: Int
    val NightSnow: Int
    val NightIce: Int
    val NightWindSpeed: UnitType
    val NightWindDirection: Int // Degrees
    val NightWindGust: UnitType
    val NightWindGustDirection: Int // Degrees
    val NightTotalLiquid: UnitType
    val NightRainFall: UnitType
    val NightSnowFall: UnitType
    val NightIceFall: UnitType
    val NightHoursOfPrecipitation: Int
    val NightHoursOfRain: Int
    val NightCloudCover: Int

    /**
     * Parses one forecast day. A JSONException from any missing or non-object nested block
     * propagates to the caller, so no model is created from a partial object.
     */
    @Throws(JSONException::class)
    constructor(locationKey: Long, json: JSONObject) {
        // The location key is supplied by the caller, because the JSON day object is not read for
        // it.
        this.LocationKey = locationKey
        // The column constant doubles as the JSON key here, so renaming COL_EPOCH_DATE would
        // change which JSON field is parsed.
        this.EpochDate = getLong(json, DetailedDailyForecastORM.COL_EPOCH_DATE)

        // getJSONObject throws JSONException when the key is absent or does not hold an object.
        // That makes the Sun block, and every nested block read below, required even though these
        // locals are declared nullable.
        var jsonSun: JSONObject?

        jsonSun = json.getJSONObject("Sun")
        this.SunRise = getLong(jsonSun, "EpochRise")
        this.SunSet = getLong(jsonSun, "EpochSet")

        var jsonMoon: JSONObject?

        jsonMoon = json.getJSONObject("Moon")
        this.MoonRise = getLong(jsonMoon, "EpochRise")
        this.MoonSet = getLong(jsonMoon, "EpochSet")
        this.MoonPhase = getString(jsonMoon, "Phase")
        this.MoonAge = getInt(jsonMoon, "Age")

        // The whole Minimum and Maximum objects are handed to UnitType, and this constructor
        // assumes no unit. Units are fixed only later, when contentValues converts them.
        var jsonTemperature: JSONObject?
        var jsonMinimum: JSONObject?
        var jsonMaximum: JSONObject?

        jsonTemperature = json.getJSONObject("Temperature")
        jsonMinimum = jsonTemperature.getJSONObject("Minimum")
        this.TemperatureMin = UnitType(jsonMinimum)
        jsonMaximum = jsonTemperature.getJSONObject("Maximum")
        this.TemperatureMax = UnitType(jsonMaximum)

        // Real-feel values follow the same Minimum/Maximum pattern, once under RealFeelTemperature
        // and once under RealFeelTemperatureShade.
        var jsonRealFeelTemperature: JSONObject?
        var jsonRealFeelTemperatureMinimum: JSONObject?
        var jsonRealFeelTemperatureMaximum: JSONObject?


        jsonRealFeelTemperature = json.getJSONObject("RealFeelTemperature")
        jsonRealFeelTemperatureMinimum = jsonRealFeelTemperature.getJSONObject("Minimum")
        this.RealFeelTemperatureMin = UnitType(jsonRealFeelTemperatureMinimum)
        jsonRealFeelTemperatureMaximum = jsonRealFeelTemperature.getJSONObject("Maximum")
        this.RealFeelTemperatureMax = UnitType(jsonRealFeelTemperatureMaximum)

        var jsonRealFeelTemperatureShade: JSONObject?
        var jsonRealFeelTemperatureShadeMinimum: JSONObject?
        var jsonRealFeelTemperatureShadeMaximum: JSONObject?


        jsonRealFeelTemperatureShade = json.getJSONObject("RealFeelTemperatureShade")
        jsonRealFeelTemperatureShadeMinimum = jsonRealFeelTemperatureShade.getJSONObject("Minimum")
        this.RealFeelTemperatureShadeMin = UnitType(jsonRealFeelTemperatureShadeMinimum)
        jsonRealFeelTemperatureShadeMaximum = jsonRealFeelTemperatureShade.getJSONObject("Maximum")
        this.RealFeelTemperatureShadeMax = UnitType(jsonRealFeelTemperatureShadeMaximum)

        // Read as a Double so fractional hours are kept, and COL_HOURS_OF_SUN again doubles as
        // the JSON key.
        this.HoursOfSun = getDouble(json, DetailedDailyForecastORM.COL_HOURS_OF_SUN)

        // DegreeDaySummary holds a Heating object and a Cooling object, each wrapped as a
        // UnitType.
        var jsonDegreeDaySummary: JSONObject?
        var jsonHeating: JSONObject?
        var jsonCooling: JSONObject?


        jsonDegreeDaySummary = json.getJSONObject("DegreeDaySummary")
        jsonHeating = jsonDegreeDaySummary.getJSONObject("Heating")
        this.DegreeDayHeating = UnitType(jsonHeating)
        jsonCooling = jsonDegreeDaySummary.getJSONObject("Cooling")
        this.DegreeDayCooling = UnitType(jsonCooling)

        // The Day block nests its own objects. Wind and WindGust each hold a Speed object and a
        // Direction object whose Degrees field is an Int, and TotalLiquid, Rain, Snow and Ice are
        // each passed to UnitType.
        var jsonDay: JSONObject?
        var jsonWind: JSONObject?
        var jsonWindSpeed: JSONObject?
        var jsonWindDirection: JSONObject?
        var jsonWindGust: JSONObject?
        var jsonWindGustSpeed: JSONObject?
        var jsonWindGustDirection: JSONObject?
        var jsonTotalLiquid: JSONObject?
        var jsonRain: JSONObject?
        var jsonSnow: JSONObject?
        var jsonIce: JSONObject?


        jsonDay = json.getJSONObject("Day")
        this.DayIcon = getInt(jsonDay, "Icon")
        this.DayIconPhrase = getString(jsonDay, "IconPhrase")
        this.DayShortPhrase = getString(jsonDay, "ShortPhrase")
        this.DayLongPhrase = getString(jsonDay, "LongPhrase")
        // Each *Probability key fills the Int of the matching short name; for example,
        // PrecipitationProbability fills DayPrecipitation.
        this.DayPrecipitation = getInt(jsonDay, "PrecipitationProbability")
        this.DayThunderstorm = getInt(jsonDay, "ThunderstormProbability")
        this.DayRain = getInt(jsonDay, "RainProbability")
        this.DaySnow = getInt(jsonDay, "SnowProbability")
        this.DayIce = getInt(jsonDay, "IceProbability")

        // Trace: Day → Wind → Speed becomes DayWindSpeed, and Day → Wind → Direction → Degrees
        // becomes DayWindDirection.
        jsonWind = jsonDay.getJSONObject("Wind")
        jsonWindSpeed = jsonWind.getJSONObject("Speed")
        this.DayWindSpeed = UnitType(jsonWindSpeed)
        jsonWindDirection = jsonWind.getJSONObject("Direction")
        this.DayWindDirection = getInt(jsonWindDirection, "Degrees")

        // WindGust has the same shape as Wind, so the gust speed and gust direction are read the
        // same way.
        jsonWindGust = jsonDay.getJSONObject("WindGust")
        jsonWindGustSpeed = jsonWindGust.getJSONObject("Speed")
        this.DayWindGust = UnitType(jsonWindGustSpeed)
        jsonWindGustDirection = jsonWindGust.getJSONObject("Direction")
        this.DayWindGustDirection = getInt(jsonWindGustDirection, "Degrees")

        // The Rain, Snow and Ice objects fill the *Fall properties, which keeps those names apart
        // from the DayRain, DaySnow and DayIce probability Ints.
        jsonTotalLiquid = jsonDay.getJSONObject("TotalLiquid")
        this.DayTotalLiquid = UnitType(jsonTotalLiquid)
        jsonRain = jsonDay.getJSONObject("Rain")
        this.DayRainFall = UnitType(jsonRain)
        jsonSnow = jsonDay.getJSONObject("Snow")
        this.DaySnowFall = UnitType(jsonSnow)
        jsonIce = jsonDay.getJSONObject("Ice")
        this.DayIceFall = UnitType(jsonIce)

        // These three are direct fields of the Day block. Each reads only jsonDay, so their place
        // after the nested objects has no effect on the result.
        this.DayHoursOfPrecipitation = getInt(jsonDay, "HoursOfPrecipitation")
        this.DayHoursOfRain = getInt(jsonDay, "HoursOfRain")
        this.DayCloudCover = getInt(jsonDay, "CloudCover")

        // The same steps as the Day block, run against the Night object. A change to one block's
        // keys has to be made in both.
        var jsonNight: JSONObject?
        var jsonNightWind: JSONObject?
        var jsonNightWindSpeed: JSONObject?
        var jsonNightWindDirection: JSONObject?
        var jsonNightWindGust: JSONObject?
        var jsonNightWindGustSpeed: JSONObject?
        var jsonNightWindGustDirection: JSONObject?
        var jsonNightTotalLiquid: JSONObject?
        var jsonNightRain: JSONObject?
        var jsonNightSnow: JSONObject?
        var jsonNightIce: JSONObject?


        jsonNight = json.getJSONObject("Night")
        this.NightIcon = getInt(jsonNight, "Icon")
        this.NightIconPhrase = getString(jsonNight, "IconPhrase")
        this.NightShortPhrase = getString(jsonNight, "ShortPhrase")
        this.NightLongPhrase = getString(jsonNight, "LongPhrase")
        this.NightPrecipitation = getInt(jsonNight, "PrecipitationProbability")
        this.NightThunderstorm = getInt(jsonNight, "ThunderstormProbability")
        this.NightRain = getInt(jsonNight, "RainProbability")
        this.NightSnow = getInt(jsonNight, "SnowProbability")
        this.NightIce = getInt(jsonNight, "IceProbability")

        jsonNightWind = jsonNight.getJSONObject("Wind")
        jsonNightWindSpeed = jsonNightWind.getJSONObject("Speed")
        this.NightWindSpeed = UnitType(jsonNightWindSpeed)
        jsonNightWindDirection = jsonNightWind.getJSONObject("Direction")
        this.NightWindDirection = getInt(jsonNightWindDirection, "Degrees")

        jsonNightWindGust = jsonNight.getJSONObject("WindGust")
        jsonNightWindGustSpeed = jsonNightWindGust.getJSONObject("Speed")
        this.NightWindGust = UnitType(jsonNightWindGustSpeed)
        jsonNightWindGustDirection = jsonNightWindGust.getJSONObject("Direction")
        this.NightWindGustDirection = getInt(jsonNightWindGustDirection, "Degrees")

        jsonNightTotalLiquid = jsonNight.getJSONObject("TotalLiquid")
        this.NightTotalLiquid = UnitType(jsonNightTotalLiquid)
        jsonNightRain = jsonNight.getJSONObject("Rain")
        this.NightRainFall = UnitType(jsonNightRain)
        jsonNightSnow = jsonNight.getJSONObject("Snow")
        this.NightSnowFall = UnitType(jsonNightSnow)
        jsonNightIce = jsonNight.getJSONObject("Ice")
        this.NightIceFall = UnitType(jsonNightIce)

        this.NightHoursOfPrecipitation = getInt(jsonNight, "HoursOfPrecipitation")
        this.NightHoursOfRain = getInt(jsonNight, "HoursOfRain")
        this.NightCloudCover = getInt(jsonNight, "CloudCover")
    }

    /**
     * Rebuilds a model from a cursor positioned on a row in the DetailedDailyForecastORM layout.
     * No JSON is involved, and each measured amount is tagged with the unit that contentValues
     * converted it to before writing.
     */
    constructor(cursor: Cursor) {
        this.LocationKey = getLong(cursor, DetailedDailyForecastORM.COL_LOCATION_KEY)
        this.EpochDate = getLong(cursor, DetailedDailyForecastORM.COL_EPOCH_DATE)
        this.SunRise = getLong(cursor, DetailedDailyForecastORM.COL_SUN_RISE)
        this.SunSet = getLong(cursor, DetailedDailyForecastORM.COL_SUN_SET)
        this.MoonRise = getLong(cursor, DetailedDailyForecastORM.COL_MOON_RISE)
        this.MoonSet = getLong(cursor, DetailedDailyForecastORM.COL_MOON_SET)
        // Null strings become NULL_STRING, so the non-null String properties can be assigned.
        this.MoonPhase = getString(cursor, DetailedDailyForecastORM.COL_MOON_PHASE) ?: NULL_STRING
        this.MoonAge = getInt(cursor, DetailedDailyForecastORM.COL_MOON_AGE)
        // `!!` throws NullPointerException when getDouble yields null. A row with a null
        // temperature, real-feel, degree-day, wind or liquid column therefore fails the whole
        // construction rather than taking a default; only HoursOfSun has a fallback.
        val temperatureMin = getDouble(cursor, DetailedDailyForecastORM.COL_TEMPERATURE_MIN)!!
        // Tagged as Celsius because contentValues wrote this column through
        // tryConversionTo(UnitType.CELSIUS). A JSON maximum in any unit is stored as its Celsius
        // number and comes back labelled CELSIUS.
        this.TemperatureMin = UnitType(temperatureMin, UnitType.CELSIUS)
        val temperatureMax = getDouble(cursor, DetailedDailyForecastORM.COL_TEMPERATURE_MAX)!!
        this.TemperatureMax = UnitType(temperatureMax, UnitType.CELSIUS)

        val realFeelMin = getDouble(cursor, DetailedDailyForecastORM.COL_REAL_FEEL_MIN)!!
        this.RealFeelTemperatureMin = UnitType(realFeelMin, UnitType.CELSIUS)
        val realFeelMax = getDouble(cursor, DetailedDailyForecastORM.COL_REAL_FEEL_MAX)!!
        this.RealFeelTemperatureMax = UnitType(realFeelMax, UnitType.CELSIUS)

        val realFeelShadeMin = getDouble(cursor, DetailedDailyForecastORM.COL_REAL_FEEL_SHADE_MIN)!!
        this.RealFeelTemperatureShadeMin = UnitType(realFeelShadeMin, UnitType.CELSIUS)
        val realFeelShadeMax = getDouble(cursor, DetailedDailyForecastORM.COL_REAL_FEEL_SHADE_MAX)!!
        this.RealFeelTemperatureShadeMax = UnitType(realFeelShadeMax, UnitType.CELSIUS)

        // The column is written as a Double and read back as one, so fractional hours survive.
        this.HoursOfSun = getDouble(cursor, DetailedDailyForecastORM.COL_HOURS_OF_SUN) ?: NULL_DOUBLE

        // Degree days were written through tryConversionTo(CELSIUS), so they are labelled CELSIUS
        // here as well.
        val degreeDayHeating = getDouble(cursor, DetailedDailyForecastORM.COL_DEGREE_DAY_HEATING)!!
        this.DegreeDayHeating = UnitType(degreeDayHeating, UnitType.CELSIUS)
        val degreeDayCooling = getDouble(cursor, DetailedDailyForecastORM.COL_DEGREE_DAY_COOLING)!!
        this.DegreeDayCooling = UnitType(degreeDayCooling, UnitType.CELSIUS)

        // Int columns go straight into Int properties with no null fallback or unit tagging.
        this.DayIcon = getInt(cursor, DetailedDailyForecastORM.COL_DAY_ICON)
        this.DayIconPhrase = getString(cursor, DetailedDailyForecastORM.COL_DAY_ICON_PHRASE) ?: NULL_STRING
        this.DayShortPhrase = getString(cursor, DetailedDailyForecastORM.COL_DAY_SHORT_PHRASE) ?: NULL_STRING
        this.DayLongPhrase = getString(cursor, DetailedDailyForecastORM.COL_DAY_LONG_PHRASE) ?: NULL_STRING
        this.DayPrecipitation = getInt(cursor, DetailedDailyForecastORM.COL_DAY_PRECIPITATION)
        this.DayThunderstorm = getInt(cursor, DetailedDailyForecastORM.COL_DAY_THUNDERSTORM)
        this.DayRain = getInt(cursor, DetailedDailyForecastORM.COL_DAY_RAIN)
        this.DaySnow = getInt(cursor, DetailedDailyForecastORM.COL_DAY_SNOW)
        this.DayIce = getInt(cursor, DetailedDailyForecastORM.COL_DAY_ICE)

        // Wind speed and gust come back as KILOMETERS_PER_HOUR to match the write-side conversion,
        // and their directions are restored as plain Int degrees.
        val dayWindSpeed = getDouble(cursor, DetailedDailyForecastORM.COL_DAY_WIND_SPEED)!!
        this.DayWindSpeed = UnitType(dayWindSpeed, UnitType.KILOMETERS_PER_HOUR)
        this.DayWindDirection = getInt(cursor, DetailedDailyForecastORM.COL_DAY_WIND_DIRECTION)
        val dayWindGust = getDouble(cursor, DetailedDailyForecastORM.COL_DAY_WIND_GUST)!!
        this.DayWindGust = UnitType(dayWindGust, UnitType.KILOMETERS_PER_HOUR)
        this.DayWindGustDirection = getInt(cursor, DetailedDailyForecastORM.COL_DAY_WIND_GUST_DIRECTION)
        // The liquid total and the rain, snow and ice falls are all tagged MILLIMETER, the unit
        // they were converted to on write.
        val dayTotalLiquid = getDouble(cursor, DetailedDailyForecastORM.COL_DAY_TOTAL_LIQUID)!!
        this.DayTotalLiquid = UnitType(dayTotalLiquid, UnitType.MILLIMETER)

        val dayRainFall = getDouble(cursor, DetailedDailyForecastORM.COL_DAY_RAIN_FALL)!!
        this.DayRainFall = UnitType(dayRainFall, UnitType.MILLIMETER)
        val daySnowFall = getDouble(cursor, DetailedDailyForecastORM.COL_DAY_SNOW_FALL)!!
        this.DaySnowFall = UnitType(daySnowFall, UnitType.MILLIMETER)
        val dayIceFall = getDouble(cursor, DetailedDailyForecastORM.COL_DAY_ICE_FALL)!!
        this.DayIceFall = UnitType(dayIceFall, UnitType.MILLIMETER)
        this.DayHoursOfPrecipitation = getInt(cursor, DetailedDailyForecastORM.COL_DAY_HOURS_PRECIP)
        this.DayHoursOfRain = getInt(cursor, DetailedDailyForecastORM.COL_DAY_HOURS_RAIN)
        this.DayCloudCover = getInt(cursor, DetailedDailyForecastORM.COL_DAY_CLOUD_COVER)

        // Night columns are read exactly like the Day columns above, with the same units and the
        // same null handling.
        this.NightIcon = getInt(cursor, DetailedDailyForecastORM.COL_NIGHT_ICON)
        this.NightIconPhrase = getString(cursor, DetailedDailyForecastORM.COL_NIGHT_ICON_PHRASE) ?: NULL_STRING
        this.NightShortPhrase = getString(cursor, DetailedDailyForecastORM.COL_NIGHT_SHORT_PHRASE) ?: NULL_STRING
        this.NightLongPhrase = getString(cursor, DetailedDailyForecastORM.COL_NIGHT_LONG_PHRASE) ?: NULL_STRING
        this.NightPrecipitation = getInt(cursor, DetailedDailyForecastORM.COL_NIGHT_PRECIPITATION)
        this.NightThunderstorm = getInt(cursor, DetailedDailyForecastORM.COL_NIGHT_THUNDERSTORM)
        this.NightRain = getInt(cursor, DetailedDailyForecastORM.COL_NIGHT_RAIN)
        this.NightSnow = getInt(cursor, DetailedDailyForecastORM.COL_NIGHT_SNOW)
        this.NightIce = getInt(cursor, DetailedDailyForecastORM.COL_NIGHT_ICE)

        val nightWindSpeed = getDouble(cursor, DetailedDailyForecastORM.COL_NIGHT_WIND_SPEED)!!
        this.NightWindSpeed = UnitType(nightWindSpeed, UnitType.KILOMETERS_PER_HOUR)
        this.NightWindDirection = getInt(cursor, DetailedDailyForecastORM.COL_NIGHT_WIND_DIRECTION)
        val nightWindGust = getDouble(cursor, DetailedDailyForecastORM.COL_NIGHT_WIND_GUST)!!
        this.NightWindGust = UnitType(nightWindGust, UnitType.KILOMETERS_PER_HOUR)
        this.NightWindGustDirection = getInt(cursor, DetailedDailyForecastORM.COL_NIGHT_WIND_GUST_DIRECTION)
        val nightTotalLiquid = getDouble(cursor, DetailedDailyForecastORM.COL_NIGHT_TOTAL_LIQUID)!!
        this.NightTotalLiquid = UnitType(nightTotalLiquid, UnitType.MILLIMETER)

        val nightRainFall = getDouble(cursor, DetailedDailyForecastORM.COL_NIGHT_RAIN_FALL)!!
        this.NightRainFall = UnitType(nightRainFall, UnitType.MILLIMETER)
        val nightSnowFall = getDouble(cursor, DetailedDailyForecastORM.COL_NIGHT_SNOW_FALL)!!
        this.NightSnowFall = UnitType(nightSnowFall, UnitType.MILLIMETER)
        val nightIceFall = getDouble(cursor, DetailedDailyForecastORM.COL_NIGHT_ICE_FALL)!!
        this.NightIceFall = UnitType(nightIceFall, UnitType.MILLIMETER)
        this.NightHoursOfPrecipitation = getInt(cursor, DetailedDailyForecastORM.COL_NIGHT_HOURS_PRECIP)
        this.NightHoursOfRain = getInt(cursor, DetailedDailyForecastORM.COL_NIGHT_HOURS_RAIN)
        this.NightCloudCover = getInt(cursor, DetailedDailyForecastORM.COL_NIGHT_CLOUD_COVER)
    }

    /**
     * Builds a new ContentValues on every access, with one put per column. Each caller therefore
     * gets its own map, and changing it does not touch this model.
     */
    override val contentValues: ContentValues get() {
        val contentValues = ContentValues()
        // LocationKey is written here so that the cursor constructor can restore it from
        // COL_LOCATION_KEY.
        contentValues.put(DetailedDailyForecastORM.COL_LOCATION_KEY, LocationKey)
        contentValues.put(DetailedDailyForecastORM.COL_EPOCH_DATE, EpochDate)
        contentValues.put(DetailedDailyForecastORM.COL_SUN_RISE, SunRise)
        contentValues.put(DetailedDailyForecastORM.COL_SUN_SET, SunSet)
        contentValues.put(DetailedDailyForecastORM.COL_MOON_RISE, MoonRise)
        contentValues.put(DetailedDailyForecastORM.COL_MOON_SET, MoonSet)

        // A MoonPhase that was filled with NULL_STRING during a cursor read is written back as
        // that string, not as an SQL null.
        contentValues.put(DetailedDailyForecastORM.COL_MOON_PHASE, MoonPhase)
        contentValues.put(DetailedDailyForecastORM.COL_MOON_AGE, MoonAge)

        // Each UnitType is converted to a fixed unit before it is stored, because the column keeps
        // only a number and the cursor constructor supplies the unit. Temperatures use Celsius.
        contentValues.put(DetailedDailyForecastORM.COL_TEMPERATURE_MIN, TemperatureMin.tryConversionTo(UnitType.CELSIUS))
        contentValues.put(DetailedDailyForecastORM.COL_TEMPERATURE_MAX, TemperatureMax.tryConversionTo(UnitType.CELSIUS))

        contentValues.put(DetailedDailyForecastORM.COL_REAL_FEEL_MIN, RealFeelTemperatureMin.tryConversionTo(UnitType.CELSIUS))
        contentValues.put(DetailedDailyForecastORM.COL_REAL_FEEL_MAX, RealFeelTemperatureMax.tryConversionTo(UnitType.CELSIUS))

        contentValues.put(DetailedDailyForecastORM.COL_REAL_FEEL_SHADE_MIN, RealFeelTemperatureShadeMin.tryConversionTo(UnitType.CELSIUS))
        contentValues.put(DetailedDailyForecastORM.COL_REAL_FEEL_SHADE_MAX, RealFeelTemperatureShadeMax.tryConversionTo(UnitType.CELSIUS))

        // Stored as a Double.
        contentValues.put(DetailedDailyForecastORM.COL_HOURS_OF_SUN, HoursOfSun)

        // Degree days are stored in Celsius, matching the tags the cursor constructor applies.
        contentValues.put(DetailedDailyForecastORM.COL_DEGREE_DAY_HEATING, DegreeDayHeating.tryConversionTo(UnitType.CELSIUS))
        contentValues.put(DetailedDailyForecastORM.COL_DEGREE_DAY_COOLING, DegreeDayCooling.tryConversionTo(UnitType.CELSIUS))

        // Ints and phrases are stored as they are, since they carry no unit.
        contentValues.put(DetailedDailyForecastORM.COL_DAY_ICON, DayIcon)
        contentValues.put(DetailedDailyForecastORM.COL_DAY_ICON_PHRASE, DayIconPhrase)
        contentValues.put(DetailedDailyForecastORM.COL_DAY_SHORT_PHRASE, DayShortPhrase)
        contentValues.put(DetailedDailyForecastORM.COL_DAY_LONG_PHRASE, DayLongPhrase)
        contentValues.put(DetailedDailyForecastORM.COL_DAY_PRECIPITATION, DayPrecipitation)
        contentValues.put(DetailedDailyForecastORM.COL_DAY_THUNDERSTORM, DayThunderstorm)

        contentValues.put(DetailedDailyForecastORM.COL_DAY_RAIN, DayRain)
        contentValues.put(DetailedDailyForecastORM.COL_DAY_SNOW, DaySnow)
        contentValues.put(DetailedDailyForecastORM.COL_DAY_ICE, DayIce)

        // Wind speeds are converted to km/h, while the direction stored next to each one stays in
        // degrees unchanged.
        contentValues.put(DetailedDailyForecastORM.COL_DAY_WIND_SPEED, DayWindSpeed.tryConversionTo(UnitType.KILOMETERS_PER_HOUR))
        contentValues.put(DetailedDailyForecastORM.COL_DAY_WIND_DIRECTION, DayWindDirection)

        contentValues.put(DetailedDailyForecastORM.COL_DAY_WIND_GUST, DayWindGust.tryConversionTo(UnitType.KILOMETERS_PER_HOUR))
        contentValues.put(DetailedDailyForecastORM.COL_DAY_WIND_GUST_DIRECTION, DayWindGustDirection)
        // The liquid total and the falls are converted to millimeters, the unit the cursor
        // constructor assumes for these columns.
        contentValues.put(DetailedDailyForecastORM.COL_DAY_TOTAL_LIQUID, DayTotalLiquid.tryConversionTo(UnitType.MILLIMETER))
        contentValues.put(DetailedDailyForecastORM.COL_DAY_RAIN_FALL, DayRainFall.tryConversionTo(UnitType.MILLIMETER))
        contentValues.put(DetailedDailyForecastORM.COL_DAY_SNOW_FALL, DaySnowFall.tryConversionTo(UnitType.MILLIMETER))
        contentValues.put(DetailedDailyForecastORM.COL_DAY_ICE_FALL, DayIceFall.tryConversionTo(UnitType.MILLIMETER))
        contentValues.put(DetailedDailyForecastORM.COL_DAY_HOURS_PRECIP, DayHoursOfPrecipitation)
        contentValues.put(DetailedDailyForecastORM.COL_DAY_HOURS_RAIN, DayHoursOfRain)
        contentValues.put(DetailedDailyForecastORM.COL_DAY_CLOUD_COVER, DayCloudCover)

        // Night values use the same conversions as the Day values, column for column.
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_ICON, NightIcon)
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_ICON_PHRASE, NightIconPhrase)
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_SHORT_PHRASE, NightShortPhrase)
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_LONG_PHRASE, NightLongPhrase)
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_PRECIPITATION, NightPrecipitation)
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_THUNDERSTORM, NightThunderstorm)

        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_RAIN, NightRain)
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_SNOW, NightSnow)
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_ICE, NightIce)

        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_WIND_SPEED, NightWindSpeed.tryConversionTo(UnitType.KILOMETERS_PER_HOUR))
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_WIND_DIRECTION, NightWindDirection)

        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_WIND_GUST, NightWindGust.tryConversionTo(UnitType.KILOMETERS_PER_HOUR))
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_WIND_GUST_DIRECTION, NightWindGustDirection)
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_TOTAL_LIQUID, NightTotalLiquid.tryConversionTo(UnitType.MILLIMETER))
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_RAIN_FALL, NightRainFall.tryConversionTo(UnitType.MILLIMETER))
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_SNOW_FALL, NightSnowFall.tryConversionTo(UnitType.MILLIMETER))
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_ICE_FALL, NightIceFall.tryConversionTo(UnitType.MILLIMETER))
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_HOURS_PRECIP, NightHoursOfPrecipitation)
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_HOURS_RAIN, NightHoursOfRain)
        contentValues.put(DetailedDailyForecastORM.COL_NIGHT_CLOUD_COVER, NightCloudCover)

        // Returns the map just built; reading the property again builds another one.
        return contentValues
    }
}
