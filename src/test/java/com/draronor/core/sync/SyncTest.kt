/*
 * Checks hunt-area sync end to end against the test backend: a local area, marker or harvest photo
 * goes up, and changes made on the server come back down. Data is set up through
 * `HuntAreaRepository` and then read straight from the database through ORM classes, so the
 * asserts see what was stored, not what the repository caches. `OtherDevice` acts as a second
 * phone on the same account, reading and writing the server directly. Sync runs as WorkManager
 * unique work, which the tests await by name before asserting; phone-home is awaited first
 * wherever later sync depends on it. The map is closed after each test.
 */
package com.draronor.core.sync

import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.orm.mapping.SightingORM
import java.io.File
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.util.Installation
import com.draronor.core.home.OtherDevice
import com.draronor.start.Session
import com.draronor.start.Session.koin
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.onboarding.OnboardingActivity
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.service.intent.HSHuntArea
import com.draronor.core.service.jobservice.HSPhoneHomeWorker
import com.draronor.start.AppTestRunner
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import androidx.work.WorkInfo
import com.draronor.core.R
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import org.junit.After
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class SyncTest {

    /**
     * Both are getters, so each use asks Koin again instead of holding one instance across the
     * test.
     */
    private val auth get() = koin<AuthorizationDelegate>()
    private val repo get() = koin<HuntAreaRepository>()

    /**
     * Saves a new area owned by the logged-in user on this installation, with a fixed longitude,
     * then reads it back by name to get its local id; with duplicate names the first match is
     * returned.
     */
    private fun newArea(name: String, lat: Double): HuntAreaExt {
        repo.saveNewHuntArea(HuntAreaExt(auth.profileId, Installation.getUUID(Session.app), auth.userId).apply {
            this.name = name
            location = LatLng(lat, -93.2)
        }, auth.userId)
        return repo.loadHuntAreas().first { it.name == name }
    }

    /**
     * Opens the database directly, so these reads do not depend on what the repository has cached.
     */
    private fun localAreas() = HuntAreaExtORM(DraroNorDB(Session.app).readableDatabase).extGetAllFor(auth.userId)

    /**
     * Null entries from the ORM are dropped.
     */
    private fun localMarkers(area: HuntAreaExt) = MarkerORM(DraroNorDB(Session.app).readableDatabase).getAllFor(area).filterNotNull()

    @After
    fun closeMap() = Session.closeMap()

    /** The sync-required box's button showing this word. */
    private fun MappingActivity.syncBoxButton(word: String) =
        Session.views(bottomBoxSyncRequired, TextView::class.java).single { it.text == word && it.isShown }

    @Test
    fun theMapsSyncBoxSendsANewAreaAndHomesSyncBringsBackAnotherPhonesChange() {
        val email = Session.logIn()
        // Later sync waits on phone-home having answered, so its worker is awaited before any area
        // is made.
        Session.awaitUniqueWork(HSPhoneHomeWorker.TAG)
        val area = newArea("North Ridge", 44.9)
        repo.setCurrentHuntArea(area)
        val first = Session.openMap().get()
        Session.waitFor("the sync-required box") { first.bottomBoxSyncRequired.isShown }
        // Its Cancel puts the box away and sends nothing; the map opened again asks again, and its Sync sends the area.
        first.syncBoxButton(Session.app.getString(R.string.action_cancel)).performClick()
        assertFalse(first.bottomBoxSyncRequired.isShown)
        // A null server id shows Cancel sent nothing.
        assertEquals(null, localAreas().single().remoteID)
        Session.closeMap()
        val map = Session.openMap().get()
        Session.waitFor("the sync-required box again") { map.bottomBoxSyncRequired.isShown }

        map.syncBoxButton(Session.app.getString(R.string.activity_sync)).performClick()
        // The Sync button enqueues unique work named after the area's local id; it must finish
        // successfully before the server is checked.
        assertEquals(WorkInfo.State.SUCCEEDED, Session.awaitUniqueWork(area.id.toString()).state)
        val remoteId = localAreas().single().remoteID!!
        val otherPhone = OtherDevice(email, "secret-1")
        // The account holds just this one area, so the first area on the server is the one sent.
        val onServer = otherPhone.get("api/v2/huntareas").getJSONArray("huntareas").getJSONObject(0)
        assertEquals("North Ridge" to remoteId, onServer.getString("name") to onServer.getString("id"))
        // The area comes back with its sync time: the box stays away.
        Session.settle(2)
        assertFalse(map.bottomBoxSyncRequired.isShown)
        Session.closeMap()

        // The same account on another phone adds a stand; Home's sync brings it to this phone.
        val stand = MarkerModel().apply { location = LatLng(44.91, -93.21); name = "Ridge stand"; mType = 1 }
        // Sends the area's server id with the new map object, as another phone's sync would.
        otherPhone.sync(JSONObject().put("id", remoteId).put("mapobjects", org.json.JSONArray().put(stand.toJSON("0"))))
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Session.app, HomeActivity::class.java)).setup().get()
        Session.settle()
        // Home's sync button is what fetches the stand; the wait ends once it is in this phone's
        // database.
        home.findViewById<View>(R.id.homeSync).performClick()
        Session.waitFor("the stand on the phone") { localMarkers(localAreas().single()).any { it.name == "Ridge stand" } }
    }

    @Test
    fun aChangedHuntAreaIsSyncedAndTheServersChangesComeBack() {
        val email = Session.logIn()
        Session.awaitUniqueWork(HSPhoneHomeWorker.TAG)
        val north = newArea("North Ridge", 44.9)
        // Both areas are new and so pending; only North Ridge gets a marker, yet both are sent.
        newArea("Creek Bottom", 45.1)
        runBlocking {
            repo.updateMarker(MarkerModel().apply {
                localHuntAreaId = north.id
                location = LatLng(44.91, -93.21)
                name = "Ridge stand"
                mType = 1
            }, north)
        }

        // A change schedules the automatic sync (on once phone-home has answered), which sends every pending area.
        repo.scheduleSync()
        // The automatic sync then hands off to the upload worker; both must succeed before the
        // database is read.
        assertEquals(WorkInfo.State.SUCCEEDED, Session.awaitUniqueWork("AutoSyncWorker").state)
        assertEquals(WorkInfo.State.SUCCEEDED, Session.awaitUniqueWork("HSUploadWorker").state)
        val synced = localAreas().associateBy { it.name }
        assertEquals(setOf("North Ridge", "Creek Bottom"), synced.keys)
        assertTrue(synced.values.all { !it.remoteID.isNullOrBlank() })
        val ridge = localMarkers(synced.getValue("North Ridge")).single()
        // A server id above zero shows the marker itself was uploaded, not just its area.
        assertTrue(ridge.remoteId > 0)

        // The same account on another phone: the server holds both areas and the marker; it adds a
        // feeder and deletes the stand.
        val otherPhone = OtherDevice(email, "secret-1")
        val serverAreas = otherPhone.get("api/v2/huntareas").getJSONArray("huntareas")
        // Every area name maps to the same id on both sides, so no area was sent twice or left
        // out.
        assertEquals(synced.mapValues { it.value.remoteID }, (0 until serverAreas.length()).map { serverAreas.getJSONObject(it) }
            .associate { it.getString("name") to it.getString("id") })
        // A sync that carries only the area id sends nothing and returns the server's copy; the
        // first entry is that area.
        val onServer = otherPhone.sync(JSONObject().put("id", synced.getValue("North Ridge").remoteID)).getJSONObject(0)
        val stand = onServer.getJSONArray("mapobjects").getJSONObject(0)
        assertEquals("Ridge stand", stand.getString("title"))
        // The feeder is copied from the stand with its id cleared, so the server treats it as a
        // new object.
        val feeder = JSONObject(stand.toString()).put("id", "").put("title", "Feeder").put("android_id", "other-1")
        otherPhone.sync(JSONObject().put("id", onServer.getString("id"))
            .put("mapobjects", org.json.JSONArray().put(JSONObject(stand.toString()).put("deleted", "1")).put(feeder)))

        repo.syncHuntArea(north.id, true)
        assertEquals(WorkInfo.State.SUCCEEDED, Session.awaitUniqueWork(north.id.toString()).state)
        // Locally only the feeder is left: the deletion and the addition both arrived.
        assertEquals(listOf("Feeder"), localMarkers(synced.getValue("North Ridge")).map { it.name })
        val objects = otherPhone.sync(JSONObject().put("id", onServer.getString("id"))).getJSONObject(0).getJSONArray("mapobjects")
        // Each local marker's server id matches the server's objects, in the same order.
        assertEquals(localMarkers(synced.getValue("North Ridge")).map { it.remoteId.toString() }, (0 until objects.length()).map { objects.getJSONObject(it).getString("id") })
    }

    @Test
    fun aHarvestsPhotoIsUploadedAfterTheSync() {
        val email = Session.logIn()
        Session.awaitUniqueWork(HSPhoneHomeWorker.TAG)
        val area = newArea("North Ridge", 44.9)
        val pictures = Session.app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.apply { mkdirs() }
        // An 8 by 8 bitmap saved as JPEG gives the sighting a real image file in the pictures
        // folder.
        File(pictures, "buck.jpg").outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        runBlocking {
            repo.saveSightingModel(SightingModel().apply {
                locationKey = area.id
                userID = auth.userId
                lat = 44.91
                lng = -93.21
                title = "Buck"
                type = "buckharvest"
                // The photo is named relative to the pictures folder written above.
                localPhoto = "buck.jpg"
            })
            repo.saveHuntArea(area)
        }

        repo.scheduleSync()
        // Only the upload worker's result is asserted; this wait just lets the automatic sync
        // finish first.
        Session.awaitUniqueWork("AutoSyncWorker")
        assertEquals(WorkInfo.State.SUCCEEDED, Session.awaitUniqueWork("HSUploadWorker").state)
        val harvest = SightingORM(DraroNorDB(Session.app).readableDatabase).getHarvestsForSync(area).single()
        // After upload the local file name is cleared and a server photo URL is stored in its
        // place.
        assertEquals(null, harvest.localPhoto)
        assertTrue(harvest.photoUrl!!.isNotEmpty())
        val onServer = OtherDevice(email, "secret-1").sync(JSONObject().put("id", localAreas().single().remoteID)).getJSONObject(0)
        // The server holds exactly one photo for the harvest.
        assertEquals(1, onServer.getJSONArray("harvests").getJSONObject(0).getJSONArray("photo_array").length())
    }

    @Test
    fun theHuntAreaListFetchBringsAnAreaMadeOnAnotherPhone() {
        val email = Session.logIn()
        val otherPhone = OtherDevice(email, "secret-1")
        otherPhone.sync(otherPhone.newArea("Far Field", 46.0, -94.0))

        repo.fetchHuntAreas()
        // The fetch is run here as a JobIntentService job, directly with its action, instead of
        // relying on the scheduler.
        Session.runJob(HSHuntArea::class.java, Intent(HSHuntArea.JOB_GET_HUNT_AREAS))
        // The repository's live list is null until first loaded, so the check compares with true.
        Session.waitFor("the hunt area list") { repo.huntAreas().value?.any { it.name == "Far Field" } == true }
        assertEquals(listOf("Far Field"), localAreas().map { it.name })
    }

    @Test
    fun aSyncRefusedForAnExpiredSessionLogsOutToTheOnboarding() {
        Session.logIn()
        val area = newArea("North Ridge", 44.9)
        // A session id the server cannot accept makes the next sync request fail as unauthorized.
        auth.sessionId = "expired"

        repo.syncHuntArea(area.id, true)
        // The work's end state is not checked; what matters is the logout it causes.
        Session.awaitUniqueWork(area.id.toString())

        assertFalse(auth.isLoggedIn())
        val next = shadowOf(Session.app).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, next.component?.className)
        // The onboarding screen is started with `from_unauthorized` set, which tells it why the
        // user was logged out.
        assertTrue(next.getBooleanExtra("from_unauthorized", false))
    }
}
