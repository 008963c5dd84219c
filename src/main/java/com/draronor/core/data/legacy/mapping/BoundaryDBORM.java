/*
 * Stores map boundaries as WKT polygons in a SQLite "boundaries" table, keyed by local ID, server
 * HS_ID and a per-install ANDROIDID tag. Call open() before any other method, since it obtains the
 * writable database held in db and clears ANDROIDID on rows that already have an HS_ID; call
 * close() when done. Local inserts get status 2 and a tag made from the installation UUID and the
 * new row ID. Rows from the server are matched first by HS_ID, then by ANDROIDID, and are then
 * updated or inserted. The insert and full-update paths check the WKT with JTS, try one
 * ring-closing repair, and skip the write if it still fails to parse.
 */
package com.draronor.core.data.legacy.mapping;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.draronor.core.data.legacy.mapping.model.BoundaryModel;
import com.draronor.core.data.model.HuntAreaModel;
import com.draronor.core.data.model.mapping.ShapeModel;
import com.draronor.core.data.orm.mapping.ShapeORM;
import com.draronor.core.data.util.Installation;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class BoundaryDBORM {
	private final Context context;
	private BoundaryDBHelper dbHelper;
	/**
	 * Null until open() runs; every query method reads through it, so calling them earlier throws
	 * a NullPointerException.
	 */
	public SQLiteDatabase db;

	public static final String TABLE_NAME = "boundaries";
	public static final String KEY_ID = "ID";
	public static final String KEY_LOC = "LOCATIONKEY";
	public static final String KEY_TITLE = "NAME";
	public static final String KEY_ANDROID_ID = "ANDROIDID";
	public static final String KEY_COMMENT = "COMMENT";
	public static final String KEY_CREATED = "TIME_CREATED";
	public static final String KEY_STATUS = "STATUS";
	public static final String KEY_USER_ID = "USERID";
	public static final String KEY_PROFILE_ID = "PROFILEID";
	public static final String KEY_UPDATED = "TIME_UPDATED";
	public static final String KEY_HS_ID = "HS_ID";
	public static final String KEY_AREA = "AREA";
	public static final String KEY_TYPE = "SHAPETYPE";
	public static final String KEY_WKT = "DATA_WKT";

	/**
	 * HS_ID is UNIQUE, which is what lets insertEntryFromWeb's CONFLICT_REPLACE overwrite an
	 * existing row with the same server ID; SQLite still allows many rows with a NULL HS_ID, as
	 * local unsynced rows have.
	 */
	static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
			"(" +
			KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			KEY_LOC + " INTEGER," +
			KEY_TITLE + " TEXT," +
			KEY_ANDROID_ID + " TEXT," +
			KEY_COMMENT + " TEXT," +
			KEY_CREATED + " INTEGER," +
			KEY_UPDATED + " INTEGER," +
			KEY_HS_ID + " INTEGER UNIQUE," +
			KEY_STATUS + " INTEGER," +
			KEY_AREA + " DOUBLE," +
			KEY_TYPE + " TEXT," +
			KEY_USER_ID + " INTEGER default 0," +
			KEY_PROFILE_ID + " INTEGER default 0," +
			KEY_WKT + " TEXT" +
			")";

	private static final String DATABASE_NAME = "boundary.db";
	private static final int DATABASE_VERSION = 11;

	public BoundaryDBORM(Context context) {
		this.context = context;
		dbHelper = new BoundaryDBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public BoundaryDBORM open() throws SQLException {
		db = dbHelper.getWritableDatabase();
		// Runs on every open, so server-known rows never carry a stale ANDROIDID tag into later
		// lookups.
		cleanAndroidIDs();
		return this;
	}

	public void close() {
		db.close();
	}

	public void save(List<ShapeModel> lstShapes){
		// Shares this object's connection, so it only works after open().
		ShapeORM orm = new ShapeORM(db);
		orm.save(lstShapes);
	}

	/**
	 * Removes server-known rows for one location whose HS_ID the caller did not list; rows with a
	 * NULL HS_ID are kept. The caller's list is changed in place, because "0" is appended to it.
	 * Example: location 5 with upserts ["12","40"] gives "LOCATIONKEY = 5 AND HS_ID IS NOT NULL
	 * AND HS_ID NOT IN( 12, 40, 0 )".
	 */
	public void deleteExceptThese(long locationID, ArrayList<String> upserts) {
		// Adding a bogus 0 value because if we're "deleting everything
		// except these" and the list is empty, we will delete everything for a
		// location (because we'll generate SQL with no values inside the NOT IN)
		upserts.add("0");

		String whereClause = String.format(Locale.US,
				"%s = %s AND %s IS NOT NULL AND %s NOT IN( %s )",
				KEY_LOC,
				locationID,
				KEY_HS_ID,
				KEY_HS_ID,
				TextUtils.join(", ", upserts));

		db.delete(TABLE_NAME, whereClause, null);
	}

	// check if a boundary already exists in database
	private long checkIfExists(long hsid, String androidID) {
		long id = 0;
		if (hsid > 0){
			String q = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s", TABLE_NAME, KEY_HS_ID, hsid);
			Cursor data = db.rawQuery(q, null);
			int count = data.getCount();
			if (count > 0) {
				data.moveToNext();
				id = data.getLong(data.getColumnIndex(KEY_ID));
			}
			data.close();
		}

		if (id == 0 && androidID != null && androidID.length() > 0 && !androidID.equalsIgnoreCase("null")){
			String q = String.format(Locale.US, "SELECT * FROM %s WHERE %s = ?", TABLE_NAME, KEY_ANDROID_ID);
			Cursor data = db.rawQuery(q, new String[]{androidID});
			int count = data.getCount();
			if (count > 0) {
				data.moveToNext();
				id = data.getLong(data.getColumnIndex(KEY_ID));
			}
			data.close();
		}

		return id;
	}

	/**
	 * Applies server data over an existing row and clears its ANDROIDID, because it now has an
	 * HS_ID. TIME_CREATED, AREA and PROFILE_ID are left as they were. If the WKT cannot be
	 * repaired, nothing is written and the method returns silently.
	 */
	public void updateByID(long id, long loc, String title, String comment,
						   String status, String androidID, long hs_id, String type, String user_id, String wkt_string) {

		boolean wktIsValid = isWKTValid(wkt_string);

		if (!wktIsValid) {
			wkt_string = repairWKT(wkt_string);
			wktIsValid = isWKTValid(wkt_string);
		}

		if (!wktIsValid) {
			Timber.e("INVALID WKT: %s", wkt_string);

			return;
		}

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_COMMENT, comment);
		initialValues.put(KEY_UPDATED, System.currentTimeMillis());
		initialValues.put(KEY_STATUS, status);
		initialValues.put(KEY_USER_ID, user_id);
		// The server's "genericpolygon" type is stored as "other"; the insert branch of
		// insertEntryFromWeb does the same.
		if ("genericpolygon".equalsIgnoreCase(type)) {
			type = "other";
		}
		initialValues.put(KEY_TYPE, type);
		initialValues.put(KEY_HS_ID, hs_id);
		initialValues.put(KEY_WKT, wkt_string);
		initialValues.put(KEY_LOC, loc);
		initialValues.putNull(KEY_ANDROID_ID);
		db.update(TABLE_NAME, initialValues, String.format(Locale.US, "%s = %s", KEY_ID, id), null);
	}

	/**
	 * Creates a locally drawn boundary. It returns the new row ID, 0 when the WKT cannot be
	 * repaired, or -1 if SQLiteDatabase.insert fails.
	 */
	public long insertEntry(long loc, String title, String comment, String user_id,
							String profile_id, String type, double area, String wkt_string) {

		boolean wktIsValid = isWKTValid(wkt_string);

		if (!wktIsValid) {
			wkt_string = repairWKT(wkt_string);
			wktIsValid = isWKTValid(wkt_string);
		}

		if (!wktIsValid) {
			Timber.e("INVALID WKT: %s", wkt_string);

			return 0;
		}

		Date now = new Date();
		long time = now.getTime();
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_LOC, loc);
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_COMMENT, comment);
		initialValues.put(KEY_CREATED, time);
		initialValues.put(KEY_UPDATED, time);
		initialValues.put(KEY_STATUS, 2);
		// An empty user ID is stored as NULL, but profile_id is only checked for null, so an empty
		// string is stored as given.
		if ((user_id == null) || user_id.isEmpty()) {
			initialValues.putNull(KEY_USER_ID);
		} else {
			initialValues.put(KEY_USER_ID, user_id);
		}
		if ((profile_id == null)) {
			initialValues.putNull(KEY_PROFILE_ID);
		} else {
			initialValues.put(KEY_PROFILE_ID, profile_id);
		}
		initialValues.put(KEY_TYPE, type);

		initialValues.put(KEY_AREA, area);
		initialValues.put(KEY_WKT, wkt_string);
		initialValues.putNull(KEY_HS_ID);

		long retval = db.insert(TABLE_NAME, null, initialValues);
		// Must come after the insert, because the tag embeds the row ID that the insert generates.
		updateAndroidId(retval);
		return retval;
	}

	private String produceAndroidID(long id) {
		return Installation.getUUID(context) + "@" + id;
	}

	/**
	 * Inserts or updates a row received from the server. Status "True" or "1" (any case) becomes
	 * "1"; any other value becomes "0".
	 */
	public void insertEntryFromWeb(long loc, String title, String comment,
								   String status, String androidID, long hs_id, String user_id,
								   String created, String updated, String type, String wkt_string,
								   String profile_id) {
		cleanAndroidIDs();

		// "".equalsIgnoreCase(null) returns false, so testing the empty string first cannot throw
		// on a null user_id.
		if ("".equalsIgnoreCase(user_id) || user_id == null) {
			user_id = "0";
		}

		String status_val = "0";
		if ("True".equalsIgnoreCase(status) || "1".equalsIgnoreCase(status)) {
			status_val = "1";
		}

		long retval = checkIfExists(hs_id, androidID);
		if (retval > 0) {
			// need to update the record
			updateByID(retval, loc, title, comment, status_val, androidID, hs_id, type, user_id, wkt_string);

		} else {
			// need to insert the record
			boolean wktIsValid = isWKTValid(wkt_string);

			if (!wktIsValid) {
				wkt_string = repairWKT(wkt_string);
				wktIsValid = isWKTValid(wkt_string);
			}

			if (!wktIsValid) {
				Timber.e("INVALID WKT: %s", wkt_string);

				return;
			}

			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_LOC, loc);
			initialValues.put(KEY_TITLE, title);
			initialValues.put(KEY_COMMENT, comment);
			initialValues.put(KEY_CREATED, created);
			initialValues.put(KEY_UPDATED, updated);
			initialValues.put(KEY_STATUS, status_val);
			initialValues.put(KEY_HS_ID, hs_id);
			initialValues.putNull(KEY_ANDROID_ID);
			initialValues.put(KEY_USER_ID, user_id);
			if ("genericpolygon".equalsIgnoreCase(type)) {
				type = "other";
			}
			initialValues.put(KEY_TYPE, type);
			initialValues.put(KEY_WKT, wkt_string);
			initialValues.put(KEY_PROFILE_ID, profile_id);

			// With HS_ID UNIQUE, a row already holding this server ID is deleted and replaced, not
			// duplicated.
			retval = db.insertWithOnConflict(TABLE_NAME, null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	private void updateAndroidId(long id) {
		final ContentValues values = new ContentValues();
		values.put(KEY_ANDROID_ID, produceAndroidID(id));

		final String whereClause  = String.format(Locale.US, "%s = %s", KEY_ID, id);
		db.update(TABLE_NAME, values, whereClause, null);
	}

	private void updateAndroidId(long id, String androidID) {

		ContentValues cv = new ContentValues();
		cv.put(KEY_ANDROID_ID, androidID + "@" + id);
		db.update(TABLE_NAME, cv, KEY_ID + " = ?", new String[]{id + ""});

	}

	/**
	 * Gives every row that getAllNewBoundaries returns the same "<UUID>@<id>" tag. The UUID is
	 * read once for the whole loop.
	 */
	public void updateAndroidID() {
		String androidID = Installation.getUUID(context);
		List<Long> newBoundaries = getAllNewBoundaries();

		for (long boundaryID : newBoundaries) {
			updateAndroidId(boundaryID, androidID);
		}

	}

	/**
	 * Exceptions are logged at debug level and swallowed, so a failure here does not stop open(),
	 * insertEntryFromWeb or getForSync.
	 */
	private void cleanAndroidIDs() {
		//
		// Correction Logic for Android UUIDs
		//
		try {
			ContentValues values = new ContentValues();
			values.putNull(KEY_ANDROID_ID);

			// Only null out the ANDROID_ID value for records with an HS_ID to make sure we don't do this to items waiting to be synced.
			final String whereClause = String.format(Locale.US, "%s IS NOT NULL", KEY_HS_ID);
			db.update(TABLE_NAME, values, whereClause, null);
		} catch (Exception e) {
			Timber.d(e);
		}
	}

	public List<Long> getAllNewBoundaries() {
		List<Long> retval = new ArrayList<Long>();
		// SQL binds AND tighter than OR, so this filter reads as "HS_ID IS NULL", or "HS_ID = 0
		// AND ANDROIDID IN (...)".
		Cursor data = db.query(TABLE_NAME, null, String.format(Locale.US, "%s IS NULL OR %s = 0 AND %s IN( NULL, \"\", \"null\")", KEY_HS_ID, KEY_HS_ID, KEY_ANDROID_ID), null, null, null, null);
		if (data.moveToFirst()) {
			do {
				retval.add(data.getLong(data.getColumnIndex(KEY_ID)));
			} while (data.moveToNext());
		}

		data.close();

		return retval;
	}

    /**
     * Soft delete: the row stays with STATUS 1. getFor and getAmbiguous hide it, but getForSync
     * still returns it. Returns the number of rows changed.
     */
    public int deleteEntry(String id) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_STATUS, 1);

        return db.update(TABLE_NAME, initialValues, KEY_ID + " = ?", new String[]{id});

    }

	public List<ShapeModel> getFor(HuntAreaModel model) {
		List<ShapeModel> shapeModels = new ArrayList<>();
		Cursor data = db.rawQuery(String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s AND %s <> 1", TABLE_NAME, KEY_LOC, model.getID(), KEY_STATUS), null);
		if (data.moveToFirst()) {
			do {
				shapeModels.add(new ShapeModel(data));
			} while (data.moveToNext());
		}

		data.close();

		return shapeModels;
	}

	/**
	 * Tags untagged rows first, then clears tags on rows with an HS_ID. As a result, only rows
	 * whose HS_ID is NULL come back with an ANDROIDID. Soft-deleted rows are included.
	 */
	public List<ShapeModel> getForSync(HuntAreaModel model) {
		updateAndroidID();
		cleanAndroidIDs();

		List<ShapeModel> shapeModels = new ArrayList<>();
		Cursor data = db.rawQuery(String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s", TABLE_NAME, KEY_LOC, model.getID()), null);
		if (data.moveToFirst()) {
			do {
				shapeModels.add(new ShapeModel(data));
			} while (data.moveToNext());
		}

		data.close();

		return shapeModels;
	}

	/**
	 * Handles a local edit of the text fields only. It sets STATUS back to 2, does no WKT check,
	 * and returns the count of rows updated.
	 */
	public long updateByID(long id,  String title, String comment, String type) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_COMMENT, comment);
		initialValues.put(KEY_TYPE, type);
		initialValues.put(KEY_STATUS, 2);
		initialValues.put(KEY_UPDATED, Calendar.getInstance().getTimeInMillis());
		return db.update(TABLE_NAME, initialValues, KEY_ID + " = ?", new String[]{id + ""});

	}

	/**
	 * Returns false when parsing throws or when any sub-geometry is not a Polygon. For example,
	 * "POINT (1 2)" fails the cast, which is caught and gives false. A ring whose first and last
	 * points differ makes JTS throw while parsing, which is the case repairWKT tries to mend.
	 */
	public static boolean isWKTValid (String wktString) {
		boolean isValid = false;
		Polygon thePolygon = null;

		try {
			WKTReader reader = new WKTReader();
			Geometry theGeometry = reader.read(wktString);
			if (theGeometry != null) {
				// Every sub-geometry has to be a polygon with a readable exterior ring
				for ( int i = 0; i < theGeometry.getNumGeometries(); i++ ){
					thePolygon = (Polygon)theGeometry.getGeometryN(i);
					thePolygon.getExteriorRing().getCoordinates();
				}
			}
			isValid = true;
		} catch (Exception e) {
			Timber.d(e);
		}

		return isValid;
	}

	private String repairWKT(String wktString) {
		StringBuilder stringBuilder = new StringBuilder();
		// Splits just before and just after each parenthesis or backslash, so the brackets become
		// separate tokens. Example: "POLYGON ((0 0, 1 0, 1 1))" yields "POLYGON ", "(", "(", "0 0,
		// 1 0, 1 1", ")", ")".
		for(String part : wktString.split("((?<=[\\\\()])|(?=[\\\\(\\\\)]))")) {
			// We only want to apply this to sub-parts that have coordinate data
			if(!part.contains("POLYGON") && !part.contains("(") && !part.contains(")")) {
				String[] coordinates = part.split(",");

				// Compares the raw text, leading spaces included. Example: "0 0, 1 0, 1 1" splits
				// into "0 0", " 1 0" and " 1 1"; since the first and last differ, the rebuilt
				// token is "0 0,  1 0,  1 1, 0 0", which closes the ring.
				if(coordinates.length == 0 || coordinates[0].equals(coordinates[coordinates.length - 1])) {
					// Then we're good and can treat the sub-part as OK
				} else {
					StringBuilder tmpBuilder = new StringBuilder();

					for(String coordinate : coordinates) {
						tmpBuilder.append(coordinate);
						tmpBuilder.append(", ");
					}
					tmpBuilder.append(coordinates[0]);

					part = tmpBuilder.toString();
				}
			}

			stringBuilder.append(part);
		}

		String wktStringAfterRepair = stringBuilder.toString();

		// When nothing was appended, the method returns null rather than an empty string.
		return (wktStringAfterRepair.isEmpty())
				? null
				: wktStringAfterRepair;
	}

	/**
	 * Reads every row of a location except soft-deleted ones (STATUS 1) into BoundaryModel
	 * objects, field by field.
	 */
	public List<BoundaryModel> getAmbiguous(long lid) {
		List<BoundaryModel> boundaryList = new ArrayList<>();
		Cursor data = db.rawQuery(String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s AND %s <> 1", TABLE_NAME, KEY_LOC, lid, KEY_STATUS), null);
		if (data.moveToFirst()) {
			do {
				BoundaryModel bb = new BoundaryModel();
				bb.setId(data.getInt(data.getColumnIndex(KEY_ID)));
				bb.setLocationKey(data.getInt(data.getColumnIndex(KEY_LOC)));
				bb.setTitle(data.getString(data.getColumnIndex(KEY_TITLE)));
				bb.setAndroidId(data.getString(data.getColumnIndex(KEY_ANDROID_ID)));
				bb.setComment(data.getString(data.getColumnIndex(KEY_COMMENT)));
				bb.setTimeCreated(data.getLong(data.getColumnIndex(KEY_CREATED)));
				bb.setTimeUpdated(data.getLong(data.getColumnIndex(KEY_UPDATED)));
				// A NULL HS_ID becomes 0, because getLong would also read NULL as 0 but the
				// explicit check keeps that visible.
				if (data.isNull(data.getColumnIndex(KEY_HS_ID)))
					bb.setHsID(0L);
				else
					bb.setHsID(data.getLong(data.getColumnIndex(KEY_HS_ID)));
				bb.setStatus(data.getInt(data.getColumnIndex(KEY_STATUS)));
				bb.setArea(data.getDouble(data.getColumnIndex(KEY_AREA)));
				bb.setType(data.getString(data.getColumnIndex(KEY_TYPE)));
				bb.setUserID(data.getString(data.getColumnIndex(KEY_USER_ID)));
				bb.setProfileID(data.getString(data.getColumnIndex(KEY_PROFILE_ID)));
				bb.setWkt(data.getString(data.getColumnIndex(KEY_WKT)));
				boundaryList.add(bb);
			} while (data.moveToNext());
		}

		data.close();

		return boundaryList;
	}

	/**
	 * Moves the row to the boundary's location key. It returns true only if a row changed; an
	 * exception is logged and gives false.
	 */
	public boolean disAmbiguate(BoundaryModel boundary) {
		boolean success = false;
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_LOC, boundary.getLocationKey());
			int updateInt = db.update(TABLE_NAME, initialValues, String.format(Locale.US,"%s = %s", KEY_ID, boundary.getId()), null);
			if (updateInt > 0) {
				success = true;
			}
		} catch (Exception e) {
			Timber.d(e);
		}

		return success;
	}
}
