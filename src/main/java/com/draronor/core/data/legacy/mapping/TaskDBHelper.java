/*
 * Opens a SQLite database through SQLiteOpenHelper and, on upgrade, alters its "tasks" table step
 * by step based on the old version; it creates no tables itself.
 */
package com.draronor.core.data.legacy.mapping;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

import timber.log.Timber;

public class TaskDBHelper extends SQLiteOpenHelper {



    public TaskDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Left empty, so a new database gets no tasks table from this helper.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * A step runs when oldVersion is below its number, and SQLite errors are only logged, so later
     * steps still run. From version 1, PROGRESS is added and later dropped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if( oldVersion < 2 ){
            try {
                db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s integer DEFAULT 0", "tasks", "PROGRESS"));
            } catch (SQLiteException e){
                Timber.d(e);
            }
        }

        if( oldVersion < 3 ){
            try {
                db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s TEXT", "tasks", "DAY_STRING"));
            } catch (SQLiteException e){
                Timber.d(e);
            }
        }

        if( oldVersion < 4 ){
            try{
                db.execSQL(String.format(Locale.US, "ALTER TABLE %s DROP COLUMN %s", "tasks", "PROGRESS"));
            } catch(SQLiteException e) {
                Timber.d(e);
            }
        }

    }
}
