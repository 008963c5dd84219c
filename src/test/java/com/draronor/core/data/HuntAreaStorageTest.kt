/*
 * Checks, under Robolectric, how hunt areas and their markers, lines and location rows are stored
 * in SQLite and read back. The first four tests write through the ORM classes into the app's
 * current database and read the rows back through the same classes, or check JSON output and set
 * equality. The upgrade tests each delete a database file, rebuild it by hand at an older schema
 * and stamp that user version. They then open it through a helper (the repository obtained from
 * koin, LocationDBAdapter, LocationDBORM or MarkerDBAdapter), whose open runs the upgrade, and
 * assert the rows survive.
 */
package com.draronor.core.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.draronor.core.data.legacy.mapping.LocationDBORM
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.HuntAreaORM
import com.draronor.core.data.orm.mapping.LineORM
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.location.sqlite.LocationDBAdapter
import com.draronor.start.Session.koin
import kotlinx.coroutines.runBlocking
import com.google.android.gms.maps.model.LatLng
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.draronor.start.AppTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class HuntAreaStorageTest {

    /**
     * JUnit builds a new test-class instance for each test method, so each test gets this handle
     * opened writable from the app's own helper.
     */
    private val db = DraroNorDB(RuntimeEnvironment.getApplication()).writableDatabase

    @Test
    fun huntAreaWithAMarkerIsStoredAndReadBack() {
        // The third constructor argument, "7", is the same user id that extInsert and extGetAllFor
        // are given below.
        val area = HuntAreaExt("5", "install-1", "7").apply {
            name = "Back 40"
            location = LatLng(44.9, -93.2)
        }
        // The returned local row id must be positive. It becomes the marker's localHuntAreaId,
        // which is how getAllFor(stored) finds the marker.
        val id = HuntAreaExtORM(db).extInsert("7", area)
        assertTrue(id > 0)
        MarkerORM(db).save(MarkerModel().apply {
            localHuntAreaId = id
            location = LatLng(44.91, -93.21)
            name = "Ridge stand"
            mType = 1
        })

        // single() fails on zero or on several rows, so this also proves the insert produced
        // exactly one area for user "7".
        val stored = HuntAreaExtORM(db).extGetAllFor("7").single()
        assertEquals("Back 40", stored.name)
        assertEquals(id, stored.id)
        val markers = MarkerORM(db).getAllFor(stored)
        assertEquals(listOf("Ridge stand"), markers.map { it?.name })
        // Latitude is compared with a 1e-9 tolerance because it is a double read back from
        // storage.
        assertEquals(44.91, markers.single()!!.location!!.latitude, 1e-9)
    }

    @Test
    fun anotherUsersAreasAreNotListed() {
        HuntAreaExtORM(db).extInsert("7", HuntAreaExt("5", "install-1", "7").apply { name = "Mine" })
        // The area stored for user "7" must not appear in the list for user "8"; the result must
        // be exactly empty.
        assertEquals(emptyList<String>(), HuntAreaExtORM(db).extGetAllFor("8").map { it.name })
    }

    @Test
    fun anAreaIsSentWithItsOwnLocationId() {
        // The JSON has id 42 and locationid_id 349727. The assertion requires toJSON to write
        // 349727 under COL_LOCATIONID_ID, not the area's own id.
        val area = HuntAreaModel(JSONObject("{\"id\":\"42\",\"locationid_id\":\"349727\",\"lat\":\"44.9\",\"lon\":\"-93.2\"}"))
        assertEquals("349727", area.toJSON().getString(HuntAreaORM.COL_LOCATIONID_ID))
    }

    @Test
    fun twoCopiesOfOneStoredAreaAreOneEntryInASet() {
        HuntAreaExtORM(db).extInsert("7", HuntAreaExt("5", "install-1", "7").apply { name = "Back 40"; location = LatLng(44.9, -93.2) })
        // Two separate reads of the same row give two objects. Renaming one must still leave the
        // set with one entry, so equals and hashCode must not depend on name.
        val (stored, renamed) = List(2) { HuntAreaExtORM(db).extGetAllFor("7").single() }
        renamed.name = "Creek bottom"
        assertEquals(1, setOf(stored, renamed).size)
    }

    @Test
    fun aDatabaseOfVersion21IsUpgradedOnOpenAndKeepsItsRows() {
        val app = RuntimeEnvironment.getApplication()
        // Deleting first makes openOrCreateDatabase start from an empty file instead of one left
        // by an earlier test.
        app.deleteDatabase(DraroNorDBMigrations.DB_NAME)
        // Version 21 as the migrations imply it: today's tables less the columns steps 22 and 24 add.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DraroNorDBMigrations.DB_NAME), null).use { old ->
            DraroNorDB(app).onCreate(old)
            // Each value is a space-separated column list, and split gives one DROP COLUMN per
            // name; for example, the shape table gets four statements.
            mapOf("markers" to "COLOR", "lines" to "COLOR OPACITY", "tasks" to "COLOR", "harvests" to "COLOR",
                ShapeORM.TABLE to "COLOR OPACITY FILL_COLOR FILL_OPACITY", HuntAreaORM.TABLE to HuntAreaORM.COL_AUTOSYNC_STATUS)
                .forEach { (table, columns) -> columns.split(" ").forEach { old.execSQL("ALTER TABLE $table DROP COLUMN $it") } }
            // Strings are stored as text and every other value is converted to Double, so "id" to
            // 3 goes in as 3.0. insertOrThrow makes a rejected row fail the test instead of
            // returning -1.
            fun insert(table: String, vararg values: Pair<String, Any>) = old.insertOrThrow(table, null, ContentValues().apply {
                values.forEach { (k, v) -> if (v is String) put(k, v) else put(k, (v as Number).toDouble()) }
            })
            // The autosync column was dropped above, so this row has no autosync value; the
            // upgraded area must report autosync off.
            insert(HuntAreaORM.TABLE, "id" to 3, "name" to "Back 40", "lat" to 44.9, "lon" to -93.2, "private" to 0, "deleted" to 0,
                "user_level" to "owner", "publicly_viewable" to 0)
            // This links area 3 to user "7" in the associates table.
            insert(HuntAreaORM.TABLE_HUNT_AREA_ASSOCIATES, "hunt_area_id" to 3, "associate_user_id" to "7")
            // ANDROIDID is empty here; after the upgrade, the marker fetched by HS_ID 9001 must
            // have a 36-character androidId.
            insert("markers", "LOCATIONKEY" to 3, "HS_ID" to 9001, "ANDROIDID" to "", "NAME" to "Ridge stand", "LATITUDE" to 44.91,
                "LONGITUDE" to -93.21, "TYPE" to 1, "STATUS" to 0)
            // LINETYPE "other" must read back as "genericline" once the upgraded database is
            // queried through LineORM.
            insert("lines", "LOCATIONKEY" to 3, "NAME" to "Fence", "LINETYPE" to "other", "LENGTH" to 120, "STATUS" to 0)
            // The version is stamped last, after the schema and rows are in place, so the next
            // open sees 21 and runs the upgrade steps from there.
            old.version = 21
        }

        // The program opens it as the repository does, and the helper upgrades it to 29.
        val area = runBlocking { koin<HuntAreaRepository>().fetchHuntArea(3L) }!!
        assertEquals("Back 40", area.name)
        assertFalse(area.isAutoSyncEnabled())
        // The cast throws if the repository returns any result other than Success, so a failed
        // lookup fails the test here.
        val marker = (runBlocking { koin<HuntAreaRepository>().fetchMarkerByRemoteId("9001") } as HSResultNew.Success).data!!
        assertEquals("Ridge stand", marker.name)
        assertTrue(marker.androidId!!.length == 36)
        // use closes the database after the checks.
        koin<DraroNorDB>().readableDatabase.use { db ->
            assertEquals(29, db.version)
            assertEquals(listOf("genericline"), LineORM(db).fetchByHuntArea(3).map { it.type })
        }
    }

    @Test
    fun aVersion6LocationFileKeepsItsAreasServerIdSharingAndDeletionOnUpgrade() {
        val app = RuntimeEnvironment.getApplication()
        app.deleteDatabase("location.db")
        // Version 6 as the old adapter's upgrade implies it: its table less USERID.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("location.db"), null).use { old ->
            old.execSQL("CREATE TABLE LOCATION(ID integer primary key autoincrement, AWLOCATIONKEY integer, LATITUDE double, " +
                "LONGITUDE double, NAME text UNIQUE, HOME integer DEFAULT 0, UPDATED integer, DELETEFLAG integer default 0, " +
                "LASTSYNCED INTEGER, CREATED integer, AUTODOWNLOAD integer DEFAULT 0, SHAREDAREA integer DEFAULT 0, HSID integer default 0)")
            // The row carries a server id (42), the shared flag and the delete flag, the three
            // values that must survive the upgrade.
            old.insertOrThrow("LOCATION", null, ContentValues().apply {
                put("NAME", "Back 40"); put("HSID", 42); put("SHAREDAREA", 1); put("DELETEFLAG", 1)
            })
            old.version = 6
        }
        // Opening through the adapter runs its upgrade from version 6. Columns 0..2 are read in
        // the SELECT order, so the expected list is HSID, SHAREDAREA, DELETEFLAG.
        LocationDBAdapter(app).open().databaseInstance.rawQuery("SELECT HSID, SHAREDAREA, DELETEFLAG FROM LOCATION", null).use { c ->
            assertTrue(c.moveToFirst())
            assertEquals(listOf(42, 1, 1), (0..2).map { c.getInt(it) })
        }
    }

    @Test
    fun aVersion4LocationFileKeepsItsAreasSharingOnUpgradeByEitherHelper() {
        val app = RuntimeEnvironment.getApplication()
        // Version 4 as the old adapter's upgrade implies it: its table less HSID, DELETEFLAG, UPDATED and USERID.
        fun version4File() {
            app.deleteDatabase("location.db")
            SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("location.db"), null).use { old ->
                old.execSQL("CREATE TABLE LOCATION(ID integer primary key autoincrement, AWLOCATIONKEY integer, LATITUDE double, " +
                    "LONGITUDE double, NAME text UNIQUE, HOME integer DEFAULT 0, LASTSYNCED INTEGER, CREATED integer, " +
                    "AUTODOWNLOAD integer DEFAULT 0, SHAREDAREA integer DEFAULT 0)")
                old.insertOrThrow("LOCATION", null, ContentValues().apply { put("NAME", "Back 40"); put("SHAREDAREA", 1) })
                old.version = 4
            }
        }
        version4File()
        LocationDBAdapter(app).open().run {
            databaseInstance.rawQuery("SELECT SHAREDAREA FROM LOCATION", null).use { c ->
                assertTrue(c.moveToFirst())
                assertEquals(1, c.getInt(0))
            }
            // The adapter is closed before version4File deletes and recreates the file for the
            // second helper.
            close()
        }
        version4File()
        // LocationDBORM's open must carry the shared flag over into its LOCATION2 table.
        LocationDBORM(app).open().db.rawQuery("SELECT SHAREDAREA FROM LOCATION2", null).use { c ->
            assertTrue(c.moveToFirst())
            assertEquals(1, c.getInt(0))
        }
    }

    @Test
    fun aLocationFileCopiedIntoLocation2MarksItsServerAreasForCrossedLogic() {
        val app = RuntimeEnvironment.getApplication()
        app.deleteDatabase("location.db")
        // Opening the adapter on a deleted file creates it at the adapter's current schema, so
        // this row is written with every column the adapter defines.
        LocationDBAdapter(app).open().run {
            databaseInstance.insertOrThrow("LOCATION", null, ContentValues().apply { put("NAME", "Back 40"); put("HSID", 42) })
            close()
        }
        // The row that had server id 42 must arrive in LOCATION2 with HSID 42 and USECROSSEDLOGIC
        // set to 1.
        LocationDBORM(app).open().db.rawQuery("SELECT HSID, USECROSSEDLOGIC FROM LOCATION2", null).use { c ->
            assertTrue(c.moveToFirst())
            assertEquals(listOf(42, 1), (0..1).map { c.getInt(it) })
        }
    }

    @Test
    fun aVersion4MarkerFileKeepsItsServerIdsAndStatusOnUpgrade() {
        val app = RuntimeEnvironment.getApplication()
        app.deleteDatabase("mapManager")
        // Version 4 as the old helper's step from version 3 leaves it: LOC_HS_ID there already.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("mapManager"), null).use { old ->
            old.execSQL("CREATE TABLE markers(ID INTEGER PRIMARY KEY AUTOINCREMENT, LATITUDE DOUBLE, LONGITUDE DOUBLE, TYPE INTEGER, " +
                "LOCATIONKEY INTEGER DEFAULT 0, COMMENT TEXT, TIME_CREATED INTEGER, NAME TEXT, HS_ID INTEGER, STATUS INTEGER DEFAULT 0, LOC_HS_ID INTEGER)")
            // STATUS 2 is not the column default of 0, so reading back 2 shows the value itself
            // survived the upgrade.
            old.insertOrThrow("markers", null, ContentValues().apply {
                put("NAME", "Ridge stand"); put("HS_ID", 9001); put("STATUS", 2); put("LOC_HS_ID", 42)
            })
            old.version = 4
        }
        // MarkerDBAdapter's open runs its upgrade from version 4. The three columns are read in
        // SELECT order against 9001, 2 and 42.
        com.draronor.maps.sqlite.MarkerDBAdapter(app).open().db.rawQuery("SELECT HS_ID, STATUS, LOC_HS_ID FROM markers", null).use { c ->
            assertTrue(c.moveToFirst())
            assertEquals(listOf(9001, 2, 42), (0..2).map { c.getInt(it) })
        }
    }

    @Test
    fun aMarkerThatAlreadyHasALocationKeepsItWhenAssignedAgain() {
        val markers = com.draronor.maps.sqlite.MarkerDBAdapter(RuntimeEnvironment.getApplication()).open()
        // The sixth argument, 3, is the location key that the assertion below expects the marker
        // to keep.
        markers.insertEntry(44.91, -93.21, 1, "Ridge stand", "", 3, "0")
        // maxId is taken as the id of the row just inserted, the only row the test has added to
        // this table.
        markers.updateLocationKey(markers.maxId.toString(), 5)
        // The marker keeps key 3 even though 5 was just assigned to it.
        assertEquals(3, markers.getSinlgeEntry(markers.maxId.toString()).locationKey)
    }
}
