/*
 * Creates and migrates the markers table of a SQLite database through SQLiteOpenHelper. onCreate
 * builds the full current column set in one statement. onUpgrade picks a single branch from the
 * old and new version numbers, adds only the columns that version lacks, then backfills them in
 * every existing row. hasColumn lets the v4 branch inspect the live schema, because v4 databases
 * reached by different paths differ in whether LOC_HS_ID exists.
 */
package com.draronor.maps.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MarkerDBHelper extends SQLiteOpenHelper {

    public MarkerDBHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // Called when no database exists in disk and the helper class needs
    // to create a new one.
    @Override
    public void onCreate(SQLiteDatabase _db) {
        // A fresh install gets every column here at once and runs no upgrade branch; each column
        // added in onUpgrade appears in this statement too.
        _db.execSQL("CREATE TABLE markers(ID INTEGER PRIMARY KEY AUTOINCREMENT,LATITUDE DOUBLE,LONGITUDE DOUBLE,TYPE INTEGER,LOCATIONKEY INTEGER,COMMENT TEXT,TIME_CREATED INTEGER,TIME_UPDATED INTEGER,LOC_HS_ID INTEGER DEFAULT 0,HS_ID INTEGER DEFAULT 0,STATUS INTEGER,NAME TEXT)");
    }

    // Called when there is a database version mismatch meaning that
    // the version of the database on disk needs to be upgraded to
    // the current version.
    @Override
    public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
        // Log the version upgrade.
        Log.e("DRARONOR", "onUpgrade db: " + _oldVersion + ", " + _newVersion);

        // Branches are tested in order and only the first match runs, so these two exact-target
        // branches must stay above the general _oldVersion < 3 one. Example: old 2, new 3 runs
        // this branch and adds three columns; old 2, new 5 fails both exact tests and falls to the
        // last branch, which adds seven.
        if (_oldVersion < 3 && _newVersion == 3) {
            // from below v3 to v3
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN LOCATIONKEY"
                    + " INTEGER DEFAULT 0");
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN COMMENT TEXT");
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN TIME_CREATED"
                    + " INTEGER");
        }  else if (_oldVersion < 3 && _newVersion == 4) {
            // from below v3 to v4
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN LOCATIONKEY"
                    + " INTEGER DEFAULT 0");
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN COMMENT TEXT");
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN TIME_CREATED"
                    + " INTEGER");
            // This path adds HS_ID and STATUS but not LOC_HS_ID, so a v4 database made this way
            // lacks that column.
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN HS_ID INTEGER");
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN STATUS"
                    + " INTEGER DEFAULT 0");

            // set initial values for HS_ID and STATUS
            ContentValues data = new ContentValues();
            data.put("HS_ID", 0);
            data.put("STATUS", 0);
            String where = null;
            // A null where clause updates every row, filling the new columns in rows that predate
            // the upgrade; HS_ID was added without a default, so those rows would otherwise hold
            // NULL.
            _db.update("markers", data, where, null);

        }  else if (_oldVersion == 3 && _newVersion == 4) {
            // from v3 to v4
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN HS_ID INTEGER");
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN STATUS"
                    + " INTEGER DEFAULT 0");
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN LOC_HS_ID INTEGER");


            // set initial values for HS_ID, STATUS and LOC_HS_ID
            ContentValues data = new ContentValues();
            data.put("HS_ID", 0);
            data.put("STATUS", 0);
            data.put("LOC_HS_ID", 0);
            String where = null;
            _db.update("markers", data, where, null);

        }else if (_oldVersion == 5) {
            // from v5
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN TIME_UPDATED INTEGER ");


            // set initial values for TIME_UPDATED
            ContentValues data = new ContentValues();
            // Every existing marker gets the same upgrade-time stamp, replacing the NULL the ALTER
            // left in TIME_UPDATED.
            data.put("TIME_UPDATED",System.currentTimeMillis());
            String where = null;
            _db.update("markers", data, where, null);

        } else if (_oldVersion == 4) {
            // from v4 (a v4 database reached from v3 already holds LOC_HS_ID)
            if (!hasColumn(_db, "LOC_HS_ID")) {
                _db.execSQL("ALTER TABLE markers"
                        + " ADD COLUMN LOC_HS_ID INTEGER DEFAULT 0");
            }
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN TIME_UPDATED INTEGER ");


            // set initial values for TIME_UPDATED
            ContentValues data = new ContentValues();
            data.put("TIME_UPDATED",System.currentTimeMillis());
            String where = null;
            _db.update("markers", data, where, null);

        } else if (_oldVersion == 3) {
            // from v3
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN HS_ID INTEGER");
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN STATUS"
                    + " INTEGER DEFAULT 0");
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN LOC_HS_ID INTEGER DEFAULT 0");
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN TIME_UPDATED INTEGER ");


            // set initial values for HS_ID, STATUS, LOC_HS_ID and TIME_UPDATED
            ContentValues data = new ContentValues();
            data.put("HS_ID", 0);
            data.put("STATUS", 0);
            data.put("LOC_HS_ID", 0);
            data.put("TIME_UPDATED",System.currentTimeMillis());

            String where = null;
            _db.update("markers", data, where, null);

        }else if (_oldVersion < 3) {
            // from below v3
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN LOCATIONKEY"
                    + " INTEGER DEFAULT 0");
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN COMMENT TEXT");
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN TIME_CREATED"
                    + " INTEGER");
            // Reached for any jump from below v3 to a target other than 3 or 4, so it adds the v3
            // columns and then the later ones in one pass.
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN HS_ID INTEGER");
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN STATUS"
                    + " INTEGER DEFAULT 0");
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN LOC_HS_ID INTEGER DEFAULT 0");
            _db.execSQL("ALTER TABLE markers"
                    + " ADD COLUMN TIME_UPDATED INTEGER ");


            // set initial values for HS_ID, STATUS, LOC_HS_ID and TIME_UPDATED
            ContentValues data = new ContentValues();
            data.put("HS_ID", 0);
            data.put("STATUS", 0);
            data.put("LOC_HS_ID", 0);
            data.put("TIME_UPDATED",System.currentTimeMillis());

            String where = null;
            _db.update("markers", data, where, null);

        }
    }

    private static boolean hasColumn(SQLiteDatabase db, String column) {
        Cursor c = db.rawQuery("PRAGMA table_info(markers)", null);
        try {
            int nameIndex = c.getColumnIndexOrThrow("name");
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(nameIndex))) {
                    return true;
                }
            }
            return false;
        } finally {
            c.close();
        }
    }
}
