/*
 * Stores map markers in one SQLite table and turns its rows into MapMarker objects for display and
 * sync. Callers construct the adapter, call open() to get the writable database in db, use the
 * read and write methods, and then call close(). A location is matched by LOCATIONKEY when locHSID
 * is "0" or "-1", and by LOC_HS_ID otherwise; most methods first turn null or "None" into "0".
 * Display queries keep rows whose STATUS is 0 or 1, and sync queries keep every row whose STATUS
 * is not 3. Several readers also run a second query filtered only by LOCATIONKEY and return that
 * list when it has more rows.
 */
package com.draronor.maps.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.draronor.utils.ISO8601;

import java.util.ArrayList;
import java.util.Collections;

public class MarkerDBAdapter {
	
	/**
	 * Passed to MarkerDBHelper together with DATABASE_NAME and a null cursor factory when the
	 * adapter is constructed.
	 */
	private static final int DATABASE_VERSION = 6;
	private static final String DATABASE_NAME = "mapManager";
	static final String TABLE_NAME = "markers";
	private	static final String KEY_ID = "ID";
	private	static final String KEY_LAT = "LATITUDE";
	private	static final String KEY_LNG = "LONGITUDE";
	private static final String KEY_TIME="TIME_CREATED";
	private static final String KEY_UPDATED="TIME_UPDATED";
	private static final String KEY_STATUS="STATUS";
	private static final String KEY_TYPE="TYPE";
	private	static final String KEY_LOC = "LOCATIONKEY";
	private	static final String KEY_DESC = "NAME";
	private	static final String KEY_COMMENT = "COMMENT";
	private	static final String KEY_HS_ID = "HS_ID";
	private	static final String KEY_LOC_HS = "LOC_HS_ID";
	
	/**
	 * LOC_HS_ID and HS_ID default to 0, so rows written by insertEntry, which sets neither, read
	 * back 0 in both columns. TIME_CREATED and TIME_UPDATED are INTEGER columns, and STATUS is an
	 * INTEGER even though some writers pass it as a String.
	 */
	static final String DATABASE_CREATE = "CREATE TABLE "+TABLE_NAME+"("+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT," 
			+KEY_LAT+ " DOUBLE," + KEY_LNG+ " DOUBLE," + KEY_TYPE + " INTEGER," + KEY_LOC + " INTEGER,"+KEY_COMMENT+" TEXT,"+
			KEY_TIME+" INTEGER," + KEY_UPDATED+" INTEGER," +KEY_LOC_HS+ " INTEGER DEFAULT 0,"+KEY_HS_ID+" INTEGER DEFAULT 0,"+KEY_STATUS+" INTEGER,"+KEY_DESC+" TEXT)";
	
	private final Context context;
	
	private MarkerDBHelper dbHelper;
	/**
	 * Stays null until open() runs, so every query or update method needs open() to have been
	 * called first; close() and getDatabaseInstance() use the same field.
	 */
	public SQLiteDatabase db;
	
	public MarkerDBAdapter(Context _context) {
		this.context = _context;
		dbHelper = new MarkerDBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Returns this, so a caller can write new MarkerDBAdapter(ctx).open() in a single expression.
	 */
	public MarkerDBAdapter open() throws SQLException {
		db = dbHelper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		db.close();
	}
	
	public SQLiteDatabase getDatabaseInstance() {
		return db;
	}
	
	/**
	 * Hard-deletes every row of the remote location locHSID whose HS_ID is not in ids, so only the
	 * listed remote markers are kept. For a local location ("0" or "-1") nothing is deleted. One
	 * "?" is built per id, and locHSID is bound first: ids ["7","9"] gives "HS_ID NOT IN (?, ?)"
	 * with args {locHSID, "7", "9"}. A null locHSID passes the check, but LOC_HS_ID=NULL matches
	 * no row.
	 */
	public void deleteExceptThese(ArrayList<String> ids,String locHSID){
		if(!"0".equalsIgnoreCase(locHSID) && !"-1".equalsIgnoreCase(locHSID)){
		String placeholders = TextUtils.join(", ", Collections.nCopies(ids.size(), "?"));
		Object[] args = new Object[ids.size() + 1];
		args[0] = locHSID;
		for(int i=0;i<ids.size();i++){
			args[i + 1] = ids.get(i);
		}
		db.execSQL(String.format("DELETE FROM markers WHERE LOC_HS_ID=? and HS_ID NOT IN (%s);", placeholders), args);
		}
	}
	
	/**
	 * Returns true when at least one row has this HS_ID. Null or "None" returns false without
	 * running a query. The cursor is closed on both paths.
	 */
	private boolean checkIfExistsByHSId(String hsID){
		if(hsID == null || "None".equalsIgnoreCase(hsID)){
			return false;
		}
	      String selectQuery = "SELECT  * FROM "+TABLE_NAME+" where "+KEY_HS_ID+"=?";
	      
	      Cursor cursor = db.rawQuery(selectQuery, new String[]{hsID});

	      if (cursor.getCount()<1)
	      {
	    	  cursor.close();
	          return false;
	      }
	      cursor.close();
	      return true;
	}
	
	/**
	 * Same as checkIfExistsByHSId but looks up the local ID column, and "0" is also rejected
	 * because it is not treated as a real local id.
	 */
	private boolean checkIfExistsById(String ID){
		if(ID == null || "None".equalsIgnoreCase(ID) || "0".equalsIgnoreCase(ID)){
			return false;
		}
	      String selectQuery = "SELECT  * FROM "+TABLE_NAME+" where "+KEY_ID+"=?";
	      
	      Cursor cursor = db.rawQuery(selectQuery, new String[]{ID});

	      if (cursor.getCount()<1)
	      {
	    	cursor.close();
	        return false;
	      }
	      cursor.close();
	      return true;
	}
	
	/**
	 * Overwrites all descriptive fields of the rows whose HS_ID equals hsID and returns the number
	 * of rows changed; HS_ID itself stays as it is because it is the match key. insertEntryFromWeb
	 * calls it once checkIfExistsByHSId has found a match.
	 */
	public long updateByHSID(double lat,double lng,int type,String name,String comment,int locationKey,String deleteFlag,String androidId,String hsID,String locHSID,String created,String updated){
		if("None".equalsIgnoreCase(locHSID) || locHSID == null){
			locHSID="0";
		}
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_LAT, lat);
		newValues.put(KEY_LNG, lng);
		newValues.put(KEY_TYPE, type);
		newValues.put(KEY_DESC, name);
		newValues.put(KEY_COMMENT, comment);
		newValues.put(KEY_LOC,locationKey);
		newValues.put(KEY_TIME,created);
		newValues.put(KEY_UPDATED,updated);
		newValues.put(KEY_STATUS,deleteFlag);
		newValues.put(KEY_LOC_HS,locHSID);
		
		String where=KEY_HS_ID + " = ?";
		// db.update returns an int row count, which is widened to the long return type.
		return db.update(TABLE_NAME, newValues, where, new String[]{hsID});
	}
	
	/**
	 * Like updateByHSID, but it matches on the local ID (androidId) and also writes hsID into
	 * HS_ID, which links a local row to its remote id.
	 */
	public long updateByID(double lat,double lng,int type,String name,String comment,int locationKey,String deleteFlag,String androidId,String hsID,String locHSID,String created,String updated){
		if("None".equalsIgnoreCase(locHSID) || locHSID == null){
			locHSID="0";
		}
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_LAT, lat);
		newValues.put(KEY_LNG, lng);
		newValues.put(KEY_TYPE, type);
		newValues.put(KEY_DESC, name);
		newValues.put(KEY_COMMENT, comment);
		newValues.put(KEY_LOC,locationKey);
		newValues.put(KEY_TIME,created);
		newValues.put(KEY_UPDATED,updated);
		newValues.put(KEY_STATUS,deleteFlag);
		newValues.put(KEY_LOC_HS,locHSID);
		newValues.put(KEY_HS_ID,hsID);
		
		String where=KEY_ID + " = ?";
		return db.update(TABLE_NAME, newValues, where, new String[]{androidId});
	}
	
	/**
	 * Upserts a marker received from the remote side. Order matters: a row with the same HS_ID is
	 * updated first; failing that, a row with local ID androidId is updated only when fromSync is
	 * true; otherwise a new row is inserted. The return value is therefore a row count after an
	 * update, or the new row id from insert (SQLiteDatabase.insert gives -1 on error).
	 */
	public long insertEntryFromWeb(double lat,double lng,int type,String name,String comment,int locationKey,String deleteFlag,String androidId,String hsID,String locHSID,String created,String updated, boolean fromSync){
		// A deleteFlag of "1" is stored as status 3, which keeps the row out of both the display
		// queries (status 0 or 1) and the sync queries (status not 3).
		if("1".equalsIgnoreCase(deleteFlag)){
			deleteFlag="3";
		}
		
		if("None".equalsIgnoreCase(locHSID) || locHSID == null){
			locHSID="0";
		}
		
		if(checkIfExistsByHSId(hsID)){
			return updateByHSID(lat,lng,type,name,comment,locationKey,deleteFlag,androidId,hsID,locHSID,created,updated);
		}else if(checkIfExistsById(androidId) && fromSync){
			return updateByID(lat,lng,type,name,comment,locationKey,deleteFlag,androidId,hsID,locHSID,created,updated);
		}else{
			ContentValues newValues = new ContentValues();
			newValues.put(KEY_LAT, lat);
			newValues.put(KEY_LNG, lng);
			newValues.put(KEY_TYPE, type);
			newValues.put(KEY_DESC, name);
			newValues.put(KEY_COMMENT, comment);
			newValues.put(KEY_LOC,locationKey);
			newValues.put(KEY_TIME,created);
			newValues.put(KEY_UPDATED,updated);
			newValues.put(KEY_STATUS,deleteFlag);
			newValues.put(KEY_LOC_HS,locHSID);
			newValues.put(KEY_HS_ID,hsID);
			return db.insert(TABLE_NAME, null, newValues);
		}
	}
	
	/**
	 * Creates a local marker with status 0 and the current time from ISO8601.currentToUtc() as
	 * both its created and updated time. HS_ID is not set, so it takes the column default 0. The
	 * new row id is not returned; getMaxId can read it afterwards.
	 */
	public void insertEntry(double lat,double lng,int type,String name,String comment,int locationKey,String locHSID){
		int status=-1;
		long time=ISO8601.currentToUtc();
		if("None".equalsIgnoreCase(locHSID) || locHSID == null){
			locHSID="0";
		}
		
		
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_LAT, lat);
		newValues.put(KEY_LNG, lng);
		newValues.put(KEY_TYPE, type);
		newValues.put(KEY_DESC, name);
		newValues.put(KEY_COMMENT, comment);
		newValues.put(KEY_LOC,locationKey);
		newValues.put(KEY_TIME,time);
		newValues.put(KEY_UPDATED,time);
		// Status is assigned here and not at its declaration, so -1 is never stored.
		status = 0;
		newValues.put(KEY_STATUS,status);
		newValues.put(KEY_LOC_HS,locHSID);
		db.insert(TABLE_NAME, null, newValues);
	}
	
	/**
	 * Soft delete: the row is kept and STATUS is set to 2. Display queries then skip it, but the
	 * sync queries, which exclude only status 3, still return it. Returns the number of rows
	 * updated, which is 0 for an unknown id.
	 */
	public int deleteEntry(String id) {
		  int status=2;
		  ContentValues updatedValues = new ContentValues();
			updatedValues.put(KEY_STATUS, status);
			
			String where=KEY_ID+ " = ?";
		  int numberOFEntriesDeleted= db.update(TABLE_NAME, updatedValues, where, new String[]{id});
		  return numberOFEntriesDeleted;
	  
  }
	
	/**
	 * Returns null when no row has this ID. Otherwise it fills the id, position, type, name,
	 * location key, comment and updated time, but not the created time, HS_ID or status.
	 */
	public MapMarker getSinlgeEntry(String id) {
		  MapMarker m=null;
		  MapMarker m1= new MapMarker();
		  Cursor cursor=db.query(TABLE_NAME, null, " ID=?", new String[]{id}, null, null, null);
	      if (cursor.getCount()<1)
	      {
	    	  cursor.close();
	          return null;
	      }
	      cursor.moveToFirst();	
				m1.setId(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_ID)));
				m1.setLatitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LAT)));
				m1.setLongitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LNG))); 
				m1.setType(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_TYPE)));		
				m1.setName(cursor.getString(cursor.getColumnIndex(MarkerDBAdapter.KEY_DESC)));
				m1.setLocationKey(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_LOC)));
				m1.setComment(cursor.getString(cursor.getColumnIndex(MarkerDBAdapter.KEY_COMMENT)));
				m1.setTimeUpdated(cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_UPDATED)));
				m=m1;
		cursor.close();
		return m;
	}
	
	/**
	 * Returns visible markers (status 0 or 1) of a location, optionally limited to the marker
	 * types in markerIDs. An empty array adds no type filter; {3,5} appends " and TYPE in(3,5)".
	 * If getFilteredMarkers2, which always filters by LOCATIONKEY, finds more rows than this
	 * query, its list is returned instead.
	 */
	public ArrayList<MapMarker> getFilteredMarkers(int[] markerIDs,int locationKey,String locHSID)
	{
		if("None".equalsIgnoreCase(locHSID) || locHSID == null){
			locHSID="0";
		}
		
		ArrayList<MapMarker> markerList = new ArrayList<MapMarker>();
		StringBuilder query=new StringBuilder();
		ArrayList<MapMarker> m2 = new ArrayList<MapMarker>();
		String[] args = null;
		
		// The local branch puts locationKey into the SQL directly because it is an int; the remote
		// branch binds locHSID as a parameter.
		if("0".equalsIgnoreCase(locHSID) || "-1".equalsIgnoreCase(locHSID)){	// Add Location Filter if local location
			query.append("Select * from "+TABLE_NAME+" where "+KEY_LOC+"="+locationKey+" and "+KEY_STATUS+" in (0,1) ");
		}else{
			query.append("Select * from "+TABLE_NAME+" where "+KEY_LOC_HS+"=? and "+KEY_STATUS+" in (0,1)");
			args = new String[]{locHSID};
		}
		
		if(markerIDs.length>0){
			// Marker types are ints, so they are appended to the SQL as literals and no parameters
			// are bound for them.
			query.append(" and "+KEY_TYPE+" in(" + markerIDs[0]);
			for(int i=1;i<markerIDs.length;i++){
				query.append("," + markerIDs[i]);
			}
			query.append(")");
		}
		
		Cursor cursor = db.rawQuery(query.toString(), args);
		
		// This second query runs before the primary cursor is read. For a local location both
		// queries use the same filter, so the fallback can only apply to a remote locHSID.
		m2=getFilteredMarkers2(markerIDs,locationKey,locHSID);
		
		if(cursor.getCount()<m2.size())
		{
			cursor.close();
			return m2;	//use preferred list on discrepancy
		}
		  if (cursor.moveToFirst()) {
	           do {
	        	   MapMarker m = new MapMarker();
					m.setId(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_ID)));
					m.setLatitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LAT)));
					m.setLongitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LNG))); 
					m.setType(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_TYPE)));		
					m.setName(cursor.getString(cursor.getColumnIndex(MarkerDBAdapter.KEY_DESC)));
					m.setLocationKey(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_LOC)));
					m.setTimeUpdated(cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_UPDATED)));
					m.setTimeCreated(cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_TIME)));
					m.setComment(cursor.getString(cursor.getColumnIndex(MarkerDBAdapter.KEY_COMMENT)));
					// Adding member to list
					markerList.add(m);
	            } while (cursor.moveToNext());
	        }
	      cursor.close();
	      return markerList;
	}
	
	/**
	 * Same choice of local or remote filter and the same fallback as getFilteredMarkers, without
	 * the type filter. The fallback list comes from getAllMarkers2(locationKey, locHSID).
	 */
	public ArrayList<MapMarker> getAllMarkers(int locationKey,String locHSID)
	  {
		if("None".equalsIgnoreCase(locHSID) || locHSID == null){
			locHSID="0";
		}
		
	  	ArrayList<MapMarker> markerList = new ArrayList<MapMarker>();
	  	
	  	String selectQuery;
	  	String[] args = null;
	  	
	  	if("0".equalsIgnoreCase(locHSID) || "-1".equalsIgnoreCase(locHSID)){		// Location Filter if local location
			selectQuery="SELECT  * FROM "+TABLE_NAME+" where "+KEY_LOC+"="+locationKey+" and "+KEY_STATUS+" in(0,1)";
		}else{
		selectQuery = "SELECT  * FROM "+TABLE_NAME+" where "+KEY_LOC_HS+"=? and "+KEY_STATUS+" in(0,1)";
		args = new String[]{locHSID};
		}
	      
	      Cursor cursor = db.rawQuery(selectQuery, args);
	      
	      //chk count
	      ArrayList<MapMarker> m2=getAllMarkers2(locationKey,locHSID);
	        if(cursor.getCount()<m2.size())
	  		{
	        	cursor.close();
	  			return m2;	//use preferred list on discrepancy
	  		}
	      
	        if (cursor.moveToFirst()) {
		           do {
		        	   MapMarker m = new MapMarker();
						m.setId(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_ID)));
						m.setLatitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LAT)));
						m.setLongitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LNG))); 
						m.setType(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_TYPE)));		
						m.setName(cursor.getString(cursor.getColumnIndex(MarkerDBAdapter.KEY_DESC)));
						m.setLocationKey(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_LOC)));
						m.setComment(cursor.getString(cursor.getColumnIndex(MarkerDBAdapter.KEY_COMMENT)));
						m.setTimeUpdated(cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_UPDATED)));
						m.setTimeCreated(cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_TIME)));
						// Adding member to list
						markerList.add(m);
		            } while (cursor.moveToNext());
		        }
	       cursor.close();
	      return markerList;
	  }
	
	/**
	 * Always filters by LOCATIONKEY and keeps status 0 or 1; locHSID is normalized but not used in
	 * the query. It serves as the comparison list for getAllMarkers(int, String).
	 */
	public ArrayList<MapMarker> getAllMarkers2(int locationKey,String locHSID)
	  {
		if("None".equalsIgnoreCase(locHSID) || locHSID == null){
			locHSID="0";
		}
	  	ArrayList<MapMarker> markerList = new ArrayList<MapMarker>();
	  	String selectQuery = "SELECT  * FROM "+TABLE_NAME+" where "+KEY_LOC+"="+locationKey+" and "+KEY_STATUS+" in(0,1)";
	      Cursor cursor = db.rawQuery(selectQuery, null);
	      if (cursor.moveToFirst()) {
	           do {
	        	   MapMarker m = new MapMarker();
					m.setId(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_ID)));
					m.setLatitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LAT)));
					m.setLongitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LNG))); 
					m.setType(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_TYPE)));		
					m.setName(cursor.getString(cursor.getColumnIndex(MarkerDBAdapter.KEY_DESC)));
					m.setLocationKey(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_LOC)));
					m.setComment(cursor.getString(cursor.getColumnIndex(MarkerDBAdapter.KEY_COMMENT)));
					m.setTimeUpdated(cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_UPDATED)));
					m.setTimeCreated(cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_TIME)));
					// Adding member to list
					markerList.add(m);
	            } while (cursor.moveToNext());
	        }
	       cursor.close();
	      return markerList;
	  }
	
	/**
	 * Reads every row whatever its status or location, and fills only the id, position, type,
	 * updated time and name.
	 */
	public ArrayList<MapMarker> getAllMarkers()
	  {
	  	ArrayList<MapMarker> markerList = new ArrayList<MapMarker>();
	  	String selectQuery = "SELECT  * FROM "+TABLE_NAME;
	      Cursor cursor = db.rawQuery(selectQuery, null);
	      
	      //chk count
	      ArrayList<MapMarker> m2=getAllMarkers2();
	        if(cursor.getCount()<m2.size())
	  		{
	        	cursor.close();
	  			return m2;	//use preferred list on discrepancy
	  		}

	      if (cursor.moveToFirst()) {
	           do {
	        	   MapMarker m = new MapMarker();
					m.setId(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_ID)));
					m.setLatitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LAT)));
					m.setLongitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LNG))); 
					m.setType(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_TYPE)));	
					m.setTimeUpdated(cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_UPDATED)));
					m.setName(cursor.getString(cursor.getColumnIndex(MarkerDBAdapter.KEY_DESC)));
					// Adding member to list
					markerList.add(m);
	            } while (cursor.moveToNext());
	        }
	       cursor.close();
	      return markerList;
	  }
	
	/**
	 * Always rewrites name, comment and updated time. A newType of 0 or less leaves TYPE
	 * unchanged. A positive newType that differs from the stored type also resets TIME_CREATED to
	 * now. The id must exist when newType is positive, since getSinlgeEntry returns null otherwise
	 * and getType() is then called on that null.
	 */
	public void update(String id, String newName, String newNote, int newType){
	  	long time=ISO8601.currentToUtc();
		ContentValues updatedValues = new ContentValues();
		updatedValues.put(KEY_DESC, newName);
		updatedValues.put(KEY_COMMENT, newNote);
		if(newType>0) {
			updatedValues.put(KEY_TYPE, newType);
			MapMarker m=getSinlgeEntry(id);
			if(m.getType()!=newType)
				updatedValues.put(KEY_TIME, time);
		}
		updatedValues.put(KEY_UPDATED, time);
		String where=KEY_ID + " = ?";
		db.update(TABLE_NAME, updatedValues, where, new String[]{id});
  		}
	
	/**
	 * Needs an existing id: getSinlgeEntry returns null for an unknown id, and getLocationKey() is
	 * then called on that null.
	 */
	public void updateLocationKey(String id, int locationKey){
		ContentValues updatedValues = new ContentValues();
		MapMarker m=getSinlgeEntry(id);
		// The location key is only assigned, and the status reset to 0, while the stored key is
		// still 0. A marker that already has a location keeps it, and no update is run.
		if(m.getLocationKey()==0)
		{
			updatedValues.put(KEY_LOC, locationKey);
			updatedValues.put(KEY_STATUS, 0);
			String where=KEY_ID + " = ?";
			db.update(TABLE_NAME, updatedValues, where, new String[]{id});
		}
	}

	  /**
	   * Returns the highest local ID, truncated to int by intValue(). It can be used to find the
	   * row insertEntry just created, since that method returns nothing.
	   */
	  public Integer getMaxId()
		{
		  int max=0;
		  Long l;
		  String selectQuery = "SELECT  MAX("+KEY_ID+") AS LASTVALUE FROM "+TABLE_NAME;
	      Cursor cursor = db.rawQuery(selectQuery, null);
	      if (cursor.getCount()<1) // No Entry
	      {
	    	  cursor.close();
	          return 0;
	      }
	      cursor.moveToFirst();	
	      l=cursor.getLong(0);
	      max=l.intValue();
	      cursor.close();
	      return max;
		}
	  
	  /**
	   * Returns the rows of a location whose status is not 3, so soft-deleted rows (status 2) are
	   * included, along with HS_ID and status so the caller can tell new, changed and deleted rows
	   * apart. The updated argument is only passed on to getAllMarkersToSync2 and does not filter
	   * rows. It uses the same fallback to the LOCATIONKEY-only list as the other readers.
	   */
	  public ArrayList<MapMarker> getAllMarkersToSync(int locationKey,String locHSID,long updated){	  //returns items whose status is not 3
			if("None".equalsIgnoreCase(locHSID) || locHSID == null){
				locHSID="0";
			}
		  	ArrayList<MapMarker> markerList = new ArrayList<MapMarker>();
		  	String selectQuery;
		  	String[] args = null;
		  	
		  	if("0".equalsIgnoreCase(locHSID) || "-1".equalsIgnoreCase(locHSID)){		// Location Filter if local location
				selectQuery="SELECT  * FROM "+TABLE_NAME+" where "+KEY_LOC+"="+locationKey+" and "+KEY_STATUS+"<>3 ";
			}else{
				selectQuery = "SELECT  * FROM "+TABLE_NAME+" where "+KEY_LOC_HS+"=? and "+KEY_STATUS+"<>3";
				args = new String[]{locHSID};
			}
		      Cursor cursor = db.rawQuery(selectQuery, args);
		      //chk count
		      ArrayList<MapMarker> m2=getAllMarkersToSync2(locationKey,locHSID,updated);
		        if(cursor.getCount()<m2.size())
		  		{
		        
		        	cursor.close();
		  			return m2;	//use preferred list on discrepancy
		  		}      
		        if (cursor.moveToFirst()) {
			           do {
			        	   MapMarker m = new MapMarker();
							m.setId(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_ID)));
							m.setLatitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LAT)));
							m.setLongitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LNG))); 
							m.setType(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_TYPE)));		
							m.setName(cursor.getString(cursor.getColumnIndex(MarkerDBAdapter.KEY_DESC)));
							m.setLocationKey(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_LOC)));
							m.setHsId(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_HS_ID)));
							m.setStatus(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_STATUS)));
							m.setComment(cursor.getString(cursor.getColumnIndex(MarkerDBAdapter.KEY_COMMENT)));
							m.setTimeUpdated(cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_UPDATED)));
							m.setTimeCreated(cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_TIME)));
							// Adding member to list
							markerList.add(m);
			            } while (cursor.moveToNext());
			        }
		       cursor.close();
		      return markerList;
		  }

	  /**
	   * The LOCATIONKEY-only version of getFilteredMarkers: locHSID is normalized but not used,
	   * and the type list is built the same way.
	   */
	  public ArrayList<MapMarker> getFilteredMarkers2(int[] markerIDs,int locationKey,String locHSID)
		{
			if("None".equalsIgnoreCase(locHSID) || locHSID == null){
				locHSID="0";
			}
			ArrayList<MapMarker> markerList = new ArrayList<MapMarker>();
			StringBuilder query=new StringBuilder();
			query.append("Select * from "+TABLE_NAME+" where "+KEY_LOC+"="+locationKey+" and "+KEY_STATUS+" in (0,1) ");
			if(markerIDs.length>0){
				query.append(" and "+KEY_TYPE+" in(" + markerIDs[0]);
				for(int i=1;i<markerIDs.length;i++){
					query.append("," + markerIDs[i]);
				}
				query.append(")");
			}
			
			Cursor cursor = db.rawQuery(query.toString(), null);
			
		      if (cursor.moveToFirst()) {
		           do {
		        	   MapMarker m = new MapMarker();
						m.setId(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_ID)));
						m.setLatitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LAT)));
						m.setLongitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LNG))); 
						m.setType(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_TYPE)));		
						m.setName(cursor.getString(cursor.getColumnIndex(MarkerDBAdapter.KEY_DESC)));
						m.setLocationKey(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_LOC)));
						m.setTimeUpdated(cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_UPDATED)));
						m.setTimeCreated(cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_TIME)));
						m.setComment(cursor.getString(cursor.getColumnIndex(MarkerDBAdapter.KEY_COMMENT)));
						// Adding member to list
						markerList.add(m);
		            } while (cursor.moveToNext());
		        }
		      cursor.close();
		      return markerList;
		}
	  
	  /**
	   * Same unfiltered query and fields as getAllMarkers(), without the count comparison.
	   */
	  public ArrayList<MapMarker> getAllMarkers2()
	  {
	  	ArrayList<MapMarker> markerList = new ArrayList<MapMarker>();
	  	String selectQuery = "SELECT  * FROM "+TABLE_NAME;
	      Cursor cursor = db.rawQuery(selectQuery, null);
	      if (cursor.moveToFirst()) {
	           do {
	        	   MapMarker m = new MapMarker();
					m.setId(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_ID)));
					m.setLatitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LAT)));
					m.setLongitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LNG))); 
					m.setType(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_TYPE)));	
					m.setTimeUpdated(cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_UPDATED)));
					m.setName(cursor.getString(cursor.getColumnIndex(MarkerDBAdapter.KEY_DESC)));
					// Adding member to list
					markerList.add(m);
	            } while (cursor.moveToNext());
	        }
	       cursor.close();
	      return markerList;
	  }
	  
	  /**
	   * The LOCATIONKEY-only version of getAllMarkersToSync. Neither locHSID nor updated affects
	   * the query.
	   */
	  public ArrayList<MapMarker> getAllMarkersToSync2(int locationKey,String locHSID,long updated){	  //returns items of the local location whose status is not 3
			if("None".equalsIgnoreCase(locHSID) || locHSID == null){
				locHSID="0";
			}
		  	ArrayList<MapMarker> markerList = new ArrayList<MapMarker>();
		  	String selectQuery = "SELECT  * FROM "+TABLE_NAME+" where "+KEY_LOC+"="+locationKey+" and "+KEY_STATUS+"<>3 ";
		      Cursor cursor = db.rawQuery(selectQuery, null);
		      if (cursor.moveToFirst()) {
			           do {
			        	   MapMarker m = new MapMarker();
							m.setId(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_ID)));
							m.setLatitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LAT)));
							m.setLongitude(cursor.getDouble(cursor.getColumnIndex(MarkerDBAdapter.KEY_LNG))); 
							m.setType(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_TYPE)));		
							m.setName(cursor.getString(cursor.getColumnIndex(MarkerDBAdapter.KEY_DESC)));
							m.setLocationKey(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_LOC)));
							m.setHsId(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_HS_ID)));
							m.setStatus(cursor.getInt(cursor.getColumnIndex(MarkerDBAdapter.KEY_STATUS)));
							m.setComment(cursor.getString(cursor.getColumnIndex(MarkerDBAdapter.KEY_COMMENT)));
							m.setTimeUpdated(cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_UPDATED)));
							m.setTimeCreated(cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_TIME)));
							// Adding member to list
							markerList.add(m);
			            } while (cursor.moveToNext());
			        }
		       cursor.close();
		      return markerList;
		  }
	  
	  /**
	   * Returns the local ID, as a String, of every row that belongs to the location by either
	   * column (LOC_HS_ID or LOCATIONKEY), whatever its status. Null or "None" is bound as "0", so
	   * with that input the rows whose LOC_HS_ID is still the default 0 also match.
	   */
	  public ArrayList<String> getToSyncMarkerIds(String locHSID,int locationKey){
			ArrayList<String> list = new ArrayList<String>();
		  	String selectQuery = "SELECT  * FROM "+TABLE_NAME+" where "+KEY_LOC_HS+"=? OR "+KEY_LOC+"="+locationKey;
		  	Cursor cursor = db.rawQuery(selectQuery, new String[]{(("None".equalsIgnoreCase(locHSID) || locHSID == null))?"0":locHSID});
		  	if (cursor.moveToFirst()) {
		           do {
		        	   long id = cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_ID));
		        	   // Adding member to list
		        	   list.add(""+id);
		            } while (cursor.moveToNext());
		        }
		  	cursor.close();
		  	return list;
		}
	  
	  /**
	   * Same row selection as getToSyncMarkerIds but returns HS_ID values. Rows never linked to a
	   * remote id give "0", so the list can contain several "0" entries.
	   */
	  public ArrayList<String> getToSyncMarkerHSIds(String locHSID,int locationKey){
			ArrayList<String> list = new ArrayList<String>();
		  	String selectQuery = "SELECT  * FROM "+TABLE_NAME+" where "+KEY_LOC_HS+"=? OR "+KEY_LOC+"="+locationKey;
		  	Cursor cursor = db.rawQuery(selectQuery, new String[]{(("None".equalsIgnoreCase(locHSID) || locHSID == null))?"0":locHSID});
		  	
		  	if (cursor.moveToFirst()) {
		           do {
		        	   long id = cursor.getLong(cursor.getColumnIndex(MarkerDBAdapter.KEY_HS_ID));
		        	   // Adding member to list
		        	   list.add(""+id);
		            } while (cursor.moveToNext());
		        }
		  	cursor.close();
		  	return list;
		}
	  
	  /**
	   * The opposite of deleteExceptThese: for a remote location it hard-deletes only the rows
	   * whose HS_ID is in ids. It uses the same placeholder construction with locHSID as the first
	   * argument, and does nothing for "0" or "-1".
	   */
	  public void deleteOnlyThese(ArrayList<String> ids, String locHSID){
			if(!"0".equalsIgnoreCase(locHSID) && !"-1".equalsIgnoreCase(locHSID)){
			String placeholders = TextUtils.join(", ", Collections.nCopies(ids.size(), "?"));
			Object[] args = new Object[ids.size() + 1];
			args[0] = locHSID;
			for(int i=0;i<ids.size();i++){
				args[i + 1] = ids.get(i);
			}
			db.execSQL(String.format("DELETE FROM "+TABLE_NAME+" WHERE LOC_HS_ID=? and HS_ID IN (%s);", placeholders), args);
			}
		}	  
	
}
