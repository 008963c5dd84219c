/*
 * Opens "location.db" at version 15 and creates no tables itself, so all schema changes happen in
 * onUpgrade. The upgrade blocks keyed on oldVersion are cumulative, and each runs in its own try.
 * A failing statement, such as adding a column that already exists, skips the rest of its block,
 * including its UPDATE, and is only logged. Below 11, columns are added to LOCATION. From 11 on,
 * rows are copied into LOCATION2, which the later blocks extend.
 */
package com.draronor.core.data.legacy.mapping;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import timber.log.Timber;

public class LocationDBHelper extends SQLiteOpenHelper {
    /**
     * Fixes the file name to "location.db" and the version to 15.
     */
    public LocationDBHelper(Context context) {

        super(context, "location.db", null, 15);
    }
    public LocationDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);

    }

    /**
     * With SQLiteOpenHelper this runs only for a brand-new file, and it creates nothing. onUpgrade
     * is not called for a new file either, so neither table is made by this helper then.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

       // Later blocks re-add these columns. For oldVersion 1, each block from <3 to <7 fails on
       // its first ALTER, because that column was just added, and is skipped.
       if(oldVersion<2){
           try {
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN CREATED INTEGER" );
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN LASTSYNCED INTEGER" );
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN AUTODOWNLOAD INTEGER default 0" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN SHAREDAREA INTEGER default 0" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN HSID INTEGER default 0" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN DELETEFLAG INTEGER default 0" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN UPDATED INTEGER" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN USERID INTEGER default 0" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN EMAIL TEXT " ) ;

               ContentValues vals = new ContentValues();
               vals.put( "AUTODOWNLOAD", 1 );
               vals.put( "USERID",       0 );
               vals.put( "HSID",         0 );
               vals.put( "SHAREDAREA",   0 );
               vals.put( "DELETEFLAG",   0 );

               // A null where clause updates every row. Existing rows get AUTODOWNLOAD 1, while
               // rows inserted later take the column default of 0.
               db.update( "LOCATION", vals, null, null);
           } catch(Exception ex){
               Timber.d(ex);
           }
       }

       // Repeats the steps above from LASTSYNCED onward, for databases that already have CREATED.
       if(oldVersion<3) {

           try {

               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN LASTSYNCED INTEGER" );
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN AUTODOWNLOAD INTEGER default 0" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN SHAREDAREA INTEGER default 0" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN HSID INTEGER default 0" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN DELETEFLAG INTEGER default 0" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN UPDATED INTEGER" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN USERID INTEGER default 0" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN EMAIL TEXT " ) ;

               ContentValues vals = new ContentValues();
               vals.put( "AUTODOWNLOAD", 1 );
               vals.put( "USERID",       0 );
               vals.put( "HSID",         0 );
               vals.put( "SHAREDAREA",   0 );
               vals.put( "DELETEFLAG",   0 );

               db.update( "LOCATION", vals, null, null);
           } catch ( Exception ex ) {
               Timber.d(ex);
           }
       }

       if( oldVersion < 4 ) {
           try {

               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN AUTODOWNLOAD INTEGER default 0" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN SHAREDAREA INTEGER default 0" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN HSID INTEGER default 0" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN DELETEFLAG INTEGER default 0" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN UPDATED INTEGER" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN USERID INTEGER default 0" ) ;
               db.execSQL( "ALTER TABLE LOCATION ADD COLUMN EMAIL TEXT " ) ;

               ContentValues vals = new ContentValues();
               vals.put( "AUTODOWNLOAD", 1 );
               vals.put( "USERID",       0 );
               vals.put( "HSID",         0 );
               vals.put( "SHAREDAREA",   0 );
               vals.put( "DELETEFLAG",   0 );

               db.update( "LOCATION", vals, null, null);
           } catch ( Exception ex ) {
               Timber.d(ex);
           }
       }

       if( oldVersion < 5 ) {
            try {
                db.execSQL( "ALTER TABLE LOCATION ADD COLUMN HSID INTEGER default 0" );
                db.execSQL( "ALTER TABLE LOCATION ADD COLUMN DELETEFLAG INTEGER default 0" ) ;
                db.execSQL( "ALTER TABLE LOCATION ADD COLUMN UPDATED INTEGER" ) ;
                db.execSQL( "ALTER TABLE LOCATION ADD COLUMN USERID INTEGER default 0" ) ;
                db.execSQL( "ALTER TABLE LOCATION ADD COLUMN EMAIL TEXT " ) ;

                ContentValues vals = new ContentValues();
                vals.put( "USERID",       0 );
                vals.put( "HSID",         0 );
                vals.put( "DELETEFLAG",   0 );

                db.update( "LOCATION", vals, null, null);
            } catch ( Exception ex ) {
                Timber.d(ex);
            }
       }

       if( oldVersion < 6 ) {
           try {
                db.execSQL( "ALTER TABLE LOCATION ADD COLUMN DELETEFLAG INTEGER default 0" ) ;
                db.execSQL( "ALTER TABLE LOCATION ADD COLUMN UPDATED INTEGER" ) ;
                db.execSQL( "ALTER TABLE LOCATION ADD COLUMN USERID INTEGER default 0" ) ;
                db.execSQL( "ALTER TABLE LOCATION ADD COLUMN EMAIL TEXT " ) ;
                ContentValues vals = new ContentValues();
                vals.put( "USERID",       0 );
                vals.put( "DELETEFLAG",   0 );
                db.update( "LOCATION", vals, null, null);
            } catch ( Exception ex ) {
                Timber.d(ex);
            }
       }

       if( oldVersion < 7 ) {
            try {
                db.execSQL( "ALTER TABLE LOCATION ADD COLUMN USERID INTEGER default 0" ) ;
                db.execSQL( "ALTER TABLE LOCATION ADD COLUMN EMAIL TEXT " ) ;
                ContentValues vals = new ContentValues();
                vals.put( "USERID",       0 );
                db.update( "LOCATION", vals, null, null);
            } catch ( Exception ex ) {
                Timber.d(ex);
            }
       }

       // Runs only for exactly version 7. For lower versions the <7 block has already tried to add
       // EMAIL.
       if( oldVersion == 7 ) {
            try {
                db.execSQL( "ALTER TABLE LOCATION ADD COLUMN EMAIL TEXT " ) ;
            } catch ( Exception ex ) {
                Timber.d(ex);
            }
       }
       // LOCATION is copied into LOCATION2 and left in place. The INSERT names 15 columns and
       // selects the same columns by name, so LOCATION must have each of them. Otherwise the
       // copy is logged and skipped. ANDROIDID, LOCALAREA, PROFILEID and USECROSSEDLOGIC take
       // their defaults.
       if ( oldVersion < 11 ) {
           try {
               // LOCATION2 is created with ANDROIDID, USECROSSEDLOGIC and PROFILEID already
               // present, so the later ALTERs that add those columns fail and are logged when this
               // statement created the table.
               db.execSQL("CREATE TABLE IF NOT EXISTS LOCATION2(ID integer primary key autoincrement,ANDROIDID text,AWLOCATIONKEY integer,LATITUDE double,LONGITUDE double,NAME text,HOME integer DEFAULT 0,UPDATED integer,DELETEFLAG integer default 0,LASTSYNCED INTEGER,CREATED integer,AUTODOWNLOAD integer default 0,SHAREDAREA integer default 0,EMAIL text,LOCALAREA integer default 0,HSID integer default 0,USERID integer default 0,PROFILEID integer default 0,USECROSSEDLOGIC integer default 0);");
           } catch (SQLException e){
               Timber.d(e);
           }
           try {
               db.execSQL( "ALTER TABLE LOCATION2 ADD COLUMN ANDROIDID TEXT " ) ;
           } catch (SQLException e){
               Timber.d(e);
           }
           try {
               // IDs are copied as they are. If LOCATION2 already holds a row with one of those
               // IDs, the primary key conflict fails the whole INSERT, and no rows are copied.
               db.execSQL("INSERT INTO LOCATION2" +
                       "(ID, " +
                       "AWLOCATIONKEY, " +
                       "LATITUDE, " +
                       "LONGITUDE," +
                       "NAME, " +
                       "HOME, " +
                       "UPDATED, " +
                       "DELETEFLAG, " +
                       "LASTSYNCED, " +
                       "CREATED, " +
                       "AUTODOWNLOAD, " +
                       "SHAREDAREA, " +
                       "EMAIL, " +
                       "HSID, " +
                       "USERID) " +
                       "SELECT ID, AWLOCATIONKEY, LATITUDE, LONGITUDE, NAME, HOME, UPDATED, DELETEFLAG, LASTSYNCED, CREATED, AUTODOWNLOAD, SHAREDAREA, EMAIL, HSID, USERID from LOCATION ");
           } catch (SQLException ex) {
               Timber.d(ex);
           }
       }
       if ( oldVersion < 12 ) {
           //Records with HSID > 0 get USECROSSEDLOGIC set to 1.
           try {
               // Fails, and is only logged, when LOCATION2 was just created above with the column.
               db.execSQL(  ("ALTER TABLE LOCATION2 ADD COLUMN USECROSSEDLOGIC integer default 0 ") );
           } catch (SQLException e) {
               Timber.d(e);
           }
           try {
               // Example: a row with HSID 35 gets 1, and a row with HSID 0 keeps 0.
               db.execSQL(  ("UPDATE LOCATION2 SET USECROSSEDLOGIC = 1 WHERE HSID > 0" ) );
           } catch (SQLException e) {
               Timber.d(e);
           }
       }

       if ( oldVersion < 14 ) {
            try {
                // From oldVersion 13 this adds PROFILEID, and the <15 block then fails on the
                // duplicate column and only logs it.
                db.execSQL(  ("ALTER TABLE LOCATION2 ADD COLUMN PROFILEID INTEGER DEFAULT 0 ") );
            } catch (SQLException e) {
                Timber.d(e);
            }
       }
       if ( oldVersion < 15 ) {
            try {
                // Reached alone only from oldVersion 14. For lower versions the <14 block has
                // already added PROFILEID.
                db.execSQL(  ("ALTER TABLE LOCATION2 ADD COLUMN PROFILEID INTEGER DEFAULT 0 ") );
            } catch (SQLException e) {
                Timber.d(e);
            }
       }
    }

}
