/*
 * Stores map tasks in a local SQLite table and converts them to and from two task model types: one
 * newer model that supplies its own ContentValues, and one legacy model whose columns are mapped
 * here by hand. open() must run first, because every query uses the shared db handle it sets and
 * it also clears ANDROIDID on rows that already have an HS_ID. Rows made on the device get an
 * ANDROIDID of the device identifier plus "@" plus the row id, and rows from the server carry an
 * HS_ID. insertEntryFromWeb matches on HS_ID and then on ANDROIDID, so a server copy of a local
 * task updates that row rather than adding a second one.
 */
package com.draronor.core.data.legacy.mapping;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.text.TextUtils;

import com.draronor.core.data.model.HuntAreaModel;
import com.draronor.core.data.model.PhotoModel;
import com.draronor.core.data.model.mapping.TaskModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class TaskDBORM {
	public static final String TABLE_NAME ="tasks";

	private static final String DATABASE_NAME = "tasks.db";
	/**
	 * Passed to the helper with DATABASE_NAME, so raising it makes the helper run its upgrade path
	 * on the next open.
	 */
	private static final int DATABASE_VERSION = 4;

	private static final String KEY_ID = "ID"; //primary key
	private static final String KEY_LOC = "LOCATIONKEY"; //hunt area key
	private static final String KEY_ANDROID_ID = "ANDROIDID"; // only set for tasks create locally
	private static final String KEY_TITLE = "NAME";
	private static final String KEY_COMMENT = "COMMENT";
	private static final String KEY_CREATED = "TIME_CREATED";
	private static final String KEY_UPDATED = "TIME_UPDATED";
	private static final String KEY_LAT = "LATITUDE";
	private static final  String KEY_LNG = "LONGITIDE";
	private static final String KEY_HS_ID = "HS_ID";      //id from hs server if already uploaded
	private static final String KEY_STATUS = "STATUS";
	private static final String KEY_TYPE = "TASKTYPE";
	private static final String KEY_USER_ID = "USERID";
	private static final String KEY_PROFILE_ID = "PROFILEID";
	private static final String KEY_FULLNAME = "FULLNAME";
	private static final String KEY_DAY = "DAY_STRING";
	private static final String KEY_TIME = "TIME_STRING";
	private static final String KEY_PHOTO_URL = "PHOTOURL";
	private static final String KEY_LOCAL_PHOTO = "PHOTO";
	private static final String KEY_DATA3 = "DATA3";
	private static final String KEY_DATA4 = "DATA4";
	private static final String KEY_DATA5 = "DATA5";

	/**
	 * HS_ID is UNIQUE, so two rows can't share a server id, though SQLite still lets many rows
	 * hold NULL there. USERID and PROFILEID default to 0 when an insert leaves them out.
	 */
	static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " +
			TABLE_NAME + "(" +
			KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			KEY_LOC + " INTEGER," +
			KEY_ANDROID_ID + " TEXT," +
			KEY_TITLE + " TEXT," +
			KEY_COMMENT + " TEXT," +
			KEY_CREATED + " INTEGER," +
			KEY_UPDATED + " INTEGER," +
			KEY_HS_ID + " INTEGER UNIQUE," +
			KEY_STATUS + " INTEGER," +
			KEY_TYPE + " TEXT," +
			KEY_USER_ID + " INTEGER default 0," +
			KEY_PROFILE_ID + " INTEGER default 0," +
			KEY_FULLNAME + " TEXT," +
			KEY_LAT + " DOUBLE," +
			KEY_LNG + " DOUBLE," +
			KEY_DAY + " TEXT," +
			KEY_TIME + " TEXT," +
			KEY_PHOTO_URL + " TEXT," +
			KEY_LOCAL_PHOTO + " TEXT," +
			KEY_DATA3 + " DOUBLE," +
			KEY_DATA4 + " TEXT," +
			KEY_DATA5 + " TEXT)";

	private final Context context;

	private TaskDBHelper dbHelper;
	/**
	 * Stays null until open() runs, so any query made before that fails.
	 */
	public SQLiteDatabase db;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * @param ctx the Context within which to work
	 */
	public TaskDBORM(Context ctx)
	{
		this.context = ctx;
		dbHelper = new TaskDBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 *
	 * @return this
	 * @throws SQLException if the database could be neither opened or created
	 */
	public TaskDBORM open() throws SQLException
	{
		// getWritableDatabase opens or creates the file, and the cleanup after it runs on every
		// open, so local ids are cleared before any lookup by ANDROIDID.
		db = dbHelper.getWritableDatabase();
		this.cleanAndroidIDs();
		return this;
	}

	public void close()
	{
		// Does nothing if open() was never called or the database is already closed.
		if(db != null){
			if(db.isOpen()) db.close();
		}
	}

	/**
	 * Deletes rows of one location that have a server id not in the given list, leaving rows with
	 * a NULL HS_ID alone. The list passed in is changed: for ["5","9"] it becomes ["5","9","0"],
	 * giving placeholders "?, ?, ?". Rows with HS_ID 0 are therefore always kept.
	 */
	public void deleteExceptThese(long locationID, ArrayList<String> hs_id_list){
		hs_id_list.add("0"); //so string join will work
		String placeholders = TextUtils.join(", ", Collections.nCopies(hs_id_list.size(), "?"));
		String statement = String.format(Locale.US, "%s = %s AND %s IS NOT NULL AND %s NOT IN( %s )", KEY_LOC, locationID, KEY_HS_ID, KEY_HS_ID, placeholders);
		db.delete(TABLE_NAME, statement, hs_id_list.toArray(new String[0]));
	}

	/**
	 * Returns the primary key of the first row matching the server id, or, if none is found, of
	 * the first row matching the device-made id, or 0 if neither matches. A non-positive HSID
	 * skips the first lookup, and a null or empty androidId skips the second.
	 */
	private long checkIfExists(long HSID, String androidId){
		long return_val = 0;

		if(HSID > 0){
			String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s", TABLE_NAME, KEY_HS_ID, HSID);
			Cursor cr = db.rawQuery(query, null);
			int num = cr.getCount();
			if (num > 0){
				cr.moveToNext();
				return_val = cr.getLong(cr.getColumnIndex(KEY_ID));
			}
			cr.close();
		}

		if(return_val == 0 && androidId != null && androidId.length() > 0){
			String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = ?", TABLE_NAME, KEY_ANDROID_ID);
			Cursor cr = db.rawQuery(query, new String[]{androidId});
			int num = cr.getCount();
			if (num > 0){
				cr.moveToNext();
				return_val = cr.getLong(cr.getColumnIndex(KEY_ID));
			}
			cr.close();
		}

		return return_val;
	}

	public long update(TaskModel updateModel) {
		// The row is picked by the model's primary key, and the return value is the count of rows
		// changed (0 if the key is absent).
		return db.update(TABLE_NAME, updateModel.getContentValues(), String.format(Locale.US, "%s = %s",KEY_ID, updateModel.getPrimaryKey()), null);
	}
	/**
	 * Overwrites only title, profile, type, comment, update time, status, HS_ID and time.
	 * Location, coordinates, photos, user id and creation time stay as they were.
	 */
	public long updateByID(com.draronor.core.data.legacy.mapping.model.TaskModel tm, long id, String status, long hs_id){
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TITLE, tm.getName());
		initialValues.put(KEY_PROFILE_ID, tm.getProfileID());
		initialValues.put(KEY_TYPE, tm.getType());
		initialValues.put(KEY_COMMENT, tm.getComment());
		initialValues.put(KEY_UPDATED, tm.getTimeUpdated());
		initialValues .put(KEY_STATUS, status);
		initialValues.put(KEY_HS_ID, hs_id);
		initialValues.put(KEY_TIME, tm.getTime());

		// Once a row has a server id, its device-made id is cleared so later lookups match it by
		// HS_ID.
		initialValues.putNull(KEY_ANDROID_ID);

		return db.update(TABLE_NAME, initialValues, String.format(Locale.US, "%s = %s",KEY_ID, id), null);
	}

	public long insertEntry(com.draronor.core.data.legacy.mapping.model.TaskModel tm) {
		String userId = tm.getUserID();
		// A missing or empty user id is stored as "0", which hasPendingUploads treats as belonging
		// to every user.
		if(userId == null || userId.length() == 0) userId = "0";

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_LOC, tm.getLocationKey());
		initialValues.put(KEY_TITLE, tm.getName());
		initialValues.put(KEY_COMMENT, tm.getComment());
		initialValues.put(KEY_CREATED, tm.getTimeCreated());
		initialValues.put(KEY_UPDATED, tm.getTimeUpdated());
		// New local rows start at status 0, which getOutstandingFor selects.
		initialValues.put(KEY_STATUS, 0);
		initialValues.put(KEY_USER_ID, userId);
		initialValues.put(KEY_PROFILE_ID, tm.getProfileID());
		initialValues.put(KEY_TYPE, tm.getType());
		initialValues.put(KEY_PHOTO_URL, tm.getPhotoUrl());
		initialValues.put(KEY_LOCAL_PHOTO, tm.getLocalPhoto());
		initialValues.put(KEY_LAT, tm.getLat());
		initialValues.put(KEY_LNG, tm.getLng());
		initialValues.put(KEY_TIME, tm.getTime());

		// insert returns -1 on failure, and the following update then matches no row.
		long id = db.insert(TABLE_NAME, null, initialValues);
		this.updateAndroidId(id);
		return id;
	}
	public long insertEntry(TaskModel newModel) {
		long id = db.insert(TABLE_NAME, null, newModel.getContentValues());
		this.updateAndroidId(id);
		return id;
	}

	private void updateAndroidId(long id){
		ContentValues cv = new ContentValues();
		// The value is the Settings.Secure ANDROID_ID plus "@" plus the row id, e.g. id 12 gives
		// "<deviceId>@12". It is unique per row, and insertEntryFromWeb matches on it when the
		// server sends it back.
		cv.put(KEY_ANDROID_ID, (Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "@" + id));
		db.update(TABLE_NAME, cv, KEY_ID + " = ?", new String[]{"" + id});
	}
	void cleanAndroidIDs(){  //clear android ids of rows that already have a server id so they won't collide with anything else
		try{
			ContentValues cv = new ContentValues();
			cv.putNull(KEY_ANDROID_ID);
			// Catches and only logs errors, so open() still succeeds if this fails.
			db.update(TABLE_NAME, cv, String.format(Locale.US, "%s > 0", KEY_HS_ID ), null);
		}catch(Exception e){
			Timber.d(e);
		}
	}
	/**
	 * Adds or updates a row from server data. checkIfExists picks an existing row by HS_ID, or by
	 * the android_id the server echoed, and updateByID rewrites it. Otherwise a new row is
	 * inserted with the given status and timestamps. Either way the row id is returned.
	 */
	public long insertEntryFromWeb(com.draronor.core.data.legacy.mapping.model.TaskModel tm, String status, String android_id, String created, String updated) {
		// Runs before the lookup so stale device ids on rows that already have a server id can't
		// match android_id.
		this.cleanAndroidIDs();

		String full_name, full_loc, full_comment;
		full_loc = tm.getLocationKey()+"";
		full_name = tm.getName();
		full_comment = tm.getComment();

		long HS_ID = tm.getHsID();
		String user_id = tm.getUserID(), profile_id = tm.getProfileID();
		if(user_id == null || "".equalsIgnoreCase(user_id)) user_id = "0";
		long rowID = this.checkIfExists(HS_ID, android_id);

		if(rowID > 0){
			this.updateByID(tm, rowID, status, HS_ID);
		}else{
			ContentValues initialValues = new ContentValues();

			initialValues.put(KEY_LOC, full_loc);
			initialValues.put(KEY_TITLE, full_name);
			initialValues.put(KEY_COMMENT, full_comment);

			initialValues.put(KEY_LAT, tm.getLat());
			initialValues.put(KEY_LNG, tm.getLng());
			initialValues.put(KEY_TYPE, tm.getType());

			initialValues.put(KEY_CREATED, created);
			initialValues.put(KEY_UPDATED, updated);

			initialValues.put(KEY_STATUS, status);
			initialValues.put(KEY_HS_ID, HS_ID);
			initialValues.put(KEY_USER_ID, user_id);
			initialValues.put(KEY_PROFILE_ID, profile_id);
			initialValues.put(KEY_DAY, tm.getDay());
			initialValues.put(KEY_TIME, tm.getTime());

			initialValues.putNull(KEY_ANDROID_ID);


			rowID = db.insert(TABLE_NAME, null, initialValues);
			// Even a row from the server gets a device-made id here. cleanAndroidIDs clears it on
			// the next open or the next call to this method when HS_ID is above 0.
			this.updateAndroidId(rowID);
		}
		return rowID;
	}

	/**
	 * Does not delete the row. It sets status 2, which drops it from getOutstandingFor,
	 * getCompletedFor and getAmbiguous while getForSync still returns it.
	 */
	public int deleteEntry(TaskModel rm) {
        ContentValues vals = new ContentValues();
        vals.put(KEY_STATUS, 2);
        String where = String.format(Locale.US, "%s = %s", KEY_ID, rm.getPrimaryKey());

		return db.update(TABLE_NAME, vals, where, null);
	}
	/**
	 * Status 0 rows of the given location, in the order the query returns them.
	 */
	public List<TaskModel> getOutstandingFor(HuntAreaModel locationModel) {
		ArrayList<TaskModel> tasks = new ArrayList<>();

		String statement = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s AND %s = 0", TABLE_NAME, KEY_LOC, locationModel.getID(), KEY_STATUS);
		Cursor tmp = db.rawQuery(statement, null);
		if (tmp.moveToFirst()) {
			do {
				tasks.add(new TaskModel(tmp));
			} while (tmp.moveToNext());
		}
		tmp.close();

		return tasks;
	}
	/**
	 * Status 1 rows of the given location.
	 */
	public List<TaskModel> getCompletedFor(HuntAreaModel locationModel) {
		ArrayList<TaskModel> tasks = new ArrayList<>();

		String statement = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s AND %s = 1", TABLE_NAME, KEY_LOC, locationModel.getID(), KEY_STATUS);
		Cursor tmp = db.rawQuery(statement, null);
		if (tmp.moveToFirst()) {
			do {
				tasks.add(new TaskModel(tmp));
			} while (tmp.moveToNext());
		}
		tmp.close();

		return tasks;
	}

	/**
	 * All rows of the location whatever their status, including those marked 2 by deleteEntry.
	 */
	public List<TaskModel> getForSync(HuntAreaModel locationModel) {
		ArrayList<TaskModel> tasks = new ArrayList<>();

		String statement = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s", TABLE_NAME, KEY_LOC, locationModel.getID());
		Cursor tmp = db.rawQuery(statement, null);
		if (tmp.moveToFirst()) {
			do {
				tasks.add(new TaskModel(tmp));
			} while (tmp.moveToNext());
		}
		tmp.close();

		return tasks;
	}

	/**
	 * Counts rows that still hold a local photo, aren't status 1, belong to user 0 or the given
	 * user, and have a non-NULL HS_ID. The filter is the same as in withPendingUpload, so the two
	 * have to be changed together.
	 */
	public int hasPendingUploads(String current_user_id){
		int return_val = 0;
		String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s IS NOT NULL AND %s <> 1 AND %s IN(0,?) AND %s IS NOT NULL", TABLE_NAME,KEY_LOCAL_PHOTO, KEY_STATUS, KEY_USER_ID, KEY_HS_ID);
		Cursor tmp = db.rawQuery(query, new String[]{String.valueOf(current_user_id)});
		// rawQuery does not return null, so this check only guards against it.
		if(tmp != null) {
			return_val = tmp.getCount();
			tmp.close();
		}
		return return_val;
	}
    public List<com.draronor.core.data.legacy.mapping.model.TaskModel> withPendingUpload(String current_user_id){
        List<com.draronor.core.data.legacy.mapping.model.TaskModel> models = new ArrayList<>();
        String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s IS NOT NULL AND %s <> 1 AND %s IN(0,?) AND %s IS NOT NULL", TABLE_NAME, KEY_LOCAL_PHOTO, KEY_STATUS, KEY_USER_ID, KEY_HS_ID);
        Cursor tmp = db.rawQuery(query, new String[]{String.valueOf(current_user_id)});
        // The loop runs only when there is at least one row, so moveToFirst is never called on an
        // empty cursor.
        if(tmp.getCount() >0){
            tmp.moveToFirst();
            while (!tmp.isAfterLast()){
                com.draronor.core.data.legacy.mapping.model.TaskModel m = this.buildTaskModel(tmp);
                models.add(m);
                tmp.moveToNext();
            }
        }
        tmp.close();
        return models;
    }

	/**
	 * Matches by server id, swaps the local photo path for the preview URL and leaves the row out
	 * of the pending-upload queries. A null photoModel changes nothing.
	 */
	public void photoUploaded(long HSID, PhotoModel photoModel){
		if (photoModel != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.putNull(KEY_LOCAL_PHOTO);
			initialValues.put(KEY_PHOTO_URL, photoModel.getBestPreviewURL());

			String where = String.format(Locale.US, "%s = %s", KEY_HS_ID, HSID);
			db.update(TABLE_NAME, initialValues, where, null);
		}
	}

	/**
	 * Sets only the photo URL and keeps any local photo, so the row can still count as pending.
	 */
	public void setDefaultPhotoURL(long HS_ID, String url){
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PHOTO_URL, url);

		String where = String.format(Locale.US, "%s = %s", KEY_HS_ID, HS_ID);
		db.update(TABLE_NAME, initialValues, where, null);
	}
	/**
	 * Reads the current cursor row into the legacy model. It needs a query that selects all the
	 * listed columns, which every SELECT * here does, and it does not move the cursor.
	 */
	public com.draronor.core.data.legacy.mapping.model.TaskModel buildTaskModel(Cursor tmp){
        com.draronor.core.data.legacy.mapping.model.TaskModel m = new com.draronor.core.data.legacy.mapping.model.TaskModel();
        m.setId(tmp.getLong(tmp.getColumnIndex(KEY_ID)));
        m.setLocationKey(tmp.getLong(tmp.getColumnIndex(KEY_LOC)));
        m.setAndroidId(tmp.getString(tmp.getColumnIndex(KEY_ANDROID_ID)));
        m.setName(tmp.getString(tmp.getColumnIndex(KEY_TITLE)));
        m.setComment(tmp.getString(tmp.getColumnIndex(KEY_COMMENT)));
        m.setTimeUpdated(tmp.getLong(tmp.getColumnIndex(KEY_UPDATED)));
        m.setTimeCreated(tmp.getLong(tmp.getColumnIndex(KEY_CREATED)));
        m.setHsID(tmp.getLong(tmp.getColumnIndex(KEY_HS_ID)));
        m.setStatus(tmp.getString(tmp.getColumnIndex(KEY_STATUS)));
        m.setUserID(tmp.getString(tmp.getColumnIndex(KEY_USER_ID)));
        m.setProfileID(tmp.getString(tmp.getColumnIndex(KEY_PROFILE_ID)));
        m.setType(tmp.getString(tmp.getColumnIndex(KEY_TYPE)));
        m.setLat(tmp.getDouble(tmp.getColumnIndex(KEY_LAT)));
        m.setLng(tmp.getDouble(tmp.getColumnIndex(KEY_LNG)));
        m.setTime(tmp.getString(tmp.getColumnIndex(KEY_TIME)));
        m.setDay(tmp.getString(tmp.getColumnIndex(KEY_DAY)));
        m.setLocalPhoto(tmp.getString(tmp.getColumnIndex(KEY_LOCAL_PHOTO)));
        m.setPhotoUrl(tmp.getString(tmp.getColumnIndex(KEY_PHOTO_URL)));
        return m;
    }
	/**
	 * Rows whose LOCATIONKEY equals remote_id and whose status is 0 or 1, read as legacy models so
	 * callers can rewrite their location through disAmbiguate.
	 */
	public List<com.draronor.core.data.legacy.mapping.model.TaskModel> getAmbiguous(long remote_id){
		ArrayList<com.draronor.core.data.legacy.mapping.model.TaskModel> models = new ArrayList<>();
		String statement = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %s AND %s IN(0,1)", TABLE_NAME, KEY_LOC, remote_id, KEY_STATUS);
		Cursor tmp = db.rawQuery(statement, null);
		if (tmp.moveToFirst()) {
			do {
                com.draronor.core.data.legacy.mapping.model.TaskModel m = this.buildTaskModel(tmp);

				models.add(m);
			} while (tmp.moveToNext());
		}
		tmp.close();

		return models;
	}
	/**
	 * Sets LOCATIONKEY on the row with the model's id. Returns true only if a row changed, and
	 * logs errors and returns false.
	 */
	public boolean disAmbiguate(com.draronor.core.data.legacy.mapping.model.TaskModel tm){
		boolean return_val = false;
		try{
			ContentValues cv = new ContentValues();
			cv.put(KEY_LOC, tm.getLocationKey());

			int num = db.update(TABLE_NAME, cv, String.format(Locale.US, "ID = %s", tm.getId()), null);
			return_val = num > 0;
		}catch (Exception e){
			Timber.d(e);
		}
		return return_val;
	}

}
