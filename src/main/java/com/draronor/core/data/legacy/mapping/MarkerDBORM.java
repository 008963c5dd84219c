/*
 * Stores map markers in the SQLite table "markers" of the "mapManager" database. Local rows are
 * keyed by ID, server copies by HS_ID, and rows without a server id carry an ANDROID_ID of the
 * form "<device or installation id>@<row ID>". The constructor only builds MarkerDBHelper, so
 * open() must run first: it assigns db, which every other method uses, and it clears ANDROID_ID on
 * rows already known to the server. App deletions only set STATUS, which getFor and getAmbiguous
 * filter out, while getForSync returns every row of a location. Server data enters through
 * insertEntryFromWeb, which updates a matching row or inserts one, and through deleteExceptThese,
 * which drops server rows absent from a list.
 */
package com.draronor.core.data.legacy.mapping;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.text.TextUtils;

import com.draronor.core.data.model.HuntAreaModel;
import com.draronor.core.data.model.mapping.MarkerModel;
import com.draronor.core.data.orm.mapping.MarkerORM;
import com.draronor.core.data.util.ISO8601;
import com.draronor.core.data.util.Installation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class MarkerDBORM {
    // Table Columns names
    public static final String KEY_ID = "ID";
    /**
     * For rows created here it holds the Settings.Secure ANDROID_ID or the installation UUID, then
     * "@" and the row ID; cleanAndroidIDs sets it to NULL whenever HS_ID is above 0.
     */
    public static final String KEY_ANDROID_ID = "ANDROIDID";
    public static final String KEY_LAT = "LATITUDE";
    public static final String KEY_LNG = "LONGITUDE";
    public static final String KEY_TYPE = "TYPE";
    public static final String KEY_LOC = "LOCATIONKEY";
    public static final String KEY_UPDATED = "TIME_UPDATED";
    public static final String KEY_TIME = "TIME_CREATED";
    /**
     * An alternate location key: getAmbiguous matches it as well as LOCATIONKEY, and disAmbiguate
     * resets it to 0.
     */
    public static final String KEY_LOC_HS = "LOC_HS_ID";
    /**
     * Zero for rows created locally, from the column default; a value above 0 links the row to a
     * server record and is the first key checkIfExists tries.
     */
    public static final String KEY_HS_ID = "HS_ID";
    public static final String KEY_COMMENT = "COMMENT";
    /**
     * Values written here: 0 for live rows, 2 when deleteEntry removes a row, and 3 when
     * insertEntryFromWeb gets a deleted flag; queries drop status 2 with "<> 2".
     */
    public static final String KEY_STATUS = "STATUS";
    public static final String KEY_USER_ID = "USERID";
    public static final String KEY_PROFILE_ID = "PROFILEID";
    public static final String KEY_NAME = "NAME";

    // Table name
    public static final String TABLE_NAME = "markers";
    //DATABASE NAME
    private static final String DATABASE_NAME = "mapManager";
    //DATABSE VERSION
    private static final int DATABASE_VERSION = 8;
    // Table create statement
    static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_ANDROID_ID + " TEXT,"
            + KEY_LAT + " DOUBLE,"
            + KEY_LNG + " DOUBLE,"
            + KEY_TYPE + " INTEGER,"
            + KEY_LOC + " INTEGER,"
            + KEY_COMMENT + " TEXT,"
            + KEY_TIME + " INTEGER,"
            + KEY_UPDATED + " INTEGER,"
            + KEY_LOC_HS + " INTEGER DEFAULT 0,"
            + KEY_HS_ID + " INTEGER DEFAULT 0,"
            + KEY_STATUS + " INTEGER,"
            + KEY_USER_ID + " INTEGER DEFAULT 0,"
            + KEY_PROFILE_ID + " INTEGER DEFAULT 0,"
            + KEY_NAME + " TEXT"
            + ")";
    /**
     * Used for the Settings.Secure lookup in updateAndroidId and for the installation UUID in
     * updateAndroidID.
     */
    private final Context context;
    private MarkerDBHelper dbHelper;
    /**
     * Null until open() runs, and every query method dereferences it.
     */
    public SQLiteDatabase db;
    public MarkerDBORM(Context c) {
        context = c;
        dbHelper = new MarkerDBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * cleanAndroidIDs runs at once, so rows with HS_ID above 0 lose their ANDROID_ID before any
     * caller reads them; returning this allows new MarkerDBORM(c).open().
     */
    public MarkerDBORM open() throws SQLException {
        db = dbHelper.getWritableDatabase();
        cleanAndroidIDs();
        return this;
    }

    public void close() {
        db.close();
    }

    /**
     * Delegates to MarkerORM on the same connection, so open() must already have set db.
     */
    public void save(List<MarkerModel> lstMarkers) {
        MarkerORM m = new MarkerORM(db);
        m.save(lstMarkers);
    }

    /**
     * Adds "0" to the caller's list, which changes it, so rows with HS_ID 0 are kept and the IN
     * list is never empty. Example: location 5 with ids ["12","15"] gives "LOCATIONKEY = 5 AND
     * HS_ID IS NOT NULL AND HS_ID NOT IN( 12, 15, 0 )". Entries become SQL literals as given, so
     * each must be numeric text.
     */
    public void deleteExceptThese(long location, ArrayList<String> lstIDs) {
        lstIDs.add("0");
        String exclusionList = TextUtils.join(", ", lstIDs);
        String whereClause = String.format(Locale.US, "%s = %s AND %s IS NOT NULL AND %s NOT IN( %s )", KEY_LOC, location, KEY_HS_ID, KEY_HS_ID, exclusionList);
        db.delete(TABLE_NAME, whereClause, null);
    }

    /**
     * Returns the local ID of the row matching a server id or an android id, or 0 when none
     * matches. It first tries HS_ID when hsID > 0, then tries ANDROID_ID when nothing was found
     * and andID is non-empty.
     */
    private long checkIfExists(long hsID, String andID) {
        long rowID = 0;
        if (hsID > 0) {
            String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s", TABLE_NAME, KEY_HS_ID, hsID);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                rowID = cursor.getLong(cursor.getColumnIndex(MarkerDBORM.KEY_ID));
            }
            cursor.close();
        }
        if (rowID == 0 && andID != null && andID.length() > 0) {
            String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = ?", TABLE_NAME, KEY_ANDROID_ID);
            Cursor cursor = db.rawQuery(query, new String[]{andID});
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                rowID = cursor.getLong(cursor.getColumnIndex(MarkerDBORM.KEY_ID));
            }
            cursor.close();
        }
        // A last lookup always runs: by HS_ID when hsID > 0, otherwise by ANDROID_ID, where a null
        // andID is bound as the text "null". It replaces rowID only when it finds a row. Example:
        // hsID 7 with no HS_ID match but an ANDROID_ID match keeps the ID from the android-id row.
        String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s", TABLE_NAME, KEY_HS_ID, hsID);
        String[] args = null;
        if (hsID <= 0) {
            query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = ?", TABLE_NAME, KEY_ANDROID_ID);
            args = new String[]{String.valueOf(andID)};
        }
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            rowID = cursor.getLong(cursor.getColumnIndex(MarkerDBORM.KEY_ID));
        }
        cursor.close();
        return rowID;
    }


    /**
     * Overwrites the synced fields of the row whose ID equals hs_id, which is the local row ID
     * that checkIfExists returns. It stores hs_marker_id as HS_ID, nulls ANDROID_ID and leaves
     * PROFILEID unchanged. Returns the number of rows changed, which is 0 if the ID is absent.
     */
    public long updateByID(long hs_id, long LocationKey, double lat, double lng, int type, String name, String comment, String del, long hs_marker_id, String timeCreated, String timeUpdated) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_LAT, lat);
        cv.put(KEY_LNG, lng);
        cv.put(KEY_TYPE, type);
        cv.put(KEY_NAME, name);
        cv.put(KEY_COMMENT, comment);
        cv.put(KEY_LOC, LocationKey);
        cv.put(KEY_TIME, timeCreated);
        cv.put(KEY_UPDATED, timeUpdated);
        cv.put(KEY_STATUS, del);
        cv.put(KEY_HS_ID, hs_marker_id);
        cv.putNull(KEY_ANDROID_ID);
        return db.update(TABLE_NAME, cv, String.format(Locale.US, "%s = %s", KEY_ID, hs_id), null);
    }

    public void insertEntryFromWeb(long LocationKey, double lat, double lng, int type, String name, String comment, String del, String and_id, long hs_marker_id, String timeCreated, String timeUpdated, String profile_id) {

        // After this, the ANDROID_ID lookup in checkIfExists can only match rows whose HS_ID is
        // not above 0.
        cleanAndroidIDs();

        // Maps the server's deleted flag to STATUS: "True" in any case or "1" gives 3, and
        // anything else, null included, gives 0.
        if ("True".equalsIgnoreCase(del) || "1".equals(del)) {
            del = "3";
        } else {
            del = "0";
        }

        // A match updates that row and keeps its PROFILEID; otherwise a new row is inserted with
        // profile_id and a null ANDROID_ID.
        long rowID = checkIfExists(hs_marker_id, and_id);
        if (rowID > 0) {
            updateByID(rowID, LocationKey, lat, lng, type, name, comment, del, hs_marker_id, timeCreated, timeUpdated);
        } else {
            ContentValues cv = new ContentValues();
            cv.put(KEY_LOC, LocationKey);
            cv.put(KEY_LAT, lat);
            cv.put(KEY_LNG, lng);
            cv.put(KEY_TYPE, type);
            cv.put(KEY_NAME, name);
            cv.put(KEY_COMMENT, comment);
            cv.put(KEY_TIME, timeCreated);
            cv.put(KEY_UPDATED, timeUpdated);
            cv.put(KEY_STATUS, del);
            cv.put(KEY_HS_ID, hs_marker_id);
            cv.put(KEY_PROFILE_ID, profile_id);
            cv.putNull(KEY_ANDROID_ID);
            db.insert(TABLE_NAME, null, cv);
        }
    }

    // Clearing the android id of markers already known to the server
    private void cleanAndroidIDs() {
        // Failures are logged and swallowed, so open(), insertEntryFromWeb and getForSync carry on
        // even if this update throws.
        try {
            ContentValues cv = new ContentValues();
            cv.putNull(KEY_ANDROID_ID);
            db.update(MarkerDBORM.TABLE_NAME, cv, String.format(Locale.US, "%s > 0", MarkerDBORM.KEY_HS_ID), null);
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    // Inserting markers into DB
    public void insertEntry(int LocationKey, double lat, double lng, int type, String name, String comment, int marker_id, String locHSID) {
        // TIME_CREATED and TIME_UPDATED both get this one value, so a new marker starts with equal
        // times.
        long timeMills = ISO8601.currentToUtc();

        // LOC_HS_ID gets "0" for null or for "None" in any case; any other text is stored as
        // given.
        if (locHSID == null || "None".equalsIgnoreCase(locHSID)) {
            locHSID = "0";
        }

        ContentValues cv = new ContentValues();
        cv.put(KEY_LOC, LocationKey);
        cv.put(KEY_LAT, lat);
        cv.put(KEY_LNG, lng);
        cv.put(KEY_TYPE, type);
        cv.put(KEY_NAME, name);
        cv.put(KEY_COMMENT, comment);
        cv.put(KEY_TIME, timeMills);
        cv.put(KEY_UPDATED, timeMills);
        cv.put(KEY_STATUS, 0);
        cv.put(KEY_LOC_HS, locHSID);
        // insert returns the new row ID, or -1 on failure, in which case the update below matches
        // no row.
        long newId = db.insert(TABLE_NAME, null, cv);
        updateAndroidId(newId);
    }

    private void updateAndroidId(long newId) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_ANDROID_ID, Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) + "@" + newId);
        db.update(TABLE_NAME, cv, MarkerDBORM.KEY_ID + " = ?", new String[]{newId + ""});
    }

    /**
     * Tags the row the same way with a supplied prefix; updateAndroidID passes the installation
     * UUID.
     */
    private void updateAndroidId(long newId, String androidId) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_ANDROID_ID, androidId + "@" + newId);
        db.update(TABLE_NAME, cv, MarkerDBORM.KEY_ID + " = ?", new String[]{newId + ""});
    }

    // Deleting a markers
    public int deleteEntry(String rowId) {
        // Returns the rows changed, 1 for an existing ID and 0 otherwise; the row stays in the
        // table with STATUS 2.
        ContentValues cv = new ContentValues();
        cv.put(KEY_STATUS, 2); //We mark the record as deleted as opposed to actually deleting it
        return db.update(TABLE_NAME, cv, MarkerDBORM.KEY_ID + " = ?", new String[]{rowId});
    }

    // Retrieving a particular marker
    public com.draronor.core.data.legacy.mapping.model.MarkerModel getSingleEntry(String rowId) {
        // Returns null when no row has that ID. Only ID, position, type, name, location key,
        // comment and TIME_UPDATED are filled, so android id, HS_ID and status keep the model's
        // defaults.
        com.draronor.core.data.legacy.mapping.model.MarkerModel newt = new com.draronor.core.data.legacy.mapping.model.MarkerModel();
        Cursor cursor = db.query(TABLE_NAME, null, " ID=?", new String[]{rowId}, null, null, null);
        if (cursor.getCount() < 1) // Marker does not exist
        {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();

        newt.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        newt.setLatitude(cursor.getDouble(cursor.getColumnIndex(KEY_LAT)));
        newt.setLongitude(cursor.getDouble(cursor.getColumnIndex(KEY_LNG)));
        newt.setType(cursor.getInt(cursor.getColumnIndex(KEY_TYPE)));
        newt.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
        newt.setLocationKey(cursor.getInt(cursor.getColumnIndex(KEY_LOC)));
        newt.setComment(cursor.getString(cursor.getColumnIndex(KEY_COMMENT)));
        // This long read runs after the int read above, so its value is the one kept.
        newt.setLocationKey(cursor.getLong(cursor.getColumnIndex(KEY_LOC)));
        newt.setTimeUpdated(cursor.getLong(cursor.getColumnIndex(KEY_UPDATED)));
        cursor.close();
        return newt;
    }

    // Retrieving all markers from DB
    public ArrayList<com.draronor.core.data.legacy.mapping.model.MarkerModel> getAllMarkers() {
        // Reads every row, including those with STATUS 2; HS_ID, STATUS and PROFILEID are not
        // copied into the models.
        ArrayList<com.draronor.core.data.legacy.mapping.model.MarkerModel> lstLoc = new ArrayList<com.draronor.core.data.legacy.mapping.model.MarkerModel>();
        String selectQuery = String.format(Locale.US, "SELECT * FROM %s", TABLE_NAME);

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                com.draronor.core.data.legacy.mapping.model.MarkerModel mrk = new com.draronor.core.data.legacy.mapping.model.MarkerModel();
                mrk.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                mrk.setAndroidId(cursor.getString(cursor.getColumnIndex(KEY_ANDROID_ID)));
                mrk.setLatitude(cursor.getDouble(cursor.getColumnIndex(KEY_LAT)));
                mrk.setLongitude(cursor.getDouble(cursor.getColumnIndex(KEY_LNG)));
                mrk.setType(cursor.getInt(cursor.getColumnIndex(KEY_TYPE)));
                mrk.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                mrk.setLocationKey(cursor.getInt(cursor.getColumnIndex(KEY_LOC)));
                mrk.setComment(cursor.getString(cursor.getColumnIndex(KEY_COMMENT)));
                mrk.setTimeUpdated(cursor.getLong(cursor.getColumnIndex(KEY_UPDATED)));
                mrk.setTimeCreated(cursor.getLong(cursor.getColumnIndex(KEY_TIME)));
                lstLoc.add(mrk);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return markers list
        return lstLoc;
    }

    // Updating a markers
    public void update(String rowId, String markName, String markDetail, int markType) {
        long timeMills = ISO8601.currentToUtc();
        ContentValues cv = new ContentValues();
        cv.put(KEY_NAME, markName);
        cv.put(KEY_COMMENT, markDetail);
        // A markType of 0 or less leaves TYPE alone, and a changed type also resets TIME_CREATED
        // to now. rowId must name an existing row in that case, since getSingleEntry returns null
        // otherwise.
        if (markType > 0) {
            cv.put(KEY_TYPE, markType);
            if (this.getSingleEntry(rowId).getType() != markType) {
                cv.put(KEY_TIME, timeMills);
            }
        }
        // TIME_UPDATED is set on every call, even when only the name and comment change.
        cv.put(KEY_UPDATED, timeMills);
        db.update(MarkerDBORM.TABLE_NAME, cv, MarkerDBORM.KEY_ID + " = ?", new String[]{rowId});
    }

    /**
     * Returns the live markers of one hunt area as models built from the cursor. Rows with STATUS
     * 2 are left out, and so are rows with a NULL STATUS, because NULL <> 2 is not true in SQL.
     */
    public List<MarkerModel> getFor(HuntAreaModel locationModel) {

        List<MarkerModel> markerModels = new ArrayList<>();
        String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s AND %s <> 2", MarkerDBORM.TABLE_NAME, MarkerDBORM.KEY_LOC, locationModel.getID(), MarkerDBORM.KEY_STATUS);

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {

                MarkerModel markerModel = new MarkerModel(cursor);
                markerModels.add(markerModel);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return markerModels;
    }

    public List<MarkerModel> getForSync(HuntAreaModel locationModel) {

        // Local rows first get an installation-based ANDROID_ID, then cleanAndroidIDs nulls it on
        // every row with HS_ID above 0, so those rows always come back without an android id.
        updateAndroidID();
        cleanAndroidIDs();

        List<MarkerModel> markerModels = new ArrayList<>();
        // Unlike getFor, this has no STATUS filter, so rows with STATUS 2 are returned too.
        String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s", MarkerDBORM.TABLE_NAME, MarkerDBORM.KEY_LOC, locationModel.getID());

        Cursor cursor = db.rawQuery(query, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {

                MarkerModel markerModel = new MarkerModel(cursor);
                markerModels.add(markerModel);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        return markerModels;
    }

    /**
     * Works like insertEntry but records USERID and PROFILEID and leaves LOC_HS_ID at its column
     * default of 0; ANDROID_ID then comes from Settings.Secure.
     */
    public void insertEntryV2(long LocationKey, double lat, double lng, int type, String name, String comment, String user_id, String profile_id) {

        long timeMills = ISO8601.currentToUtc();

        ContentValues cv = new ContentValues();
        cv.put(KEY_LOC, LocationKey);
        cv.put(KEY_LAT, lat);
        cv.put(KEY_LNG, lng);
        cv.put(KEY_TYPE, type);
        cv.put(KEY_NAME, name);
        cv.put(KEY_COMMENT, comment);
        cv.put(KEY_TIME, timeMills);
        cv.put(KEY_UPDATED, timeMills);
        cv.put(KEY_STATUS, 0);
        cv.put(KEY_USER_ID, user_id);
        cv.put(KEY_PROFILE_ID, profile_id);
        long newId = db.insert(MarkerDBORM.TABLE_NAME, null, cv);
        updateAndroidId(newId);
    }

    /**
     * Gives each marker whose model reports HS_ID 0 and whose android id is null, empty or the
     * text "null" in any case an ANDROID_ID of "<installation UUID>@<row ID>"; tagged rows keep
     * their value.
     */
    public void updateAndroidID() {
        List<com.draronor.core.data.legacy.mapping.model.MarkerModel> lstMarkers = getAllMarkers();
        String InstallationID = Installation.getUUID(context);
        for (com.draronor.core.data.legacy.mapping.model.MarkerModel ma : lstMarkers) {
            if (ma.getHsId() == 0) {
                if (ma.getAndroidId() == null || ma.getAndroidId().equalsIgnoreCase("null") || ma.getAndroidId().isEmpty()) {
                    updateAndroidId(ma.getId(), InstallationID);
                }
            }
        }
    }

    /**
     * Returns non-deleted markers tied to the key through LOCATIONKEY or LOC_HS_ID; for example,
     * key 9 matches a row with LOCATIONKEY 3 and LOC_HS_ID 9. Unlike getAllMarkers, it also fills
     * HS_ID, STATUS and PROFILEID.
     */
    public List<com.draronor.core.data.legacy.mapping.model.MarkerModel> getAmbiguous(long LocationKey) {

        ArrayList<com.draronor.core.data.legacy.mapping.model.MarkerModel> lstLoc = new ArrayList<com.draronor.core.data.legacy.mapping.model.MarkerModel>();
        String selectQuery = String.format(Locale.US, "SELECT * FROM %s WHERE ( %s = %s OR %s = %s ) AND %s <> 2", MarkerDBORM.TABLE_NAME, KEY_LOC, LocationKey, KEY_LOC_HS, LocationKey, KEY_STATUS);

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                com.draronor.core.data.legacy.mapping.model.MarkerModel mrk = new com.draronor.core.data.legacy.mapping.model.MarkerModel();
                mrk.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                mrk.setAndroidId(cursor.getString(cursor.getColumnIndex(KEY_ANDROID_ID)));
                mrk.setLatitude(cursor.getDouble(cursor.getColumnIndex(KEY_LAT)));
                mrk.setLongitude(cursor.getDouble(cursor.getColumnIndex(KEY_LNG)));
                mrk.setType(cursor.getInt(cursor.getColumnIndex(KEY_TYPE)));
                mrk.setLocationKey(cursor.getInt(cursor.getColumnIndex(KEY_LOC)));
                mrk.setComment(cursor.getString(cursor.getColumnIndex(KEY_COMMENT)));
                mrk.setTimeCreated(cursor.getLong(cursor.getColumnIndex(KEY_TIME)));
                mrk.setTimeUpdated(cursor.getLong(cursor.getColumnIndex(KEY_UPDATED)));
                mrk.setHsId(cursor.getLong(cursor.getColumnIndex(KEY_HS_ID)));
                mrk.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                mrk.setProfileId(cursor.getString(cursor.getColumnIndex(KEY_PROFILE_ID)));
                mrk.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                lstLoc.add(mrk);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return markers list

        return lstLoc;
    }

    /**
     * Moves the row to the model's location key and zeroes LOC_HS_ID, so getAmbiguous afterwards
     * matches it only through LOCATIONKEY. Returns true only when a row with the model's ID was
     * updated; an exception is logged and gives false.
     */
    public boolean disAmbiguate(com.draronor.core.data.legacy.mapping.model.MarkerModel ambiguous) {

        boolean success = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put(KEY_LOC_HS, 0);
            cv.put(KEY_LOC, ambiguous.getLocationKey());
            long result = db.update(MarkerDBORM.TABLE_NAME, cv, String.format(Locale.US, "%s = %s", MarkerDBORM.KEY_ID, ambiguous.getId()), null);
            if (result > 0) {
                success = true;
            }
        } catch (Exception e) {
            Timber.d(e);
        }
        return success;
    }
}
