/*
 * Creates and migrates the single SQLite table LOCATION, which stores named places with
 * coordinates plus flag and timestamp columns. SQLiteOpenHelper calls onCreate when no database
 * file exists and onUpgrade when the stored version is lower than the one given to the
 * constructor. onUpgrade picks one branch by the on-disk version, adds only the columns that
 * version lacks, then backfills every existing row. Any column added to onCreate needs a matching
 * step in each older-version branch, so that fresh and upgraded databases end with the same
 * columns.
 */
package com.draronor.location.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocationDBHelper extends SQLiteOpenHelper {
    public LocationDBHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        // The version passed here is what SQLiteOpenHelper compares with the stored version;
        // raising it is what makes existing installs run onUpgrade.
        super(context, name, factory, version);
    }

    // Called when no database exists in disk and the helper class needs
    // to create a new one.
    @Override
    public void onCreate(SQLiteDatabase db) {
        // NAME is UNIQUE, so inserting a second row with the same name fails the constraint, and
        // AUTOINCREMENT keeps ids of deleted rows from being reused. Flag columns default to 0,
        // while the timestamp columns have no default and stay NULL until written.
        db.execSQL("create table LOCATION("
                + " ID integer primary key autoincrement,"
                + "AWLOCATIONKEY  integer, " + "LATITUDE double,"
                + "LONGITUDE  double, " + "NAME text UNIQUE,"
                + "HOME  integer DEFAULT 0, "
                + "UPDATED integer, "
                + "DELETEFLAG integer default 0, "
                + " LASTSYNCED INTEGER, " + "CREATED integer, "
                + "AUTODOWNLOAD integer DEFAULT 0, "
                + "SHAREDAREA integer DEFAULT 0, "
                + "HSID integer default 0, "
                + "USERID integer default 0); ");

    }

    // Called when there is a database version mismatch meaning that
    // the version of the database on disk needs to be upgraded to
    // the current version.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block matches one starting version and adds every missing column itself rather than
        // chaining through later blocks. For example, a database at version 3 runs only the third
        // block, which adds the six columns from AUTODOWNLOAD to USERID.
        if (oldVersion < 2) {

            // Columns added without a default, here CREATED, LASTSYNCED and UPDATED, read as NULL
            // on rows that already exist.
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN CREATED INTEGER");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN LASTSYNCED INTEGER");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN AUTODOWNLOAD INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN SHAREDAREA INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN HSID INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN DELETEFLAG INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN UPDATED INTEGER");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN USERID INTEGER default 0");

            ContentValues data = new ContentValues();
            // Rows that predate the column are switched to AUTODOWNLOAD 1, unlike the column
            // default of 0 that rows inserted later get.
            data.put("AUTODOWNLOAD", 1);

            data.put("USERID", 0);
            data.put("HSID", 0);
            data.put("SHAREDAREA", 0);
            data.put("DELETEFLAG", 0);

            // A null where clause applies the values to every row in LOCATION; on an empty table
            // nothing changes.
            db.update("LOCATION", data, null, null);

        }

        // Version 2 already has CREATED, so this branch starts at LASTSYNCED; otherwise it matches
        // the block above.
        if (oldVersion == 2) {
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN LASTSYNCED INTEGER");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN AUTODOWNLOAD INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN SHAREDAREA INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN HSID INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN DELETEFLAG INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN UPDATED INTEGER");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN USERID INTEGER default 0");

            ContentValues data = new ContentValues();
            data.put("AUTODOWNLOAD", 1);
            data.put("USERID", 0);
            data.put("HSID", 0);
            data.put("SHAREDAREA", 0);
            data.put("DELETEFLAG", 0);

            db.update("LOCATION", data, null, null);
        }

        // Version 3 also has LASTSYNCED, so only the remaining six columns are added.
        if (oldVersion == 3) {
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN AUTODOWNLOAD INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN SHAREDAREA INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN HSID INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN DELETEFLAG INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN UPDATED INTEGER");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN USERID INTEGER default 0");

            ContentValues data = new ContentValues();
            data.put("AUTODOWNLOAD", 1);
            data.put("USERID", 0);
            data.put("HSID", 0);
            data.put("SHAREDAREA", 0);
            data.put("DELETEFLAG", 0);

            db.update("LOCATION", data, null, null);
        }

        // Unlike the earlier branches, this one leaves AUTODOWNLOAD alone, so rows keep the value
        // they held at version 4.
        if (oldVersion == 4) {
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN HSID INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN DELETEFLAG INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN UPDATED INTEGER");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN USERID INTEGER default 0");

            // SHAREDAREA already exists at this version and keeps its value.
            ContentValues data = new ContentValues();

            data.put("USERID", 0);
            data.put("HSID", 0);
            data.put("DELETEFLAG", 0);

            db.update("LOCATION", data, null, null);
        }

        // Version 5 already has HSID, and its values are not reset here; only DELETEFLAG, UPDATED
        // and USERID are added.
        if (oldVersion == 5) {
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN DELETEFLAG INTEGER default 0");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN UPDATED INTEGER");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN USERID INTEGER default 0");

            ContentValues data = new ContentValues();

            data.put("USERID", 0);
            data.put("DELETEFLAG", 0);

            db.update("LOCATION", data, null, null);
        }

        if (oldVersion == 6) {
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN USERID INTEGER default 0");

            // HSID, SHAREDAREA and DELETEFLAG already exist at this version and keep their values.
            ContentValues data = new ContentValues();

            data.put("USERID", 0);

            db.update("LOCATION", data, null, null);
        }
    }
}
