/*
 * Stores ad records in a local SQLite table and reads them back as AdModel objects. The
 * constructor only builds an AdDBHelper. open() must run before any other method, because every
 * query goes through the db field that it fills, and close() releases that handle. insertEntry
 * derives each row's image URL from the ad id, and the read methods map cursor columns onto
 * AdModel setters.
 */
package com.draronor.gopro.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class AdDBAdapter {
	
	private AdDBHelper dbHelper;
	/**
	 * Raising this number makes AdDBHelper.onUpgrade run on the next open, and for stored versions
	 * below 5 it drops and recreates the table, discarding all ads.
	 */
	private static final int DATABASE_VERSION = 5;
	private final Context context;
	public SQLiteDatabase db;
	private static final String DATABASE_NAME="adManager";

	// Column names

	private static final String KEY_URL = "URL";
	private static final String KEY_IMAGE = "IMAGE";
	private static final String KEY_IMAGE_PATH = "IMAGE_PATH";
	private static final String KEY_IMAGE_URL = "IMAGE_URL";
	private static final String KEY_IMAGE_ID = "IMAGE_ID";

	private static final String KEY_ROW_ID = "ID";
	private static final String KEY_HEIGHT = "HEIGHT";
	private static final String KEY_WIDTH = "WIDTH";
	private static final String KEY_VERSION = "VERSION";
	private static final String KEY_LOCATION = "LOCATION";
	private static final String KEY_DATE = "DATE_UPDATED";

	// Database table
	static final String TABLE_NAME = "huntstandads";
	/**
	 * ON CONFLICT REPLACE on DATE_UPDATED plus IMAGE_ID means that inserting ad 7 twice with the
	 * same date deletes the first row and keeps only the second, which gets a new ID.
	 */
	static final String DATABASE_CREATE = "CREATE TABLE "+TABLE_NAME + "("+KEY_ROW_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+ KEY_URL+ " TEXT,"+KEY_IMAGE+" TEXT,"+KEY_HEIGHT+" INTEGER,"+KEY_WIDTH+" INTEGER,"+KEY_VERSION+" DOUBLE,"+KEY_LOCATION+" TEXT,"+KEY_DATE+" TEXT,"+KEY_IMAGE_ID+" INTEGER,"+KEY_IMAGE_URL+" TEXT,"+KEY_IMAGE_PATH+" TEXT,"+" UNIQUE ( "+KEY_DATE+","+KEY_IMAGE_ID+") ON CONFLICT REPLACE )";

	public AdDBAdapter(Context ctx) 
	{
		this.context = ctx;
		dbHelper = new AdDBHelper(context, DATABASE_NAME, 
				null,
				DATABASE_VERSION);
	}

	public AdDBAdapter open() throws SQLException 
	{
		// Creates the database through AdDBHelper on first use, or upgrades it, and can throw
		// SQLException if it cannot be opened for writing.
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() 
	{
		// Throws NullPointerException if open() was never called, since db is still null.
		db.close();
	}

	public SQLiteDatabase getDatabaseInstance()
	{
		return db;
	}


	/**
	 * The version float goes into a DOUBLE column and the location int into a TEXT column.
	 * IMAGE_PATH is not set here, so new rows hold NULL there.
	 */
	public void insertEntry(String url,String imagename,int width,int height,float version,int location,String date,int adId) 
	{
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_URL, url);
		newValues.put(KEY_IMAGE, imagename);
		newValues.put(KEY_HEIGHT, height);
		newValues.put(KEY_WIDTH, width);
		newValues.put(KEY_VERSION, version);
		newValues.put(KEY_LOCATION, location);
		newValues.put(KEY_DATE, date);
		newValues.put(KEY_IMAGE_ID, adId);
		
		newValues.put(KEY_IMAGE_URL, "http://ads.example/api/v2/ad/"+adId+"/image?app_type=2");
		
	db.insert(TABLE_NAME, null, newValues);
	}
	public int deleteEntry(String UID)
	{
		String where="ID=?";
		// Returns how many rows were removed, 0 when no row has that ID.
		int numberOFEntriesDeleted= db.delete(TABLE_NAME, where, new String[]{UID}); 
		return numberOFEntriesDeleted;
	}
	

	public ArrayList<AdModel> getAllAds()
	{
		ArrayList<AdModel> adList = new ArrayList<AdModel>();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME;
		// An empty table yields an empty list, not null.
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				AdModel ad = new AdModel();
				
				ad.setId(cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID)));
				ad.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
				ad.setHeight(cursor.getInt(cursor.getColumnIndex(KEY_HEIGHT)));
				ad.setWidth(cursor.getInt(cursor.getColumnIndex(KEY_WIDTH)));
				ad.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
				ad.setUrl(cursor.getString(cursor.getColumnIndex(KEY_URL)));
				ad.setLocation(cursor.getInt(cursor.getColumnIndex(KEY_LOCATION)));
				ad.setImageUrl(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_URL)));
				ad.setImagePath(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PATH)));
				ad.setVersion(cursor.getFloat(cursor.getColumnIndex(KEY_VERSION)));
				ad.setImageId(cursor.getInt(cursor.getColumnIndex(KEY_IMAGE_ID)));
				
				adList.add(ad);

			} while (cursor.moveToNext());
		}

		// closing cursor

		cursor.close();

		return adList;

		
} 
	
	//returns the ad stored at the given position
	public AdModel getAdByPosition(int location) {


		String selectQuery = "SELECT  * FROM " + TABLE_NAME+" where LOCATION = "+location;


		Cursor cursor = db.rawQuery(selectQuery, null);
		// A new AdModel is returned even when no row matches, so callers get an empty model rather
		// than null. If several rows share the location, each pass overwrites the fields and the
		// last row's values remain.
		AdModel ad = new AdModel();
		if (cursor.moveToFirst()) {
			do {
				
				ad.setId(cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID)));
				ad.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
				ad.setHeight(cursor.getInt(cursor.getColumnIndex(KEY_HEIGHT)));
				ad.setWidth(cursor.getInt(cursor.getColumnIndex(KEY_WIDTH)));
				ad.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
				ad.setUrl(cursor.getString(cursor.getColumnIndex(KEY_URL)));
				ad.setLocation(cursor.getInt(cursor.getColumnIndex(KEY_LOCATION)));
				ad.setImageUrl(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_URL)));
				ad.setImagePath(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PATH)));
				ad.setVersion(cursor.getFloat(cursor.getColumnIndex(KEY_VERSION)));
				ad.setImageId(cursor.getInt(cursor.getColumnIndex(KEY_IMAGE_ID)));
			} while (cursor.moveToNext());
		}

		// closing cursor

		cursor.close();

		return ad;
	}
	
	public void update(String KEY_ROW_AD, String name, String comment, int type) 
	{
		ContentValues updatedValues = new ContentValues();

		// Assign values for each row.
		updatedValues.put("NAME", name);
		updatedValues.put("COMMENT", comment);
		// Only a positive type is written; zero or less leaves TYPE out of the update.
		if(type>0)
		{
			updatedValues.put("TYPE", type);
		}

		String where="ID = ?";
		db.update(TABLE_NAME,updatedValues, where, new String[]{KEY_ROW_AD});

	}
	public void updateLocationKey(String KEY_ROW_AD, int locationKey) 
	{
		ContentValues updatedValues = new ContentValues();

		// Assign values for each row.
		updatedValues.put("LOCATIONKEY", locationKey);
		String where="ID = ?";
		db.update(TABLE_NAME,updatedValues, where, new String[]{KEY_ROW_AD});

	}
	
	public void deleteAdByPosition(String KEY_ROW_AD) 
	{
		String where="LOCATION=?";
		// Every row whose location equals the given string is removed, and the count is not
		// returned.
		db.delete(TABLE_NAME, where, new String[]{KEY_ROW_AD});

	}
}
