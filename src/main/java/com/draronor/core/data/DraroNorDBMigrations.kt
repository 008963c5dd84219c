/*
 * Holds the one-time upgrade steps for the app's main SQLite database, which is opened under
 * DB_NAME at schema version 29, as protected methods for subclasses to call. The class implements
 * neither onCreate nor onUpgrade, so subclasses decide which steps run and in what order. Each
 * migrateN either changes the schema (adds columns, drops weather tables), rewrites rows in place
 * (renames a line type, fills blank android ids with random UUIDs), copies rows out of standalone
 * legacy databases, or clears caches and preferences through the stored Context. migrate27 just
 * runs migrate25 and then migrate26, and getCursorAll is the shared reader for whole legacy
 * tables. migrate26, migrate21 and migrate18 catch and log failures through Timber, while the
 * other steps let SQL errors propagate to the caller.
 */
package com.draronor.core.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.draronor.core.data.legacy.LocationDBMigrate
import com.draronor.core.data.legacy.mapping.BoundaryDBORM
import com.draronor.core.data.legacy.mapping.HarvestDBORM
import com.draronor.core.data.legacy.mapping.LineDBORM
import com.draronor.core.data.legacy.mapping.MarkerDBORM
import com.draronor.core.data.legacy.mapping.TaskDBORM
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.orm.HuntAreaORM
import com.draronor.core.data.orm.mapping.LineORM
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.core.data.orm.mapping.SightingORM
import com.draronor.core.data.orm.mapping.TaskORM

import java.io.File
import java.util.UUID

import timber.log.Timber

/**
 * Passes pContext, DB_NAME, a null cursor factory and version 29 to SQLiteOpenHelper, which
 * compares that number with the stored database version to decide whether an upgrade is due. The
 * same Context is kept for cache, preference and legacy-database access in the migrations.
 */
abstract class DraroNorDBMigrations(private val pContext: Context) : SQLiteOpenHelper(pContext, DB_NAME, null, 29) {

    /**
     * Needs no database handle, because it only removes the map_layers folder under the app's
     * cache directory together with everything inside it.
     */
    protected fun migrate29() {
        //clean up old disk caches
        val diskFile = File(pContext.cacheDir, "map_layers")
        // The exists check turns a second run, or a device that never had the folder, into a
        // no-op.
        if (diskFile.exists()) {
            diskFile.deleteRecursively()
        }
    }

    protected fun migrate28(database: SQLiteDatabase) {
        // Each DROP uses IF EXISTS, so the step succeeds whether or not a given weather table was
        // ever created on this device.
        database.execSQL("DROP TABLE IF EXISTS weather_current")
        database.execSQL("DROP TABLE IF EXISTS weather_daily_forecast_headline")
        database.execSQL("DROP TABLE IF EXISTS weather_detailed_daily_forecast")
        database.execSQL("DROP TABLE IF EXISTS weather_forecast_detailed")
        database.execSQL("DROP TABLE IF EXISTS weather_historical")
        // Clears every key in the weather_sync preference file. apply() updates the in-memory
        // preferences at once and writes to disk in the background, so this call does not block
        // the upgrade.
        pContext.getSharedPreferences("weather_sync", Context.MODE_PRIVATE).edit().clear().apply()
    }

    protected fun migrate27(database: SQLiteDatabase) {
        // migrate25 runs first, and an SQL error there throws before migrate26 starts.
        migrate25(database)
        migrate26(database)
    }

    /**
     * All five passes share one transaction. Each pass selects the IDs whose id column equals one
     * of the three blank forms, then updates those rows one at a time by primary key. Any
     * exception skips setTransactionSuccessful, so every table is rolled back together, and the
     * error is only logged.
     */
    protected fun migrate26(database: SQLiteDatabase) { // Give every map object row with an empty or null-string android id
        // in the 'markers', 'lines', 'tasks', 'harvests' and shape tables a random uuid.
        val androidIdnulls = arrayOf("", "null", "NULL") // The android id field may hold the text "null".

        // With one open transaction, the many single-row UPDATEs are committed together at
        // endTransaction instead of each being committed on its own.
        database.beginTransaction()
        try {
            var id: Int

            // let's find all the null/empty/NULL values for the android_id fields in all the map object table. Set them to a new android_id
            // lines
            var sql = "SELECT ID FROM lines WHERE ANDROID_ID IN (?, ?, ?)"
            // The three blank forms bind to the three ? placeholders in order, so the array and
            // the placeholder count must stay the same length.
            var cursor = database.rawQuery(sql, androidIdnulls)
            // moveToFirst returns false on an empty result, so a table with no blank ids skips its
            // loop entirely.
            if (cursor.moveToFirst()) {
                do {
                    // Only ID is selected, so the name lookup resolves to column 0 of this result.
                    id = cursor.getInt(cursor.getColumnIndex("ID"))
                    // A fresh random UUID is drawn for each row, a 36-character string of hex
                    // groups and dashes, so no two filled rows share an id.
                    val androidIDUUID = UUID.randomUUID().toString()
                    // Write the altered row back
                    sql = "UPDATE lines SET ANDROID_ID = '" + androidIDUUID + "' WHERE ID = " + id
                    database.execSQL(sql)
                } while (cursor.moveToNext())
            }

            // markers (Assets)
            sql = "SELECT ID FROM markers WHERE ANDROIDID IN (?, ?, ?)"
            cursor = database.rawQuery(sql, androidIdnulls)
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(cursor.getColumnIndex("ID"))
                    val androidIDUUID = UUID.randomUUID().toString()
                    // Write the altered row back
                    sql = "UPDATE markers SET ANDROIDID = '" + androidIDUUID + "' WHERE ID = " + id

                    database.execSQL(sql)
                } while (cursor.moveToNext())
            }

            // Shapes
            sql = "SELECT ID FROM " + ShapeORM.TABLE + " WHERE ANDROIDID IN (?, ?, ?)"
            cursor = database.rawQuery(sql, androidIdnulls)
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(cursor.getColumnIndex("ID"))
                    val androidIDUUID = UUID.randomUUID().toString()
                    // Write the altered row back
                    sql = "UPDATE " + ShapeORM.TABLE + " SET ANDROIDID = '" + androidIDUUID + "' WHERE ID = " + id
                    database.execSQL(sql)
                } while (cursor.moveToNext())
            }

            // tasks
            sql = "SELECT ID FROM tasks WHERE ANDROIDID IN (?, ?, ?)"
            cursor = database.rawQuery(sql, androidIdnulls)
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(cursor.getColumnIndex("ID"))
                    val androidIDUUID = UUID.randomUUID().toString()
                    // Write the altered row back
                    sql = "UPDATE tasks SET ANDROIDID = '" + androidIDUUID + "' WHERE ID = " + id
                    database.execSQL(sql)
                } while (cursor.moveToNext())
            }

            // harvests
            sql = "SELECT ID FROM harvests WHERE ANDROIDID IN (?, ?, ?)"
            cursor = database.rawQuery(sql, androidIdnulls)
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(cursor.getColumnIndex("ID"))
                    val androidIDUUID = UUID.randomUUID().toString()
                    // Write the altered row back
                    sql = "UPDATE harvests SET ANDROIDID = '" + androidIDUUID + "' WHERE ID = " + id
                    database.execSQL(sql)
                } while (cursor.moveToNext())
            }

            // Called only after all five passes finish, so a failure in any pass leaves every
            // table as it was.
            database.setTransactionSuccessful()

            cursor.close()
        } catch (ex: Exception) {
            Timber.e(ex, "Error adding android_id values to the map object tables during migration.")
        } finally {
            // endTransaction commits if setTransactionSuccessful was reached and rolls back
            // otherwise. It runs on both paths, so the database is not left inside an open
            // transaction.
            database.endTransaction()
        }
    }

    protected fun migrate25(database: SQLiteDatabase) {
        // Drops seven weather tables, each guarded by IF EXISTS so that missing tables are
        // ignored. run only scopes the calls to the database receiver.
        database.run {
            execSQL("DROP TABLE IF EXISTS accuweather_current")
            execSQL("DROP TABLE IF EXISTS accuweather_daily_forecast_headline")
            execSQL("DROP TABLE IF EXISTS accuweather_daily_forecast")
            execSQL("DROP TABLE IF EXISTS accuweather_detailed_daily_forecast")
            execSQL("DROP TABLE IF EXISTS accuweather_forecast")
            execSQL("DROP TABLE IF EXISTS accuweather_forecast_detailed")
            execSQL("DROP TABLE IF EXISTS accuweather_historical")
        }
        // Clears the same weather_sync preference file that migrate28 clears.
        pContext.getSharedPreferences("weather_sync", Context.MODE_PRIVATE).edit().clear().apply()
    }

    protected fun migrate24(database: SQLiteDatabase) { //Initialize newly added auto-sync status starting as necessary
        // SQLite fills the new TEXT column with the string '0' in every existing hunt area row.
        // ALTER TABLE fails if the column already exists, so this step can only succeed once per
        // database.
        database.execSQL("ALTER TABLE " + HuntAreaORM.TABLE + " ADD COLUMN " + HuntAreaORM.COL_AUTOSYNC_STATUS + " TEXT DEFAULT '0'")
    }

    protected fun migrate23(database: SQLiteDatabase) {
        //get all where LINETYPE = other
        //change to genericline 
        val values = ContentValues()
        // update matches LINETYPE through a bound argument. Only rows equal to other are
        // rewritten, rows holding other values or NULL are left untouched, and a second run finds
        // nothing to change.
        values.put("LINETYPE", "genericline")
        database.run {
            update("lines", values, "LINETYPE = ?", arrayOf("other"))
        }
    }

    protected fun migrate22(database: SQLiteDatabase) { //add fields to support color and opacity settings
        // Adds COLOR to markers, lines, tasks, harvests and the shape table, OPACITY to lines and
        // shapes, and FILL_COLOR and FILL_OPACITY to shapes only. Existing rows read NULL in each
        // new column. If one statement fails, for example because its column already exists, the
        // method throws at that point and the later statements are not run.
        database.run {
            execSQL("ALTER TABLE markers ADD COLUMN COLOR TEXT")
            execSQL("ALTER TABLE lines ADD COLUMN COLOR TEXT")
            execSQL("ALTER TABLE lines ADD COLUMN OPACITY INTEGER")
            execSQL("ALTER TABLE tasks ADD COLUMN COLOR TEXT")
            execSQL("ALTER TABLE harvests ADD COLUMN COLOR TEXT")
            execSQL("ALTER TABLE " + ShapeORM.TABLE + " ADD COLUMN COLOR TEXT")
            execSQL("ALTER TABLE " + ShapeORM.TABLE + " ADD COLUMN OPACITY INTEGER")
            execSQL("ALTER TABLE " + ShapeORM.TABLE + " ADD COLUMN FILL_COLOR TEXT")
            execSQL("ALTER TABLE " + ShapeORM.TABLE + " ADD COLUMN FILL_OPACITY INTEGER")
        }
    }

    /**
     * Copies five legacy per-type databases into the main database: markers to MarkerORM, lines to
     * LineORM, boundaries to ShapeORM, harvests to SightingORM and tasks to TaskORM. Each block
     * opens the legacy helper, reads the whole table through getCursorAll, builds one model per
     * row and passes the list to the ORM's saveAll. The blocks are independent, so a failure in
     * one is logged, clears legacyCopied and lets the next block run.
     */
    protected fun migrate21(database: SQLiteDatabase) {
        //MIGRATE THE OLD MAP DATABASES TO THE NEW TABLES
        var legacyCopied = true
        run {
            var markerDB: MarkerDBORM? = null
            try {
                markerDB = MarkerDBORM(pContext).open()
                val tempDB = markerDB.db
                // getCursorAll returns null when the table is empty, which skips the save
                // altogether. A non-null cursor is already on its first row, which is why the loop
                // reads the row before it moves.
                val cursor = getCursorAll(tempDB, "markers")
                if (null != cursor) {
                    val list: MutableList<MarkerModel> = ArrayList()
                    // For a cursor from getCursorAll this is always true, since that helper
                    // returns null unless moveToFirst succeeded.
                    if (cursor.count > 0) {
                        while (!cursor.isAfterLast) {
                            val model = MarkerModel(cursor)
                            list.add(model)
                            cursor.moveToNext()
                        }
                        cursor.close()
                    }
                    // The ORM is built on the upgrading database handle, so the rows are written
                    // to the main database and not back into the legacy file.
                    val orm = MarkerORM(database)
                    orm.saveAll(list)
                }
            } catch (e: Exception) {
                Timber.e(e)
                legacyCopied = false
            } finally {
                // The helper stays null if its constructor or open() threw, so only a helper that
                // was actually opened gets closed.
                if (null != markerDB) {
                    markerDB.close()
                }
            }
        }
        run {
            var lineDB: LineDBORM? = null
            try {
                lineDB = LineDBORM(pContext).open()
                val tempDB = lineDB.db
                val cursor = getCursorAll(tempDB, "lines")
                if (null != cursor) {
                    val list: MutableList<LineModel> = ArrayList()
                    if (cursor.count > 0) {
                        while (!cursor.isAfterLast) {
                            val model = LineModel(cursor)
                            list.add(model)
                            cursor.moveToNext()
                        }
                        cursor.close()
                    }
                    val orm = LineORM(database)
                    orm.saveAll(list)
                }
            } catch (e: Exception) {
                Timber.e(e)
                legacyCopied = false
            } finally {
                if (null != lineDB) {
                    lineDB.close()
                }
            }
        }
        run {
            var boundaryDB: BoundaryDBORM? = null
            try {
                // Boundary rows from the legacy file become ShapeModel objects and are saved into
                // the shape table.
                boundaryDB = BoundaryDBORM(pContext).open()
                val tempDB = boundaryDB.db
                val cursor = getCursorAll(tempDB, "boundaries")
                if (null != cursor) {
                    val list: MutableList<ShapeModel> = ArrayList()
                    if (cursor.count > 0) {
                        while (!cursor.isAfterLast) {
                            val model = ShapeModel(cursor)
                            list.add(model)
                            cursor.moveToNext()
                        }
                        cursor.close()
                    }
                    val orm = ShapeORM(database)
                    orm.saveAll(list)
                }
            } catch (e: Exception) {
                Timber.e(e)
                legacyCopied = false
            } finally {
                if (null != boundaryDB) {
                    boundaryDB.close()
                }
            }
        }
        run {
            var harvestDB: HarvestDBORM? = null
            try {
                // Legacy harvest rows are read into SightingModel objects and saved through
                // SightingORM.
                harvestDB = HarvestDBORM(pContext).open()
                val tempDB = harvestDB.db
                val cursor = getCursorAll(tempDB, "harvests")
                if (null != cursor) {
                    val list: MutableList<SightingModel> = ArrayList()
                    if (cursor.count > 0) {
                        while (!cursor.isAfterLast) {
                            val model = SightingModel(cursor)
                            list.add(model)
                            cursor.moveToNext()
                        }
                        cursor.close()
                    }
                    val orm = SightingORM(database)
                    orm.saveAll(list)
                }
            } catch (e: Exception) {
                Timber.e(e)
                legacyCopied = false
            } finally {
                if (null != harvestDB) {
                    harvestDB.close()
                }
            }
        }
        run {
            var taskDB: TaskDBORM? = null
            try {
                taskDB = TaskDBORM(pContext).open()
                val tempDB = taskDB.db
                val cursor = getCursorAll(tempDB, "tasks")
                if (null != cursor) {
                    val list: MutableList<TaskModel> = ArrayList()
                    if (cursor.count > 0) {
                        while (!cursor.isAfterLast) {
                            val model = TaskModel(cursor)
                            list.add(model)
                            cursor.moveToNext()
                        }
                        cursor.close()
                    }
                    val orm = TaskORM(database)
                    orm.saveAll(list)
                }
            } catch (e: Exception) {
                Timber.e(e)
                legacyCopied = false
            } finally {
                if (null != taskDB) {
                    taskDB.close()
                }
            }
        }
        //Delete the old databases once every type has been copied
        if (legacyCopied) {
            // Runs only when none of the five blocks threw, so a failed copy keeps its source
            // file. deleteDatabase removes each named legacy database file and simply returns
            // false for one that is already gone.
            pContext.deleteDatabase("markers")
            pContext.deleteDatabase("lines")
            pContext.deleteDatabase("boundaries")
            pContext.deleteDatabase("harvests")
            pContext.deleteDatabase("tasks")
        }
    }

    /**
     * Runs only when the hunt area associates table in the main database is empty. It then opens
     * the legacy location database, checks that it has a LOCATION2 table, and passes that table's
     * rows with the main database to LocationDBMigrate.MIGRATELEGACY. After that it walks the same
     * rows itself. For each location flagged USECROSSEDLOGIC with a positive HSID, it fetches each
     * legacy type's ambiguous records for that HSID and inserts copies keyed to this location's id
     * into the same legacy databases. oldVersion and newVersion appear only in the closing log
     * message.
     */
    protected fun migrate18(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // LOCATION2 stores MIGRATELEGACY's return value, locationCount the legacy row count,
        // AMBIGUOUS the number of ambiguous records fetched, and copied the number of copies
        // inserted, so copied never exceeds AMBIGUOUS.
        var LOCATION2 = 0
        var locationCount = 0
        var AMBIGUOUS = 0
        var copied = 0
        //first test to see if the hunt_area_associates table has anything in it.
        //this query will pull every row on the device, so we only want to do it once.
        val ccc = database.rawQuery("SELECT * FROM " + HuntAreaORM.TABLE_HUNT_AREA_ASSOCIATES, null)
        // The table counts as populated only when the cursor is non-null and holds at least one
        // row. A populated table skips everything below, including the summary log.
        val associates = ccc != null && ccc.count != 0
        if (null != ccc) {
            ccc.close()
        }
        if (!associates) {
            val locationDB: SQLiteDatabase? = LocationDBMigrate(pContext).readableDatabase
            if (null != locationDB) {
                var tableInDB = false
                run {
                    var hasENG_OBSandNotesTableinfo: Cursor? = null
                    try {
                        // Looks in sqlite_master for a table named exactly LOCATION2, and any row
                        // means it exists. An error here is logged at debug level and leaves
                        // tableInDB false, so the copy is skipped.
                        hasENG_OBSandNotesTableinfo = locationDB
                                .rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'LOCATION2'", null)
                        tableInDB = if (null != hasENG_OBSandNotesTableinfo) hasENG_OBSandNotesTableinfo.count > 0 else false
                        hasENG_OBSandNotesTableinfo?.close()
                    } catch (e: Exception) {
                        Timber.d(e)
                    } finally {
                        // Closes the cursor only if the try did not already close it, which covers
                        // an exception thrown between the query and the close.
                        if (hasENG_OBSandNotesTableinfo != null && !hasENG_OBSandNotesTableinfo.isClosed) {
                            hasENG_OBSandNotesTableinfo.close()
                        }
                    }
                }
                if (tableInDB) {
                    // The five legacy helpers start null and are opened on the first qualifying
                    // location. Later rows reuse them, and the finally below closes whichever ones
                    // were opened.
                    var locationCursor: Cursor? = null
                    var dbInMarker: MarkerDBORM? = null
                    var dbInBoundary: BoundaryDBORM? = null
                    var dbInLine: LineDBORM? = null
                    var dbInHarvest: HarvestDBORM? = null
                    var dbInTask: TaskDBORM? = null
                    try {
                        val sql = "SELECT * FROM LOCATION2 ORDER BY ID ASC"
                        locationCursor = locationDB.rawQuery(sql, null)
                        // MIGRATELEGACY receives the cursor before this loop uses it. The loop
                        // then calls moveToFirst itself, so it starts at the first row whatever
                        // position MIGRATELEGACY left behind.
                        LOCATION2 = LocationDBMigrate.MIGRATELEGACY(locationCursor, database)
                        // This is the count of rows in the old LOCATION2 table
                        locationCount = locationCursor!!.count
                        locationCursor.moveToFirst()
                        while (!locationCursor.isAfterLast) {
                            // The try wraps one row only, so an exception while reading or copying
                            // one location is logged and the walk still reaches moveToNext below.
                            try {
                                val index1 = locationCursor.getColumnIndex("ID")
                                val id = locationCursor.getLong(index1)
                                val index2 = locationCursor.getColumnIndex("HSID")
                                val hsid = locationCursor.getLong(index2)
                                //older schemas may lack the column 'USECROSSEDLOGIC', so
                                //fall back to a default when it is missing.
                                //initialize our value outside of the query
                                var ambiguous = false
                                try {
                                    // getColumnIndexOrThrow throws when the column is absent, and
                                    // catching that leaves ambiguous false. Any stored value above
                                    // 0 marks the row, for example 1 gives true and 0 gives false.
                                    val index = locationCursor.getColumnIndexOrThrow("USECROSSEDLOGIC")
                                    //check the value of this column from this row
                                    ambiguous = locationCursor.getInt(index) > 0
                                } catch (e: Exception) {
                                    Timber.d(e)
                                }
                                // Copies happen only when the flag is set and hsid is positive, so
                                // a flagged location with hsid 0 is skipped.
                                run {
                                    // now just check if this location contain
                                // ambiguous records
                                    if (ambiguous && hsid > 0) {
                                        //we only want to declare the object if they
                                        //are actually needed, and only once per migration
                                        if (dbInMarker == null) {
                                            dbInMarker = MarkerDBORM(pContext).open()
                                        }
                                        if (dbInBoundary == null) {
                                            dbInBoundary = BoundaryDBORM(pContext).open()
                                        }
                                        if (dbInLine == null) {
                                            dbInLine = LineDBORM(pContext).open()
                                        }
                                        if (dbInHarvest == null) {
                                            dbInHarvest = HarvestDBORM(pContext).open()
                                        }
                                        if (dbInTask == null) {
                                            dbInTask = TaskDBORM(pContext).open()
                                        }

                                        // pull the assets from the old database
                                        val markersAmbiguous = dbInMarker!!.getAmbiguous(hsid)
                                        // All five lists are fetched for the same hsid, each from
                                        // the legacy database of its own type.
                                        val boundariesAmbiguous = dbInBoundary!!.getAmbiguous(hsid)
                                        val linesAmbiguous = dbInLine!!.getAmbiguous(hsid)
                                        val harvestsAmbiguous = dbInHarvest!!.getAmbiguous(hsid)
                                        val tasksAmbiguous = dbInTask!!.getAmbiguous(hsid)

                                        // check if we need to migrate the marker
                                        // ambiguous records
                                        if (markersAmbiguous.isNotEmpty()) {
                                            // AMBIGUOUS counts every fetched record, while copied
                                            // counts only records whose locationKey differs from
                                            // id. For example, three markers for the hsid, one
                                            // already keyed to this location, add 3 to AMBIGUOUS
                                            // and 2 to copied.
                                            AMBIGUOUS = AMBIGUOUS + markersAmbiguous.size
                                            for (mo in markersAmbiguous.indices) {
                                                val model = markersAmbiguous[mo]
                                                // only copy records not already tied to this location
                                                if (model.locationKey != id) {
                                                    // The copy keeps the position, type, name and
                                                    // comment, is keyed to the current location id, and
                                                    // passes empty strings for the last two arguments.
                                                    dbInMarker.insertEntryV2(id, model.latitude, model.longitude, model.type, model.name, model.comment, "", "")
                                                    copied = copied + 1
                                                }
                                            }
                                        }
                                        if (boundariesAmbiguous.isNotEmpty()) {
                                            AMBIGUOUS = AMBIGUOUS + boundariesAmbiguous.size
                                            for (bo in boundariesAmbiguous.indices) {
                                                val model = boundariesAmbiguous[bo]
                                                // only copy records not already tied to this location
                                                if (model.locationKey != id) {
                                                    // Boundaries and lines pass empty strings and 0.0 in
                                                    // the same argument slots and keep their wkt or data
                                                    // geometry.
                                                    dbInBoundary.insertEntry(id, model.title, model.comment, "", "", model.type, 0.0, model.wkt)
                                                    copied = copied + 1
                                                }
                                            }
                                        }
                                        if (linesAmbiguous.isNotEmpty()) {
                                            AMBIGUOUS = AMBIGUOUS + linesAmbiguous.size
                                            for (lo in linesAmbiguous.indices) {
                                                val model = linesAmbiguous[lo]
                                                // only copy records not already tied to this location
                                                if (model.locationKey != id) {
                                                    dbInLine.insertEntry(id, model.title, model.comment, "", "", model.type, 0.0, model.data)
                                                    copied = copied + 1
                                                }
                                            }
                                        }
                                        if (harvestsAmbiguous.isNotEmpty()) {
                                            AMBIGUOUS = AMBIGUOUS + harvestsAmbiguous.size
                                            for (ho in harvestsAmbiguous.indices) {
                                                val model = harvestsAmbiguous[ho]
                                                // only copy records not already tied to this location
                                                if (model.locationKey != id) {
                                                    // wipe the IDs of the copy
                                                    model.id = 0
                                                    // Harvest and task copies reuse the fetched model
                                                    // object, so clearing id, hsID, userID and profileID
                                                    // changes the list entry itself before insertEntry.
                                                    // The inserted copy therefore carries none of the
                                                    // source record's ids.
                                                    model.hsID = 0
                                                    model.userID = ""
                                                    model.profileID = ""
                                                    dbInHarvest.insertEntry(model)
                                                    copied = copied + 1
                                                }
                                            }
                                        }
                                        if (tasksAmbiguous.isNotEmpty()) {
                                            AMBIGUOUS = AMBIGUOUS + tasksAmbiguous.size
                                            for (to in tasksAmbiguous.indices) {
                                                val model = tasksAmbiguous[to]
                                                // only copy records not already tied to this location
                                                if (model.locationKey != id) {
                                                    // wipe the IDs of the copy
                                                    model.id = 0
                                                    model.hsID = 0
                                                    model.userID = ""
                                                    model.profileID = ""
                                                    dbInTask.insertEntry(model)
                                                    copied = copied + 1
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (ex: Exception) {
                                Timber.e(ex)
                            }
                            locationCursor.moveToNext()
                        }
                    } catch (e: SQLException) {
                        // Only SQLException is caught at this level. The finally still closes each
                        // opened legacy helper and the location cursor.
                        Timber.e(e)
                    } finally {
                        if (null != dbInMarker) {
                            dbInMarker.close()
                        }
                        if (null != dbInBoundary) {
                            dbInBoundary.close()
                        }
                        if (null != dbInLine) {
                            dbInLine.close()
                        }
                        if (null != dbInHarvest) {
                            dbInHarvest.close()
                        }
                        if (null != dbInTask) {
                            dbInTask.close()
                        }
                        locationCursor?.close()
                    }
                }
            }
            // Builds one line such as "from 17 to 29, LOCATION2: 5 of 6, copied: 2 of 3". It is
            // logged at error level wrapped in an Exception whenever associates was empty, even if
            // no LOCATION2 table existed.
            val message = StringBuilder()
            message.append("from ")
            message.append(oldVersion)
            message.append(" to ")
            message.append(newVersion)
            message.append(", LOCATION2: ")
            message.append(LOCATION2)
            message.append(" of ")
            message.append(locationCount)
            message.append(", copied: ")
            message.append(copied)
            message.append(" of ")
            message.append(AMBIGUOUS)
            val exception = Exception(message.toString())
            Timber.e(exception)
        }
    }

    // query all rows of a table, optionally filtered; null when there are none.
    private fun getCursorAll(db: SQLiteDatabase, tableName: String, whereCond: String? = null): Cursor? {
        // whereCond is added after WHERE only when it is non-null and non-empty, so null and an
        // empty string both read the whole table. For example, markers with ID > 5 gives SELECT *
        // from markers WHERE ID > 5.
        var sql = "SELECT * from " + tableName
        if (whereCond?.isNotEmpty() == true) {
            sql = sql + " WHERE " + whereCond
        }
        val cursor = db.rawQuery(sql, null)
        // The cursor is returned already positioned on its first row, so callers read before
        // calling moveToNext. An empty result gives null instead of a cursor.
        return if (cursor.moveToFirst()) {
            cursor
        } else null
    }

    companion object {
        /**
         * Used as the database file name in the SQLiteOpenHelper constructor above.
         */
        const val DB_NAME = "com.draronor.core.data"
    }
}
