/*
 * Keeps the legacy "lines" SQLite table of drawn lines per location in step with their server
 * copies. open() must run first: it stores the writable database from LineDBHelper in the shared
 * db field, then calls cleanAndroidIDs and updateAndroidID. Those two leave every row with an
 * HS_ID above 0 untagged and give each unsynced, untagged row an ANDROID_ID of device UUID, "@"
 * and row ID. Local edits use insertEntry, updateByID and deleteEntry, which sets STATUS 1 instead
 * of removing the row. Server rows arrive through insertEntryFromWeb, which matches existing rows
 * via checkIfExists, and deleteExceptThese drops synced rows the server no longer lists.
 */
package com.draronor.core.data.legacy.mapping;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.draronor.core.data.model.HuntAreaModel;
import com.draronor.core.data.model.mapping.LineModel;
import com.draronor.core.data.orm.mapping.LineORM;
import com.draronor.core.data.util.ISO8601;
import com.draronor.core.data.util.Installation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class LineDBORM {

    public static final String KEY_ID = "ID";
    public static final String KEY_LOC = "LOCATIONKEY";
    public static final String KEY_TITLE = "NAME";
    public static final String KEY_COMMENT = "COMMENT";
    public static final String KEY_CREATED = "TIME_CREATED";
    public static final String KEY_UPDATED = "TIME_UPDATED";
    public static final String KEY_STATUS = "STATUS";
    public static final String KEY_TYPE = "LINETYPE";
    public static final String KEY_LENGTH = "LENGTH";
    public static final String KEY_JSON_DATA = "DATA_JSON";
    public static final String KEY_ANDROID_ID = "ANDROID_ID";
    public static final String KEY_HS_ID = "HS_ID";
    public static final String KEY_USER_ID = "USERID";
    public static final String KEY_PROFILE_ID = "PROFILEID";
    public static final String KEY_WKT_DATA = "DATA_WKT";
    public static final String TABLE_NAME = "lines";
    private static final String DATABASE_NAME = "lines.db";
    private static final int DATABASE_VERSION = 8;

    /* Used to retrieve the SQLiteDatabase reference from the LineDBHelper so that
     * we can do the Line operations
     */
    public SQLiteDatabase db;
    /**
     * HS_ID is UNIQUE, so at most one row can hold a given server ID. insertEntryFromWeb relies on
     * this through CONFLICT_REPLACE. USERID and PROFILEID fall back to 0 when an insert leaves
     * them out.
     */
    static final String DATABASE_CREATE =
            "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +"("
                    + KEY_ID 			        + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_LOC 			        + " INTEGER,"
                    + KEY_TITLE 		        + " TEXT,"
                    + KEY_COMMENT 		        + " TEXT,"
                    + KEY_CREATED		        + " INTEGER,"
                    + KEY_UPDATED		        + " INTEGER,"
                    + KEY_HS_ID                 + " INTEGER UNIQUE,"
                    + KEY_STATUS                + " INTEGER,"
                    + KEY_TYPE                  + " TEXT,"
                    + KEY_LENGTH                + " DOUBLE,"
                    + KEY_USER_ID               + " INTEGER default 0,"
                    + KEY_PROFILE_ID            + " INTEGER default 0,"
                    + KEY_JSON_DATA             + " text,"
                    + KEY_WKT_DATA              + " text,"
                    + KEY_ANDROID_ID            + " text"                   //<device uuid>@<line id>
                    + ")";

    // Context of application who uses us.
    private final Context context;

    private LineDBHelper dbHelper;

    public LineDBORM(Context ctx)
    {
        this.context = ctx;
        dbHelper = new LineDBHelper(context, DATABASE_NAME,
                null, DATABASE_VERSION);
    }

    public LineDBORM open() throws SQLException
    {
        // Every other method works through this shared db field, so open() must be called before
        // any of them and close() must come last.
        db = dbHelper.getWritableDatabase();
        // Order matters. Tags are first cleared from synced rows, then written onto rows that have
        // neither an HS_ID nor a tag, so only unsynced rows end up tagged.
        cleanAndroidIDs();
        updateAndroidID();
        return this;
    }
    public void close()
    {
        db.close();
    }
    
    public void save ( List<LineModel> lstLine ) {
        // A new LineORM is built over the same open database on each call.
        LineORM lineHelper = new LineORM ( db );
        lineHelper.save (lstLine);
    }

    private void cleanAndroidIDs(){
        try {
            ContentValues args = new ContentValues();
            args.putNull(KEY_ANDROID_ID);
            // A NULL HS_ID does not satisfy "> 0", so rows that were never synced keep their tag.
            // Errors are only logged, so open() carries on.
            db.update( TABLE_NAME, args, String.format( Locale.US,"%s > 0", KEY_HS_ID), null);
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    private void updateAndroidId(long l )
    {
        ContentValues args = new ContentValues();
        // For row ID 42 this writes "<uuid>@42". insertEntry calls it right after the insert, so a
        // new local line is tagged at once.
        args.put( KEY_ANDROID_ID, Installation.getUUID (context) + "@" + l );
        db.update(TABLE_NAME, args, KEY_ID + " = ?", new String[] { l + "" });
    }

    /**
     * Takes the device token as a parameter so updateAndroidID can fetch the UUID once for the
     * whole loop instead of once per row.
     */
    private void updateAndroidId ( long lineId, String deviceToken ) {

        ContentValues args = new ContentValues();
        args.put( KEY_ANDROID_ID, deviceToken + "@" + lineId );
        db.update(TABLE_NAME, args, KEY_ID + " = ?", new String[] { lineId + "" });
    }

    public void updateAndroidID() {
        String deviceToken = Installation.getUUID( context );
        List<Long> newLines = getAllNewLines();

        for ( Long lineID : newLines ) {
            updateAndroidId ( lineID, deviceToken );
        }
    }

    public List<Long> getAllNewLines() {
        List<Long> lstIDs = new ArrayList<Long>();
        // Matches rows with no server ID (NULL or 0) whose ANDROID_ID is NULL, empty or the text
        // "null", that is, untagged local rows.
        String sql = String.format( Locale.US,
            "( %s IS NULL OR  %s = 0 ) AND ( %s IS NULL OR %s IN( \"\", \"null\") )",
                KEY_HS_ID, KEY_HS_ID, KEY_ANDROID_ID, KEY_ANDROID_ID );
        // A null projection returns every column, but only ID is read.
        Cursor cr = db.query( TABLE_NAME, null, sql, null, null, null, null);

        if ( cr.moveToFirst() ) {
            do {
                lstIDs.add( cr.getLong( cr.getColumnIndex( KEY_ID ) ) );
            } while ( cr.moveToNext() );
        }

        cr.close();
        return lstIDs;
    }

    /**
     * Removes the synced lines of the location whose HS_ID does not
     * exist in lstIdsWeb passed
     *
     * @param lstIdsWeb
     */
    public void deleteExceptThese( long location_key, ArrayList<String> lstIdsWeb ){

        // This appends to the caller's list. The extra "0" keeps the IN list from being empty,
        // e.g. ["17","23"] becomes "HS_ID NOT IN( 17, 23, 0 )". It also means rows with HS_ID 0
        // survive. Entries are pasted into the SQL as they are, so each must be numeric text.
        lstIdsWeb.add("0");
        String str = TextUtils.join(", ", lstIdsWeb);
        db.delete(TABLE_NAME, String.format( Locale.US,"%s = %s AND %s IS NOT NULL AND %s NOT IN( %s )",
                KEY_LOC, location_key, KEY_HS_ID, KEY_HS_ID, str ), null );
    }

    /**
     * Creates a local line with STATUS 2, both timestamps set to the current epoch milliseconds
     * and a NULL HS_ID, so getAllNewLines treats it as unsynced. An empty or null user becomes
     * "0". Returns the new row ID, or -1 if the insert fails.
     */
    public long insertEntry(long location_key, String title, String comment, String userHsId, String profileHsId, String lineType, double length, String jsonData )
    {
        String user_id = userHsId;

        if ( userHsId == null || userHsId.length() == 0) {
            user_id = "0";
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_LOC, location_key );
        initialValues.put(KEY_TITLE, title );
        initialValues.put(KEY_COMMENT, comment );
        initialValues.put(KEY_CREATED, System.currentTimeMillis() );
        initialValues.put(KEY_UPDATED, System.currentTimeMillis() );
        initialValues.put(KEY_STATUS, 2 );
        initialValues.put(KEY_USER_ID, user_id );
        initialValues.put(KEY_PROFILE_ID, profileHsId);
        initialValues.put(KEY_TYPE, lineType);
        initialValues.put(KEY_LENGTH, length);
        initialValues.put(KEY_JSON_DATA, jsonData);
        initialValues.putNull(KEY_HS_ID);
        long id = db.insert(TABLE_NAME, null, initialValues);

        updateAndroidId ( id );
        return id;
    }

    public void insertEntryFromWeb ( long location_key, String title, String comment, String deleted, String android_id, long area_id, String user_id, String date_created, String date_updated, String linetype, String json_text, String profile_id)
    {
        // Clearing tags first means a row that already has an HS_ID cannot be matched by its old
        // ANDROID_ID in checkIfExists.
        cleanAndroidIDs();

        // The null test after equalsIgnoreCase is still reached, because "".equalsIgnoreCase(null)
        // returns false.
        if( ( "".equalsIgnoreCase(user_id) ) || user_id==null ){
            user_id = "0";
        }
        String del_check = deleted;
        // Only "True" in any case becomes "1". Any other value, e.g. "False", is stored in STATUS
        // unchanged.
        if ( "True".equalsIgnoreCase(deleted) ) {
            del_check = "1";
        }
        long id = checkIfExists ( area_id, android_id );

        if ( id > 0 ) {
            // "genericline" is mapped to "other" here as well, so updated rows and inserted rows
            // store the same type.
            updateByID( id, area_id, location_key, title, comment, del_check, "genericline".equalsIgnoreCase(linetype) ? "other" : linetype, json_text );

        } else {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_LOC, location_key );
            initialValues.put(KEY_TITLE, title );
            initialValues.put(KEY_COMMENT, comment );
            initialValues.put(KEY_CREATED, System.currentTimeMillis() );
            initialValues.put(KEY_UPDATED, System.currentTimeMillis() );
            initialValues.put(KEY_STATUS, del_check );
            initialValues.put(KEY_HS_ID, area_id );
            //"genericline" is stored as "other"
            if ("genericline".equalsIgnoreCase(linetype))
            {
                linetype = "other";
            }
            initialValues.put(KEY_TYPE, linetype);
            initialValues.put(KEY_USER_ID, user_id);
            initialValues.put(KEY_JSON_DATA, json_text);
            initialValues.put(KEY_PROFILE_ID, profile_id);
            initialValues.putNull(KEY_ANDROID_ID);
            // CONFLICT_REPLACE deletes any existing row with the same HS_ID before inserting, so
            // HS_ID stays unique.
            db.insertWithOnConflict(TABLE_NAME, null, initialValues, SQLiteDatabase.CONFLICT_REPLACE );
        }
    }

    /**
     * Returns the local ID of the row matching the server ID, falling back to the device tag, or 0
     * when neither matches. The HS_ID lookup is skipped when hs_id is 0 or less.
     */
    private long checkIfExists ( long hs_id, String android_id ) {
        long id = 0;

        if( hs_id > 0 ) {
            String sql = String.format( Locale.US,
                "SELECT * FROM %s WHERE %s = %s", TABLE_NAME, KEY_HS_ID, hs_id );
            Cursor cr = db.rawQuery( sql, null );

            if( cr.getCount() > 0 ) {
                cr.moveToNext();
                id = cr.getLong( cr.getColumnIndex( KEY_ID ) );
            }

            cr.close();
        }

        // Picks up a line created here whose server copy comes back with a new HS_ID and its tag.
        // Example: HS_ID 900 finds no row, the tag "<uuid>@42" finds row 42, and updateByID then
        // stores 900 there and clears the tag.
        if ( id == 0 && android_id != null && android_id.length() > 0 && !android_id.equalsIgnoreCase("null") ) {
            String sql = String.format( Locale.US,
                    "SELECT * FROM %s WHERE %s = ?", TABLE_NAME, KEY_ANDROID_ID );
            Cursor cr = db.rawQuery( sql, new String[] { android_id } );

            if( cr.getCount() > 0 ) {
                cr.moveToNext();
                id = cr.getLong( cr.getColumnIndex( KEY_ID ) );
            }

            cr.close();
        }
        return id;
    }

    /**
     * Soft delete: STATUS becomes 1, which getFor and getAmbiguous skip, and the row stays in the
     * table. If parsing the time fails, only STATUS is written. Returns the number of rows
     * updated.
     */
    public int deleteEntry( long id )
    {
        ContentValues args = new ContentValues();
        args.put(KEY_STATUS, 1 );
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date d;
        try {
            d = formatter.parse( ISO8601.CurrentToUtc() );
            args.put(KEY_UPDATED, d.getTime() );
        } catch (ParseException e) {
            Timber.d(e);
        }
        return db.update(TABLE_NAME, args, String.format( Locale.US,"%s = %s", KEY_ID, id), null);
    }

    /**
     * Returns the area's lines, leaving out rows marked deleted (STATUS 1), each built by
     * LineModel from the cursor.
     */
    public List<LineModel> getFor ( HuntAreaModel area )
    {
        List<LineModel> lstModels = new ArrayList<LineModel>();
        String sql = String.format( Locale.US,
            "SELECT * FROM %s WHERE %s = %s AND %s <> 1", TABLE_NAME, KEY_LOC, area.getID(), KEY_STATUS );
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                LineModel lm = new LineModel( cursor );
                lstModels.add( lm );
            } while (cursor.moveToNext());
        }

        cursor.close();
        return lstModels;
    }

    /**
     * Unlike getFor, this includes STATUS 1 rows. Tags are refreshed first so every unsynced row
     * carries an ANDROID_ID.
     */
    public List<LineModel> getForSync ( HuntAreaModel area )
    {
        cleanAndroidIDs();
        updateAndroidID();
        List<LineModel> lstModels = new ArrayList<LineModel>();
        String sql = String.format( Locale.US,
            "SELECT * FROM %s WHERE %s = %s", TABLE_NAME, KEY_LOC, area.getID() );
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                LineModel lm = new LineModel( cursor );
                lstModels.add( lm );
            } while (cursor.moveToNext());
        }

        cursor.close();
        return lstModels;
    }
    /**
     * HS_ID is set, and the tag cleared, only when hs_id is above 0. With hs_id 0 both keep their
     * old values. UPDATED, LENGTH, USERID and PROFILEID are not touched. Returns the number of
     * rows changed.
     */
    public int  updateByID ( long id, long hs_id, long location_key, String title, String comment, String status, String lineType, String jsonData )
    {
        ContentValues args = new ContentValues();

        if ( hs_id > 0 ) {
            args.put( KEY_HS_ID, hs_id );
            args.putNull( KEY_ANDROID_ID );
        }
        args.put( KEY_TITLE, title );
        args.put( KEY_COMMENT, comment );
        args.put( KEY_STATUS, status );
        args.put( KEY_TYPE, lineType);
        args.put( KEY_JSON_DATA, jsonData);
        args.put( KEY_LOC, location_key );

        return db.update(TABLE_NAME, args, String.format( Locale.US,"%s = %s", KEY_ID, id), null );
    }

    /**
     * Reads the location's non-deleted lines into the legacy model column by column.
     */
    public List<com.draronor.core.data.legacy.mapping.model.LineModel> getAmbiguous( long remote_id )
    {
        List<com.draronor.core.data.legacy.mapping.model.LineModel> lstLines = new ArrayList<com.draronor.core.data.legacy.mapping.model.LineModel>();
        String sql = String.format( Locale.US,
            "SELECT * FROM %s WHERE %s = %s AND %s <> 1", TABLE_NAME, KEY_LOC, remote_id, KEY_STATUS );
        Cursor cursor = db.rawQuery (sql, null);

        if ( cursor.moveToFirst () ) {

            do {
                com.draronor.core.data.legacy.mapping.model.LineModel cm = new com.draronor.core.data.legacy.mapping.model.LineModel();
                cm.setId ( cursor.getInt( cursor.getColumnIndex( KEY_ID ) ) );
                cm.setLocationKey ( cursor.getInt( cursor.getColumnIndex( KEY_LOC ) ) );
                cm.setTitle ( cursor.getString( cursor.getColumnIndex( KEY_TITLE ) ) );
                cm.setComment ( cursor.getString( cursor.getColumnIndex( KEY_COMMENT ) ) );
                cm.setTimeCreated ( cursor.getLong( cursor.getColumnIndex( KEY_CREATED ) ) );
                cm.setTimeUpdated ( cursor.getLong( cursor.getColumnIndex( KEY_UPDATED ) ) );

                // A NULL HS_ID is turned into 0L, so callers see 0 for unsynced lines.
                if ( cursor.isNull( cursor.getColumnIndex( KEY_HS_ID ) ) ) {
                    cm.setHsID ( 0L );
                } else {
                    cm.setHsID ( cursor.getLong( cursor.getColumnIndex( KEY_HS_ID ) ) );
                }

                cm.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                cm.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
                cm.setLength(cursor.getDouble(cursor.getColumnIndex(KEY_LENGTH)));
                cm.setUserID(cursor.getString(cursor.getColumnIndex(KEY_USER_ID)));
                cm.setProfileID(cursor.getString(cursor.getColumnIndex(KEY_PROFILE_ID)));
                cm.setData(cursor.getString(cursor.getColumnIndex(KEY_JSON_DATA)));
                cm.setAndroidId(cursor.getString(cursor.getColumnIndex(KEY_ANDROID_ID)));
                lstLines.add ( cm );
            } while ( cursor.moveToNext() );
        }

        cursor.close();
        return lstLines;
    }

    /**
     * Moves the line's row to the model's location key. Returns true only when at least one row
     * changed; any exception is logged and gives false.
     */
    public boolean disAmbiguate( com.draronor.core.data.legacy.mapping.model.LineModel lineModel )
    {
        boolean success = false;

        try {

            ContentValues args = new ContentValues();
            args.put( KEY_LOC, lineModel.getLocationKey() );

            if ( db.update( TABLE_NAME, args, String.format( Locale.US,"%s = %s", KEY_ID, lineModel.getId() ), null) > 0 ) {
                success = true;
            }
        } catch ( Exception ex ) {
            Timber.d(ex);
        }

        return success;
    }
}
