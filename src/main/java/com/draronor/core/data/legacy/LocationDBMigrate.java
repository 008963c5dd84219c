/*
 * Upgrades the legacy location database to schema 15 and copies its area rows into the hunt-area
 * store. onUpgrade applies cumulative steps keyed on the old version: it widens LOCATION, copies
 * LOCATION into LOCATION2, then adds columns to LOCATION2. MIGRATELEGACY is static and separate
 * from the helper. The caller supplies a cursor over legacy rows and a writable target database.
 * Each row becomes one hunt-area record plus, only when that insert succeeds, one associate
 * record.
 */
package com.draronor.core.data.legacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draronor.core.data.orm.HuntAreaORM;

import timber.log.Timber;

public class LocationDBMigrate extends SQLiteOpenHelper {

    /**
     * Passing version 15 makes opening an older file run onUpgrade; the null factory means the
     * default cursor is used.
     */
    public LocationDBMigrate(Context context) {
        super(context, "location.db", null, 15);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //Unused, shouldn't ever be ran. Just migration
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are not exclusive: a file at version 7 runs this block and then the ones for
        // 11, 12 and 15, in that order, so later blocks can rely on columns added here.
        if (oldVersion < 8) {
            //new fields for location
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN CREATED INTEGER");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN LASTSYNCED INTEGER");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN AUTODOWNLOAD INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN SHAREDAREA INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN HSID INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN DELETEFLAG INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN UPDATED INTEGER");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN USERID INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN EMAIL TEXT ");

//            populate the new columns with defaults
            ContentValues values = new ContentValues();
            // The update has no where clause, so every existing row gets AUTODOWNLOAD 1 even
            // though the column default is 0; rows inserted later without a value still get 0.
            values.put("AUTODOWNLOAD", 1);
            values.put("USERID", 0);
            values.put("HSID", 0);
            values.put("SHAREDAREA", 0);
            values.put("DELETEFLAG", 0);
            db.update("LOCATION", values, null, null);
        }
        if (oldVersion < 11) {
            // ANDROIDID is not in the copy list below, so every row copied by this step has it
            // null.
            db.execSQL("ALTER TABLE LOCATION2 ADD COLUMN ANDROIDID TEXT ");
            // The SELECT names the same fifteen columns, so the copy does not depend on the
            // column order in LOCATION.
            db.execSQL("INSERT INTO LOCATION2(ID, AWLOCATIONKEY, LATITUDE, LONGITUDE," +
                    "NAME, HOME, UPDATED, DELETEFLAG, LASTSYNCED, CREATED, AUTODOWNLOAD, SHAREDAREA, EMAIL, HSID, USERID) SELECT ID, AWLOCATIONKEY, LATITUDE, LONGITUDE," +
                    "NAME, HOME, UPDATED, DELETEFLAG, LASTSYNCED, CREATED, AUTODOWNLOAD, SHAREDAREA, EMAIL, HSID, USERID from LOCATION ");
        }
        if (oldVersion < 12) {
            db.execSQL("ALTER TABLE LOCATION2 ADD COLUMN USECROSSEDLOGIC integer default 0 ");
            // Only rows present at this point are touched: a row with HSID 42 becomes 1, while one
            // with HSID 0 keeps the default 0.
            db.execSQL("UPDATE LOCATION2 SET USECROSSEDLOGIC = 1 WHERE HSID > 0");
        }
        if (oldVersion < 15) {
            db.execSQL("ALTER TABLE LOCATION2 ADD COLUMN PROFILEID INTEGER DEFAULT 0 ");
        }
    }

    /**
     * Returns -1 when the target is null or read-only, or when the cursor is null or empty.
     * Otherwise it returns the number of hunt-area rows actually inserted, which can be 0. The
     * cursor is walked from its first row and left after the last; it is not closed here, so the
     * caller keeps ownership. A failure on one row is logged and the loop goes on to the next.
     */
    public static int MIGRATELEGACY(Cursor fromCur, SQLiteDatabase toDB) {
        int countInserted = -1;
        if (toDB != null && !toDB.isReadOnly()) {
            if (fromCur != null && fromCur.getCount() > 0) {
                countInserted = 0;
                fromCur.moveToFirst();
                while (!fromCur.isAfterLast()) {
                    try {
                        ContentValues values = new ContentValues();
                        values.put(HuntAreaORM.COL_ID, fromCur.getLong(fromCur.getColumnIndex("ID")));
                        long hsId = 0;
                        boolean useCrossedLogic = false;
                        //Set server/local id
                        try {
                            // When the cursor has no USECROSSEDLOGIC column, getColumnIndexOrThrow
                            // throws; the catch logs it and the flag stays false.
                            useCrossedLogic = (fromCur.getInt(fromCur.getColumnIndexOrThrow("USECROSSEDLOGIC")) > 0);
                        } catch (Exception e) {
                            Timber.d(e);
                        }
                        hsId = (fromCur.getLong(fromCur.getColumnIndex("HSID")));
                        // Negative ids count as none. HSID 42 with the flag off stores remote id
                        // 42; with the flag on, or with HSID 0 or -5, the remote id is null.
                        if (hsId < 0) hsId = 0;
                        if (hsId == 0 || (hsId > 0 && useCrossedLogic)) {
                            values.putNull(HuntAreaORM.COL_REMOTE_ID);
                        } else {
                            values.put(HuntAreaORM.COL_REMOTE_ID, hsId);
                        }
                        values.put(HuntAreaORM.COL_ANDROID_ID, fromCur.getString(fromCur.getColumnIndex("ANDROIDID")));
                        values.put(HuntAreaORM.COL_LOCAL_ID, "");
                        values.put(HuntAreaORM.COL_PROFILE_ID, String.valueOf(fromCur.getInt(fromCur.getColumnIndex("PROFILEID"))));
                        values.put(HuntAreaORM.COL_EMAIL, fromCur.getString(fromCur.getColumnIndex("EMAIL")));
                        values.put(HuntAreaORM.COL_PRIVATE, 0);
                        values.put(HuntAreaORM.COL_RADIUS, "5");
                        values.put(HuntAreaORM.COL_CITY, "");
                        values.put(HuntAreaORM.COL_UUID, "");
                        values.put(HuntAreaORM.COL_LON, fromCur.getDouble(fromCur.getColumnIndex("LONGITUDE")));
                        values.put(HuntAreaORM.COL_BOUNDARY_IMAGE, "");
                        values.put(HuntAreaORM.COL_STATE, "");
                        values.put(HuntAreaORM.COL_COMPUTED_AREA, "");
                        values.put(HuntAreaORM.COL_IS_MEMBER_BOOL, true);
                        values.put(HuntAreaORM.COL_UPDATED, fromCur.getLong(fromCur.getColumnIndex("UPDATED")));
                        values.put(HuntAreaORM.COL_DESCRIPTION, "");
                        values.put(HuntAreaORM.COL_DELETED, 0);
                        values.put(HuntAreaORM.COL_LOGO_IMAGE, "");
                        values.put(HuntAreaORM.COL_PHONE, "");
                        values.put(HuntAreaORM.COL_FOUNDED_DATE, fromCur.getLong(fromCur.getColumnIndex("CREATED")));
                        values.put(HuntAreaORM.COL_ADDRESS, "");
                        values.put(HuntAreaORM.COL_LAT, fromCur.getDouble(fromCur.getColumnIndex("LATITUDE")));
                        values.put(HuntAreaORM.COL_DEVICE_ID, "");
                        // AWLOCATIONKEY is copied only when present, so a null key leaves the
                        // column out of the insert instead of writing the 0 that getLong would
                        // give.
                        if (!fromCur.isNull(fromCur.getColumnIndex("AWLOCATIONKEY"))) {
                            values.put(HuntAreaORM.COL_LOCATIONID_ID, fromCur.getLong(fromCur.getColumnIndex("AWLOCATIONKEY")));
                        }
                        values.put(HuntAreaORM.COL_NAME, fromCur.getString(fromCur.getColumnIndex("NAME")));
                        values.put(HuntAreaORM.COL_COUNTRY, "");
                        // SHAREDAREA sets the user level and the club flag: 1 gives view, 2 gives
                        // owner and club, 3 gives view and club, and 0 or any other value gives
                        // owner and not a club.
                        int shared = fromCur.getInt(fromCur.getColumnIndex("SHAREDAREA"));
                        values.put(HuntAreaORM.COL_USER_LEVEL, "owner");
                        if (shared == 1) values.put(HuntAreaORM.COL_USER_LEVEL, "view");
                        if (shared == 2) values.put(HuntAreaORM.COL_USER_LEVEL, "owner");
                        if (shared == 3) values.put(HuntAreaORM.COL_USER_LEVEL, "view");
                        if (shared == 2 || shared == 3) {
                            values.put(HuntAreaORM.COL_IS_CLUB, 1);
                        } else {
                            values.put(HuntAreaORM.COL_IS_CLUB, 0);
                        }
                        values.put(HuntAreaORM.COL_COVER_IMAGE, "");
                        values.put(HuntAreaORM.COL_PUBLICLY_VIEWABLE, 0);
                        long haID = 0;
                        try {
                            // With CONFLICT_IGNORE a clashing row is skipped and the call returns
                            // -1, so haID stays at or below 0 and neither the count nor the
                            // associate insert happens.
                            haID = toDB.insertWithOnConflict(HuntAreaORM.TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        } catch (SQLException e) {
                            Timber.d(e);
                        }
                        if (haID > 0) {
                            countInserted++;
                            //Insert a hunt area associate record for the user id for it
                            long assoUserID = 0;
                            if (!fromCur.isNull(fromCur.getColumnIndex("USERID"))) {
                                assoUserID = fromCur.getLong(fromCur.getColumnIndex("USERID"));
                            }

                            //Associate->Hunt Area
                            ContentValues assoCV = new ContentValues();
                            // The row id returned by the insert links the associate to the new
                            // hunt area; USERID is stored as text, and a null USERID becomes "0".
                            assoCV.put("hunt_area_id", haID);
                            assoCV.put("associate_user_id", String.valueOf(assoUserID));
                            // last_sync is left out of the associate row when LASTSYNCED is null.
                            if (!fromCur.isNull(fromCur.getColumnIndex("LASTSYNCED"))) {
                                assoCV.put("last_sync", fromCur.getLong(fromCur.getColumnIndex("LASTSYNCED")));
                            }
                            toDB.insertWithOnConflict(HuntAreaORM.TABLE_HUNT_AREA_ASSOCIATES, null, assoCV,
                                    SQLiteDatabase.CONFLICT_IGNORE);
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    // Advancing sits outside the per-row try, so a row that throws cannot stall
                    // the loop.
                    fromCur.moveToNext();
                }
            }
        }
        return countInserted;
    }
}
