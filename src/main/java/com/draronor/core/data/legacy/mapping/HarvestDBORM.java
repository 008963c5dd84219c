/*
 * Stores harvest and sighting records in one local SQLite table and converts them to and from
 * model objects. A row counts as local-only until it carries an HS_ID from the web. Until then
 * ANDROIDID holds a device-scoped key, and cleanAndroidIDs clears that key from every row that has
 * gained an HS_ID. The shared handle db is set by open(), so open() must run before any read or
 * write, and close() ends its use. Rows with ISHARVEST 0 are read as harvests and all others as
 * sightings. STATUS 1 marks a deleted row, which the display queries skip and the sync queries
 * keep.
 */
package com.draronor.core.data.legacy.mapping;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.text.TextUtils;

import com.draronor.core.data.legacy.mapping.model.HarvestModel;
import com.draronor.core.data.model.HuntAreaModel;
import com.draronor.core.data.model.PhotoModel;
import com.draronor.core.data.model.mapping.SightingModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class HarvestDBORM {
    /**
     * DATABASE_NAME and DATABASE_VERSION are handed to HarvestDBHelper in the constructor and are
     * not used anywhere else in this class.
     */
    private static final String DATABASE_NAME = "harvests.db";
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "harvests";

    /**
     * The Java constant names differ from the stored column names in places, for example KEY_TITLE
     * is stored as NAME and KEY_WEAPON_TYPE_ID as WEAPONDATA1. Raw SQL must use the stored
     * strings, as existsBeforeMigration does with STATUS and HARVESTTYPE.
     */
    private static final String KEY_ID = "ID";
    /**
     * ANDROIDID is filled only on local-only rows, with the device's Settings.Secure.ANDROID_ID
     * followed by "@" and the row's local ID, and is cleared again once the row has an HS_ID.
     */
    private static final String KEY_ANDROID_ID = "ANDROIDID";
    private static final String KEY_LOC = "LOCATIONKEY";
    private static final String KEY_TITLE = "NAME";
    private static final String KEY_COMMENT = "COMMENT";
    private static final String KEY_CREATED = "TIME_CREATED";
    private static final String KEY_UPDATED = "TIME_UPDATED";
    /**
     * HS_ID holds the id the web service assigns. A positive value marks a synced row, while NULL,
     * which buildHarvestModel reads back as 0, marks a row that exists only on this device.
     */
    private static final String KEY_HS_ID = "HS_ID";
    /**
     * STATUS 1 is the value deleteEntry writes for a soft delete, and every display query filters
     * it out with "<> 1".
     */
    private static final String KEY_STATUS = "STATUS";
    private static final String KEY_TYPE = "HARVESTTYPE";
    private static final String KEY_USER_ID = "USERID";
    private static final String KEY_PROFILE_ID = "PROFILEID";
    private static final String KEY_FULLNAME = "FULLNAME";
    private static final String KEY_LAT = "LATITUDE";
    private static final String KEY_LNG = "LONGITIDE";
    private static final String KEY_DAY = "DAY_STRING";
    private static final String KEY_TIME = "TIME_STRING";
    private static final String KEY_DATA1 = "DATA1";
    private static final String KEY_DATA2 = "DATA2";
    private static final String KEY_DATA3 = "DATA3";
    private static final String KEY_DATA4 = "DATA4";
    private static final String KEY_DATA5 = "DATA5";
    private static final String KEY_WEAPON_TYPE_ID = "WEAPONDATA1";
    private static final String KEY_WEAPON_SUB_TYPE_ID = "WEAPONDATA2";
    private static final String KEY_ICON = "ICON";
    private static final String KEY_PLACEHOLDER = "PLACEHOLDER";
    private static final String KEY_PHOTO_URL = "PHOTOURL";
    private static final String KEY_LOCAL_PHOTO = "LOCALPHOTO";
    /**
     * ISHARVEST 0 selects harvests and any nonzero value selects sightings in the get*For queries,
     * so this one column splits the table into two record kinds.
     */
    private static final String KEY_ISHARVEST = "ISHARVEST";
    private static final String KEY_ISLOCKER = "LOCKER";

    // weather fields
    private static final String KEY_WEATHER_ICON = "WEATHERICON";
    /**
     * Each HarvestModel write path in this class stores Double.MIN_VALUE, the smallest positive
     * double, in these numeric weather columns when the model's reading is null, instead of a SQL
     * NULL.
     */
    private static final String KEY_TEMPERATURE = "TEMPERATURE";
    private static final String KEY_WEATHER_TEXT = "WEATHERTEXT";
    private static final String KEY_WINDSPEED = "WINDSPEED";
    private static final String KEY_WINDGUST = "WINDGUST";
    private static final String KEY_WINDDIRECTION = "WINDDIRECTION";
    private static final String KEY_VISIBILITY = "VISIBILITY";
    private static final String KEY_PRESSURE = "PRESSURE";

    // moon fields
    private static final String KEY_MOONPHASE = "MOONPHASE";
    private static final String KEY_MOONRISE = "MOONRISE";
    private static final String KEY_MOONSET = "MOONSET";
    private static final String KEY_SUNRISE = "SUNRISE";
    private static final String KEY_SUNSET = "SUNSET";
    private static final String KEY_MOONILLUMINATION = "MOONILLUMINATION";

    /**
     * HS_ID is UNIQUE, so an insert with CONFLICT_REPLACE that carries an HS_ID already in the
     * table replaces that row. SQLite lets any number of rows hold NULL in a UNIQUE column, so
     * local-only rows never collide on it. USERID, PROFILEID, ISHARVEST and LOCKER default to 0
     * when an insert omits them.
     */
    static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + KEY_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_ANDROID_ID + " TEXT," + KEY_LOC + " INTEGER," + KEY_TITLE
            + " TEXT," + KEY_COMMENT + " TEXT," + KEY_CREATED + " INTEGER," + KEY_UPDATED + " INTEGER," + KEY_HS_ID
            + " INTEGER UNIQUE," + KEY_STATUS + " INTEGER," + KEY_TYPE + " TEXT," + KEY_USER_ID + " INTEGER default 0," + KEY_PROFILE_ID + " INTEGER default 0,"
            + KEY_FULLNAME + " TEXT," + KEY_LAT + " DOUBLE," + KEY_LNG + " DOUBLE," + KEY_DAY + " TEXT,"
            + KEY_TIME + " TEXT," + KEY_DATA1 + " DOUBLE," + KEY_DATA2 + " DOUBLE," + KEY_DATA3 + " DOUBLE,"
            + KEY_DATA4 + " DOUBLE," + KEY_DATA5 + " DOUBLE," + KEY_WEAPON_TYPE_ID + " INTEGER," + KEY_WEAPON_SUB_TYPE_ID
            + " INTEGER," + KEY_ICON + " TEXT," + KEY_PLACEHOLDER + " TEXT," + KEY_PHOTO_URL + " TEXT,"
            + KEY_LOCAL_PHOTO + " TEXT," + KEY_ISHARVEST + " INTEGER DEFAULT 0," + KEY_ISLOCKER + " INTEGER DEFAULT 0,"
            + KEY_WEATHER_ICON + " INTEGER," + KEY_TEMPERATURE + " DOUBLE," + KEY_WEATHER_TEXT + " TEXT," + KEY_WINDSPEED
            + " DOUBLE," + KEY_WINDGUST + " DOUBLE," + KEY_WINDDIRECTION + " DOUBLE," + KEY_VISIBILITY + " DOUBLE,"
            + KEY_PRESSURE + " DOUBLE," + KEY_MOONPHASE + " TEXT," + KEY_MOONRISE + " TEXT," + KEY_MOONSET + " TEXT,"
            + KEY_SUNRISE + " TEXT," + KEY_SUNSET + " TEXT," + KEY_MOONILLUMINATION + " DOUBLE)";

    /**
     * The helper is built in the constructor, but no database is opened until open() calls
     * getWritableDatabase on it.
     */
    private HarvestDBHelper dbHelper;
    /**
     * db stays null until open() runs, and every query method here dereferences it without a null
     * check; only close() tolerates the null.
     */
    public SQLiteDatabase db;
    private final Context context;

    /**
     * The constructor only stores the context, which updateAndroidId later uses to read the device
     * ID, and prepares the helper, so constructing an instance touches no file.
     */
    public HarvestDBORM(Context _context) {
        context = _context;
        dbHelper = new HarvestDBHelper(_context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The helper may create the table on first use. cleanAndroidIDs then runs immediately, so
     * every freshly opened database has ANDROIDID only on rows without an HS_ID. Returning this
     * allows new HarvestDBORM(ctx).open() in one expression.
     */
    public HarvestDBORM open() throws SQLException {
        db = dbHelper.getWritableDatabase();
        cleanAndroidIDs();
        return this;
    }

    public void close() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Deletes the synced rows of one location whose HS_ID is not in arrList, and never touches
     * rows whose HS_ID is NULL. "0" is appended to the caller's own list, so the list grows by one
     * per call and the NOT IN always has at least one placeholder. For example, location 7 with
     * ["11","12"] becomes ["11","12","0"] and the clause "LOCATIONKEY = 7 AND HS_ID IS NOT NULL
     * AND HS_ID NOT IN( ?, ?, ? )".
     */
    public void deleteExceptThese(long mLocationID, ArrayList<String> arrList) {
        arrList.add("0");

        String whereClause = String.format(Locale.US, "%s = %s AND %s IS NOT NULL AND %s NOT IN( %s )",
                KEY_LOC, mLocationID, KEY_HS_ID, KEY_HS_ID, TextUtils.join(", ", Collections.nCopies(arrList.size(), "?")));
        db.delete(TABLE_NAME, whereClause, arrList.toArray(new String[0]));
    }

    // ******************************
    // INSERT SINGULAR RECORD FROM WEB
    // ******************************

    private long checkIfExists(long hsID, String androidId) {
        long localID = 0;
        if (hsID > 0) {
            String MY_QUERY = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s",
                    TABLE_NAME, KEY_HS_ID, hsID);
            Cursor resultSet = db.rawQuery(MY_QUERY, null);
            if (resultSet.getCount() > 0) {
                resultSet.moveToNext();
                localID = resultSet.getLong(resultSet.getColumnIndex(KEY_ID));
            }
            resultSet.close();
        }

        // The second lookup lets a web record that echoes the ANDROIDID of a local-only row be
        // matched to that row. insertEntryFromWeb runs cleanAndroidIDs before this, so only rows
        // still lacking an HS_ID can match here.
        if (localID == 0 && (androidId != null && androidId.length() > 0)) {
            String MY_QUERY = String.format(Locale.US, "SELECT * FROM %s WHERE %s = ?",
                    TABLE_NAME, KEY_ANDROID_ID);
            Cursor resultSet = db.rawQuery(MY_QUERY, new String[]{androidId});
            if (resultSet.getCount() > 0) {
                resultSet.moveToNext();
                localID = resultSet.getLong(resultSet.getColumnIndex(KEY_ID));
            }
            resultSet.close();
        }

        return localID;
    }

    /**
     * Overwrites one row from the model, but takes STATUS and HS_ID from the arguments rather than
     * from the model. LOCATIONKEY, USERID and LOCALPHOTO are never written, so they keep their
     * stored values. The return value is the update count, 0 or 1 because ID is the primary key.
     */
    public long updateByID(long localID, HarvestModel hm, String STATUS, long hsID) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, hm.getTitle());
        values.put(KEY_COMMENT, hm.getComment());
        values.put(KEY_TYPE, hm.getType());
        values.put(KEY_CREATED, hm.getTimeCreated());
        values.put(KEY_UPDATED, hm.getTimeUpdated());
        values.put(KEY_STATUS, STATUS);
        values.put(KEY_HS_ID, hsID);
        values.put(KEY_PROFILE_ID, hm.getProfileID());
        values.put(KEY_ISHARVEST, hm.getIsharvest());
        values.put(KEY_TYPE, hm.getType());
        values.put(KEY_DATA1, hm.getData1());
        values.put(KEY_DATA2, hm.getData2());
        values.put(KEY_DATA3, hm.getData3());
        values.put(KEY_DATA4, hm.getData4());
        values.put(KEY_DATA5, hm.getData5());
        values.put(KEY_LAT, hm.getLat());
        values.put(KEY_LNG, hm.getLng());
        values.put(KEY_DAY, hm.getDay());
        values.put(KEY_ISLOCKER, hm.getIsLocker());
        values.put(KEY_TIME, hm.getTime());
        values.put(KEY_WEAPON_TYPE_ID, hm.getWeaponTypeID());
        values.put(KEY_WEAPON_SUB_TYPE_ID, hm.getWeaponSubTypeID());
        values.put(KEY_ICON, hm.getIcon());
        values.put(KEY_PLACEHOLDER, hm.getPlaceholder());
        values.put(KEY_PHOTO_URL, hm.getPhotoUrl());
        values.put(KEY_ISHARVEST, hm.getIsharvest());
        values.put(KEY_WEATHER_ICON, hm.getWeatherIcon());
        values.put(KEY_WEATHER_TEXT, hm.getWeatherText());
        values.put(KEY_TEMPERATURE, (hm.getTemperature() == null) ? Double.MIN_VALUE : hm.getTemperature());
        values.put(KEY_WINDSPEED, (hm.getWindSpeed() == null) ? Double.MIN_VALUE : hm.getWindSpeed());
        values.put(KEY_WINDGUST, (hm.getWindGust() == null) ? Double.MIN_VALUE : hm.getWindGust());
        values.put(KEY_WINDDIRECTION, (hm.getWindDirection() == null) ? Double.MIN_VALUE : hm.getWindDirection());
        values.put(KEY_VISIBILITY, (hm.getVisibility() == null) ? Double.MIN_VALUE : hm.getVisibility());
        values.put(KEY_PRESSURE, (hm.getPressure() == null) ? Double.MIN_VALUE : hm.getPressure());
        values.put(KEY_MOONPHASE, hm.getMoonPhase());
        values.put(KEY_MOONILLUMINATION, hm.getIllumination());
        values.put(KEY_MOONRISE, hm.getMoonRise());
        values.put(KEY_MOONSET, hm.getMoonSet());
        values.put(KEY_SUNRISE, hm.getSunRise());
        values.put(KEY_SUNSET, hm.getSunSet());
        // Clearing ANDROIDID here matches what cleanAndroidIDs does for rows that carry an HS_ID.
        values.putNull(KEY_ANDROID_ID);
        long ret = db.update(TABLE_NAME, values, String.format(Locale.US, "%s = %s", KEY_ID, localID), null);
        return ret;
    }

    /**
     * The column values come entirely from the SightingModel. Insertion and the ANDROIDID tagging
     * then follow the same path as the HarvestModel overload below.
     */
    public long insertEntry(SightingModel hm) {
        ContentValues contentValues = hm.getContentValues();
        // insertWithOnConflict returns -1 on failure, so only a positive result is a row ID worth
        // tagging.
        long ret = db.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        if (ret > 0) {
            updateAndroidId(ret);
        } else {
            Timber.e("FAILED TO INSERT HARVEST ENTRY");
        }
        return ret;
    }

    /**
     * Inserts a record built locally. A null or empty user becomes "0", the same value the column
     * defaults to. ID and HS_ID are only put when positive, so a brand-new model gets an
     * AUTOINCREMENT ID and stays local-only with a NULL HS_ID.
     */
    public long insertEntry(HarvestModel hm) {
        String userID = hm.getUserID();
        if (userID == null || userID.length() == 0) {
            userID = "0";
        }
        ContentValues values = new ContentValues();
        if(hm.getId() > 0) {
            values.put(KEY_ID, hm.getId());
        }
        if (hm.getHsID() > 0) {
            values.put(KEY_HS_ID, hm.getHsID());
        }
        values.put(KEY_LOC, hm.getLocationKey());
        values.put(KEY_TITLE, hm.getTitle());
        values.put(KEY_COMMENT, hm.getComment());
        values.put(KEY_CREATED, hm.getTimeCreated());
        values.put(KEY_UPDATED, hm.getTimeUpdated());
        values.put(KEY_STATUS, hm.getStatus());
        values.put(KEY_USER_ID, userID);
        values.put(KEY_PROFILE_ID, hm.getProfileID());
        values.put(KEY_TYPE, hm.getType());
        values.put(KEY_DATA1, hm.getData1());
        values.put(KEY_DATA2, hm.getData2());
        values.put(KEY_DATA3, hm.getData3());
        values.put(KEY_DATA4, hm.getData4());
        values.put(KEY_DATA5, hm.getData5());
        values.put(KEY_LAT, hm.getLat());
        values.put(KEY_LNG, hm.getLng());
        values.put(KEY_DAY, hm.getDay());
        values.put(KEY_TIME, hm.getTime());
        values.put(KEY_WEAPON_TYPE_ID, hm.getWeaponTypeID());
        values.put(KEY_WEAPON_SUB_TYPE_ID, hm.getWeaponSubTypeID());
        values.put(KEY_ISLOCKER, hm.getIsLocker());
        values.put(KEY_ICON, hm.getIcon());
        values.put(KEY_PLACEHOLDER, hm.getPlaceholder());
        values.put(KEY_LOCAL_PHOTO, hm.getLocalPhoto());
        values.put(KEY_PHOTO_URL, hm.getPhotoUrl());
        values.put(KEY_ISHARVEST, hm.getIsharvest());
        values.put(KEY_WEATHER_ICON, hm.getWeatherIcon());
        values.put(KEY_TEMPERATURE, (hm.getTemperature() == null) ? Double.MIN_VALUE : hm.getTemperature());
        values.put(KEY_WEATHER_TEXT, hm.getWeatherText());
        values.put(KEY_WINDSPEED, (hm.getWindSpeed() == null) ? Double.MIN_VALUE : hm.getWindSpeed());
        values.put(KEY_WINDGUST, (hm.getWindGust() == null) ? Double.MIN_VALUE : hm.getWindGust());
        values.put(KEY_WINDDIRECTION, (hm.getWindDirection() == null) ? Double.MIN_VALUE : hm.getWindDirection());
        values.put(KEY_VISIBILITY, (hm.getVisibility() == null) ? Double.MIN_VALUE : hm.getVisibility());
        values.put(KEY_PRESSURE, (hm.getPressure() == null) ? Double.MIN_VALUE : hm.getPressure());
        values.put(KEY_MOONPHASE, hm.getMoonPhase());
        values.put(KEY_MOONILLUMINATION, hm.getIllumination());
        values.put(KEY_MOONRISE, hm.getMoonRise());
        values.put(KEY_MOONSET, hm.getMoonSet());
        values.put(KEY_SUNRISE, hm.getSunRise());
        values.put(KEY_SUNSET, hm.getSunSet());

        // With CONFLICT_REPLACE, a model whose ID or HS_ID matches an existing row replaces that
        // row instead of failing. For example, a new model inserted as row 15 is then tagged with
        // the device ID plus "@15".
        long ret = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (ret > 0) {
            updateAndroidId(ret);
        } else {
            Timber.e("FAILED TO INSERT HARVEST ENTRY");
        }
        return ret;
    }

    private void updateAndroidId(long ret) {
        ContentValues values;
        values = new ContentValues();
        String androidID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        androidID += "@" + ret; // add the local ID here to make it unique
        values.put(KEY_ANDROID_ID, androidID);
        // The update applies only to row ret, and only when that row has no HS_ID and its
        // ANDROIDID is NULL or empty. NULLIF(x,'') IS NULL is true for both. A synced row, or a
        // row whose key was copied in by insertLegacy, keeps what it has.
        db.update(TABLE_NAME, values, String.format(Locale.US, "%s = %s AND %s IS NULL AND NULLIF(%s,'') IS NULL", KEY_ID, ret, KEY_HS_ID, KEY_ANDROID_ID), null);
    }

    /**
     * Removes ANDROIDID from every row that has an HS_ID. Any exception is only logged, so open()
     * and insertEntryFromWeb carry on even if this update fails.
     */
    void cleanAndroidIDs() {
        try {
            ContentValues values = new ContentValues();
            values.putNull(KEY_ANDROID_ID);
            db.update(TABLE_NAME, values, String.format(Locale.US, "%s IS NOT NULL", KEY_HS_ID), null);
        } catch (Exception ex) {
            Timber.d(ex);
        }
    }

    /**
     * Upserts one record received from the web. It clears stale device keys, normalises STATUS,
     * then either updates the matched row through updateByID and returns its local ID, or inserts
     * a new synced row. The androidID argument is used only for matching and is never stored.
     */
    public long insertEntryFromWeb(HarvestModel hm, String STATUS, String androidID) {
        cleanAndroidIDs();

        long locID = hm.getLocationKey();
        String title = hm.getTitle();
        String comment = hm.getComment();
        long hsID = hm.getHsID();
        String userID = hm.getUserID();
        String profileID = hm.getProfileID();

        // "True", "TRUE", "true" and "1" become "1", while "False", "0", null and any other text
        // become "0". Calling equalsIgnoreCase on the literal keeps a null STATUS from throwing.
        STATUS = ("True".equalsIgnoreCase(STATUS) || "1".equals(STATUS)) ? "1" : "0";

        // "".equalsIgnoreCase(null) is false, so a null userID reaches the second test without an
        // exception and is also replaced by "0".
        if ("".equalsIgnoreCase(userID) || userID == null) {
            userID = "0";
        }

        // check if HSID exists
        long localRow = checkIfExists(hsID, androidID);
        // In the update branch the incoming location key and user are ignored, because updateByID
        // does not write those columns.
        if (localRow > 0) {
            // just update everything
            updateByID(localRow, hm, STATUS, hsID);
            return localRow;
        } else {
            // insert a new row
            ContentValues values = new ContentValues();
            values.put(KEY_LOC, locID);
            values.put(KEY_TITLE, title);
            values.put(KEY_COMMENT, comment);
            values.put(KEY_CREATED, hm.getTimeCreated());
            values.put(KEY_UPDATED, hm.getTimeUpdated());
            values.put(KEY_STATUS, STATUS);
            values.put(KEY_USER_ID, userID);
            values.put(KEY_PROFILE_ID, profileID);
            values.put(KEY_TYPE, hm.getType());
            values.put(KEY_DATA1, hm.getData1());
            values.put(KEY_DATA2, hm.getData2());
            values.put(KEY_DATA3, hm.getData3());
            values.put(KEY_DATA4, hm.getData4());
            values.put(KEY_DATA5, hm.getData5());
            values.put(KEY_LAT, hm.getLat());
            values.put(KEY_LNG, hm.getLng());
            values.put(KEY_DAY, hm.getDay());
            values.put(KEY_TIME, hm.getTime());
            values.put(KEY_WEAPON_TYPE_ID, hm.getWeaponTypeID());
            values.put(KEY_WEAPON_SUB_TYPE_ID, hm.getWeaponSubTypeID());
            values.put(KEY_ISLOCKER, hm.getIsLocker());
            values.put(KEY_ICON, hm.getIcon());
            values.put(KEY_PLACEHOLDER, hm.getPlaceholder());
            values.put(KEY_PHOTO_URL, hm.getPhotoUrl());
            values.put(KEY_ISHARVEST, hm.getIsharvest());
            values.put(KEY_WEATHER_ICON, hm.getWeatherIcon());
            values.put(KEY_TEMPERATURE, (hm.getTemperature() == null) ? Double.MIN_VALUE : hm.getTemperature());
            values.put(KEY_WEATHER_TEXT, hm.getWeatherText());
            values.put(KEY_WINDSPEED, (hm.getWindSpeed() == null) ? Double.MIN_VALUE : hm.getWindSpeed());
            values.put(KEY_WINDGUST, (hm.getWindGust() == null) ? Double.MIN_VALUE : hm.getWindGust());
            values.put(KEY_WINDDIRECTION, (hm.getWindDirection() == null) ? Double.MIN_VALUE : hm.getWindDirection());
            values.put(KEY_VISIBILITY, (hm.getVisibility() == null) ? Double.MIN_VALUE : hm.getVisibility());
            values.put(KEY_PRESSURE, (hm.getPressure() == null) ? Double.MIN_VALUE : hm.getPressure());
            values.put(KEY_MOONPHASE, hm.getMoonPhase());
            values.put(KEY_MOONILLUMINATION, hm.getIllumination());
            values.put(KEY_MOONRISE, hm.getMoonRise());
            values.put(KEY_MOONSET, hm.getMoonSet());
            values.put(KEY_SUNRISE, hm.getSunRise());
            values.put(KEY_SUNSET, hm.getSunSet());
            values.put(KEY_HS_ID, hsID);
            values.putNull(KEY_ANDROID_ID);

            // This insert has no conflict handling, so db.insert returns -1 if a constraint such
            // as the UNIQUE HS_ID rejects the row. Otherwise the new local ID is returned.
            long result = db.insert(TABLE_NAME, null, values);
            return result;
        }
    }

    /**
     * Rows that have a positive HS_ID are soft-deleted, with STATUS set to 1 and TIME_UPDATED set
     * to now in milliseconds. That keeps them visible to the *ForSync queries. Local-only rows,
     * and IDs with no row at all, go through a real delete. The return value is the count of rows
     * affected, 0 when the ID does not exist.
     */
    public int deleteEntry(long rowID) {
        HarvestModel hm = getSinlgeEntry(rowID);

        ContentValues values = new ContentValues();
        values.put(HarvestDBORM.KEY_STATUS, 1);
        values.put(HarvestDBORM.KEY_UPDATED, System.currentTimeMillis());

        if (hm != null && hm.getHsID() > 0) {
            return db.update(TABLE_NAME, values, String.format(Locale.US, "%s = %s", KEY_ID, rowID), null);
        }else {
            return db.delete(TABLE_NAME, String.format(Locale.US, "%s = %s", KEY_ID, rowID), null);
        }
    }

    /**
     * Returns null when no row has this ID, otherwise the model built from the first row.
     */
    public HarvestModel getSinlgeEntry(long rowID) {
        HarvestModel _hm = new HarvestModel();
        // get the single row
        Cursor resultSet = db.query(TABLE_NAME, null,
                String.format(Locale.US, "%s = %s", KEY_ID, rowID), null, null, null, null);
        if (resultSet.getCount() < 1) {
            resultSet.close();
            return null;
        }
        resultSet.moveToFirst();

        _hm = buildHarvestModel(resultSet);
        resultSet.close();
        return _hm;
    }

    /**
     * Reads the cursor's current row without moving it, so the caller must position the cursor
     * first. Columns are looked up by name, which means any SELECT * on this table works. A NULL
     * HS_ID is turned into 0 explicitly so callers can test HsID > 0 for "synced".
     */
    public HarvestModel buildHarvestModel(Cursor resultSet) {
        HarvestModel _hm = new HarvestModel();
        if (resultSet.isNull(resultSet.getColumnIndex(KEY_HS_ID))) {
            _hm.setHsID(0);
        } else {
            _hm.setHsID(resultSet.getLong(resultSet.getColumnIndex(KEY_HS_ID)));
        }
        _hm.setId(resultSet.getInt(resultSet.getColumnIndex(KEY_ID)));
        _hm.setLocationKey(resultSet.getInt(resultSet.getColumnIndex(KEY_LOC)));
        _hm.setAndroidId(resultSet.getString(resultSet.getColumnIndex(KEY_ANDROID_ID)));
        _hm.setTitle(resultSet.getString(resultSet.getColumnIndex(KEY_TITLE)));
        _hm.setComment(resultSet.getString(resultSet.getColumnIndex(KEY_COMMENT)));
        _hm.setTimeCreated(resultSet.getLong(resultSet.getColumnIndex(KEY_CREATED)));
        _hm.setTimeUpdated(resultSet.getLong(resultSet.getColumnIndex(KEY_UPDATED)));
        _hm.setStatus(resultSet.getInt(resultSet.getColumnIndex(KEY_STATUS)));
        _hm.setUserID(resultSet.getString(resultSet.getColumnIndex(KEY_USER_ID)));
        _hm.setProfileID(resultSet.getString(resultSet.getColumnIndex(KEY_PROFILE_ID)));
        _hm.setType(resultSet.getString(resultSet.getColumnIndex(KEY_TYPE)));
        _hm.setLat(resultSet.getDouble(resultSet.getColumnIndex(KEY_LAT)));
        _hm.setLng(resultSet.getDouble(resultSet.getColumnIndex(KEY_LNG)));
        _hm.setData1(resultSet.getString(resultSet.getColumnIndex(KEY_DATA1)));
        _hm.setData2(resultSet.getString(resultSet.getColumnIndex(KEY_DATA2)));
        _hm.setData3(resultSet.getString(resultSet.getColumnIndex(KEY_DATA3)));
        _hm.setData4(resultSet.getString(resultSet.getColumnIndex(KEY_DATA4)));
        _hm.setData5(resultSet.getString(resultSet.getColumnIndex(KEY_DATA5)));
        _hm.setWeaponTypeID(resultSet.getString(resultSet.getColumnIndex(KEY_WEAPON_TYPE_ID)));
        _hm.setWeaponSubTypeID(resultSet.getString(resultSet.getColumnIndex(KEY_WEAPON_SUB_TYPE_ID)));
        _hm.setDay(resultSet.getString(resultSet.getColumnIndex(KEY_DAY)));
        _hm.setTime(resultSet.getString(resultSet.getColumnIndex(KEY_TIME)));
        _hm.setIcon(resultSet.getString(resultSet.getColumnIndex(KEY_ICON)));
        _hm.setPlaceholder(resultSet.getString(resultSet.getColumnIndex(KEY_PLACEHOLDER)));
        _hm.setPhotoUrl(resultSet.getString(resultSet.getColumnIndex(KEY_PHOTO_URL)));
        _hm.setLocalPhoto(resultSet.getString(resultSet.getColumnIndex(KEY_LOCAL_PHOTO)));

        _hm.setWeatherIcon(resultSet.getInt(resultSet.getColumnIndex(KEY_WEATHER_ICON)));
        _hm.setWeatherText(resultSet.getString(resultSet
                .getColumnIndex(KEY_WEATHER_TEXT)));
        _hm.setIsharvest(resultSet.getInt(resultSet
                .getColumnIndex(KEY_ISHARVEST)));
        _hm.setTemperature(resultSet.getDouble(resultSet.getColumnIndex(KEY_TEMPERATURE)));
        _hm.setWindSpeed(resultSet.getDouble(resultSet.getColumnIndex(KEY_WINDSPEED)));
        _hm.setWindGust(resultSet.getDouble(resultSet.getColumnIndex(KEY_WINDGUST)));
        _hm.setWindDirection(resultSet.getDouble(resultSet.getColumnIndex(KEY_WINDDIRECTION)));

        _hm.setPressure(resultSet.getDouble(resultSet.getColumnIndex(KEY_PRESSURE)));
        _hm.setVisibility(resultSet.getDouble(resultSet.getColumnIndex(KEY_VISIBILITY)));
        _hm.setMoonPhase(resultSet.getString(resultSet.getColumnIndex(KEY_MOONPHASE)));
        _hm.setIllumination(resultSet.getDouble(resultSet.getColumnIndex(KEY_MOONILLUMINATION)));
        _hm.setMoonRise(resultSet.getString(resultSet.getColumnIndex(KEY_MOONRISE)));
        _hm.setMoonSet(resultSet.getString(resultSet.getColumnIndex(KEY_MOONSET)));
        _hm.setSunRise(resultSet.getString(resultSet.getColumnIndex(KEY_SUNRISE)));
        _hm.setSunSet(resultSet.getString(resultSet.getColumnIndex(KEY_SUNSET)));
        return _hm;
    }

    /**
     * A null photo model is ignored. Setting LOCALPHOTO to NULL drops the row out of
     * hasPendingUploads and withPendingUpload, which both require LOCALPHOTO IS NOT NULL. PHOTOURL
     * then takes the preview URL.
     */
    public void imageUploaded(long HSID, PhotoModel pm) {
        if (pm == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.putNull(KEY_LOCAL_PHOTO);
        values.put(HarvestDBORM.KEY_PHOTO_URL, pm.getBestPreviewURL());

        db.update(TABLE_NAME, values, String.format(Locale.US, "%s = %s", KEY_HS_ID, HSID), null);
    }

    /**
     * Rows are matched by HS_ID, the same key imageUploaded uses. When imageUploaded runs later
     * for that HS_ID, its write to PHOTOURL replaces the URL set here.
     */
    public void setDefaultPhotoURL(long HSID, String photoURL) {
        // add the default photo URL to this record, uploaded photoURL will override
        ContentValues values = new ContentValues();
        values.put(HarvestDBORM.KEY_PHOTO_URL, photoURL);
        db.update(TABLE_NAME, values, String.format(Locale.US, "%s = %s", KEY_HS_ID, HSID), null);
    }

    /**
     * USERID IN(0,?) counts rows with no user as well as rows of the given user. A null user binds
     * "0", so only rows with no user are counted. The result is the cursor's row count, or 0 when
     * the cursor is null.
     */
    public int hasPendingUploads(String myUserID) {
        // synced, non-deleted harvests that still hold a local photo
        String MY_QUERY = String.format(Locale.US, "SELECT * FROM %s WHERE %s = 0 AND %s IS NOT NULL AND %s <> 1 AND %s IN(0,?) AND %s IS NOT NULL",
                TABLE_NAME, KEY_ISHARVEST, KEY_LOCAL_PHOTO, KEY_STATUS, KEY_USER_ID, KEY_HS_ID);
        Cursor resultSet = db.rawQuery(MY_QUERY, new String[]{myUserID == null ? "0" : myUserID});
        int uploadsPending = 0;
        if (resultSet != null) {
            uploadsPending = resultSet.getCount();
        }
        if (resultSet != null) {
            resultSet.close();
        }
        return uploadsPending;
    }


    /**
     * Uses the same filter as hasPendingUploads, so at the same moment the list size equals that
     * count. Each row is converted through buildHarvestModel.
     */
    public List<HarvestModel> withPendingUpload(String myUserID) {
        List<HarvestModel> retList = new ArrayList<>();

        // synced, non-deleted harvests that still hold a local photo
        String MY_QUERY = String.format(Locale.US, "SELECT * FROM %s WHERE %s = 0 AND %s IS NOT NULL AND %s <> 1 AND %s IN(0,?) AND %s IS NOT NULL",
                TABLE_NAME, KEY_ISHARVEST, KEY_LOCAL_PHOTO, KEY_STATUS, KEY_USER_ID, KEY_HS_ID);
        Cursor resultSet = db.rawQuery(MY_QUERY, new String[]{myUserID == null ? "0" : myUserID});
        // go through result and build array list
        if (resultSet.getCount() > 0) {
            resultSet.moveToFirst();
            while (!resultSet.isAfterLast()) {
                HarvestModel model = buildHarvestModel(resultSet);
                retList.add(model);
                resultSet.moveToNext();
            }
        }
        resultSet.close();

        return retList;
    }

    /**
     * Returns the non-deleted sightings of one hunt area, matched by remote.getID() against
     * LOCATIONKEY. A null area gives an empty list.
     */
    public List<SightingModel> getSightingsFor(HuntAreaModel remote) {
        List<SightingModel> localModels = new ArrayList<>();
        if (remote != null) {
            String MY_QUERY = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s AND %s <> 0 AND %s <> 1",
                    TABLE_NAME, KEY_LOC, remote.getID(), KEY_ISHARVEST, KEY_STATUS);
            Cursor resultSet = db.rawQuery(MY_QUERY, null);
            // go through result and build array list
            if (resultSet.moveToFirst()) {
                do {
                    localModels.add(new SightingModel(resultSet));
                } while (resultSet.moveToNext());
            }

            resultSet.close();
        }
        return localModels;
    }

    /**
     * Same as getSightingsFor but without the STATUS filter, so rows soft-deleted by deleteEntry
     * are returned as well.
     */
    public List<SightingModel> getSightingsForSync(HuntAreaModel remote) {
        List<SightingModel> localModels = new ArrayList<>();
        if (remote != null) {
            String MY_QUERY = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s AND %s <> 0",
                    TABLE_NAME, KEY_LOC, remote.getID(), KEY_ISHARVEST);
            Cursor resultSet = db.rawQuery(MY_QUERY, null);
            // go through result and build array list
            if (resultSet.moveToFirst()) {
                do {
                    localModels.add(new SightingModel(resultSet));
                }while(resultSet.moveToNext());
            }

            resultSet.close();
        }
        return localModels;
    }

    /**
     * Returns the non-deleted harvests, ISHARVEST 0, of one hunt area, each wrapped as a
     * SightingModel.
     */
    public List<SightingModel> getHarvestsFor(HuntAreaModel remote) {
        List<SightingModel> localModels = new ArrayList<>();
        if (remote != null) {
            String MY_QUERY = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s AND %s = 0 AND %s <> 1",
                    TABLE_NAME, KEY_LOC, remote.getID(), KEY_ISHARVEST, KEY_STATUS);
            Cursor resultSet = db.rawQuery(MY_QUERY, null);
            // go through result and build array list
            if (resultSet.moveToFirst()) {
                do {
                    localModels.add(new SightingModel(resultSet));
                } while (resultSet.moveToNext());
            }

            resultSet.close();
        }
        return localModels;
    }

    /**
     * Same as getHarvestsFor but also returns soft-deleted rows with STATUS 1.
     */
    public List<SightingModel> getHarvestsForSync(HuntAreaModel remote) {
        List<SightingModel> localModels = new ArrayList<>();
        if (remote != null) {
            String MY_QUERY = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s AND %s = 0",
                    TABLE_NAME, KEY_LOC, remote.getID(), KEY_ISHARVEST);
            Cursor resultSet = db.rawQuery(MY_QUERY, null);
            // go through result and build array list
            if (resultSet.moveToFirst()) {
                do {
                    localModels.add(new SightingModel(resultSet));
                } while (resultSet.moveToNext());
            }

            resultSet.close();
        }
        return localModels;
    }

    // MIGRATION ONLY CODE DO NOT USE

    public boolean existsBeforeMigration(HarvestModel hm) {
        // Candidates share the model's location key or HS_ID, have STATUS 0, 1 or 2, and have the
        // same HARVESTTYPE, which is bound as a parameter.
        String myQ="SELECT  * FROM " + TABLE_NAME + " WHERE ( " + KEY_LOC + " = " + hm.getLocationKey() +
                " OR " + KEY_HS_ID + " = " + hm.getHsID() + " ) and STATUS in(0,1,2) and HARVESTTYPE = ?";
        String[] args = {hm.getType()};
        Cursor cursor = db.rawQuery(myQ, args);
        int curID = 0;
        boolean found = false;
        try {
            if (cursor.getCount() < 1) {
                cursor.close();
                return false;
            }
            if (cursor.moveToFirst()) {
                do {
                    double rowLat = cursor.getDouble(cursor.getColumnIndex(KEY_LAT));
                    double rowLng = cursor.getDouble(cursor.getColumnIndex(KEY_LNG));
                    // A row matches only when both latitude and longitude are within 0.00001 of
                    // the model's values. For example, 45.123451 against 45.123455 differs by
                    // 0.000004 and matches. When several rows match, the last one read supplies
                    // curID.
                    if (Math.abs(rowLat - hm.getLat()) < 0.00001 && Math.abs(rowLng - hm.getLng()) < 0.00001) {
                        curID = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                        found = true;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        // Writing the web ID onto the matched row lets later lookups in checkIfExists find it by
        // HS_ID.
        if (found && hm.getHsID() > 0) {
            updateHSIDForLocalID(curID, hm.getHsID());
        }
        return found;
    }

    /**
     * Sets HS_ID on one local row. The ID is bound as a string argument rather than formatted into
     * the SQL.
     */
    public void updateHSIDForLocalID(int curID, long hsID) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_HS_ID, hsID);
        db.update(TABLE_NAME, cv, KEY_ID + " = ?", new String[]{"" + curID});
    }

    public void insertLegacy(HarvestModel hm)
    {
        // Only inserts when existsBeforeMigration finds no match. That check may also attach the
        // model's HS_ID to a matching row as a side effect.
        if(!existsBeforeMigration(hm))
        {
            long locID = hm.getLocationKey();
            String title = hm.getTitle();
            String comment = hm.getComment();
            String userID = hm.getUserID();
            String htype = hm.getType();
            String profile = hm.getProfileID();

            if (userID == null || userID.length() == 0) {
                userID = "0";
            }

            ContentValues values = new ContentValues();
            values.put(KEY_LOC, locID);
            // The model's own ANDROIDID is copied in, and updateAndroidId below keeps it when it
            // is nonempty.
            values.put(KEY_ANDROID_ID, hm.getAndroidId());
            values.put(KEY_TITLE, title);
            values.put(KEY_COMMENT, comment);
            values.put(KEY_CREATED, hm.getTimeCreated());
            values.put(KEY_UPDATED, hm.getTimeUpdated());
            // Every migrated row starts with STATUS 0, whatever the model holds.
            values.put(KEY_STATUS, 0);


            values.put(KEY_USER_ID, userID);
            values.put(KEY_PROFILE_ID, profile);

            values.put(KEY_TYPE, htype);
            values.put(KEY_DATA1, hm.getData1());
            values.put(KEY_DATA2, hm.getData2());
            values.put(KEY_DATA3, hm.getData3());
            values.put(KEY_DATA4, hm.getData4());
            values.put(KEY_DATA5, hm.getData5());

            values.put(KEY_LAT, hm.getLat());
            values.put(KEY_LNG, hm.getLng());
            values.put(KEY_DAY, hm.getDay());
            values.put(KEY_TIME, hm.getTime());


            values.put(KEY_ICON, hm.getIcon());
            values.put(KEY_PLACEHOLDER, hm.getPlaceholder());
            // The model's photo URL is stored in LOCALPHOTO while PHOTOURL is left unset. A
            // migrated row that has an HS_ID therefore counts in hasPendingUploads.
            values.put(KEY_LOCAL_PHOTO, hm.getPhotoUrl());
            values.put(KEY_ISHARVEST, hm.getIsharvest());
            values.put(KEY_WEATHER_ICON, hm.getWeatherIcon());
            values.put(KEY_TEMPERATURE, (hm.getTemperature() == null) ? Double.MIN_VALUE : hm.getTemperature());
            values.put(KEY_WEATHER_TEXT, hm.getWeatherText());
            values.put(KEY_WINDSPEED, (hm.getWindSpeed() == null) ? Double.MIN_VALUE : hm.getWindSpeed());
            values.put(KEY_WINDGUST, (hm.getWindGust() == null) ? Double.MIN_VALUE : hm.getWindGust());
            values.put(KEY_WINDDIRECTION, (hm.getWindDirection() == null) ? Double.MIN_VALUE : hm.getWindDirection());
            values.put(KEY_VISIBILITY, (hm.getVisibility() == null) ? Double.MIN_VALUE : hm.getVisibility());
            values.put(KEY_PRESSURE, (hm.getPressure() == null) ? Double.MIN_VALUE : hm.getPressure());
            values.put(KEY_MOONPHASE, hm.getMoonPhase());
            values.put(KEY_MOONILLUMINATION, hm.getIllumination());
            values.put(KEY_MOONRISE, hm.getMoonRise());
            values.put(KEY_MOONSET, hm.getMoonSet());
            values.put(KEY_SUNRISE, hm.getSunRise());
            values.put(KEY_SUNSET, hm.getSunSet());

            if(hm.getHsID() > 0) {
                values.put(KEY_HS_ID, hm.getHsID());
            }
            long ret = db.insert(TABLE_NAME, null, values);
            // The device key is written only when the new row has no HS_ID and its copied
            // ANDROIDID was NULL or empty.
            updateAndroidId(ret);
        }
    }


    /**
     * Returns every non-deleted row, harvest or sighting, whose location key equals remote_id,
     * each built as a HarvestModel.
     */
    public List<HarvestModel> getAmbiguous(long remote_id) {
        ArrayList<HarvestModel> matches = new ArrayList<HarvestModel>();
        String MY_QUERY = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s AND %s <> 1",
                TABLE_NAME, KEY_LOC, remote_id, KEY_STATUS);
        Cursor resultSet = db.rawQuery(MY_QUERY, null);

        // go through result and build array list
        if (resultSet.moveToFirst()) {
            do {
                HarvestModel sm = buildHarvestModel(resultSet);
                matches.add(sm);
            } while (resultSet.moveToNext());
        }
        resultSet.close();

        return matches;
    }

    /**
     * Moves the row with the model's ID to the model's location key. It returns true when at least
     * one row changed. Any exception is logged and yields false.
     */
    public boolean disAmbiguate(HarvestModel hm)
    {
        boolean updated = false;
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_LOC, hm.getLocationKey());
            int rows=db.update(TABLE_NAME, values, String.format(Locale.US, "ID = %s", hm.getId()), null);
            if (rows>0){
                updated= true;
            }

        }
        catch (Exception ex)
        {
            Timber.d( ex);
        }
        return updated;
    }

}
