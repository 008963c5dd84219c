/*
 * Drives the map screen end to end under Robolectric against a stub backend: a signed-in session
 * with a hunt area, long presses on the map, clicks and typing on Compose nodes through Session
 * helpers, and await loops that poll the database or the server until a sync has run. Local
 * results are read through SightingORM; server results through BackendServer's request log or a
 * sync request sent directly with OkHttp. Some tests build a view model on a bare activity to
 * check input filtering and time text without the map. closeMap runs after each test so the next
 * one opens a fresh screen.
 */
package com.draronor.core.harvest

import androidx.appcompat.app.AppCompatActivity
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.mapping.SightingORM
import com.draronor.start.LoggedInArea
import com.draronor.start.Session.waitFor
import com.draronor.core.mvvm.mapping.AddHarvestParams
import com.draronor.core.mvvm.mapping.AddHarvestViewModel
import com.draronor.core.mvvm.mapping.EditHarvestViewModel
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.mvvm.mapping.HarvestSightingViewModel
import com.draronor.core.mvvm.mapping.model.HarvestMarkers
import com.draronor.start.AppTestRunner
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.mvvm.mapping.model.MarkerFeatureType
import com.google.android.material.tabs.TabLayout
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import com.draronor.core.R
import com.draronor.start.Session
import com.draronor.start.Session.app
import com.draronor.start.Session.await
import com.draronor.start.Session.click
import com.draronor.start.Session.type
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import com.google.gson.JsonParser
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric

/**
 * Harvests and sightings on the map screen: added by a long press, opened by a tap on their marker, edited,
 * deleted and routed to through the sheet's own buttons, stored and synced as the map saves them.
 */
@RunWith(AppTestRunner::class)
class HarvestSightingTest {

    @After
    fun closeMap() = Session.closeMap()

    @Test
    fun harvestWithAPhotoAndASightingAddedOnTheMapAreStoredAsTheirKindSyncedUploadedAndListed() {
        val area = Session.loginWithHuntArea()
        val screen = Session.openMap().get()
        val map = Session.map(screen)!!
        val nav = screen.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // An 8×6 JPEG in the cache dir; its bytes are compared later with what the server serves
        // back.
        val photo = File(app.cacheDir, "ridge-buck.jpg").apply { ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", this) }

        // A harvest: long press in the harvests tab, name it, pick its photo from a file, save.
        nav.selectedItemId = R.id.contextHarvests
        // The tab selected just before decides the kind of object the long press adds.
        map.performMapLongClick(LatLng(44.905, -93.205))
        Session.settle()
        type(0, "Ridge buck")
        click(app.getString(R.string.harvest_buck))
        val picker = Session.node(app.getString(R.string.photos, 0)).parent!!
        // The photos label's parent node holds the picker's semantics, and it must not be flagged
        // disabled.
        assertTrue("the photo picker takes taps while the sheet is edited", SemanticsProperties.Disabled !in picker.config)
        click(app.getString(R.string.photos, 0))
        click("Choose photo")
        // peek leaves the started picker queued; receiveResult answers it with the file's URI as
        // if a photo had been chosen.
        val pick = shadowOf(screen).peekNextStartedActivityForResult()
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        Session.settle()
        click("Save")

        // A sighting in the sightings tab.
        nav.selectedItemId = R.id.contextSightings
        map.performMapLongClick(LatLng(44.906, -93.206))
        Session.settle()
        type(0, "Doe pair")
        click(app.getString(R.string.harvest_doe))
        click("Save")

        // Each is stored as its own kind, synced (the server's answer keeps the kind) and the harvest's photo uploaded.
        val db = DraroNorDB(app).readableDatabase
        // One harvest with a server id and no local photo left means both the sync and the upload
        // have run.
        val harvest = await("the harvest synced with its photo uploaded") {
            SightingORM(db).getAllHarvestsFor(area).singleOrNull()?.takeIf { it.hsID > 0 && it.localPhoto == null }
        }
        assertEquals("Ridge buck", harvest.title)
        assertEquals(listOf("Doe pair"), await("the sighting synced") {
            SightingORM(db).getAllSightingsFor(area).takeIf { all -> all.isNotEmpty() && all.all { it.hsID > 0 } }
        }.map { it.title })
        // Exactly one upload answered with 200 appears in the stub server's log, so the photo went
        // up once.
        assertEquals(1, BackendServer.start().requests().count { "/api/v2/mapobject/image/upload 200" in it })
        // The server serves the photo it linked to the harvest, as the app stored the link.
        val url = db.rawQuery("SELECT p.photo FROM photos p JOIN photos_of_map_features f ON f.photo_id = p.id WHERE f.map_feature_id = ?",
            arrayOf(harvest.hsID.toString())).use { it.moveToFirst(); it.getString(0) }
        val served = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
        // The served body must equal the chosen file byte for byte.
        assertArrayEquals(photo.readBytes(), served.body!!.bytes())
    }

    @Test
    fun theFilterSheetListsHarvestsAndSightingsEachInItsTab() {
        val area = Session.loginWithHuntArea()
        // Rows are written straight to the database before the map opens, so the screen has to
        // load them itself.
        DraroNorDB(app).writableDatabase.use { db ->
            fun store(kind: Int, type: MarkerFeatureType, name: String?, on: String, count: String? = null) = SightingORM(db).save(SightingModel().apply {
                // kind picks harvest or sighting (IS_HARVEST here for harvests, 1 for the
                // sighting), and data1 carries the sighting's count.
                harvest = kind; this.type = type.markerType; title = name; day = on; time = "06:30 AM"; data1 = count
                locationKey = area.id; lat = 44.905; lng = -93.205
            })
            store(SightingORM.IS_HARVEST, MarkerFeatureType.BUCK_HARVEST_TYPE, "Ridge buck", "10/01/2026")
            // This harvest has no title, so the list shows it by its day and time.
            store(SightingORM.IS_HARVEST, MarkerFeatureType.DOE_HARVEST_TYPE, null, "10/02/2026")
            store(1, MarkerFeatureType.DOE_SIGHTING_TYPE, "Doe pair", "09/30/2026", count = "2")
        }
        val screen = Session.openMap().get()
        val nav = screen.findViewById<BottomNavigationView>(R.id.bottomNavigationView)

        // Harvests: the filter tab offers the harvest types; the list tab shows each harvest, an untitled one by its date.
        nav.selectedItemId = R.id.contextHarvests
        // The toggle opens the sheet on its filter tab; listTab switches to the list after the
        // harvest types appear.
        screen.findViewById<View>(R.id.listFilterBottomsheetToggle).performClick()
        Session.waitFor("the harvest types") { app.getString(R.string.harvest_buck) in texts(screen) }
        listTab(screen)
        Session.waitFor("the harvests listed") { texts(screen).containsAll(listOf("Ridge buck", "10/02/2026 06:30 AM")) }
        // The sighting's day and time must not show among the harvests.
        assertTrue("09/30/2026 06:30 AM" !in texts(screen))

        // Sightings: the list tab shows the sighting alone, by its date and count.
        nav.selectedItemId = R.id.contextSightings
        screen.findViewById<View>(R.id.listFilterBottomsheetToggle).performClick()
        Session.settle()
        listTab(screen)
        Session.waitFor("the sightings listed") { texts(screen).containsAll(listOf("09/30/2026 06:30 AM", "2")) }
        // Neither harvest, titled or untitled, may show among the sightings.
        assertTrue("Ridge buck" !in texts(screen) && "10/02/2026 06:30 AM" !in texts(screen))
    }

    private fun listTab(screen: Activity) {
        // The sheet's TabLayout is the only shown one with two tabs; index 1 is its list tab.
        Session.views(screen.window.decorView, TabLayout::class.java).single { it.isShown && it.tabCount == 2 }.getTabAt(1)!!.select()
        Session.settle()
    }

    /**
     * Only shown, laid-out text views count, so text in hidden tabs or collapsed views is left
     * out.
     */
    private fun texts(screen: Activity) =
        Session.views(screen.window.decorView, TextView::class.java).filter { it.isShown && it.height > 0 }.map { it.text.toString() }

    @Test
    fun harvestIsLoggedWithWeatherOnTheMapThenEditedAndDeletedFromItsSheet() {
        val s = LoggedInArea()
        val screen = Session.openMap().get()
        val map = Session.map(screen)!!

        // Logged on the map: long press in the harvests tab, name and kind, save.
        screen.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.contextHarvests
        map.performMapLongClick(LatLng(44.951, -93.101))
        Session.settle()
        type(0, "Ridge buck")
        // Save waits for the kind: the map draws a harvest by its type.
        val save = generateSequence(Session.node("Save")) { it.parent }.first { SemanticsActions.OnClick in it.config }
        assertTrue(SemanticsProperties.Disabled in save.config)
        click(app.getString(R.string.harvest_buck))
        // The weapon menu lists the server's weapons (frames paced by the clock: the open menu asks for one each frame).
        ShadowChoreographer.setPaused(true)
        click("Weapon")
        click("Rifle")
        ShadowChoreographer.setPaused(false)
        click("Save")
        // Stored with the weapon and the weather of the moment and synced: the server gives it its id.
        val synced = await("the harvest synced") { all(s).singleOrNull()?.takeIf { it.hsID > 0 } }
        assertEquals("1", synced.weaponTypeID)
        assertEquals(SightingORM.IS_HARVEST, synced.isHarvest)
        // Temperature and moon phase are filled from the weather at the moment of saving.
        assertTrue(synced.temperature != null && synced.moonPhase!!.isNotEmpty())

        // Its marker opens its sheet; Edit, a new name and Save store it and send it to the server.
        fun tapMarker() = map.performMarkerClick(await("the harvest's marker") {
            // A marker is matched through the model in its tag by primary key, and only while
            // visible; the helper is called again before Directions to reopen the sheet.
            map.markersOnMap.firstOrNull { (it.tag as? SightingModel)?.primaryKey == synced.primaryKey && it.isVisible }
        })
        tapMarker()
        click("Edit")
        type(0, "Ridge buck, 10 points")
        click("Save")
        // Waits until the server lists exactly the new title for this area.
        await("the new name on the server") { onServer(s) == listOf("Ridge buck, 10 points") }
        assertEquals("Ridge buck, 10 points", row(s, synced.primaryKey)!!.title)

        // Directions start a maps view at the harvest's position.
        tapMarker()
        click("Directions")
        // The started view's data carries the harvest's position as latitude,longitude.
        assertTrue(shadowOf(screen).nextStartedActivity.dataString!!.contains("=44.951,-93.101"))

        // Delete, confirmed, removes it here and on the server.
        click("Delete Map Object")
        click("Delete")
        // Both must hold together: the local row gone and the server's list for the area empty.
        await("deleted here and on the server") { row(s, synced.primaryKey) == null && onServer(s).isEmpty() }
    }

    /** The area's harvests the server holds, read as a sync that sends nothing back to it. */
    private fun onServer(s: LoggedInArea): List<String> {
        // Posts only the area's id with the session cookie, and reads the titles of the harvests
        // in the first area of the answer.
        val answer = OkHttpClient().newCall(Request.Builder().url("https://v3.backend.example/api/v2/huntarea/sync")
            .header("Cookie", "sessionid=${s.auth.sessionId}")
            .post(FormBody.Builder().add("huntareas", "[{\"id\":\"${s.remoteId}\"}]").build()).build()).execute().body!!.string()
        return JsonParser.parseString(answer).asJsonObject["huntareas"].asJsonArray[0].asJsonObject["harvests"].asJsonArray
            .map { it.asJsonObject["title"].asString }
    }

    @Test
    fun statsTakeDigitsOnlyAndASightingIsNotAHarvest() {
        LoggedInArea()
        // A bare activity is enough to host the view model; no map is opened.
        val add = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().getViewModel<AddHarvestViewModel>()
        // A doe harvest marker id with isHarvest = false must still give a sighting sheet.
        add.createSightingModel(AddHarvestParams(44.9, -93.1, HarvestMarkers.HARVEST_DOE.id, isHarvest = false))
        waitFor("sheet") { add.state.value.markerType == HarvestSightingViewModel.MarkerType.SIGHTING }
        // Non-digits are dropped: "12a" becomes "12".
        add.setData2("12a")
        assertEquals("12", add.state.value.data2)
        // The model stores a sighting as 1 in isHarvest.
        assertEquals(1, add.mapObject.model.isHarvest)
    }

    @Test
    fun aHarvestLoggedAtNoonKeepsItsDayAndTimeWhenEdited() {
        LoggedInArea()
        val edit = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().getViewModel<EditHarvestViewModel>()
        val model = SightingModel().apply { type = MarkerFeatureType.BUCK_HARVEST_TYPE.markerType; day = "03/07/2024"; time = "12:30 PM" }
        // The load is awaited so the model is fully loaded before updateModel writes it back.
        val load = edit.loadMapObject(MapObject.Sighting(model, isNew = false))
        waitFor("the harvest loaded") { load.isCompleted }
        edit.updateModel()
        // A 12:30 PM harvest must keep its PM and its day after the write-back.
        assertEquals("03/07/2024 12:30 PM", "${model.day} ${model.time}")
    }

    @Test
    fun aSunTimePickedAtNoonReadsAsPmWithATwoDigitMinute() {
        LoggedInArea()
        val add = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().getViewModel<AddHarvestViewModel>()
        // Hour 12 with minute 5 must read 12:05 PM: noon counts as PM and the minute is padded to
        // two digits.
        add.sunsetPicked(12, 5)
        assertEquals("12:05 PM", add.state.value.weatherSunset)
    }

    /**
     * Opens and closes a handle per call; fetchById gives null once the row is deleted.
     */
    private fun row(s: LoggedInArea, id: Long) = DraroNorDB(s.app).readableDatabase.use { SightingORM(it).fetchById(id) }

    /**
     * Harvests and sightings of the area together, read on a handle closed after the read.
     */
    private fun all(s: LoggedInArea) = DraroNorDB(s.app).readableDatabase.use {
        SightingORM(it).getAllHarvestsFor(s.area) + SightingORM(it).getAllSightingsFor(s.area)
    }
}
