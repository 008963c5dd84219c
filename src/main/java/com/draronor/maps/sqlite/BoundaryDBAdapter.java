/*
 * Stores boundary records in a local SQLite table and reconciles them with server entries keyed by
 * HS_ID. A caller builds the adapter, then calls open() to fill the shared db handle, and only
 * then uses the other methods until close(). Server entries are upserted by HS_ID. Deletes from
 * the app are soft (STATUS set to 1) and hidden by the location query. deleteExceptThese
 * hard-deletes a location's rows whose HS_ID the given list lacks.
 */
package com.draronor.maps.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.draronor.core.data.legacy.mapping.model.BoundaryModel;

import java.util.ArrayList;
import java.util.Collections;

public class BoundaryDBAdapter {
    private static final int DATABASE_VERSION = 1;
    static final String TABLE_NAME = "boundaries";

    private static final String KEY_ID = "ID";
    private static final String KEY_LOC = "LOCATIONKEY";
    private static final String KEY_TITLE = "NAME";
    private static final String KEY_COMMENT = "COMMENT";
    private static final String KEY_CREATED = "TIME_CREATED";
    private static final String KEY_UPDATED = "TIME_UPDATED";
    private static final String KEY_STATUS = "STATUS";
    private static final String KEY_HS_ID = "HS_ID";
    private static final String KEY_USER="USERID";

    /**
     * HS_ID is UNIQUE, so one non-null server id can sit on at most one row, while SQLite lets
     * many rows hold NULL there; USERID defaults to 0, the value the queries below treat as not
     * owned by any user.
     */
    static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_LOC + " INTEGER,"
        + KEY_TITLE + " TEXT," + KEY_COMMENT + " TEXT," + KEY_CREATED + " INTEGER," + KEY_UPDATED + " INTEGER," + KEY_HS_ID + " INTEGER UNIQUE," + KEY_STATUS + " INTEGER,"+ KEY_USER + " INTEGER default 0)";

    /**
     * Null until open() runs; the query and write methods and close() all dereference it, so
     * calling them first throws a NullPointerException.
     */
    public SQLiteDatabase db;
    private final Context context;
    private BoundaryDBHelper dbHelper;

    private static final String DATABASE_NAME = "boundary.db";

    public BoundaryDBAdapter(Context _context) {
        this.context = _context;
        this.dbHelper = new BoundaryDBHelper(this.context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public BoundaryDBAdapter open() throws SQLException {
        this.db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        this.db.close();
    }
    public SQLiteDatabase getDatabaseInstance() {
        return this.db;
    }

    /**
     * Hard-deletes this location's rows whose HS_ID is not in ids; with a non-empty ids, rows
     * holding a NULL HS_ID survive because NULL NOT IN (...) is never true.
     */
    public void deleteExceptThese(ArrayList<String> ids,String locHSID){
        // one bound placeholder per id to keep
        String allid = TextUtils.join(", ", Collections.nCopies(ids.size(), "?"));
        // Bind order must follow the placeholders: locHSID fills LOCATIONKEY=? first, then the ids
        // fill the list, e.g. location "5" and ids ["11","12"] give args [5, 11, 12] for
        // "LOCATIONKEY=? and HS_ID NOT IN (?, ?)".
        ArrayList<Object> args = new ArrayList<Object>();
        args.add(locHSID);
        args.addAll(ids);
        db.execSQL(String.format("DELETE FROM " + TABLE_NAME +
                " WHERE LOCATIONKEY=? and HS_ID NOT IN (%s);", allid), args.toArray());
    }
    /**
     * The literal "None", in any case, marks an entry without a server id and yields false without
     * querying.
     */
    private boolean checkIfExistsByHSId(String hsID){
        boolean exists = false;
        if(!"None".equalsIgnoreCase(hsID)){
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " where "
                + KEY_HS_ID + "=?";
        Cursor cursor = this.db.rawQuery(selectQuery, new String[]{String.valueOf(hsID)});
        exists = cursor.getCount() >= 1;
        cursor.close();
        }
        return exists;
    }
    private boolean checkIfExistsById(String ID){
        boolean exists = false;
        if(!"None".equalsIgnoreCase(ID)){
            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " where "
                    + KEY_ID + "=?";
            Cursor cursor = this.db.rawQuery(selectQuery, new String[]{String.valueOf(ID)});
            exists = cursor.getCount() >= 1;
            cursor.close();
        }
        return exists;
    }
    /**
     * Leaves TIME_CREATED, USERID and HS_ID untouched and returns the count of changed rows, which
     * the UNIQUE HS_ID keeps at 0 or 1.
     */
    public long updateByHSID(String locationKey, String name,
                                       String comment, String deleteFlag,String androidId,String hsID) {
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_LOC, locationKey);
        newValues.put(KEY_TITLE, name);
        newValues.put(KEY_COMMENT, comment);
        newValues.put(KEY_UPDATED, System.currentTimeMillis());
        newValues.put(KEY_STATUS, deleteFlag);
        String where = KEY_HS_ID
                + " = ?";
        return this.db.update(TABLE_NAME, newValues, where,new String[]{hsID});
    }
    /**
     * Matches on the local ID passed as androidId and also writes hsID, so a row stored with NULL
     * HS_ID can take its server id; that value must not already sit on another row.
     */
    public long updateByID(String locationKey, String name,
                                       String comment, String deleteFlag,String androidId,String hsID) {
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_LOC, locationKey);
        newValues.put(KEY_TITLE, name);
        newValues.put(KEY_COMMENT, comment);
        newValues.put(KEY_UPDATED, System.currentTimeMillis());
        newValues.put(KEY_STATUS, deleteFlag);
        newValues.put(KEY_HS_ID,hsID);
        String where = KEY_ID
                + " = ?";
        return this.db.update(TABLE_NAME, newValues, where,new String[]{androidId});
    }

    /**
     * Upsert: a stored hsID updates that row, otherwise a new row is inserted. The result differs
     * by branch: a changed-row count on update, and the new row id (or -1 on failure) on insert.
     */
    public long insertEntryFromWeb(String locationKey, String name,
                                       String comment, String deleteFlag,String androidId,String hsID,String userID,String created,String updated) {
        // Null or empty becomes "0"; testing "" first avoids calling a method on null, and the
        // update branch never writes USERID.
        if("".equalsIgnoreCase(userID) || userID==null){
            userID="0";
        }
        long updateVal;

        if (checkIfExistsByHSId(hsID)) {
            updateVal=this.updateByHSID(locationKey, name, comment, deleteFlag, androidId, hsID);
        }
        else {

            ContentValues newValues = new ContentValues();
            newValues.put(KEY_LOC, locationKey);
            newValues.put(KEY_TITLE, name);
            newValues.put(KEY_COMMENT, comment);
            newValues.put(KEY_CREATED, System.currentTimeMillis());
            newValues.put(KEY_UPDATED, System.currentTimeMillis());

            newValues.put(KEY_STATUS, deleteFlag);
            // Storing NULL instead of the text lets many server-less rows coexist under the UNIQUE
            // HS_ID.
            if ("None".equalsIgnoreCase(hsID)) {
                newValues.putNull(KEY_HS_ID);
            } else {
                newValues.put(KEY_HS_ID, hsID);
            }
            newValues.put(KEY_USER, userID);

            updateVal = db.insert(TABLE_NAME, null, newValues);
        }
        return updateVal;


    }


    /**
     * Soft delete: the row stays with STATUS 1, which getBoundaryByLocation filters out.
     */
    public int deleteEntry(String id) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put(KEY_STATUS, 1);
        String where = KEY_ID + " = ?";
        int numberOFEntriesDeleted = this.db.update(TABLE_NAME, updatedValues,
                where, new String[] { id });
        return numberOFEntriesDeleted;
    }

    /**
     * Returns null when no row has this ID; the column reads mirror getBoundaryByLocation, so a
     * schema change touches both.
     */
    public BoundaryModel getSinlgeEntry(String id) {
        BoundaryModel b=new BoundaryModel();
        Cursor cursor = this.db.query(TABLE_NAME, null, KEY_ID + "=?",
                new String[] { id }, null, null, null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        b.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        b.setLocationKey(cursor.getInt(cursor.getColumnIndex(KEY_LOC)));
        b.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
        b.setComment(cursor.getString(cursor.getColumnIndex(KEY_COMMENT)));
        b.setTimeCreated(cursor.getLong(cursor.getColumnIndex(KEY_CREATED)));
        b.setTimeUpdated(cursor.getLong(cursor.getColumnIndex(KEY_UPDATED)));
        b.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
        b.setHsID(cursor.getLong(cursor.getColumnIndex(KEY_HS_ID)));
        b.setUserID(cursor.getString(cursor.getColumnIndex(KEY_USER)));
        cursor.close();
        return b;
    }
    /**
     * USERID must be 0 or userId, e.g. "7" returns rows owned by 7 plus unowned ones, while null
     * or empty becomes "0" and returns only unowned rows; a location with no match yields an empty
     * list.
     */
    public ArrayList<BoundaryModel> getBoundaryByLocation(String locationKey,String userId){
        if("".equalsIgnoreCase(userId) || userId==null){
            userId="0";
        }
        ArrayList<BoundaryModel> bList=new ArrayList<BoundaryModel>();
        String query = "Select * from boundaries where LOCATIONKEY=? and STATUS<>1 and USERID in (0,?)";
        Cursor cursor = this.db.rawQuery( ""+query, new String[]{String.valueOf(locationKey), userId});
        if (cursor.moveToFirst()) {
            do {
                BoundaryModel b=new BoundaryModel();
                b.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                b.setLocationKey(cursor.getInt(cursor.getColumnIndex(KEY_LOC)));
                b.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                b.setComment(cursor.getString(cursor.getColumnIndex(KEY_COMMENT)));
                b.setTimeCreated(cursor.getLong(cursor.getColumnIndex(KEY_CREATED)));
                b.setTimeUpdated(cursor.getLong(cursor.getColumnIndex(KEY_UPDATED)));
                b.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                b.setHsID(cursor.getLong(cursor.getColumnIndex(KEY_HS_ID)));
                b.setUserID(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                bList.add(b);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return bList;
    }
    /**
     * Hands every row still holding USERID 0 to user_id, after which getBoundaryByLocation shows
     * them only to that user; rows owned by another user are left alone.
     */
    public void updateUserId(String user_id){
        ContentValues updatedValues = new ContentValues();
        updatedValues.put(KEY_USER, user_id);
        String where = KEY_USER + " = ?";
        this.db.update(TABLE_NAME, updatedValues,
                where, new String[]{"0"});

    }


}
