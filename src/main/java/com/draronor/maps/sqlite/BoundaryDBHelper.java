/*
 * Wraps SQLiteOpenHelper for the boundaries database; the name, cursor factory and version come
 * from the caller.
 */
package com.draronor.maps.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens boundary.db for BoundaryDBAdapter: a new database gets the boundaries table of
 * BoundaryDBAdapter.DATABASE_CREATE. There is only version 1, so there is nothing to upgrade.
 */
public class BoundaryDBHelper extends SQLiteOpenHelper {

    public BoundaryDBHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database has no schema yet, so a change to DATABASE_CREATE does not
        // touch an existing database.
        db.execSQL(BoundaryDBAdapter.DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
