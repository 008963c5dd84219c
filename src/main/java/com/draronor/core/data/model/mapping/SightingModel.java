/*
 * Holds one harvest or sighting and moves it between three forms: a database row (the Cursor
 * constructor and getContentValues), the server's JSON (the JSON constructor and toJSON), and the
 * fields the screens edit. The observed moment lives as separate day and time strings, split from
 * a millisecond time on the way in and parsed back on the way out with the same two patterns.
 * Weather icons travel as a numeric code locally and as an asset path on the wire, weapons as
 * weapon_id or weapon_type_id by the locker flag, and harvest types gain group and position ids
 * from fixed lists when sent.
 */
package com.draronor.core.data.model.mapping;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;

import com.draronor.core.data.Model;
import com.draronor.core.data.orm.mapping.SightingORM;
import com.draronor.core.data.util.ISO8601;
import com.draronor.core.data.util.WindUtil;
import com.draronor.core.util.providers.MarkerIconProvider;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A harvest or a sighting, one row of SightingORM's table. isHarvest tells them apart: 0
 * (SightingORM.IS_HARVEST) is a harvest, 1 a sighting. Weather values are stored in imperial units
 * (°F, inHg, miles, mph, wind direction in degrees); a missing reading is null.
 */
public class SightingModel extends Model {

    /**
     * Both patterns are shared by the JSON constructor and toJSON, so a day and time split on the
     * way in parse back on the way out; Locale.US keeps the AM/PM marker in English whatever the
     * device language.
     */
    private static final String DAY_FORMAT = "MM/dd/yyyy";
    private static final String TIME_FORMAT = "hh:mm a";

    /**
     * primaryKey stays 0 until the row has been stored, and getContentValues leaves the ID column
     * out while it is 0; hsID stays 0 until the server numbers the record.
     */
    private long primaryKey = 0;
    private long hsID = 0;
    /**
     * Every new record gets a random id; the cursor and JSON constructors overwrite it.
     */
    private String androidId = UUID.randomUUID().toString();
    private long locationKey = 0;
    private String title;
    private String comment;
    private long timeCreated;
    private long timeUpdated;
    private int status = 0;
    private String userID;
    private String profileID;
    private String type;
    private double lat;
    private double lng;
    /**
     * day and time hold the observed moment as text in DAY_FORMAT and TIME_FORMAT; toJSON parses
     * them back into one moment.
     */
    private String day;
    private String time;
    private String data1;
    private String data2;
    private String data3;
    private String data4;
    private String data5;
    private String weaponTypeID;
    private String weaponSubTypeID;
    /**
     * locker is 1 when weaponTypeID holds a locker weapon_id rather than a weapon type id.
     */
    private int locker = 0;
    private String icon;
    private String placeholder;
    private String photoUrl;
    private String localPhoto;
    private int isHarvest = SightingORM.IS_HARVEST;
    /**
     * -1 means no weather icon; stored codes run from 1 to 44, the range remoteWeatherIcon
     * accepts.
     */
    private int weatherIcon = -1;
    private String weatherText;
    private Double temperature;
    private Double pressure;
    private Double windSpeed;
    private Double windGust;
    /**
     * windDirection holds degrees and windDirectionCompass its compass text; setWindDirection
     * keeps them in step, but the JSON constructor sets both itself.
     */
    private Double windDirection;
    private String windDirectionCompass;
    private Double visibility;
    private String moonPhase;
    /**
     * illumination is a primitive, so a missing value reads as 0.0 rather than null, unlike the
     * other weather readings.
     */
    private double illumination;
    private String moonRise;
    private String moonSet;
    private String sunRise;
    private String sunSet;
    private String color;

    /**
     * Field initializers run first, so a new record already has a random androidId and is a
     * harvest.
     */
    public SightingModel() {
        // A new record starts with created and updated at the same moment.
        timeCreated = Calendar.getInstance().getTimeInMillis();
        timeUpdated = timeCreated;
    }

    /**
     * Reads every column by name through Model's helpers, so a column missing from the query
     * leaves its field at null, 0 or the fallbacks set below.
     */
    public SightingModel(Cursor cursor) {
        primaryKey = getLong(cursor, SightingORM.COL_ID);
        hsID = getLong(cursor, SightingORM.COL_HS_ID);
        // A NULL android id column leaves androidId null, replacing the random id from the field
        // initializer.
        androidId = getString(cursor, SightingORM.COL_ANDROID_ID);
        locationKey = getLong(cursor, SightingORM.COL_LOC);
        title = getString(cursor, SightingORM.COL_TITLE);
        comment = getString(cursor, SightingORM.COL_COMMENT);
        timeCreated = getLong(cursor, SightingORM.COL_CREATED);
        timeUpdated = getLong(cursor, SightingORM.COL_UPDATED);
        status = getInt(cursor, SightingORM.COL_STATUS);
        userID = getString(cursor, SightingORM.COL_USER_ID);
        profileID = getString(cursor, SightingORM.COL_PROFILE_ID);
        type = getString(cursor, SightingORM.COL_TYPE);
        Double latitude = getDouble(cursor, SightingORM.COL_LAT);
        Double longitude = getDouble(cursor, SightingORM.COL_LNG);
        // A NULL coordinate becomes 0.0 because lat and lng are primitives.
        lat = latitude == null ? 0.0 : latitude;
        lng = longitude == null ? 0.0 : longitude;
        day = getString(cursor, SightingORM.COL_DAY);
        time = getString(cursor, SightingORM.COL_TIME);
        data1 = getString(cursor, SightingORM.COL_DATA1);
        data2 = getString(cursor, SightingORM.COL_DATA2);
        data3 = getString(cursor, SightingORM.COL_DATA3);
        data4 = getString(cursor, SightingORM.COL_DATA4);
        data5 = getString(cursor, SightingORM.COL_DATA5);
        weaponTypeID = getString(cursor, SightingORM.COL_WEAPON_TYPE_ID);
        weaponSubTypeID = getString(cursor, SightingORM.COL_WEAPON_SUB_TYPE_ID);
        locker = getInt(cursor, SightingORM.COL_ISLOCKER);
        icon = getString(cursor, SightingORM.COL_ICON);
        placeholder = getString(cursor, SightingORM.COL_PLACEHOLDER);
        photoUrl = getString(cursor, SightingORM.COL_PHOTO_URL);
        localPhoto = getString(cursor, SightingORM.COL_LOCAL_PHOTO);
        // A NULL column reads as 0, which is the harvest value.
        isHarvest = getInt(cursor, SightingORM.COL_ISHARVEST);
        Integer icon = getNullableInt(cursor, SightingORM.COL_WEATHER_ICON);
        // A NULL icon column becomes -1, the same no-icon value a new record starts with.
        weatherIcon = icon == null ? -1 : icon;
        weatherText = getString(cursor, SightingORM.COL_WEATHER_TEXT);
        temperature = reading(getDouble(cursor, SightingORM.COL_TEMPERATURE));
        pressure = reading(getDouble(cursor, SightingORM.COL_PRESSURE));
        windSpeed = reading(getDouble(cursor, SightingORM.COL_WINDSPEED));
        windGust = reading(getDouble(cursor, SightingORM.COL_WINDGUST));
        // Goes through setWindDirection so the compass text is rebuilt from the stored degrees;
        // getContentValues writes no compass column.
        setWindDirection(reading(getDouble(cursor, SightingORM.COL_WINDDIRECTION)));
        visibility = reading(getDouble(cursor, SightingORM.COL_VISIBILITY));
        moonPhase = getString(cursor, SightingORM.COL_MOONPHASE);
        Double moonIllumination = getDouble(cursor, SightingORM.COL_MOONILLUMINATION);
        illumination = moonIllumination == null ? 0.0 : moonIllumination;
        moonRise = getString(cursor, SightingORM.COL_MOONRISE);
        moonSet = getString(cursor, SightingORM.COL_MOONSET);
        sunRise = getString(cursor, SightingORM.COL_SUNRISE);
        sunSet = getString(cursor, SightingORM.COL_SUNSET);
        color = getString(cursor, SightingORM.COL_COLOR);
    }

    /**
     * Reads a harvest (isSighting false) or a sighting (true) from the server's JSON, the keys
     * toJSON writes.
     */
    public SightingModel(JSONObject json, boolean isSighting) throws JSONException {
        // Set first and from the argument alone, so the caller, not the JSON, decides harvest or
        // sighting.
        isHarvest = isSighting ? 1 : SightingORM.IS_HARVEST;
        hsID = getLong(json, "id");
        // This overwrites the random id set at construction with whatever getStringNullable
        // returns, null included.
        androidId = getStringNullable(json, "android_id");
        userID = getStringNullable(json, "user_id");
        profileID = getStringNullable(json, "profile_id");
        try {
            // Latitude comes first, as toJSON writes it.
            JSONArray geoposition = json.getJSONArray("geoposition");
            // A missing or bad array leaves any unset coordinate at 0.0, e.g. a one-element array
            // sets lat and leaves lng at 0.0.
            lat = geoposition.getDouble(0);
            lng = geoposition.getDouble(1);
        } catch (Exception e) {
            Timber.d(e);
        }
        title = getString(json, "title");
        type = getString(json, "type");
        comment = getString(json, "comment");
        // The server's deleted flag is kept as the status, 1 for deleted.
        status = getInt(json, "deleted");
        try {
            // A created or updated time that fails to parse becomes 0 instead of aborting the
            // whole record.
            timeCreated = ISO8601.UTCtoLocalMillis(getString(json, "created"));
        } catch (Exception e) {
            timeCreated = 0;
            Timber.d(e);
        }
        try {
            timeUpdated = ISO8601.UTCtoLocalMillis(getString(json, "updated"));
        } catch (Exception e) {
            timeUpdated = 0;
            Timber.d(e);
        }
        // The observed date is split into the day and time strings the screens edit. Without one,
        // the created time is used.
        long observed;
        try {
            observed = ISO8601.UTCtoLocalMillis(getString(json, "observed_date"));
        } catch (Exception e) {
            // If created also failed, observed is 0 and the day and time show the Unix epoch
            // moment as the device's zone sees it.
            observed = timeCreated;
        }
        // SimpleDateFormat formats the milliseconds in the device's default zone, e.g. 17:30 local
        // gives the time "05:30 PM", since hh is the 12-hour clock and a adds the marker.
        day = new SimpleDateFormat(DAY_FORMAT, Locale.US).format(observed);
        time = new SimpleDateFormat(TIME_FORMAT, Locale.US).format(observed);

        illumination = getDouble(json, "illumination");
        // The weather readings go through number, which parses text and gives null for "" or bad
        // text, e.g. "72.5" gives 72.5 and "n/a" gives null.
        temperature = number(json, "temperature");
        visibility = number(json, "visibility");
        windSpeed = number(json, "windspeed");
        windGust = number(json, "windgust");
        pressure = number(json, "pressure");
        String compass = getStringNullable(json, "winddirection");
        // The server's compass text is kept as sent and the degrees are derived from it;
        // setWindDirection is bypassed so the text is not rebuilt from the degrees.
        if (compass != null && !compass.isEmpty()) {
            windDirectionCompass = compass;
            windDirection = WindUtil.compassToDegree(compass);
        }
        weatherText = getStringNullable(json, "weathertext");
        // The server sends an asset path; localWeatherIcon turns it back into the stored code.
        weatherIcon = localWeatherIcon(getString(json, "weathericon"));
        moonRise = getString(json, "moonrise");
        moonSet = getString(json, "moonset");
        sunRise = getString(json, "sunrise");
        sunSet = getString(json, "sunset");
        moonPhase = getString(json, "moonphase");
        // A missing color stays null, and getAppearanceColor then falls back to its default.
        color = getStringNullable(json, "color");

        // A locker weapon travels as weapon_id, any other as weapon_type_id.
        String weaponId = getStringNullable(json, "weapon_id");
        // An empty weapon_id counts as absent, so locker stays 0 and weapon_type_id is read
        // instead.
        if (weaponId != null && !weaponId.isEmpty()) {
            weaponTypeID = weaponId;
            locker = 1;
        } else {
            weaponTypeID = getStringNullable(json, "weapon_type_id");
        }
    }

    /**
     * Legacy rows mark a missing reading with Double.MIN_VALUE; it reads as null.
     */
    private static Double reading(Double value) {
        // Double.MIN_VALUE is the smallest positive double, not the most negative, so a real
        // reading of 0.0 or below is kept.
        return (value != null && value == Double.MIN_VALUE) ? null : value;
    }

    /**
     * Weather numbers arrive as text; "" or a missing key is no reading.
     */
    private static Double number(JSONObject json, String key) {
        // A missing key or JSON null returns null without calling getString.
        if (!json.has(key) || json.isNull(key)) return null;
        try {
            String text = json.getString(key);
            // Double.valueOf accepts forms such as "-3.5" or "1e2"; anything else throws and the
            // catch turns it into null.
            return text.isEmpty() ? null : Double.valueOf(text);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // ID only for a stored row, so a new row gets its key from the database. HS_ID stays NULL
        // until the server has numbered the record.
        if (primaryKey > 0) cv.put(SightingORM.COL_ID, primaryKey);
        // putNull writes SQL NULL rather than 0, which the Cursor constructor reads back as 0
        // through getLong.
        if (hsID > 0) cv.put(SightingORM.COL_HS_ID, hsID);
        else cv.putNull(SightingORM.COL_HS_ID);
        cv.put(SightingORM.COL_ANDROID_ID, androidId);
        cv.put(SightingORM.COL_LOC, locationKey);
        cv.put(SightingORM.COL_TITLE, title);
        // The title fills both the title and the full-name column.
        cv.put(SightingORM.COL_FULLNAME, title);
        cv.put(SightingORM.COL_COMMENT, comment);
        cv.put(SightingORM.COL_CREATED, timeCreated);
        cv.put(SightingORM.COL_UPDATED, timeUpdated);
        cv.put(SightingORM.COL_STATUS, status);
        cv.put(SightingORM.COL_USER_ID, userID);
        cv.put(SightingORM.COL_PROFILE_ID, profileID);
        cv.put(SightingORM.COL_TYPE, type);
        cv.put(SightingORM.COL_LAT, lat);
        cv.put(SightingORM.COL_LNG, lng);
        cv.put(SightingORM.COL_DAY, day);
        cv.put(SightingORM.COL_TIME, time);
        cv.put(SightingORM.COL_DATA1, data1);
        cv.put(SightingORM.COL_DATA2, data2);
        cv.put(SightingORM.COL_DATA3, data3);
        cv.put(SightingORM.COL_DATA4, data4);
        cv.put(SightingORM.COL_DATA5, data5);
        cv.put(SightingORM.COL_WEAPON_TYPE_ID, weaponTypeID);
        cv.put(SightingORM.COL_WEAPON_SUB_TYPE_ID, weaponSubTypeID);
        cv.put(SightingORM.COL_ISLOCKER, locker);
        cv.put(SightingORM.COL_ICON, icon);
        cv.put(SightingORM.COL_PLACEHOLDER, placeholder);
        cv.put(SightingORM.COL_PHOTO_URL, photoUrl);
        cv.put(SightingORM.COL_LOCAL_PHOTO, localPhoto);
        cv.put(SightingORM.COL_ISHARVEST, isHarvest);
        // -1 is stored as is, so a row saved without an icon reads back as -1 whether the column
        // holds -1 or NULL.
        cv.put(SightingORM.COL_WEATHER_ICON, weatherIcon);
        cv.put(SightingORM.COL_WEATHER_TEXT, weatherText);
        // Null readings are put as SQL NULL, so they read back as null rather than passing through
        // reading.
        cv.put(SightingORM.COL_TEMPERATURE, temperature);
        cv.put(SightingORM.COL_PRESSURE, pressure);
        cv.put(SightingORM.COL_WINDSPEED, windSpeed);
        cv.put(SightingORM.COL_WINDGUST, windGust);
        cv.put(SightingORM.COL_WINDDIRECTION, windDirection);
        cv.put(SightingORM.COL_VISIBILITY, visibility);
        cv.put(SightingORM.COL_MOONPHASE, moonPhase);
        cv.put(SightingORM.COL_MOONILLUMINATION, illumination);
        cv.put(SightingORM.COL_MOONRISE, moonRise);
        cv.put(SightingORM.COL_MOONSET, moonSet);
        cv.put(SightingORM.COL_SUNRISE, sunRise);
        cv.put(SightingORM.COL_SUNSET, sunSet);
        cv.put(SightingORM.COL_COLOR, color);
        return cv;
    }

    /**
     * The JSON the sync sends under "harvests" or "sightings".
     */
    public JSONObject toJSON(String user_id) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("user_id", user_id);
        json.put("profile_id", profileID == null ? "0" : profileID);
        // A record the server has not numbered yet is sent with an empty id.
        json.put("id", hsID > 0 ? String.valueOf(hsID) : "");
        json.put("android_id", androidId);
        json.put("huntarea_id", hsID > 0 ? String.valueOf(hsID) : "");
        JSONArray geoposition = new JSONArray();
        // Both coordinates go out as strings in latitude, longitude order, which the JSON
        // constructor reads back with getDouble.
        geoposition.put(String.valueOf(lat));
        geoposition.put(String.valueOf(lng));
        json.put("geoposition", geoposition);
        json.put("title", title == null ? "" : title);
        json.put("type", type);
        // Both ids are derived from the type, e.g. "ducksharvest" gives harvest_type_id "3" and
        // harvest_subtype_id "14"; a type in no list gives "0" for both.
        json.put("harvest_type_id", String.valueOf(getHarvestTypeId(type)));
        json.put("harvest_subtype_id", String.valueOf(getHarvestSubTypeId(type)));
        json.put("comment", comment == null ? "" : comment);
        json.put("layer_id", "public");
        json.put("illumination", String.valueOf(illumination));
        json.put("temperature", temperature != null ? String.valueOf(temperature) : "");
        // Visibility goes out as a whole number.
        json.put("visibility", visibility != null ? String.valueOf(visibility.intValue()) : "");
        json.put("windspeed", windSpeed != null ? String.valueOf(windSpeed) : "");
        // Degrees go back to compass text, the form the JSON constructor expects under
        // winddirection.
        json.put("winddirection", windDirection != null ? WindUtil.degreeToCompass(windDirection) : "");
        // Like type and color, this is put even when null; org.json's put removes the key for a
        // null value, so the field is just absent from the output.
        json.put("weathertext", weatherText);
        json.put("windgust", windGust != null ? String.valueOf(windGust) : "");
        json.put("pressure", pressure != null ? String.valueOf(pressure) : "");
        json.put("moonrise", moonRise == null ? "" : moonRise);
        json.put("moonset", moonSet == null ? "" : moonSet);
        json.put("sunrise", sunRise == null ? "" : sunRise);
        json.put("sunset", sunSet == null ? "" : sunSet);
        json.put("moonphase", moonPhase == null ? "" : moonPhase);
        // An icon of -1 or any code outside 1-44 goes out as "".
        json.put("weathericon", remoteWeatherIcon(weatherIcon));
        // status goes out as the deleted flag, the reverse of the JSON constructor.
        json.put("deleted", String.valueOf(status));
        json.put("geometry", "point");
        // Day and time as the screens write them, e.g. "03/14/2020 05:30 PM".
        String datetime = String.format(Locale.US, "%s %s", day, time);
        try {
            // The pattern is the two formats joined by a space, so "05:30 PM" parses as 17:30 in
            // the device's zone; a null day or time makes text such as "null 05:30 PM" that fails
            // to parse.
            long observed = new SimpleDateFormat(DAY_FORMAT + " " + TIME_FORMAT, Locale.US).parse(datetime).getTime();
            json.put("observed_date", ISO8601.LocalToUtc(observed));
        } catch (Exception e) {
            // On a parse failure the created time is sent instead, the same fallback the JSON
            // constructor uses when observed_date is missing.
            json.put("observed_date", ISO8601.LocalToUtc(timeCreated));
        }
        json.put("created", ISO8601.LocalToUtc(timeCreated));
        json.put("updated", ISO8601.LocalToUtc(timeUpdated));
        json.put("color", color);
        // Weapons belong to harvests only.
        if (isHarvest == SightingORM.IS_HARVEST) {
            // The key chosen by locker mirrors the JSON constructor, so a locker weapon keeps
            // locker 1 after a round trip; sightings send no weapon key at all.
            json.put(locker == 1 ? "weapon_id" : "weapon_type_id", weaponTypeID);
        }
        return json;
    }

    //region type and icon ids ------------------------------------------

    /**
     * The harvest types by group. The sync sends a harvest's group as harvest_type_id and its
     * 1-based place in HARVEST_TYPES as harvest_subtype_id.
     */
    private static final List<String> BIG_GAME = Arrays.asList("buckharvest", "doeharvest", "biggameharvest",
            "hogharvest", "bearharvest", "bullelkharvest", "cowelkharvest", "mooseharvest", "mountaingoatharvest",
            "pronghornharvest", "sheepharvest");
    private static final List<String> TURKEY = Arrays.asList("turkeyharvest");
    private static final List<String> WATERFOWL = Arrays.asList("waterfowlharvest", "ducksharvest", "geeseharvest");
    private static final List<String> SMALL_GAME = Arrays.asList("smallgameharvest", "squirrelharvest",
            "rabbitharvest", "quailharvest", "chukarharvest", "grouseharvest", "pheasantharvest");
    private static final List<String> PREDATOR = Arrays.asList("predatorharvest", "bobcatharvest",
            "coyoteharvest", "foxharvest", "raccoonharvest", "mountainlionharvest");
    private static final List<String> OTHER = Arrays.asList("alligatorharvest", "fishharvest", "otherharvest");
    /**
     * The order of HARVEST_GROUPS and of each list fixes the ids the server receives, so
     * reordering or inserting a type shifts the ids of every type after the change.
     */
    private static final List<List<String>> HARVEST_GROUPS = Arrays.asList(BIG_GAME, TURKEY, WATERFOWL,
            SMALL_GAME, PREDATOR, OTHER);

    /**
     * 1 big game, 2 turkey, 3 waterfowl, 4 small game, 5 predator, 6 other; 0 for a type that is
     * no harvest.
     */
    public static int getHarvestTypeId(String type) {
        // Matching ignores case under Locale.US, e.g. "BuckHarvest" gives 1 and "ducksharvest"
        // gives 3; null gives 0.
        if (type == null) return 0;
        String key = type.toLowerCase(Locale.US);
        for (int i = 0; i < HARVEST_GROUPS.size(); i++) {
            if (HARVEST_GROUPS.get(i).contains(key)) return i + 1;
        }
        return 0;
    }

    /**
     * The type's place, from 1, across all groups in order; 0 for a type that is no harvest.
     */
    public static int getHarvestSubTypeId(String type) {
        if (type == null) return 0;
        String key = type.toLowerCase(Locale.US);
        // offset adds up the sizes of the groups already passed, e.g. "turkeyharvest" comes after
        // the 11 big-game types and gives 11 + 0 + 1 = 12, and "ducksharvest" gives 12 + 1 + 1 =
        // 14.
        int offset = 0;
        for (List<String> group : HARVEST_GROUPS) {
            int index = group.indexOf(key);
            if (index >= 0) return offset + index + 1;
            offset += group.size();
        }
        return 0;
    }

    /**
     * Forecast icon conditions and their stored weather icon codes (the 1-44 codes of the icon
     * set under /assets/img/weather/), by day and by night.
     */
    private static final Object[][] WEATHER_ICONS = {
            {"sunny", 1, 33}, {"clear", 1, 33}, {"fair", 2, 34}, {"pcloudy", 3, 35}, {"hazy", 5, 37},
            {"smoke", 5, 37}, {"dust", 5, 37}, {"mcloudy", 6, 38}, {"cloudy", 7, 38}, {"fog", 11, 11},
            {"drizzle", 12, 39}, {"fdrizzle", 12, 39}, {"showers", 12, 39}, {"mcloudyr", 13, 40},
            {"pcloudyr", 14, 39}, {"tstorm", 15, 41}, {"tstorms", 15, 41}, {"mcloudyt", 16, 42},
            {"pcloudyt", 17, 41}, {"rain", 18, 18}, {"flurries", 19, 19}, {"snowflurries", 19, 19},
            {"mcloudysf", 20, 43}, {"pcloudysf", 21, 43}, {"snow", 22, 22}, {"snowshowers", 22, 22},
            {"blizzard", 22, 22}, {"blowingsnow", 22, 22}, {"mcloudys", 23, 44}, {"pcloudys", 23, 44},
            {"sleet", 25, 25}, {"sleetsnow", 25, 25}, {"freezingrain", 26, 26}, {"rainandsnow", 29, 29},
            {"raintosnow", 29, 29}, {"snowtorain", 29, 29}, {"wintrymix", 29, 29}, {"hot", 30, 30},
            {"cold", 31, 31}, {"wind", 32, 32}, {"windy", 32, 32}
    };

    /**
     * The stored weather icon for the name of a forecast icon such as "pcloudyn.png"; -1 for none.
     * Names end in "n" for night, "w" for windy or "wn" for both.
     */
    public static int getWeatherIconIndexFromName(String name) {
        if (name == null || name.isEmpty()) return -1;
        String base = name.toLowerCase(Locale.US).replace(".png", "");
        // Suffixes are tried in this order: the empty suffix first, so names that end in n, such
        // as "rain", match as they stand, and "wn" before "n", so "sunnywn" matches "sunny" at
        // night instead of looking up "sunnyw".
        for (String suffix : new String[]{"", "wn", "n", "w"}) {
            if (!base.endsWith(suffix)) continue;
            // Example: "pcloudyn.png" gives "pcloudyn", which no row matches as it stands, then
            // "pcloudy" with suffix "n", which returns the night code 35; "sunnyw" returns the day
            // code 1.
            String condition = base.substring(0, base.length() - suffix.length());
            for (Object[] icon : WEATHER_ICONS) {
                if (icon[0].equals(condition)) {
                    // A suffix ending in n picks the third column, the night code; otherwise the
                    // second, the day code.
                    return (Integer) (suffix.endsWith("n") ? icon[2] : icon[1]);
                }
            }
        }
        return -1;
    }

    /**
     * The server asset path of a stored weather icon code, "" for none.
     */
    private static String remoteWeatherIcon(int code) {
        // Only codes 1 to 44 have an asset, e.g. 12 gives "/assets/img/weather/12-s.png".
        if (code < 1 || code > 44) return "";
        return "/assets/img/weather/" + code + "-s.png";
    }

    /**
     * The code in a server asset path such as "/assets/img/weather/12-s.png", -1 for none.
     */
    private static int localWeatherIcon(String path) {
        if (path == null || path.isEmpty()) return -1;
        try {
            String file = path.substring(path.lastIndexOf('/') + 1);
            // Takes the text after the last slash and before the first dash, e.g. "12-s.png" gives
            // 12; a name with no dash or a non-number throws and gives -1.
            return Integer.parseInt(file.substring(0, file.indexOf('-')));
        } catch (Exception e) {
            return -1;
        }
    }
    // endregion

    //region accessors ------------------------------------------

    public long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public long getHsID() {
        return hsID;
    }

    public void setHsID(long hsID) {
        this.hsID = hsID;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public long getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(long locationKey) {
        this.locationKey = locationKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getTimeCreated() {
        return timeCreated;
    }

    public void setTimeCreated(long timeCreated) {
        this.timeCreated = timeCreated;
    }

    public long getTimeUpdated() {
        return timeUpdated;
    }

    public void setTimeUpdated(long timeUpdated) {
        this.timeUpdated = timeUpdated;
    }

    /**
     * 1 (SightingORM.STATUS_DELETE) marks a deleted record that still has to reach the server.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getProfileID() {
        return profileID;
    }

    public void setProfileID(String profileID) {
        this.profileID = profileID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * The observed day, "MM/dd/yyyy".
     */
    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * The observed time, "hh:mm a".
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return data4;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public String getData5() {
        return data5;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

    public String getWeaponTypeID() {
        return weaponTypeID;
    }

    public void setWeaponTypeID(String weaponTypeID) {
        this.weaponTypeID = weaponTypeID;
    }

    public String getWeaponSubTypeID() {
        return weaponSubTypeID;
    }

    public void setWeaponSubTypeID(String weaponSubTypeID) {
        this.weaponSubTypeID = weaponSubTypeID;
    }

    /**
     * 1 when the weapon comes from the user's locker.
     */
    public int getLocker() {
        return locker;
    }

    public void setLocker(int locker) {
        this.locker = locker;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getLocalPhoto() {
        return localPhoto;
    }

    public void setLocalPhoto(String localPhoto) {
        this.localPhoto = localPhoto;
    }

    /**
     * 0 (SightingORM.IS_HARVEST) for a harvest, 1 for a sighting.
     */
    public int isHarvest() {
        return isHarvest;
    }

    /**
     * Same value as isHarvest(), under a getter name.
     */
    public int getHarvest() {
        return isHarvest;
    }

    public void setHarvest(int isHarvest) {
        this.isHarvest = isHarvest;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public String getWeatherText() {
        return weatherText;
    }

    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public Double getPressure() {
        return pressure;
    }

    public void setPressure(Double pressure) {
        this.pressure = pressure;
    }

    public Double getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(Double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public Double getWindGust() {
        return windGust;
    }

    public void setWindGust(Double windGust) {
        this.windGust = windGust;
    }

    /**
     * Degrees from north.
     */
    public Double getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(Double windDirection) {
        this.windDirection = windDirection;
        // A null direction keeps the previous compass text.
        if (windDirection != null) windDirectionCompass = WindUtil.degreeToCompass(windDirection);
    }

    /**
     * The compass point of the wind direction, e.g. "NNE".
     */
    public String getWindDirectionCompass() {
        return windDirectionCompass;
    }

    public void setWindDirectionCompass(String windDirectionCompass) {
        this.windDirectionCompass = windDirectionCompass;
    }

    public Double getVisibility() {
        return visibility;
    }

    public void setVisibility(Double visibility) {
        this.visibility = visibility;
    }

    public String getMoonPhase() {
        return moonPhase;
    }

    public void setMoonPhase(String moonPhase) {
        this.moonPhase = moonPhase;
    }

    public double getIllumination() {
        return illumination;
    }

    public void setIllumination(double illumination) {
        this.illumination = illumination;
    }

    public String getMoonRise() {
        return moonRise;
    }

    public void setMoonRise(String moonRise) {
        this.moonRise = moonRise;
    }

    public String getMoonSet() {
        return moonSet;
    }

    public void setMoonSet(String moonSet) {
        this.moonSet = moonSet;
    }

    public String getSunRise() {
        return sunRise;
    }

    public void setSunRise(String sunRise) {
        this.sunRise = sunRise;
    }

    public String getSunSet() {
        return sunSet;
    }

    public void setSunSet(String sunSet) {
        this.sunSet = sunSet;
    }

    /**
     * The stored color when it parses, else the default marker color.
     */
    public int getAppearanceColor() {
        Integer parsed = MarkerIconProvider.Companion.tryParseColor(color);
        return parsed != null ? parsed : Color.parseColor("#F29131");
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
    // endregion
}
