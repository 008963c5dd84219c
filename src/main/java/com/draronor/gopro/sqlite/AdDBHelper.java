package com.draronor.gopro.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The table is built from AdDBAdapter.DATABASE_CREATE so the schema is defined in one place.
 */
public class AdDBHelper extends SQLiteOpenHelper{

	public AdDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	// Called when no database exists in disk and the helper class needs
	// to create a new one. 
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		db.execSQL(AdDBAdapter.DATABASE_CREATE);
	}	

	// Called when there is a database version mismatch meaning that
	// the version of the database on disk needs to be upgraded to 
	// the current version.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Databases older than version 5 are dropped and recreated, losing stored ads. From 5
		// onward nothing is migrated.
		if(oldVersion<5)
		{
			db.execSQL("DROP TABLE IF EXISTS huntstandads");
			onCreate(db);
		}
	}

}
