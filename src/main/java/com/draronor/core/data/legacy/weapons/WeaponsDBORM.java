/*
 * Stores weapon data in three SQLite tables, weapons, locker and mainweapons, through
 * WeaponsDBHelper. open() must be called first, because db stays null until it runs and every
 * other method uses it. The update methods work as upserts: they run an UPDATE and call the
 * matching insert when no row changed. The two readers load every row of mainweapons or locker,
 * sorted case-insensitively by name, into lists of WeaponsModel.
 */
package com.draronor.core.data.legacy.weapons;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import timber.log.Timber;

public class WeaponsDBORM {

	static final String TABLE_WEAPONS = "weapons";
	static final String TABLE_LOCKER = "locker";
	static final String TABLE_MAIN_WEAPONS = "mainweapons";

	private static final String KEY_ID = "ID";
	private static final String KEY_WEAPON_ID = "WEAPON_ID";
	private static final String KEY_WEAPON_TYPE_ID = "WEAPON_TYPE_ID";
	private static final String KEY_WEAPON_SUBTYPE_ID = "WEAPON_SUBTYPE_ID";
	private static final String KEY_WEAPON_NAME = "WEAPON_NAME";
	private static final String KEY_WEAPON_URL = "WEAPON_URL";
	private static final String KEY_WEAPON_SUBTYPE_NAME = "SUBTYPE_NAME";
	private static final String KEY_WEAPON_TYPE_NAME = "TYPE_NAME";
	private static final String KEY_IMAGE_TYPE_URL = "TYPE_URL";
	private static final String KEY_IMAGE_SUBTYPE_URL = "SUBTYPE_URL";
	private static final String KEY_PROFILE_ID = "PROFILE_ID";
	private static final String KEY_DESCRIPTION = "DESCRIPTION";

	public SQLiteDatabase db;
	
	/**
	 * Passed to the helper; reaching 4 makes onUpgrade drop and recreate all tables.
	 */
	private static final int DATABASE_VERSION = 4;
	
// Database name
	private static final String DATABASE_NAME = "weapons.db";
	
	/**
	 * Only dereferenced in the constructor, where the helper is given the context itself.
	 */
	private final WeakReference<Context> context;
	
	private WeaponsDBHelper dbHelper;	
	
	// Database creation sql statement
	  static final String DATABASE1_CREATE = "CREATE TABLE " + TABLE_WEAPONS + "("
		      + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		      + "WEAPON_ID" + " INTEGER,"
		      + "WEAPON_TYPE_ID" + " INTEGER,"
		      + "WEAPON_SUBTYPE_ID" + " INTEGER,"
		      + "TYPE_NAME" + " TEXT,"
		      + "SUBTYPE_NAME" + " TEXT,"
		      + "TYPE_URL" + " TEXT,"
		      + "SUBTYPE_URL" + " TEXT)";
	  
/**
 * Same columns as the weapons table plus PROFILE_ID and DESCRIPTION, so locker rows are per
 * profile.
 */
static final String DATABASE2_CREATE = "CREATE TABLE "+ TABLE_LOCKER +"("
		  + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		  + KEY_WEAPON_ID + " INTEGER,"
		  + KEY_WEAPON_TYPE_ID + " INTEGER,"
		  + KEY_WEAPON_SUBTYPE_ID + " INTEGER,"
		  + KEY_WEAPON_TYPE_NAME + " TEXT,"
		  + KEY_WEAPON_SUBTYPE_NAME + " TEXT,"
		  + KEY_IMAGE_TYPE_URL + " TEXT,"
		  + KEY_IMAGE_SUBTYPE_URL + " TEXT,"
		  + KEY_PROFILE_ID + " TEXT,"
		  + KEY_DESCRIPTION +" TEXT )";

/**
 * WEAPON_NAME is UNIQUE, so inserting a second row with an existing name is rejected.
 */
static final String DATABASE3_CREATE = "CREATE TABLE "+ TABLE_MAIN_WEAPONS +"("
		+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ KEY_WEAPON_ID + " INTEGER,"
		+ KEY_WEAPON_NAME + " TEXT UNIQUE,"
		+ KEY_WEAPON_URL + " TEXT)";

	public WeaponsDBORM(Context _context)
	{
		context=new WeakReference<>(_context);
		dbHelper = new WeaponsDBHelper(context.get(), DATABASE_NAME, null,
				DATABASE_VERSION);

	}

	/**
	 * The first call creates or upgrades the file through the helper; returns this so callers can
	 * chain it.
	 */
	public WeaponsDBORM open() throws SQLException
	{
		db=dbHelper.getWritableDatabase();
		return this;
	}
	
	public void close()
	{
		// Requires open() first, since db is null until then.
		db.close();
	}

	//inserting weapon types into database
	public void insertParentWeapons(String weaponsID, String weaponName, String weaponUrl){
		ContentValues cv = new ContentValues();

		// The id arrives as text but goes into an INTEGER column, where SQLite stores numeric text
		// as an integer.
		cv.put(KEY_WEAPON_ID, weaponsID);
		cv.put(KEY_WEAPON_NAME, weaponName);
		cv.put(KEY_WEAPON_URL, weaponUrl);

		try{
			// SQLiteDatabase.insert reports a failed insert such as a duplicate name by returning
			// -1; that result is dropped here.
			db.insert(TABLE_MAIN_WEAPONS, null, cv);
		}catch(Exception e){
			Timber.d(e);
		}
	}

	public void updateParentWeapons(String weaponsID, String weaponName, String weaponUrl){
		ContentValues cv = new ContentValues();

		cv.put(KEY_WEAPON_NAME, weaponName);
		cv.put(KEY_WEAPON_URL, weaponUrl);

		// Matches rows by WEAPON_ID and returns how many changed; zero, for an id not seen before,
		// falls through to an insert.
		int check = db.update(TABLE_MAIN_WEAPONS, cv, KEY_WEAPON_ID+" = ? ", new String[]{weaponsID});

		if(check==0){
			insertParentWeapons(weaponsID, weaponName, weaponUrl);
		}
	}
	
	//inserting weapons into the database
	public long insertWeapons(WeaponsModel w) {
		
		ContentValues cv = new ContentValues();
		
		cv.put(KEY_WEAPON_ID, w.getWeaponId());
		cv.put(KEY_WEAPON_TYPE_ID, w.getWeaponTypeId());
		cv.put(KEY_WEAPON_SUBTYPE_ID, w.getWeaponSubtypeId());
		cv.put(KEY_WEAPON_TYPE_NAME, w.getWeaponTypeName());
		cv.put(KEY_WEAPON_SUBTYPE_NAME, w.getWeaponSubtypeName());
		cv.put(KEY_IMAGE_TYPE_URL, w.getWeaponImageUrl());
		cv.put(KEY_IMAGE_SUBTYPE_URL, w.getWeaponSubtypeImageUrl());

		// Returns the new row id, or -1 if SQLite rejected the row.
		return db.insert(TABLE_WEAPONS, null, cv);
	}

	
	//inserting profile weapons into locker
	public long insertLocker(WeaponsModel w){
		ContentValues cv = new ContentValues();
		
		cv.put(KEY_WEAPON_ID, w.getWeaponId());
		cv.put(KEY_WEAPON_TYPE_ID, w.getWeaponTypeId());
		cv.put(KEY_WEAPON_SUBTYPE_ID, w.getWeaponSubtypeId());
		cv.put(KEY_WEAPON_TYPE_NAME, w.getWeaponTypeName());
		cv.put(KEY_WEAPON_SUBTYPE_NAME, w.getWeaponSubtypeName());
		cv.put(KEY_IMAGE_TYPE_URL, w.getWeaponImageUrl());
		cv.put(KEY_IMAGE_SUBTYPE_URL, w.getWeaponSubtypeImageUrl());
		cv.put(KEY_PROFILE_ID, w.getProfileId());
		cv.put(KEY_DESCRIPTION, w.getDescription());
		
		return db.insert(TABLE_LOCKER, null, cv);
	}
	
	public void updateWeaponSubType(WeaponsModel model){
		ContentValues cv = new ContentValues();
		// The WEAPON_ID column is filled with the type id here, while insertWeapons fills it from
		// getWeaponId.
		cv.put(KEY_WEAPON_ID, model.getWeaponTypeId());
		cv.put(KEY_WEAPON_TYPE_NAME, model.getWeaponTypeName());
		cv.put(KEY_WEAPON_TYPE_ID, model.getWeaponTypeId());
		cv.put(KEY_WEAPON_SUBTYPE_NAME, model.getWeaponSubtypeName());
		cv.put(KEY_IMAGE_SUBTYPE_URL, model.getWeaponSubtypeImageUrl());
		cv.put(KEY_WEAPON_SUBTYPE_ID, model.getWeaponSubtypeId());

		// A row is identified by the type id and subtype id pair, both turned into strings for the
		// selection arguments.
		int check = db.update(TABLE_WEAPONS, cv, KEY_WEAPON_TYPE_ID+" = ?"+" AND "+KEY_WEAPON_SUBTYPE_ID+" = ?", new String[]{""+model.getWeaponTypeId(),""+ model.getWeaponSubtypeId()});
		
		if(check == 0){
			insertWeapons(model);
		}
	}
	
	public void updateLocker(WeaponsModel w){
		ContentValues cv = new ContentValues();
		cv.put(KEY_WEAPON_TYPE_NAME, w.getWeaponTypeName());
		cv.put(KEY_WEAPON_SUBTYPE_NAME, w.getWeaponSubtypeName());
		cv.put(KEY_IMAGE_TYPE_URL, w.getWeaponImageUrl());
		cv.put(KEY_IMAGE_SUBTYPE_URL, w.getWeaponSubtypeImageUrl());
		cv.put(KEY_PROFILE_ID, w.getProfileId());
		cv.put(KEY_DESCRIPTION, w.getDescription());
		cv.put(KEY_WEAPON_ID, w.getWeaponId());
		// Matching needs both weapon id and profile id, so the same weapon under two profiles
		// stays as two separate rows.
		int check = db.update(TABLE_LOCKER, cv, KEY_WEAPON_ID+" = ? AND "+KEY_PROFILE_ID+" = ? ", new String[]{w.getWeaponId(), w.getProfileId()});
		if(check ==0){
			insertLocker(w);
		}
	}
	
	public ArrayList<WeaponsModel> getWeapons(){
		ArrayList<WeaponsModel> weaponsList = new ArrayList<>();

		// COLLATE NOCASE sorts names regardless of letter case.
		String selectQuery = "Select * from "+ TABLE_MAIN_WEAPONS +" ORDER BY "+KEY_WEAPON_NAME+" COLLATE NOCASE";
		Cursor c = db.rawQuery(selectQuery, null);
		// An empty table makes moveToFirst return false, and an empty list is returned.
		if(c.moveToFirst()){
			do{
				WeaponsModel w = new WeaponsModel();
				
				w.setId(c.getString((c.getColumnIndex(KEY_ID))));
				w.setWeaponId(c.getString(c.getColumnIndex(KEY_WEAPON_ID)));
				// mainweapons has no type or subtype columns, so both ids are filled from
				// WEAPON_ID.
				w.setWeaponTypeId(c.getString(c.getColumnIndex(KEY_WEAPON_ID)));
				w.setWeaponSubtypeId(c.getString(c.getColumnIndex(KEY_WEAPON_ID)));
				w.setWeaponTypeName(c.getString(c.getColumnIndex(KEY_WEAPON_NAME)));
				w.setWeaponImageUrl(c.getString(c.getColumnIndex(KEY_WEAPON_URL)));

				weaponsList.add(w);
			} while(c.moveToNext());
		}

		// The cursor is closed before returning; the list holds copies of every value it needs.
		c.close();
		return weaponsList;
	}
	
	public ArrayList<WeaponsModel> getLocker(){
		ArrayList<WeaponsModel> weaponsList = new ArrayList<>();

		// Locker rows are ordered by type name, not by profile, so rows for all profiles come back
		// mixed together.
		String selectQuery = "Select * from "+ TABLE_LOCKER +" ORDER BY "+KEY_WEAPON_TYPE_NAME+" COLLATE NOCASE";
		Cursor c = db.rawQuery(selectQuery, null);
		if(c.moveToFirst()){
			do{
				WeaponsModel w = new WeaponsModel();
				w.setId(c.getString((c.getColumnIndex(KEY_ID))));
				w.setDescription(c.getString(c.getColumnIndex(KEY_DESCRIPTION)));
				w.setProfileId(c.getString(c.getColumnIndex(KEY_PROFILE_ID)));
				w.setWeaponId(c.getString(c.getColumnIndex(KEY_WEAPON_ID)));
				w.setWeaponTypeId(c.getString(c.getColumnIndex(KEY_WEAPON_TYPE_ID)));
				w.setWeaponSubtypeId(c.getString(c.getColumnIndex(KEY_WEAPON_SUBTYPE_ID)));
				w.setWeaponSubtypeImageUrl(c.getString(c.getColumnIndex(KEY_IMAGE_SUBTYPE_URL)));
				w.setWeaponImageUrl(c.getString(c.getColumnIndex(KEY_IMAGE_TYPE_URL)));
				w.setWeaponTypeName(c.getString(c.getColumnIndex(KEY_WEAPON_TYPE_NAME)));
				w.setWeaponSubtypeName(c.getString(c.getColumnIndex(KEY_WEAPON_SUBTYPE_NAME)));
				weaponsList.add(w);
			} while(c.moveToNext());
		}

		c.close();
		return weaponsList;
	}
}
