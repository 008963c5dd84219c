/*
 * Stores location rows in the LOCATION2 table of location.db. open() gets the writable database
 * into the shared public db field, which stays null until then, so open() must come before any
 * other call. open() also clears ANDROIDID on synced rows. The insert, soft-delete and rename
 * methods then work through db, and close() releases it. Each insert stamps CREATED and UPDATED
 * with one timestamp and tags the new row with a device-based ANDROIDID.
 */
package com.draronor.core.data.legacy.mapping;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.draronor.core.data.util.ISO8601;

import java.util.Locale;

import timber.log.Timber;

public class LocationDBORM {
	public static final String TAG = "LocationDBORM";
	static final String DATABASE_NAME = "location.db";
	public static final String NEW_TABLE = "LOCATION2";
	static final int DATABASE_VERSION = 15;
	private LocationDBHelper dbHelper;

	private final Context context;

	public SQLiteDatabase db;

	public static final int SHAREDAREA_OWNER = 0;
	public static final int SHAREDAREA_VIEW = 1;
	public static final int SHAREDAREA_MEMBER_CLUB = 2;
	public static final int SHAREDAREA_VIEW_ONLY_CLUB = 3;

	/**
	 * Column layout for LOCATION2; DELETEFLAG defaults to 0, while deleteEntry sets it to 1 and
	 * update sets it to 3.
	 */
	static final String DATABASE_CREATE = 
			"CREATE TABLE IF NOT EXISTS "+NEW_TABLE+"("
			+ "ID integer primary key autoincrement,"
			+ "ANDROIDID text,"
			+ "AWLOCATIONKEY integer,"
			+ "LATITUDE double,"
			+ "LONGITUDE double,"
			+ "NAME text,"
			+ "HOME integer DEFAULT 0,"
			+ "UPDATED integer,"
			+ "DELETEFLAG integer default 0,"
			+ "LASTSYNCED INTEGER,"
			+ "CREATED integer,"
			+ "AUTODOWNLOAD integer default 0,"
			+ "SHAREDAREA integer default 0,"			//one of the SHAREDAREA_* values
			+ "EMAIL text,"
			+ "LOCALAREA integer default 0,"
			+ "HSID integer default 0,"
			+ "USERID integer default 0,"				//the user id that created the location
			+ "PROFILEID integer default 0,"
			+ "USECROSSEDLOGIC integer default 0"
			+ ");";

	public LocationDBORM(Context c) {
		this.context = c;
		dbHelper = new LocationDBHelper(context, DATABASE_NAME, 
				null, DATABASE_VERSION);
	}

	public LocationDBORM open() throws SQLException {
		db = dbHelper.getWritableDatabase();
		cleanAndroidIDs();
		return this;
	}

	public void close() {
		db.close();
	}

	private void addAndroidIdColumn(){
		try {
			String sql = "ALTER TABLE " + NEW_TABLE + " ADD COLUMN ANDROIDID TEXT ";
			db.execSQL(sql);
		} catch (Exception e) {
			Timber.d(e);
		}
	}

	public long insertEntry(String AWkey, float latitude, float longitude,
							String name, int home, String userID, String profile) {
		long md = ISO8601.currentToUtc();

		String uID = "0";
		// A null or empty userID is stored as "0"; equalsIgnoreCase returns false for null, so
		// null is caught by the second test.
		if (!"".equalsIgnoreCase(userID) && userID != null) uID = userID;

		//if it's the new home then change all to 0 first
		if (home > 0) {
			// Clearing HOME on every row first leaves the new row as the only home; a home of 2,
			// for example, is stored as 1.
			db.execSQL(String.format(Locale.US, "UPDATE %s SET HOME = 0", NEW_TABLE));
		}
		ContentValues newStand = new ContentValues();
		newStand.put("AWLOCATIONKEY", AWkey);
		newStand.put("LATITUDE", latitude);
		newStand.put("LONGITUDE", longitude);
		newStand.put("NAME", name);
		newStand.put("HOME", (home > 0 ? 1 : 0));
		newStand.put("CREATED", md);
		newStand.put("UPDATED", md);
		newStand.put("SHAREDAREA", SHAREDAREA_OWNER);
		newStand.put("USERID", uID);
		newStand.put("PROFILEID", profile);

		// insert returns -1 on failure, and then updateAndroidId matches no row.
		long id = db.insert(NEW_TABLE, null, newStand);
		updateAndroidId(id);

		return id;
	}

	public long insertEntry(float latitude, float longitude, String name,
							 String userID, String profileID, int shared) {
		long md = ISO8601.currentToUtc();

		String uID = "0";
		if (!"".equalsIgnoreCase(userID) && userID != null) uID = userID;


		// This overload always makes the new row the home, so the reset runs every time.
		db.execSQL(String.format(Locale.US, "UPDATE %s SET HOME = 0", NEW_TABLE));
		ContentValues area = new ContentValues();
		area.putNull("AWLOCATIONKEY");
		area.put("LATITUDE", latitude);
		area.put("LONGITUDE", longitude);
		area.put("NAME", name);
		area.put("HOME", 1);
		area.put("CREATED", md);
		area.put("UPDATED", md);
		area.put("SHAREDAREA", shared);
		area.put("USERID", uID);
		area.put("PROFILEID", profileID);

		long id = db.insert(NEW_TABLE, null, area);
		updateAndroidId( id );

		return id;
	}

	private void updateAndroidId( long id ){
		ContentValues cv = new ContentValues();
		// The value is the device's ANDROID_ID, an @ and the row id, so row 42 gets "<device
		// id>@42".
		String aID = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) + "@" + id;

		cv.put("ANDROIDID", aID );
		// Any exception from the update falls back to adding the ANDROIDID column; the update is
		// not repeated in this call.
		try{
			db.update(NEW_TABLE, cv, "ID = ?", new String[]{ id + "" } );
		} catch (Exception e){
			addAndroidIdColumn();
		}
	}

	/**
	 * Runs on each open(); rows with HSID above zero get ANDROIDID set to NULL.
	 */
	void cleanAndroidIDs(){
		ContentValues cv = new ContentValues();
		cv.putNull("ANDROIDID");
		db.update(NEW_TABLE, cv, "HSID > 0", null );
	}

	/**
	 * The row is kept and flagged 1 with a new UPDATED time; returns the count of changed rows, 0
	 * when no row has that ID.
	 */
	public int deleteEntry(long rowID) {
		long updateTime = ISO8601.currentToUtc();
		ContentValues newClub = new ContentValues();
		newClub.put("UPDATED", updateTime);
		newClub.put("DELETEFLAG", 1);
		String where = String.format(Locale.US, "%s = %s", "ID", rowID);
		int rowsAffected = db.update(NEW_TABLE, newClub, where, null);

		return rowsAffected;
	}

	/**
	 * key is matched as text against ID.
	 */
	public void update(String key, String name) {
		long md = ISO8601.currentToUtc();
		ContentValues area = new ContentValues();
		area.put("NAME", name);
		area.put("UPDATED", md);
		area.put("DELETEFLAG", 3);

		db.update(NEW_TABLE, area, "ID = ?", new String[]{key});
	}
}
