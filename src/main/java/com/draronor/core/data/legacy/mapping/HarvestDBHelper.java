/*
 * Opens the legacy harvests database and creates its table from HarvestDBORM.DATABASE_CREATE,
 * running the same statement again on any version change.
 */
package com.draronor.core.data.legacy.mapping;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the legacy harvests database. Unlike the other legacy helpers it creates its table, from
 * HarvestDBORM.DATABASE_CREATE; the schema has had one version only, so there is nothing to
 * upgrade.
 */
public class HarvestDBHelper extends SQLiteOpenHelper {

    public HarvestDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is first made, before any read or write
        // reaches it.
        db.execSQL(HarvestDBORM.DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // CREATE TABLE IF NOT EXISTS leaves an existing table as it is.
        db.execSQL(HarvestDBORM.DATABASE_CREATE);
    }
}
