/*
 * Defines the app's local SQLite schema and upgrades it in place: onCreate builds every table, and
 * onUpgrade first replays onCreate and then runs each inherited migration step that the stored
 * version is behind. Every CREATE statement uses IF NOT EXISTS, which lets onUpgrade call onCreate
 * on a populated database without error. Because an existing table is skipped whole, a column-list
 * change here reaches only databases that lack that table, so changes to existing tables belong in
 * a migration step. Most table and column names come from the ORM classes' constants, while the
 * markers, lines, harvests and tasks statements spell theirs inline.
 */
package com.draronor.core.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.orm.CountyORM
import com.draronor.core.data.orm.FriendLocLogORM
import com.draronor.core.data.orm.GBMessageORM
import com.draronor.core.data.orm.HuntAreaORM
import com.draronor.core.data.orm.HuntAreaRequestORM
import com.draronor.core.data.orm.NewsItemORM
import com.draronor.core.data.orm.PhotoORM
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.core.data.orm.traceline.LocationLogORM
import com.draronor.core.data.orm.traceline.TripORM

/**
 * This class holds the local schema. The migrateNN steps that onUpgrade calls come from
 * DraroNorDBMigrations.
 */
class DraroNorDB(context: Context) : DraroNorDBMigrations(context) {
    /**
     * Creates the hunt area table before the associates table whose foreign key names it. INTEGER
     * PRIMARY KEY ids alias the rowid and get a value when an insert omits them, while news item
     * and hunt area request ids are TEXT keys the caller must supply. Composite keys on the
     * friends, user search, member and like tables reject a repeated pair, but the friend request,
     * request map and profile news tables have no key and keep repeats. The associates table
     * allows one row per hunt_area_id, and seven hunt area columns are NOT NULL with no default,
     * so every insert must set them.
     */
    override fun onCreate(database: SQLiteDatabase) {
        // Create Photos
        database.execSQL("CREATE TABLE IF NOT EXISTS " + PhotoORM.TABLE + "(" + PhotoORM.COL_ID + " INTEGER PRIMARY KEY," + PhotoORM.COL_PHOTO + " TEXT," + PhotoORM.COL_SLIDER_IMG + " TEXT," + PhotoORM.COL_THUMBNAIL + " TEXT);")

        // Create Map Feature Photos
        database.execSQL("CREATE TABLE IF NOT EXISTS " + PhotoORM.TABLE_PHOTOS_OF_MAP_FEATURES + "(photo_id INTEGER NOT NULL," + "map_feature_id INTEGER NOT NULL);")

        // Create Trip
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TripORM.TABLE + "(" + TripORM.COL_ID + " INTEGER PRIMARY KEY," + TripORM.COL_TIME_START + " INTEGER NOT NULL," + TripORM.COL_TIME_STOP + " INTEGER," + TripORM.COL_DISMISSED + " TINYINT(1) DEFAULT 0);")

        // Create Location Log
        database.execSQL("CREATE TABLE IF NOT EXISTS " + LocationLogORM.TABLE + "(" + LocationLogORM.COL_ACCURACY + " REAL," + LocationLogORM.COL_ALTITUDE + " REAL," + LocationLogORM.COL_BEARING + " REAL," + LocationLogORM.COL_LAT + " REAL NOT NULL," + LocationLogORM.COL_LONG + " REAL NOT NULL," + LocationLogORM.COL_PROVIDER + " TEXT NOT NULL," + LocationLogORM.COL_SPEED + " REAL," + LocationLogORM.COL_TIME + " INTEGER NOT NULL," + LocationLogORM.COL_WINNER + " TINYINT(1) DEFAULT 0);")

        // Create Friend Loc Log
        database.execSQL("CREATE TABLE IF NOT EXISTS " + FriendLocLogORM.TABLE + "(" + FriendLocLogORM.COL_PROFILE_ID + " INTEGER PRIMARY KEY," + FriendLocLogORM.COL_LATITUDE + " REAL," + FriendLocLogORM.COL_LONGITUDE + " REAL," + FriendLocLogORM.COL_UPDATED + " INTEGER NOT NULL);")

        // Create County
        database.execSQL("CREATE TABLE IF NOT EXISTS " + CountyORM.TABLE + "(" + CountyORM.COL_COUNTY_ID + " INTEGER PRIMARY KEY," + CountyORM.COL_COUNTY + " TEXT," + CountyORM.COL_COUNTY_NAME + " TEXT," + CountyORM.COL_HAS_OWNER + " TINYINT," + CountyORM.COL_LAST_UPDATED + " TEXT," + CountyORM.COL_NUM_PARCELS + " INTEGER," + CountyORM.COL_STATE_ABBR + " TEXT," + CountyORM.COL_STATE_NAME + " TEXT);")

        // Create Profile
        database.execSQL("CREATE TABLE IF NOT EXISTS " + ProfileORM.TABLE + "(" + ProfileORM.COL_LAST_NAME + " TEXT," + ProfileORM.COL_APPLICATION_ID + " TEXT," + ProfileORM.COL_DEFAULT_HUNTAREA_ID + " TEXT," + ProfileORM.COL_TUTORIAL_STATE + " TEXT," + ProfileORM.COL_MIGRATE + " INTEGER," + ProfileORM.COL_PHOTO + " TEXT," + ProfileORM.COL_SESSION_COUNT + " TEXT," + ProfileORM.COL_ACTIVE + " INTEGER," + ProfileORM.COL_TIMEZONE + " TEXT," + ProfileORM.COL_ID + " INTEGER PRIMARY KEY," + ProfileORM.COL_REPORTALL_PARCEL_COUNT + " TEXT," + ProfileORM.COL_CITY + " TEXT," + ProfileORM.COL_FIRST_NAME + " TEXT," + ProfileORM.COL_USER_ID + " TEXT," + ProfileORM.COL_CURRENT_SURVEY + " TEXT," + ProfileORM.COL_CONFIRMATION_CODE + " TEXT," + ProfileORM.COL_STATE + " TEXT," + ProfileORM.COL_THUMBNAIL + " TEXT," + ProfileORM.COL_USERNAME + " TEXT," + ProfileORM.COL_DEFAULT_CLUB_ID + " TEXT," + ProfileORM.COL_UPDATED + " TEXT," + ProfileORM.COL_SHOW_HELP + " INTEGER," + ProfileORM.COL_BIRTHDAY + " TEXT," + ProfileORM.COL_SYNCED + " TEXT," + ProfileORM.COL_COUNTRY + " TEXT," + ProfileORM.COL_DISMISSED_ACTIVATION_CTA + " INTEGER," + ProfileORM.COL_EMAIL + " TEXT," + ProfileORM.COL_GENDER + " TEXT," + ProfileORM.COL_DO_NOT_CONTACT + " INTEGER);")

        // Create Profile Friends
        database.execSQL("CREATE TABLE IF NOT EXISTS " + ProfileORM.TABLE_FRIENDS_OF + "(profile_id_from TEXT," + "profile_id_to TEXT," + "PRIMARY KEY( profile_id_from, profile_id_to ));")

        // Create Profiles Search
        database.execSQL("CREATE TABLE IF NOT EXISTS " + ProfileORM.TABLE_USER_SEARCH + "(terms TEXT," + "profile_id TEXT," + "PRIMARY KEY( terms, profile_id ));")

        // Create Profile Requests
        database.execSQL("CREATE TABLE IF NOT EXISTS " + ProfileORM.TABLE_FRIEND_REQUESTS + "(profile_id_from TEXT,profile_id_to TEXT,expires TEXT);")

        // Create HuntArea Members
        database.execSQL("CREATE TABLE IF NOT EXISTS " + ProfileORM.TABLE_MEMBERS_OF_HUNTAREA + "(profile_id TEXT," + "huntarea_id TEXT," + "rank TEXT," + "PRIMARY KEY( profile_id, huntarea_id ));")

        // Create Group Board Message
        database.execSQL("CREATE TABLE IF NOT EXISTS " + GBMessageORM.TABLE + "(" + GBMessageORM.COL_ID + " INTEGER PRIMARY KEY," + GBMessageORM.COL_REPLY_TO_ID + " TEXT," + GBMessageORM.COL_IMAGE + " TEXT," + GBMessageORM.COL_PROFILE_ID + " TEXT," + GBMessageORM.COL_HUNTAREA_ID + " TEXT," + GBMessageORM.COL_THUMBNAIL + " TEXT," + GBMessageORM.COL_DATE_POSTED + " INTEGER," + GBMessageORM.COL_AUTHOR_ID + " TEXT," + GBMessageORM.COL_DATA + " TEXT," + GBMessageORM.COL_LIKES + " TEXT);")

        // Create Group Board Message Likes
        database.execSQL("CREATE TABLE IF NOT EXISTS " + GBMessageORM.TABLE_GROUP_MESSAGE_LIKES + "(group_board_message_id TEXT," + "profile_id_liked TEXT," + "PRIMARY KEY( group_board_message_id, profile_id_liked )" + ");")

        // Create HuntArea
        database.execSQL("CREATE TABLE IF NOT EXISTS " + HuntAreaORM.TABLE + "(" + HuntAreaORM.COL_ID + " INTEGER PRIMARY KEY," + HuntAreaORM.COL_REMOTE_ID + " TEXT DEFAULT NULL," + HuntAreaORM.COL_ANDROID_ID + " TEXT DEFAULT NULL," + HuntAreaORM.COL_LOCAL_ID + " TEXT DEFAULT NULL," + HuntAreaORM.COL_PROFILE_ID + " TEXT DEFAULT NULL," + HuntAreaORM.COL_EMAIL + " TEXT DEFAULT NULL," + HuntAreaORM.COL_PRIVATE + " TINYINT NOT NULL," + HuntAreaORM.COL_RADIUS + " TEXT DEFAULT NULL," + HuntAreaORM.COL_CITY + " TEXT DEFAULT NULL," + HuntAreaORM.COL_UUID + " TEXT DEFAULT NULL," + HuntAreaORM.COL_LON + " REAL NOT NULL," + HuntAreaORM.COL_BOUNDARY_IMAGE + " TEXT DEFAULT NULL," + HuntAreaORM.COL_STATE + " TEXT DEFAULT NULL," + HuntAreaORM.COL_COMPUTED_AREA + " TEXT DEFAULT NULL," + HuntAreaORM.COL_IS_CLUB + " TINYINT DEFAULT 0," + HuntAreaORM.COL_IS_MEMBER_BOOL + " TINYINT DEFAULT 0," + HuntAreaORM.COL_UPDATED + " INTEGER DEFAULT 0," + HuntAreaORM.COL_DESCRIPTION + " TEXT DEFAULT NULL," + HuntAreaORM.COL_DELETED + " TINYINT NOT NULL," + HuntAreaORM.COL_LOGO_IMAGE + " TEXT DEFAULT NULL," + HuntAreaORM.COL_PHONE + " TEXT DEFAULT NULL," + HuntAreaORM.COL_FOUNDED_DATE + " INTEGER DEFAULT 0," + HuntAreaORM.COL_ADDRESS + " TEXT DEFAULT NULL," + HuntAreaORM.COL_LAT + " REAL NOT NULL," + HuntAreaORM.COL_DEVICE_ID + " TEXT DEFAULT NULL," + HuntAreaORM.COL_LOCATIONID_ID + " TEXT DEFAULT NULL," + HuntAreaORM.COL_NAME + " TEXT NOT NULL," + HuntAreaORM.COL_COUNTRY + " TEXT DEFAULT NULL," + HuntAreaORM.COL_USER_LEVEL + " TEXT NOT NULL," + HuntAreaORM.COL_COVER_IMAGE + " TEXT DEFAULT NULL," + HuntAreaORM.COL_PUBLICLY_VIEWABLE + " TINYINT NOT NULL," + HuntAreaORM.COL_AUTOSYNC_STATUS + " TEXT DEFAULT '1'" + ");")

        // Create HuntArea Associates (other users that are linked to this huntarea)
        database.execSQL("CREATE TABLE IF NOT EXISTS " + HuntAreaORM.TABLE_HUNT_AREA_ASSOCIATES + "(hunt_area_id INTEGER UNIQUE NOT NULL," + "associate_user_id TEXT DEFAULT NULL," + "is_focus TINYINT DEFAULT 0," + "last_sync INTEGER DEFAULT 0," + "local_image TEXT DEFAULT NULL," + "update_remote TINYINT DEFAULT 0," + "FOREIGN KEY( hunt_area_id ) REFERENCES " + HuntAreaORM.TABLE + "(" + HuntAreaORM.COL_ID + ")" + ");")

        // Create News Item
        database.execSQL("CREATE TABLE IF NOT EXISTS " + NewsItemORM.TABLE + "(" + NewsItemORM.COL_ID + " TEXT PRIMARY KEY," + NewsItemORM.COL_CREATED + " INTEGER," + NewsItemORM.COL_WHERE + " TEXT," + NewsItemORM.COL_CONTENT + " TEXT," + NewsItemORM.COL_LAT + " REAL," + NewsItemORM.COL_LON + " REAL," + NewsItemORM.COL_USER + " TEXT," + NewsItemORM.COL_ORIGINATOR_ID + " TEXT," + NewsItemORM.COL_ACTION + " TEXT," + NewsItemORM.COL_TYPE + " TEXT," + NewsItemORM.COL_IMAGES + " TEXT);")

        // Create Profile News Item (which news items belong to which profile)
        database.execSQL("CREATE TABLE IF NOT EXISTS " + NewsItemORM.TABLE_PROFILE_NEWS_ITEM + "(profile_id INTEGER NOT NULL," + "news_item_id TEXT NOT NULL" + ");")

        // Create Profile News Views (which user has viewed which news items)
        database.execSQL("CREATE TABLE IF NOT EXISTS " + NewsItemORM.TABLE_PROFILE_NEWS_ITEM_VIEWED + "(profile_id INTEGER NOT NULL," + "news_item_id TEXT NOT NULL" + ");")

        // Create HuntArea Request
        database.execSQL("CREATE TABLE IF NOT EXISTS " + HuntAreaRequestORM.TABLE + "(" + HuntAreaRequestORM.COL_ID + " TEXT PRIMARY KEY," + HuntAreaRequestORM.COL_STATUS + " TEXT," + HuntAreaRequestORM.COL_DATE_REQUESTED + " INTEGER," + HuntAreaRequestORM.COL_JSON_PROFILE + " TEXT," + HuntAreaRequestORM.COL_PROFILE_ID + " TEXT," + HuntAreaRequestORM.COL_JSON_HUNTAREA + " TEXT," + HuntAreaRequestORM.COL_HUNTAREA_ID + " TEXT," + HuntAreaRequestORM.COL_RANK_NAME + " TEXT," + HuntAreaRequestORM.COL_INVITER + " TEXT," + HuntAreaRequestORM.COL_RANK_ID + " TEXT" + ");")

        // Create HuntArea Requests from HuntArea to Profile
        database.execSQL("CREATE TABLE IF NOT EXISTS " + HuntAreaRequestORM.TABLE_REQUEST_MAP + "(request_id TEXT," + "profile_id_from TEXT," + "profile_id_to TEXT" + ");")

        // Create Markers
        database.execSQL("CREATE TABLE IF NOT EXISTS  markers (ID INTEGER PRIMARY KEY AUTOINCREMENT," + "ANDROIDID TEXT," + "LOCATIONKEY INTEGER," + "HS_ID INTEGER DEFAULT 0," + "LOC_HS_ID TEXT," + "LATITUDE DOUBLE," + "LONGITUDE DOUBLE," + "TYPE INTEGER," + "NAME TEXT," + "COMMENT TEXT," + "TIME_CREATED INTEGER," + "TIME_UPDATED INTEGER," + "STATUS INTEGER," + "USERID INTEGER DEFAULT 0," + "PROFILEID INTEGER DEFAULT 0," + "COLOR TEXT" + ");")

        // Create Shapes
        database.execSQL("CREATE TABLE IF NOT EXISTS  " + ShapeORM.TABLE + " (" + "ID INTEGER PRIMARY KEY AUTOINCREMENT," + "HS_ID INTEGER UNIQUE," + "ANDROIDID TEXT," + "LOCATIONKEY INTEGER," + "PROFILEID INTEGER default 0," + "NAME TEXT," + "COMMENT TEXT," + "TIME_CREATED INTEGER," + "TIME_UPDATED INTEGER," + "STATUS INTEGER," + "USERID TEXT," + "SHAPETYPE TEXT," + "AREA DOUBLE," + "DATA_WKT TEXT," + "COLOR TEXT," + "OPACITY INTEGER," + "FILL_COLOR TEXT," + "FILL_OPACITY INTEGER" + ");")

        // Create Lines
        database.execSQL("CREATE TABLE IF NOT EXISTS  lines (" + "ID INTEGER PRIMARY KEY AUTOINCREMENT," + "HS_ID INTEGER UNIQUE," + "LOCATIONKEY INTEGER," + "ANDROID_ID TEXT," + "NAME TEXT," + "COMMENT TEXT," + "TIME_CREATED INTEGER," + "TIME_UPDATED INTEGER," + "STATUS INTEGER," + "USERID INTEGER default 0," + "PROFILEID INTEGER default 0," + "LINETYPE TEXT," + "LENGTH DOUBLE," + "DATA_JSON TEXT," + "DATA_WKT TEXT," + "COLOR TEXT," + "OPACITY INTEGER" + ");")

        // Create Harvests
        database.execSQL("CREATE TABLE IF NOT EXISTS  harvests (" + "ID INTEGER PRIMARY KEY AUTOINCREMENT," + "LOCATIONKEY INTEGER," + "ANDROIDID TEXT," + "NAME TEXT," + "COMMENT TEXT," + "TIME_CREATED INTEGER," + "TIME_UPDATED INTEGER," + "HS_ID INTEGER UNIQUE," + "STATUS INTEGER," + "USERID INTEGER default 0," + "PROFILEID INTEGER default 0," + "FULLNAME TEXT," + "HARVESTTYPE TEXT," + "LATITUDE DOUBLE," + "LONGITIDE DOUBLE," + "DAY_STRING TEXT," + "TIME_STRING TEXT," + "DATA1 DOUBLE," + "DATA2 DOUBLE," + "DATA3 DOUBLE," + "DATA4 DOUBLE," + "DATA5 DOUBLE," + "WEAPONDATA1 INTEGER," + "WEAPONDATA2 INTEGER," + "LOCKER INTEGER DEFAULT 0," + "ICON TEXT," + "PLACEHOLDER TEXT," + "PHOTOURL TEXT," + "LOCALPHOTO TEXT," + "ISHARVEST INTEGER DEFAULT 0," + "WEATHERICON INTEGER," + "TEMPERATURE DOUBLE," + "WEATHERTEXT TEXT," + "WINDSPEED DOUBLE," + "WINDGUST DOUBLE," + "WINDDIRECTION DOUBLE," + "VISIBILITY DOUBLE," + "PRESSURE DOUBLE," + "MOONPHASE TEXT," + "MOONILLUMINATION DOUBLE," + "MOONRISE TEXT," + "MOONSET TEXT," + "SUNRISE TEXT," + "SUNSET TEXT," + "COLOR TEXT" + ");")

        // Create Tasks
        database.execSQL("CREATE TABLE IF NOT EXISTS  tasks (" + "ID INTEGER PRIMARY KEY AUTOINCREMENT," + "HS_ID INTEGER UNIQUE," + "LOCATIONKEY INTEGER," + "ANDROIDID TEXT," + "NAME TEXT," + "COMMENT TEXT," + "TIME_CREATED INTEGER," + "TIME_UPDATED INTEGER," + "STATUS INTEGER," + "USERID INTEGER default 0," + "PROFILEID INTEGER default 0," + "FULLNAME TEXT," + "TASKTYPE TEXT," + "LATITUDE DOUBLE," + "LONGITIDE DOUBLE," + "DAY_STRING TEXT," + "TIME_STRING TEXT," + "PHOTOURL TEXT," + "PHOTO TEXT," + "COLOR TEXT" + ");")
    }

    /**
     * Replays onCreate first so that any table added after the stored version exists before a
     * migration step touches it. Each step sits behind its own if rather than an else-if chain, so
     * every step numbered above oldVersion runs, lowest first. For example, from oldVersion 24,
     * migrate25 through migrate29 run in that order, five steps, and migrate18 through migrate24
     * are skipped. Only oldVersion decides which steps run, and newVersion is passed to migrate18
     * alone.
     */
    override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // we create the new tables before running any migrations.
        onCreate(database)

        // Only this step receives both version numbers, unchanged. A database stored at 17 also
        // passes every later check, so it runs all ten steps.
        if (oldVersion < 18) {
            migrate18(database, oldVersion, newVersion)
        }
        // No step is keyed to 19 or 20, so a database stored at 18, 19 or 20 starts here with
        // migrate21.
        if (oldVersion < 21) {
            migrate21(database)
        }
        // Each later check repeats the rule: a step runs only when the stored version is below its
        // number, so a database already at that number skips it.
        if (oldVersion < 22) {
            migrate22(database)
        }
        if (oldVersion < 23) {
            migrate23(database)
        }
        if (oldVersion < 24) {
            migrate24(database)
        }
        if (oldVersion < 25) {
            migrate25(database)
        }
        if (oldVersion < 26) {
            migrate26(database)
        }
        if (oldVersion < 27) {
            migrate27(database)
        }
        // At oldVersion 27, only this step and migrate29 remain.
        if (oldVersion < 28) {
            migrate28(database)
        }
        // This is the only step called without the database passed to onUpgrade. Because it is
        // checked last, it runs after every earlier step that applies.
        if (oldVersion < 29) {
            migrate29()
        }
    }

    //region CONST ------------------------------------------
    companion object {
        /**
         * Kotlin inlines const vals into the callers that use them, so a changed value takes
         * effect only where those callers are recompiled.
         */
        const val TAG = "DraroNorDB"
        /**
         * This is the same prefix, trailing space included, that each statement in onCreate writes
         * out as a literal.
         */
        const val CREATE_START = "CREATE TABLE IF NOT EXISTS "

        /**
         * The database file name is a fixed string; it does not depend on the class name or on
         * TAG.
         */
        const val FILE_NAME = "room_database.db"
    }
    // endregion
}
