package com.draronor.location.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.draronor.utils.ISO8601;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This is a database class that handles 
 * storing, updating and removing locations.
 */
public class LocationDBAdapter {

	public SQLiteDatabase db;
	private final Context context;
	private LocationDBHelper dbHelper;
	static final String DATABASE_NAME = "location.db";
	static final int DATABASE_VERSION = 7;
	public static final int NAME_COLUMN = 1;

	// CREATE QUERIES
	static final String DATABASE_CREATE = 
			"create table LOCATION( "
					+ "ID integer primary key autoincrement,"
					+ "AWLOCATIONKEY  integer, "
					+ "LATITUDE double,"
					+ "LONGITUDE  double, "
					+ "NAME text UNIQUE,"
					+ "HOME  integer DEFAULT 0, "
					+ "UPDATED integer, "
					+ "DELETEFLAG integer default 0,  "
					+ "LASTSYNCED INTEGER, "
					+ "CREATED integer, "
					+ "AUTODOWNLOAD integer DEFAULT 0, "
					+ "SHAREDAREA integer DEFAULT 0, "
					+ "HSID integer default 0, "
					+ "USERID integer default 0); ";

	/**
	 * Main constructor which creates a database object
	 * 
	 * @param _context
	 *            - application context
	 */
	public LocationDBAdapter(Context _context) {
		context = _context;
		dbHelper = new LocationDBHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
	}

	/**
	 * opens a writable connection to the database
	 * 
	 * @return this object
	 * @throws SQLException
	 */
	public LocationDBAdapter open() throws SQLException {
		// Each call replaces db with the helper's writable database. Queries in this class assume
		// it is set.
		db = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * closes the database
	 */
	public void close() {
		// open() must have been called first, since db is only set there.
		db.close();
	}

	/**
	 * returns database instance
	 * 
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase getDatabaseInstance() {
		return db;
	}

	/**
	 * Returns the name with the first numeric suffix that is not used yet
	 * 
	 * @param _name
	 * @return
	 */

	private String resolveNameConflict(String _name) {
		int suffix = 1;
		// increment the suffix of the name
		// to resolve conflict
		while (checkIfExistsByName(_name + suffix)) {
			suffix = suffix + 1;
		}
		return _name + suffix;
	}

	/**
	 * Checks if a location name exists
	 * 
	 * @param _name
	 *            - name of the location to check
	 * @return false/true
	 */
	private boolean checkIfExistsByName(String _name) {
		boolean flag = false;

		Cursor c = db.query("LOCATION", null,
				" NAME=? ", new String[] { _name }, null,
				null, null);
		if (c.getCount() < 1) {
			c.close();
		} else {
			c.close();
			flag = true;
		}
		return flag;
	}

	/**
	 * Check if a location with this Draronor service id exists.
	 * 
	 * @param _hsID
	 * @return
	 */
	private boolean checkIfExistsByHSId(String _hsID) {
		// "None", "0" and null all mean the record has no server id. In that case the sync path
		// falls through to the ID check or an insert. The text argument still matches because HSID
		// has integer affinity.
		if (_hsID == null || "None".equalsIgnoreCase(_hsID) || "0".equalsIgnoreCase(_hsID))
			return false;
		String selectQuery = "SELECT  * FROM LOCATION where HSID=?";
		boolean flag = true;
		SQLiteDatabase db1 = db;
		Cursor c = db1.rawQuery(selectQuery, new String[] { _hsID });
		if (c.getCount() < 1) {
			c.close();
			flag = false;
		} else {
			c.close();
		}
		return flag;
	}

	/**
	 * Checks if a location with this Id exists.
	 * 
	 * @param _id
	 * @return
	 */
	private boolean checkIfExistsById(String _id) {
		// "None", "0" and null are treated as no local id, so the caller inserts instead of
		// updating.
		if (_id == null || "None".equalsIgnoreCase(_id) || "0".equalsIgnoreCase(_id))
			return false;
		String selectQuery = "SELECT  * FROM LOCATION where ID=?";
		boolean flag = true;
		SQLiteDatabase db1 = db;
		Cursor c = db1.rawQuery(selectQuery, new String[] { _id });
		if (c.getCount() < 1) {
			c.close();
			flag = false;
		} else {
			// The cursor is closed on both branches before returning.
			c.close();
		}
		return flag;
	}

	/**
	 * Update a location by hunstand service id.
	 * 
	 * @param _awkey
	 * @param lat
	 * @param lon
	 * @param _name
	 * @param _home
	 * @param _hsid
	 * @param areaDownload
	 * @param _hsDeleteFlag
	 * @param modified
	 * @return
	 */
	public long updateByHSID(int _awkey, float lat, float lon, String _name,
			int _home, String _hsid, int areaDownload, String _hsDeleteFlag,
			String modified, boolean fromServerFlag, String userID) {
		// Returns the number of rows changed. This is 0 when no row has this HSID, and it comes
		// from updateByHSIDOnConflict when the first update throws.
		long s = -1;
		try {
			long now = ISO8601.currentToUtc();
			ContentValues cv = new ContentValues();
			cv.put("NAME", _name);
			cv.put("UPDATED", now);
			cv.put("AWLOCATIONKEY", _awkey);
			cv.put("LATITUDE", lat);
			cv.put("LONGITUDE", lon);
			cv.put("NAME", _name);
			// This later put replaces the UPDATED value set above. The stored UPDATED is therefore
			// the modified value passed in, not the current time.
			cv.put("UPDATED", modified);
			cv.put("SHAREDAREA", areaDownload);
			cv.put("DELETEFLAG", _hsDeleteFlag);

			String where = "HSID = ?";
			String[] whereArgs = new String[] { _hsid };
			s = db.update("LOCATION", cv, where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
			// If the update throws, for example on the UNIQUE constraint on NAME, the values are
			// retried through updateByHSIDOnConflict with a free name. That method returns 0 if it
			// fails too.
			s = updateByHSIDOnConflict(_awkey, lat, lon, _name, _home, _hsid,
					areaDownload, _hsDeleteFlag, modified, fromServerFlag);
		}
		return s;
	}

	/**
	 * Method to update location when a insert fails This method does not set
	 * the userID.
	 * 
	 * @param _awkey
	 * @param lat
	 * @param lon
	 * @param _name
	 * @param _home
	 * @param _hsid
	 * @param areaDownload
	 * @param _hsDeleteFlag
	 * @param modified
	 * @return
	 */
	public long updateByHSIDOnConflict(int _awkey, float lat, float lon,
			String _name, int _home, String _hsid, int areaDownload,
			String _hsDeleteFlag, String modified, boolean fromServerFlag) {
		long s = -1;
		try {
			long now = ISO8601.currentToUtc();
			ContentValues cv = new ContentValues();
			cv.put("UPDATED", now);
			cv.put("AWLOCATIONKEY", _awkey);
			cv.put("LATITUDE", lat);
			cv.put("LONGITUDE", lon);
			if (checkIfExistsByName(_name)) {
				_name = resolveNameConflict(_name);
			}
			cv.put("NAME", _name);
			// This replaces the current time put above, so UPDATED holds the modified value.
			cv.put("UPDATED", modified);
			cv.put("SHAREDAREA", areaDownload);
			cv.put("DELETEFLAG", _hsDeleteFlag);

			String where = "HSID = ?";
			String[] whereArgs = new String[] { _hsid };
			s = db.update("LOCATION", cv, where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
			s = 0;
		}
		return s;
	}

	/**
	 * Method to update location when a insert fails. This method is used when
	 * the get locations service gives a location which exists in the local
	 * database as unsynced. This method also sets the userId.
	 * 
	 * @param _awkey
	 * @param lat
	 * @param lon
	 * @param _name
	 * @param _home
	 * @param _hsid
	 * @param areaDownload
	 * @param _hsDeleteFlag
	 * @param modified
	 * @return
	 */
	public long updateByID(int _awkey, float lat, float lon, String _name,
			int _home, String _hsid, int areaDownload, String _hsDeleteFlag,
			String id, String modified, boolean fromServerFlag, String userID) {
		long now = ISO8601.currentToUtc();
		ContentValues cv = new ContentValues();
		cv.put("NAME", _name);
		cv.put("UPDATED", now);
		cv.put("AWLOCATIONKEY", _awkey);
		cv.put("LATITUDE", lat);
		cv.put("LONGITUDE", lon);
		cv.put("NAME", _name);
		// This replaces the current time put above, so UPDATED holds the modified value.
		cv.put("UPDATED", modified);
		// Writing HSID and USERID here ties the local row to the server record. After that, the
		// row no longer appears in the unsynced lists unless it is marked for deletion.
		cv.put("HSID", _hsid);
		cv.put("SHAREDAREA", areaDownload);
		cv.put("USERID", userID);
		cv.put("DELETEFLAG", _hsDeleteFlag);
		String where = "ID = ?";
		String[] whereArgs = new String[] { id };
		return db.update("LOCATION", cv, where, whereArgs);
	}

	/**
	 * Inserts a new location into the database. HSdeleteflag is default at 0
	 * 
	 * @param _awkey
	 *            = primary key used by the web portal
	 * @param lat
	 * @param lon
	 * @param _name
	 * @param _home
	 * @param userid
	 * @return - returns id of the stored location
	 */
	public long insertEntry(int _awkey, float lat, float lon, String _name,
			int _home, String userid) {
		long now = ISO8601.currentToUtc();
		// equalsIgnoreCase returns false for a null argument, so this order cannot throw. USERID 0
		// marks a row that belongs to no user yet. Queries use "USERID in (0,?)", so such rows are
		// visible to every user until updateUserId claims them.
		if ("".equalsIgnoreCase(userid) || userid == null)
			userid = "0";

		ContentValues newValues = new ContentValues();
		newValues.put("AWLOCATIONKEY", _awkey);
		newValues.put("LATITUDE", lat);
		newValues.put("LONGITUDE", lon);
		newValues.put("NAME", _name);
		newValues.put("HOME", _home);
		newValues.put("CREATED", now);
		newValues.put("UPDATED", now);
		newValues.put("SHAREDAREA", 0);
		newValues.put("DELETEFLAG", 0);
		newValues.put("USERID", userid);
		// Returns the new row ID. Android's insert returns -1 instead of throwing when it fails,
		// for example on a duplicate NAME. HSID keeps its default 0, so the new row appears in the
		// sync lists until a server id is written.
		long ret = db.insert("LOCATION", null, newValues);
		return ret;
	}

	public long insertEntryFromSync(int _awkey, float lat, float lon,
			String _name, int _home, String hsid, int _downloadArea,
			String _hsDeleteFlag, String androidId, String userid,
			String lastModified, boolean fromServerFlag) {
		long retFlag = -1;
		// A server delete flag of "1" is stored as "2". Locally, DELETEFLAG 1 means a deletion
		// still waiting to be sent: getAllLocationsforSync and getUnsyncedLocationIds pick up
		// DELETEFLAG = 1. A row marked 2 is left out of that sync list and out of every listing
		// that filters on 0 or on 0 and 1.
		if ("1".equalsIgnoreCase(_hsDeleteFlag))
			_hsDeleteFlag = "2";

		if ("".equalsIgnoreCase(userid) || userid == null)
			userid = "0";
		/*
		 * Check by HSID first and update the local record, then by the local
		 * ID, otherwise insert the record.
		 */
		if (checkIfExistsByHSId(hsid)) {
			retFlag = updateByHSID(_awkey, lat, lon, _name, _home, hsid,
					_downloadArea, _hsDeleteFlag, lastModified, fromServerFlag,
					userid);
		} else {
			// Only for rows coming from the server. A local row whose ID matches androidId is
			// linked to the server record by writing HSID and USERID into it, instead of inserting
			// a duplicate.
			if (fromServerFlag && checkIfExistsById(androidId)) {
				// update it byID
				retFlag = updateByID(_awkey, lat, lon, _name, _home, hsid,
						_downloadArea, _hsDeleteFlag, androidId,
						lastModified, fromServerFlag, userid);
			} else {
				ContentValues newValues = new ContentValues();
				newValues.put("AWLOCATIONKEY", _awkey);
				newValues.put("LATITUDE", lat);
				newValues.put("LONGITUDE", lon);
				newValues.put("NAME", _name);
				newValues.put("HOME", _home);
				newValues.put("CREATED", lastModified);
				newValues.put("UPDATED", lastModified);
				newValues.put("HSID", hsid);
				newValues.put("SHAREDAREA", _downloadArea);
				newValues.put("DELETEFLAG", _hsDeleteFlag);
				newValues.put("USERID", userid);
				// Returns the new row ID, or -1 if the insert fails, for example when the name
				// already exists.
				long ret = db.insert("LOCATION", null, newValues);
				retFlag = ret;
			}
		}

		return retFlag;
	}

	/**
	 * Updates the location with the same HSID, otherwise inserts it with a
	 * unique name.
	 * 
	 * @param _awkey
	 * @param lat
	 * @param lon
	 * @param _name
	 * @param _home
	 * @param hsid
	 * @param _downloadArea
	 * @param _hsDeleteFlag
	 * @param androidId
	 * @param userid
	 * @param lastModified
	 * @param fromServerFlag
	 * @return
	 */
	public long insertEntryFromGetHuntareas(int _awkey, float lat, float lon,
			String _name, int _home, String hsid, int _downloadArea,
			String _hsDeleteFlag, String androidId, String userid,
			String lastModified, boolean fromServerFlag) {
		long retFlag = -1;
		// Same mapping as in insertEntryFromSync. A server deletion becomes 2 so it is neither
		// sent back to the server nor listed.
		if ("1".equalsIgnoreCase(_hsDeleteFlag))
			_hsDeleteFlag = "2";

		if ("".equalsIgnoreCase(userid) || userid == null)
			userid = "0";
		/*
		 * Check by HSID for insert. This method should check for a local record
		 * with the same HSID and update it, otherwise it should insert the record
		 * with a unique name.
		 */
		if (checkIfExistsByHSId(hsid)) {
			retFlag = updateByHSID(_awkey, lat, lon, _name, _home, hsid,
					_downloadArea, _hsDeleteFlag, lastModified, fromServerFlag,
					userid);
		} else {
			// NAME is UNIQUE, so an existing name is replaced by the first free numbered variant
			// before inserting. insertEntryFromSync has no such step, so there a duplicate name
			// makes insert return -1.
			if (checkIfExistsByName(_name)) {
				_name = resolveNameConflict(_name);
			}
			ContentValues newValues = new ContentValues();
			newValues.put("AWLOCATIONKEY", _awkey);
			newValues.put("LATITUDE", lat);
			newValues.put("LONGITUDE", lon);
			newValues.put("NAME", _name);
			newValues.put("HOME", _home);
			newValues.put("CREATED", lastModified);
			newValues.put("UPDATED", lastModified);
			newValues.put("HSID", hsid);
			newValues.put("SHAREDAREA", _downloadArea);
			newValues.put("DELETEFLAG", _hsDeleteFlag);
			newValues.put("USERID", userid);
			long ret = db.insert("LOCATION", null, newValues);
			retFlag = ret;
		}
		return retFlag;
	}

	/**
	 * deletes an entry from the database
	 * 
	 * @param _name
	 * @return
	 */
	public int deleteEntry(String _name) {
		String where = "NAME=?";
		int numberOFEntriesDeleted = db.delete("LOCATION", where,
				new String[] { _name });
		return numberOFEntriesDeleted;
	}

	/**
	 * Update the download flag for the entire database.
	 */
	public void updateDownloadFlags(String userid) {
		if ("".equalsIgnoreCase(userid) || userid == null)
			userid = "0";
		// reset the download flag
		ContentValues cv = new ContentValues();
		cv.put("AUTODOWNLOAD", 0);
		// Clears AUTODOWNLOAD on every row of every user before the first five matching rows are
		// marked again.
		db.update("LOCATION", cv, null, null);

		// mark the first 5 records for download
		String selectQuery = "SELECT  * FROM LOCATION"
				+ " where "
				+ "DELETEFLAG"
				+ " = 0"
				+ " and "
				+ "USERID"
				+ " in (0,?)"
				+ " LIMIT 5";
		SQLiteDatabase db1 = db;
		Cursor c = db1.rawQuery(selectQuery,
				new String[] { ("".equalsIgnoreCase(userid) || userid == null ? "0" : userid) });
		if (c.moveToFirst()) {
			do {
				int _id = c.getInt(c.getColumnIndex("ID"));
				updateSingleDownloadFlag(_id);
			} while (c.moveToNext());
		}
		c.close();
	}

	/**
	 * Update a single download flag
	 * 
	 * @param _id
	 */
	private void updateSingleDownloadFlag(int _id) {
		ContentValues cv = new ContentValues();
		cv.put("AUTODOWNLOAD", 1);
		String where = "ID = ?";
		String[] whereArgs = new String[] { _id + "" };
		db.update("LOCATION", cv, where, whereArgs);
	}

	public void deleteExceptThese(ArrayList<String> alist) {
		// "0" and "-1" are added so rows that have no server id are never deleted. These values
		// are added to the caller's own list. Because at least two placeholders are always
		// present, an empty list still gives a valid IN clause. Rows whose HSID is NULL also
		// survive, since NOT IN against NULL is not true in SQL.
		alist.add("0");
		alist.add("-1");
		// One "?" per id. For example, three server ids plus the two added values give "?, ?, ?,
		// ?, ?". The list size is bounded by SQLite's limit on bound parameters.
		String placeholders = TextUtils.join(", ",
				Collections.nCopies(alist.size(), "?"));
		db.execSQL(String.format("DELETE FROM LOCATION"
				+ " WHERE HSID NOT IN (%s);", placeholders), alist.toArray());
	}

	/**
	 * Updates the HSDelete flag to 1 in a location record
	 * 
	 * @param locationID
	 *            - name of the location to be marked for deletion
	 * @return the number of rows affected
	 */
	public int markForDelete(String locationID) {
		ContentValues cv = new ContentValues();
		// DELETEFLAG 1 keeps the row stored but hides it from the normal listings until sync sends
		// the deletion. The row is matched by NAME, whatever the parameter is called.
		cv.put("DELETEFLAG", 1);
		String where = "name = ?";
		String[] whereArgs = new String[] { locationID };
		int numOfRowAffected = db.update("LOCATION", cv, where,
				whereArgs);
		return numOfRowAffected;
	}

	/**
	 * finds the location with the name
	 * 
	 * @param _name
	 * @return
	 */
	public LocationModel getSinlgeEntry(String _name) {
		LocationModel tmp = new LocationModel();
		Cursor c = db.query("LOCATION", null,
				" NAME=?", new String[] { _name }, null,
				null, null);
		// Returns null when the name is not found. Otherwise the first matching row is read, and
		// the name is taken from the argument rather than the column.
		if (c.getCount() < 1) {
			c.close();
			return null;
		} else {
			c.moveToFirst();

			tmp.setLatitude(c.getFloat(c
					.getColumnIndex("LATITUDE")));
			tmp.setLongitude(c.getFloat(c
					.getColumnIndex("LONGITUDE")));
			tmp.setLocationKey(c.getInt(c
					.getColumnIndex("AWLOCATIONKEY")));
			tmp.setName(_name);
			tmp.setHome(c.getInt(c.getColumnIndex("HOME")));
			tmp.setTimeCreated(c.getLong(c
					.getColumnIndex("CREATED")));
			tmp.setAutoDownload(c.getInt(c
					.getColumnIndex("AUTODOWNLOAD")));
			tmp.setSharedArea(c.getInt(c
					.getColumnIndex("SHAREDAREA")));
			tmp.setId(c.getLong(c.getColumnIndex("ID")));
			tmp.setHsid(c.getLong(c.getColumnIndex("HSID")));
			tmp.setUpdated(c.getLong(c
					.getColumnIndex("UPDATED")));
			tmp.setLastSynced(c.getLong(c
					.getColumnIndex("LASTSYNCED")));
			tmp.setDeleteflag(c.getInt(c
					.getColumnIndex("DELETEFLAG")));

		}
		c.close();
		return tmp;
	}

	/**
	 * Return the default location. If none is marked, the first location is
	 * marked as default and returned.
	 * 
	 * @return - the location which has a default flag of true
	 */
	public LocationModel getDefaultLocation(String userid) {
		if ("".equalsIgnoreCase(userid) || userid == null)
			userid = "0";
		LocationModel tmp = new LocationModel();

		String selectQuery = "SELECT  * FROM LOCATION"
				+ " where " + "HOME" + "=1 and "
				+ "DELETEFLAG" + "=0 and "
				+ "USERID" + " in (0,?)";

		SQLiteDatabase db1 = db;
		Cursor c = db1.rawQuery(selectQuery, new String[] { userid });
		// First looks for a row marked as home. If several are marked, the first one returned is
		// used. If there is none, the method falls back to any non-deleted row, and returns null
		// only when the user has no rows.
		if (c.getCount() < 1) {
			c.close();
			selectQuery = "SELECT  * FROM LOCATION"
					+ " where " + "DELETEFLAG" + "=0 and "
					+ "USERID" + " in (0,?)";

			db1 = db;
			c = db1.rawQuery(selectQuery, new String[] { userid });
			if (c.getCount() < 1) {
				c.close();
				return null;
			} else {
				c.moveToFirst();
				// When no row is marked as home, the first non-deleted row visible to this user
				// becomes the default. Without an ORDER BY, that is whichever row SQLite returns
				// first.
				setAsDefault(c.getString(c
						.getColumnIndex("NAME")));
				tmp = new LocationModel();
				tmp.setLatitude(c.getFloat(c
						.getColumnIndex("LATITUDE")));
				tmp.setLongitude(c.getFloat(c
						.getColumnIndex("LONGITUDE")));
				tmp.setLocationKey(c.getInt(c
						.getColumnIndex("AWLOCATIONKEY")));
				tmp.setName(c.getString(c
						.getColumnIndex("NAME")));
				tmp.setTimeCreated(c.getLong(c
						.getColumnIndex("CREATED")));
				tmp.setAutoDownload(c.getInt(c
						.getColumnIndex("AUTODOWNLOAD")));
				tmp.setSharedArea(c.getInt(c
						.getColumnIndex("SHAREDAREA")));
				// The cursor row was read before setAsDefault ran, so HOME is set to 1 here
				// explicitly rather than taken from the cursor.
				tmp.setHome(1);
				tmp.setId(c.getLong(c.getColumnIndex("ID")));
				tmp.setHsid(c.getLong(c.getColumnIndex("HSID")));
				tmp.setUpdated(c.getLong(c
						.getColumnIndex("UPDATED")));
				tmp.setLastSynced(c.getLong(c
						.getColumnIndex("LASTSYNCED")));
				tmp.setDeleteflag(c.getInt(c
						.getColumnIndex("DELETEFLAG")));
				c.close();
			}
		} else {
			c.moveToFirst();

			tmp.setLatitude(c.getFloat(c
					.getColumnIndex("LATITUDE")));
			tmp.setLongitude(c.getFloat(c
					.getColumnIndex("LONGITUDE")));
			tmp.setLocationKey(c.getInt(c
					.getColumnIndex("AWLOCATIONKEY")));
			tmp.setName(c.getString(c.getColumnIndex("NAME")));
			tmp.setTimeCreated(c.getLong(c
					.getColumnIndex("CREATED")));
			tmp.setHome(c.getInt(c.getColumnIndex("HOME")));
			tmp.setAutoDownload(c.getInt(c
					.getColumnIndex("AUTODOWNLOAD")));
			tmp.setSharedArea(c.getInt(c
					.getColumnIndex("SHAREDAREA")));
			tmp.setId(c.getLong(c.getColumnIndex("ID")));
			tmp.setHsid(c.getLong(c.getColumnIndex("HSID")));
			tmp.setUpdated(c.getLong(c
					.getColumnIndex("UPDATED")));
			tmp.setLastSynced(c.getLong(c
					.getColumnIndex("LASTSYNCED")));
			tmp.setDeleteflag(c.getInt(c
					.getColumnIndex("DELETEFLAG")));

			c.close();
		}
		return tmp;
	}

	/**
	 * Returns the shared locations, including ones marked for deletion.
	 * 
	 * @param userid
	 * @return
	 */
	public ArrayList<LocationModel> getSharedLocations(String userid) {
		if ("".equalsIgnoreCase(userid) || userid == null)
			userid = "0";
		LocationModel tmp = null;
		ArrayList<LocationModel> tmpList = new ArrayList<LocationModel>();
		String selectQuery = "SELECT  * FROM LOCATION"
				+ " where "
				+ "SHAREDAREA"
				+ " = 1"
				+ " and "
				+ "DELETEFLAG"
				+ " in (0,1)"
				+ " and "
				+ "USERID"
				+ " in (0,?)";
		SQLiteDatabase db1 = db;
		Cursor c = db1.rawQuery(selectQuery,
				new String[] { ("".equalsIgnoreCase(userid) || userid == null ? "0" : userid) });
		if (c.moveToFirst()) {
			do {
				tmp = new LocationModel();
				tmp.setLatitude(c.getFloat(c
						.getColumnIndex("LATITUDE")));
				tmp.setLongitude(c.getFloat(c
						.getColumnIndex("LONGITUDE")));
				tmp.setLocationKey(c.getInt(c
						.getColumnIndex("AWLOCATIONKEY")));
				tmp.setName(c.getString(c
						.getColumnIndex("NAME")));
				tmp.setTimeCreated(c.getLong(c
						.getColumnIndex("CREATED")));
				tmp.setHome(c.getInt(c.getColumnIndex("HOME")));
				tmp.setAutoDownload(c.getInt(c
						.getColumnIndex("AUTODOWNLOAD")));
				tmp.setSharedArea(c.getInt(c
						.getColumnIndex("SHAREDAREA")));
				tmp.setId(c.getLong(c.getColumnIndex("ID")));
				tmp.setHsid(c.getLong(c.getColumnIndex("HSID")));
				tmp.setUpdated(c.getLong(c
						.getColumnIndex("UPDATED")));
				tmp.setLastSynced(c.getLong(c
						.getColumnIndex("LASTSYNCED")));
				tmp.setDeleteflag(c.getInt(c
						.getColumnIndex("DELETEFLAG")));
				tmpList.add(tmp);
			} while (c.moveToNext());
		}
		c.close();
		return tmpList;
	}

	/**
	 * Returns all non shared locations that are not deleted.
	 * 
	 * @param userid
	 * @return
	 */
	public ArrayList<LocationModel> getAllLocations(String userid) {
		if ("".equalsIgnoreCase(userid) || userid == null)
			userid = "0";
		LocationModel tmp = null;
		ArrayList<LocationModel> tmpList = new ArrayList<LocationModel>();

		String selectQuery = "SELECT  * FROM LOCATION"
				+ " where "
				+ "SHAREDAREA"
				+ " <> 1"
				+ " and "
				+ "DELETEFLAG"
				+ "=0"
				+ " and "
				+ "USERID"
				+ " in (0,?)";

		SQLiteDatabase db1 = db;
		Cursor c = db1.rawQuery(selectQuery,
				new String[] { ("".equalsIgnoreCase(userid) || userid == null ? "0" : userid) });
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				tmp = new LocationModel();
				tmp.setLatitude(c.getFloat(c
						.getColumnIndex("LATITUDE")));
				tmp.setLongitude(c.getFloat(c
						.getColumnIndex("LONGITUDE")));
				tmp.setLocationKey(c.getInt(c
						.getColumnIndex("AWLOCATIONKEY")));
				tmp.setName(c.getString(c
						.getColumnIndex("NAME")));
				tmp.setTimeCreated(c.getLong(c
						.getColumnIndex("CREATED")));
				tmp.setHome(c.getInt(c.getColumnIndex("HOME")));
				tmp.setAutoDownload(c.getInt(c
						.getColumnIndex("AUTODOWNLOAD")));
				tmp.setSharedArea(c.getInt(c
						.getColumnIndex("SHAREDAREA")));
				tmp.setId(c.getLong(c.getColumnIndex("ID")));
				tmp.setHsid(c.getLong(c.getColumnIndex("HSID")));
				tmp.setUpdated(c.getLong(c
						.getColumnIndex("UPDATED")));
				tmp.setLastSynced(c.getLong(c
						.getColumnIndex("LASTSYNCED")));
				tmp.setDeleteflag(c.getInt(c
						.getColumnIndex("DELETEFLAG")));
				tmpList.add(tmp);
			} while (c.moveToNext());
		}
		c.close();
		return tmpList;
	}

	/**
	 * This method should return even the Shared locations.
	 * 
	 * @param userid
	 * @return
	 */
	public ArrayList<LocationModel> getEvenSharedLocations(String userid) {
		if ("".equalsIgnoreCase(userid) || userid == null)
			userid = "0";
		LocationModel tmp = null;
		ArrayList<LocationModel> tmpList = new ArrayList<LocationModel>();

		String selectQuery = "SELECT  * FROM LOCATION"
				+ " where "
				+ "DELETEFLAG"
				+ "=0"
				+ " and "
				+ "USERID"
				+ " in (0,?)";

		SQLiteDatabase db1 = db;
		Cursor c = db1.rawQuery(selectQuery,
				new String[] { ("".equalsIgnoreCase(userid) || userid == null ? "0" : userid) });
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				tmp = new LocationModel();
				tmp.setLatitude(c.getFloat(c
						.getColumnIndex("LATITUDE")));
				tmp.setLongitude(c.getFloat(c
						.getColumnIndex("LONGITUDE")));
				tmp.setLocationKey(c.getInt(c
						.getColumnIndex("AWLOCATIONKEY")));
				tmp.setName(c.getString(c
						.getColumnIndex("NAME")));
				tmp.setTimeCreated(c.getLong(c
						.getColumnIndex("CREATED")));
				tmp.setHome(c.getInt(c.getColumnIndex("HOME")));
				tmp.setAutoDownload(c.getInt(c
						.getColumnIndex("AUTODOWNLOAD")));
				tmp.setSharedArea(c.getInt(c
						.getColumnIndex("SHAREDAREA")));
				tmp.setId(c.getLong(c.getColumnIndex("ID")));
				tmp.setHsid(c.getLong(c.getColumnIndex("HSID")));
				tmp.setUpdated(c.getLong(c
						.getColumnIndex("UPDATED")));
				tmp.setLastSynced(c.getLong(c
						.getColumnIndex("LASTSYNCED")));
				tmp.setDeleteflag(c.getInt(c
						.getColumnIndex("DELETEFLAG")));
				tmpList.add(tmp);
			} while (c.moveToNext());
		}
		c.close();
		return tmpList;
	}

	/**
	 * @return - return all locations that need a sync. Should include deleted
	 *         locations
	 */
	public ArrayList<LocationModel> getAllLocationsforSync(String userid) {

		if ("".equalsIgnoreCase(userid) || userid == null)
			userid = "0";
		LocationModel tmp = null;
		ArrayList<LocationModel> tmpList = new ArrayList<LocationModel>();

		String selectQuery = "SELECT  * FROM LOCATION"
				+ " where "
				+ "USERID"
				+ " in (0,?)"
				+ " and (DELETEFLAG = 1 OR HSID=0 OR HSID is null)";

		SQLiteDatabase db1 = db;
		Cursor c = db1.rawQuery(selectQuery,
				new String[] { ("".equalsIgnoreCase(userid) || userid == null ? "0" : userid) });
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				tmp = new LocationModel();
				tmp.setLatitude(c.getFloat(c
						.getColumnIndex("LATITUDE")));
				tmp.setLongitude(c.getFloat(c
						.getColumnIndex("LONGITUDE")));
				tmp.setLocationKey(c.getInt(c
						.getColumnIndex("AWLOCATIONKEY")));
				tmp.setName(c.getString(c
						.getColumnIndex("NAME")));
				tmp.setTimeCreated(c.getLong(c
						.getColumnIndex("CREATED")));
				tmp.setHome(c.getInt(c.getColumnIndex("HOME")));
				tmp.setAutoDownload(c.getInt(c
						.getColumnIndex("AUTODOWNLOAD")));
				tmp.setSharedArea(c.getInt(c
						.getColumnIndex("SHAREDAREA")));
				tmp.setId(c.getLong(c.getColumnIndex("ID")));
				tmp.setHsid(c.getLong(c.getColumnIndex("HSID")));
				tmp.setUpdated(c.getLong(c
						.getColumnIndex("UPDATED")));
				tmp.setLastSynced(c.getLong(c
						.getColumnIndex("LASTSYNCED")));
				tmp.setDeleteflag(c.getInt(c
						.getColumnIndex("DELETEFLAG")));
				tmpList.add(tmp);
			} while (c.moveToNext());
		}
		c.close();
		return tmpList;
	}

	/**
	 * This method gets all locations without a AWLOCATIONKEY. It excludes
	 * deleted locations.
	 * 
	 * @return - all locations with AWLOCATIONKEY=0
	 */
	public ArrayList<LocationModel> getLocationsForAWKey(String userid) {
		if ("".equalsIgnoreCase(userid) || userid == null)
			userid = "0";
		LocationModel tmp = null;
		ArrayList<LocationModel> tmpList = new ArrayList<LocationModel>();

		String selectQuery = "SELECT  * FROM LOCATION"
				+ " where "
				+ "AWLOCATIONKEY"
				+ " = 0 and "
				+ "DELETEFLAG"
				+ " = 0"
				+ " and "
				+ "USERID"
				+ " in (0,?)";

		SQLiteDatabase db1 = db;
		Cursor c = db1.rawQuery(selectQuery,
				new String[] { ("".equalsIgnoreCase(userid) || userid == null ? "0" : userid) });
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				tmp = new LocationModel();
				tmp.setLatitude(c.getFloat(c
						.getColumnIndex("LATITUDE")));
				tmp.setLongitude(c.getFloat(c
						.getColumnIndex("LONGITUDE")));
				tmp.setLocationKey(c.getInt(c
						.getColumnIndex("AWLOCATIONKEY")));
				tmp.setName(c.getString(c
						.getColumnIndex("NAME")));
				tmp.setTimeCreated(c.getLong(c
						.getColumnIndex("CREATED")));
				tmp.setHome(c.getInt(c.getColumnIndex("HOME")));
				tmp.setAutoDownload(c.getInt(c
						.getColumnIndex("AUTODOWNLOAD")));
				tmp.setSharedArea(c.getInt(c
						.getColumnIndex("SHAREDAREA")));
				tmp.setId(c.getLong(c.getColumnIndex("ID")));
				tmp.setHsid(c.getLong(c.getColumnIndex("HSID")));
				tmp.setUpdated(c.getLong(c
						.getColumnIndex("UPDATED")));
				tmp.setLastSynced(c.getLong(c
						.getColumnIndex("LASTSYNCED")));
				tmp.setDeleteflag(c.getInt(c
						.getColumnIndex("DELETEFLAG")));
				tmpList.add(tmp);
			} while (c.moveToNext());
		}
		c.close();
		return tmpList;
	}

	/**
	 * Get all the locations marked for download
	 * 
	 * @return
	 */
	public ArrayList<LocationModel> getLocations4Download(String userid) {
		if ("".equalsIgnoreCase(userid) || userid == null)
			userid = "0";
		LocationModel tmp = null;
		ArrayList<LocationModel> tmpList = new ArrayList<LocationModel>();

		String selectQuery = "SELECT  * FROM LOCATION"
				+ " where "
				+ "AUTODOWNLOAD"
				+ " = 1 AND "
				+ "DELETEFLAG"
				+ " = 0 and "
				+ "USERID"
				+ " in (0,?)";

		SQLiteDatabase db1 = db;
		Cursor c = db1.rawQuery(selectQuery,
				new String[] { ("".equalsIgnoreCase(userid) || userid == null ? "0" : userid) });
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				tmp = new LocationModel();
				tmp.setLatitude(c.getFloat(c
						.getColumnIndex("LATITUDE")));
				tmp.setLongitude(c.getFloat(c
						.getColumnIndex("LONGITUDE")));
				tmp.setLocationKey(c.getInt(c
						.getColumnIndex("AWLOCATIONKEY")));
				tmp.setName(c.getString(c
						.getColumnIndex("NAME")));
				tmp.setTimeCreated(c.getLong(c
						.getColumnIndex("CREATED")));
				tmp.setHome(c.getInt(c.getColumnIndex("HOME")));
				tmp.setAutoDownload(c.getInt(c
						.getColumnIndex("AUTODOWNLOAD")));
				tmp.setSharedArea(c.getInt(c
						.getColumnIndex("SHAREDAREA")));
				tmp.setId(c.getLong(c.getColumnIndex("ID")));
				tmp.setHsid(c.getLong(c.getColumnIndex("HSID")));
				tmp.setUpdated(c.getLong(c
						.getColumnIndex("UPDATED")));
				tmp.setLastSynced(c.getLong(c
						.getColumnIndex("LASTSYNCED")));
				tmp.setDeleteflag(c.getInt(c
						.getColumnIndex("DELETEFLAG")));

				tmpList.add(tmp);
			} while (c.moveToNext());
		}
		c.close();
		return tmpList;
	}

	/**
	 * Method to set HOME column for a specific hunt area.
	 * 
	 * @param _name
	 *            - the name of hunt area to be marked as default
	 */
	public void setAsDefault(String _name) {

		// reset all
		ContentValues cv = new ContentValues();
		// The reset must come before the single update, or the new default would be cleared. The
		// reset covers every row, including those of other users. The "0" and "1" strings are
		// stored as integers because HOME has integer affinity.
		cv.put("HOME", "0");
		db.update("LOCATION", cv, null, null);

		// set for a single record
		cv.clear();
		cv.put("HOME", "1");
		// Matches by NAME. If no row has this name, every row is left with HOME 0.
		String where = "name = ?";
		String[] whereArgs = new String[] { _name };
		db.update("LOCATION", cv, where, whereArgs);
	}

	/**
	 * Update the name and updated time of a location record.
	 * 
	 * @param _name
	 * @param _newName
	 */
	public void update(String _name, String _newName) {
		long now = ISO8601.currentToUtc();
		ContentValues cv = new ContentValues();
		cv.put("NAME", _newName);
		cv.put("UPDATED", now);
		String where = "name = ?";
		String[] whereArgs = new String[] { _name };
		db.update("LOCATION", cv, where, whereArgs);
	}

	/**
	 * updates the key from the service
	 * 
	 * @param _key
	 * @param _name
	 */
	public void updateAWKey(String _key, String _name) {
		ContentValues cv = new ContentValues();
		cv.put("AWLOCATIONKEY", _key);
		String where = "name = ?";
		String[] whereArgs = new String[] { _name };
		db.update("LOCATION", cv, where, whereArgs);

	}

	/**
	 * Returns a count of areas marked as downloadable
	 * 
	 * @return - an integer value, number of downloadable areas
	 */
	private int getDownloadableAreas(String userid) {
		String selectQuery = "SELECT  COUNT(*) AS area_num FROM LOCATION"
				+ " where "
				+ "AUTODOWNLOAD" + " = 1 "
				+ " AND " + "DELETEFLAG"
				+ " = 0 and " + "USERID" + " in (0,?)";
		int count = 0;
		SQLiteDatabase db1 = db;
		Cursor c = db1.rawQuery(selectQuery,
				new String[] { ("".equalsIgnoreCase(userid) || userid == null ? "0" : userid) });
		// COUNT(*) always returns one row, so count stays 0 only when the query yields nothing.
		if (c.getCount() < 1) {
			c.close();
		} else {
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		}
		return count;
	}

	/**
	 * Sets a flag for downloading a location
	 * 
	 * @param _locationName
	 *            - name of the location for which download flag is to be set
	 * @return the number of rows affected, or -1 if the limit is reached
	 */
	public int setAutoDownloadFlag(String _locationName, int _flag, String userid) {
		// only update if limit does not exceed 5
		int rowsAffected = -1;
		// The limit of 5 applies only when turning the flag on. Clearing it is always allowed. The
		// count covers this user's rows plus rows with USERID 0, excluding deleted ones.
		if (_flag == 1 && getDownloadableAreas(userid) >= 5) {
			rowsAffected = -1;
		} else {
			ContentValues cv = new ContentValues();
			cv.put("AUTODOWNLOAD", _flag);
			String where = "name = ?";
			String[] whereArgs = new String[] { _locationName };
			rowsAffected = db.update("LOCATION", cv, where,
					whereArgs);
		}
		return rowsAffected;
	}

	/**
	 * method sets the lastsynced=updateTime=current ie the record is now in
	 * sync with the remote db
	 */
	public void updateSyncTime(String androidId) {
		long now = ISO8601.currentToUtc();
		ContentValues cv = new ContentValues();
		cv.put("UPDATED", now);
		// UPDATED and LASTSYNCED get the same value, which marks the row as in sync with the
		// server.
		cv.put("LASTSYNCED", now);
		String where = "ID = ?";
		String[] whereArgs = new String[] { androidId };
		db.update("LOCATION", cv, where, whereArgs);
	}

	/**
	 * Updates the lastModified time for the record matching the location key
	 * provided, or the HSID when the key is 0.
	 * 
	 * @param locationKey
	 *            - of the record which has been modified
	 **/
	public void updateModifiedTime(int locationKey, String hslocID) {
		long now = ISO8601.currentToUtc();
		// A key of 0 means no portal key is known, so the row is found by HSID instead. A null
		// hslocID becomes the text "null" here and matches no row.
		if (locationKey != 0) {
			ContentValues cv = new ContentValues();
			cv.put("UPDATED", now);
			String where = "AWLOCATIONKEY = ?";
			String[] whereArgs = new String[] { "" + locationKey };
			// couldnt update then do nothing
			db.update("LOCATION", cv, where, whereArgs);
		} else {
			ContentValues cv = new ContentValues();
			cv.put("UPDATED", now);
			String where = "HSID = ?";
			String[] whereArgs = new String[] { "" + hslocID };
			// couldnt update then do nothing
			db.update("LOCATION", cv, where, whereArgs);
		}
	}

	/**
	 * obtains the location key based on the HSID
	 * 
	 * @return
	 */
	public int getlocationKey(String _hsID) {
		int retValue = 0;
		Cursor c = db.query("LOCATION", null,
				 " HSID=?", new String[] { _hsID }, null,
				null, null);
		// Returns 0 when no row has this HSID, which is the same as a stored key of 0. With
		// several matches, the first row wins.
		if (c.getCount() < 1) {
			c.close();
		} else {
			c.moveToFirst();
			retValue = c.getInt(c.getColumnIndex("AWLOCATIONKEY"));
			c.close();
		}
		return retValue;
	}

	/**
	 * update all locations without a user id with the user id of the
	 * currently logged in user.
	 */
	public void updateUserId(String user_id) {
		ContentValues cv = new ContentValues();
		cv.put("USERID", user_id);
		String where = "USERID = ?";
		// Only unowned rows (USERID 0) are given to this user. Rows of other users are left
		// untouched.
		String[] whereArgs = new String[] { "0" };
		// couldnt update then do nothing
		db.update("LOCATION", cv, where, whereArgs);
	}

	public void deleteAll() {
		// Only rows with a server id are removed. Rows with HSID 0 or NULL, which have never been
		// synced, are kept.
		String selectQuery = "DELETE FROM location where HSID>0";
		db.execSQL(selectQuery);
	}

	/**
	 * Returns all the locations which have not been synced. 
	 * Includes the ones with userId=0    
	 * @param userid
	 * @return List of Location Ids
	 */
	public ArrayList<String> getUnsyncedLocationIds(String userid) {
		ArrayList<String> alist = new ArrayList<String>();
		
		String selectQuery = "SELECT  * FROM LOCATION"
				+ " where "
				+ "USERID"
				+ " in(0,?)"
				+ " and (DELETEFLAG = 1 OR HSID=0 OR HSID is null)";

		SQLiteDatabase db1 = db;
		Cursor c = db1.rawQuery(selectQuery,
				new String[] { ("".equalsIgnoreCase(userid) || userid == null ? "0" : userid) });
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				long _id = c.getLong(c
						.getColumnIndex("ID"));
				alist.add("" + _id);
			} while (c.moveToNext());
		}
		c.close();

		
		return alist;
	}
}
