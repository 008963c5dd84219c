/*
 * Brings an existing markers table up to date by adding columns with ALTER TABLE; onCreate builds
 * nothing, so the table must already exist in the file. onUpgrade runs one migration branch chosen
 * by oldVersion, and for some paths by newVersion. That branch adds the columns missing for that
 * starting point and backfills new columns on all rows. A separate step then adds USERID and
 * PROFILEID for any start below 8.
 */
package com.draronor.core.data.legacy.mapping;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

import timber.log.Timber;

/**
 * Upgrades the legacy markers table schema.
 */
public class MarkerDBHelper extends SQLiteOpenHelper {

	public MarkerDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
						  int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Upgrades -
	 * v2 -> v3 will add location key, comment, and time created
	 * Upgrades
	 * v3 -> v4 will add HS_ID, STATUS, LOC_HS_ID
	 *
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Branches are tested in order and only the first match runs, so the exact
		// oldVersion/newVersion pairs must stay ahead of the broader oldVersion == 3 and
		// oldVersion < 3 cases; for example, 2 to 15 misses this test and reaches the last branch.
		if (oldVersion < 3 && newVersion == 3){
			String key = "ALTER TABLE markers ADD COLUMN LOCATIONKEY INTEGER DEFAULT 0";
			db.execSQL(key);
			String comment = "ALTER TABLE markers ADD COLUMN COMMENT TEXT";
			db.execSQL(comment);
			String started = "ALTER TABLE markers ADD COLUMN TIME_CREATED INTEGER";
			db.execSQL(started);

		} else if (oldVersion < 3 && newVersion == 4){
			String key = "ALTER TABLE markers ADD COLUMN LOCATIONKEY INTEGER DEFAULT 0";
			db.execSQL(key);
			String comment = "ALTER TABLE markers ADD COLUMN COMMENT TEXT";
			db.execSQL(comment);
			String started = "ALTER TABLE markers ADD COLUMN TIME_CREATED INTEGER";
			db.execSQL(started);
			String hs_id = "ALTER TABLE markers ADD COLUMN HS_ID INTEGER";
			db.execSQL(hs_id);
			String status = "ALTER TABLE markers ADD COLUMN STATUS INTEGER DEFAULT 0";
			db.execSQL(status);

			// A null where clause updates every row; HS_ID is added without a default, so existing
			// rows hold NULL until this sets 0.
			ContentValues cv = new ContentValues();
			cv.put("HS_ID", 0);
			cv.put("STATUS", 0);
			db.update( "markers", cv, null, null);

		} else if (oldVersion == 3 && newVersion == 4){
			String hs_id = "ALTER TABLE markers ADD COLUMN HS_ID INTEGER";
			db.execSQL(hs_id);
			String status = "ALTER TABLE markers ADD COLUMN STATUS INTEGER DEFAULT 0";
			db.execSQL(status);
			String ahid = "ALTER TABLE markers ADD COLUMN LOC_HS_ID INTEGER";
			db.execSQL(ahid);

			ContentValues cv = new ContentValues();
			cv.put("HS_ID", 0);
			cv.put("STATUS", 0);
			cv.put("LOC_HS_ID", 0);
			db.update( "markers", cv, null, null);
		} else if (oldVersion == 6){
			String aid = "ALTER TABLE markers ADD COLUMN ANDROIDID TEXT ";
			db.execSQL( aid );
		} else if (oldVersion == 5){
			String tu = "ALTER TABLE markers ADD COLUMN TIME_UPDATED INTEGER ";
			db.execSQL( tu );
			String aid = "ALTER TABLE markers ADD COLUMN ANDROIDID TEXT ";
			db.execSQL( aid );

			ContentValues cv = new ContentValues();
			// TIME_UPDATED is backfilled on all rows with the current time in milliseconds since
			// the epoch.
			cv.put("TIME_UPDATED", System.currentTimeMillis() );
			db.update( "markers", cv, null, null);
		} else if (oldVersion == 4){
			String tu = "ALTER TABLE markers ADD COLUMN LOC_HS_ID INTEGER DEFAULT 0";
			// A LIMIT 0 query returns no rows but still exposes the column names, so LOC_HS_ID is
			// added only when absent; SQLite throws when asked to add a column that already
			// exists.
			Cursor c = db.rawQuery("SELECT * FROM markers LIMIT 0", null);
			boolean hasLocHsId;
			try {
				hasLocHsId = c.getColumnIndex("LOC_HS_ID") >= 0;
			} finally {
				c.close();
			}
			if (!hasLocHsId) {
				db.execSQL( tu );
			}
			tu = "ALTER TABLE markers ADD COLUMN TIME_UPDATED INTEGER ";
			db.execSQL( tu );
			String aid = "ALTER TABLE markers ADD COLUMN ANDROIDID TEXT ";
			db.execSQL( aid );

			ContentValues cv = new ContentValues();
			cv.put("TIME_UPDATED", System.currentTimeMillis() );
			db.update( "markers", cv, null, null);
		} else if (oldVersion == 3){
			String hs_id = "ALTER TABLE markers ADD COLUMN HS_ID INTEGER";
			db.execSQL(hs_id);
			String status = "ALTER TABLE markers ADD COLUMN STATUS INTEGER DEFAULT 0";
			db.execSQL(status);
			String loc_hs_id = "ALTER TABLE markers ADD COLUMN LOC_HS_ID INTEGER DEFAULT 0";
			db.execSQL(loc_hs_id );
			String tu = "ALTER TABLE markers ADD COLUMN TIME_UPDATED INTEGER ";
			db.execSQL( tu );
			String aid = "ALTER TABLE markers ADD COLUMN ANDROIDID TEXT ";
			db.execSQL( aid );

			ContentValues cv = new ContentValues();
			cv.put("HS_ID", 0);
			cv.put("STATUS", 0);
			cv.put("LOC_HS_ID", 0);
			cv.put("TIME_UPDATED", System.currentTimeMillis() );
			db.update( "markers", cv, null, null);
		} else if (oldVersion < 3) {
			String key = "ALTER TABLE markers ADD COLUMN LOCATIONKEY INTEGER DEFAULT 0";
			db.execSQL(key);
			String comment = "ALTER TABLE markers ADD COLUMN COMMENT TEXT";
			db.execSQL(comment);
			String started = "ALTER TABLE markers ADD COLUMN TIME_CREATED INTEGER";
			db.execSQL(started);
			String hs_id = "ALTER TABLE markers ADD COLUMN HS_ID INTEGER";
			db.execSQL(hs_id);
			String status = "ALTER TABLE markers ADD COLUMN STATUS INTEGER DEFAULT 0";
			db.execSQL(status);
			String loc_hs_id = "ALTER TABLE markers ADD COLUMN LOC_HS_ID INTEGER DEFAULT 0";
			db.execSQL(loc_hs_id );
			String tu = "ALTER TABLE markers ADD COLUMN TIME_UPDATED INTEGER ";
			db.execSQL( tu );
			String aid = "ALTER TABLE markers ADD COLUMN ANDROIDID TEXT ";
			db.execSQL( aid );

			ContentValues cv = new ContentValues();
			cv.put("HS_ID", 0);
			cv.put("STATUS", 0);
			cv.put("LOC_HS_ID", 0);
			cv.put("TIME_UPDATED", System.currentTimeMillis() );
			db.update( "markers", cv, null, null);
		}

		// Runs after whichever branch ran, for every start below 8; an exception, such as from a
		// column that already exists, is logged and ignored, and if the first statement throws the
		// second is not attempted.
		if (oldVersion < 8) {
			try{
				db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", "markers", "USERID"));
				db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", "markers", "PROFILEID"));
			} catch (Exception e) {
				Timber.d(e);
			}
		}

	}
}
