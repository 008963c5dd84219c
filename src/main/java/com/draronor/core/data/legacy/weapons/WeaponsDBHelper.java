/*
 * Opens the weapons SQLite file and builds or rebuilds its three tables from the DDL strings kept
 * in WeaponsDBORM.
 */
package com.draronor.core.data.legacy.weapons;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public  class WeaponsDBHelper extends SQLiteOpenHelper
{
	public WeaponsDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
						   int version) {
		super(context, name, factory, version);

	}

	@Override
	public void onCreate(SQLiteDatabase _db) {

		// Runs on first open of a new file; all three tables are created.
		_db.execSQL(WeaponsDBORM.DATABASE1_CREATE);
		_db.execSQL(WeaponsDBORM.DATABASE2_CREATE);
		_db.execSQL(WeaponsDBORM.DATABASE3_CREATE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
		// Only the new version is checked; the old version is ignored. Going to 3 adds just the
		// main weapons table, going to 4 drops and recreates every table and so discards stored
		// rows, and any other target does nothing.
		switch(_newVersion){
			case 3:
				_db.execSQL(WeaponsDBORM.DATABASE3_CREATE);
				break;
			case 4:
				_db.execSQL("DROP TABLE IF EXISTS " + WeaponsDBORM.TABLE_WEAPONS);
				_db.execSQL("DROP TABLE IF EXISTS " + WeaponsDBORM.TABLE_LOCKER);
				_db.execSQL("DROP TABLE IF EXISTS " + WeaponsDBORM.TABLE_MAIN_WEAPONS);
				onCreate(_db);
				break;
		}
	}

}
