/*
 * Drives deep links end to end under Robolectric. Each test makes a returning user with two synced
 * hunt areas, has another account (OtherDevice) publish something and fetch its link from the
 * server, then opens that link the way the system would. openLink resolves the VIEW intent to the
 * activity whose filter accepts it, waits for that screen to start the next one, checks the link
 * rides along as data, and opens that next screen; nextMap then waits for the map activity. Tests
 * that build a MappingActivity keep it in map, so the @After step can tear it down and drain the
 * main looper before the next test.
 */
package com.draronor.core.home

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.draronor.core.R
import com.draronor.core.constants.DeeplinkConstants
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.core.repository.HSPreferencesRepository
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.start.AppTestRunner
import com.draronor.start.QueueingJobScheduler
import com.draronor.start.Session
import com.draronor.start.Session.koin
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Links opened on the app: the system hands them to the splash screen, which hands them to home. */
@RunWith(AppTestRunner::class)
@Config(shadows = [QueueingJobScheduler::class])
class DeepLinkTest {

    /**
     * Fetched from koin on every read rather than once at construction, so it is whatever instance
     * koin holds when it is used.
     */
    private val repo get() = koin<HuntAreaRepository>()
    /**
     * Set only by tests that build the map activity themselves; it stays null otherwise, and the
     * safe calls in closeMap then do nothing.
     */
    private var map: ActivityController<MappingActivity>? = null

    /** The map's composition must end with its test, as Session.closeMap ends it. */
    @After
    fun closeMap() {
        // Walks the controller through pause, stop and destroy in lifecycle order.
        map?.pause()?.stop()?.destroy()
        // Runs whatever the teardown posted to the main looper, so none of it runs during the next
        // test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A returning user with two hunt areas of their own, synced. */
    private fun returningUser(): String {
        val email = Session.logIn()
        // Set so the user counts as having already seen the plan screen, as a returning user would
        // have.
        koin<HSPreferencesRepository>().didViewChooseYourPlanScreen = true
        Session.newHuntArea("North Ridge", LatLng(44.9, -93.2))
        Session.newHuntArea("Creek Bottom", LatLng(45.1, -93.2))
        // Local row ids of both areas, in the LongArray form syncHuntAreas takes.
        val ids = repo.loadHuntAreas().map { it.id }.toLongArray()
        repo.syncHuntAreas(ids, true)
        // The wait is keyed by the ids joined with joinToString's default separator, e.g. "1, 2"
        // for ids 1 and 2; after it the areas carry their server ids.
        Session.awaitUniqueWork(ids.joinToString())
        return email
    }

    /** Opens [link] as the system does: its VIEW intent goes to the activity whose filter takes it. */
    private fun openLink(link: String) {
        // setPackage limits resolution to this app's own components, so no other installed app's
        // filter can take the link.
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(Session.app.packageName)
        // A null result means no filter matched; the test then fails naming the link.
        val target = checkNotNull(Session.app.packageManager.resolveActivity(view, 0)) { "no activity takes $link" }.activityInfo
        // setClassName makes the intent explicit for the resolved activity.
        Session.open(view.setClassName(target.packageName, target.name))
        var home: Intent? = null
        // Polls until the opened screen starts another activity; the lambda keeps the intent it
        // got, so it can be checked below.
        Session.waitFor("the splash screen to route") { home = Session.nextStarted(); home != null }
        // The link must arrive at the next screen unchanged, as the started intent's data string.
        assertEquals(link, home!!.dataString)
        Session.open(home!!)
    }

    /**
     * Waits for the next started activity and requires it to be the map, returning its intent so a
     * test can read its extras or build the map from it.
     */
    private fun nextMap(): Intent {
        var next: Intent? = null
        Session.waitFor("the map to start") { next = Session.nextStarted(); next != null }
        assertEquals(MappingActivity::class.java.name, next!!.component?.className)
        return next!!
    }

    @Test
    fun aSharedHuntAreasLinkJoinsIt() {
        val email = returningUser()
        val friend = OtherDevice(Session.newEmail())
        // The sync reply is an array of areas; its first entry is the new area, and its id is the
        // server id the link is asked for.
        val areaId = friend.sync(friend.newArea("Doe Meadow", 46.0, -94.0)).getJSONObject(0).getString("id")
        val link = friend.get("api/v2/get_huntarea_deeplink/$areaId").getString("link")

        // Home asks over its loading spinner, whose endless transition would keep the main looper of home's setup
        // busy frame after frame; AppTestRunner turns animations off, as on a test device, which stops it.
        openLink(link)
        // Waits for the join prompt, which names the area from the link.
        Session.node("Do you want to join Doe Meadow?")
        Session.click(Session.app.getString(R.string.action_yes))
        nextMap()

        // Three sides are checked: the server lists the user among the members, the local copy
        // carries the server id as remoteID, and it became the current area.
        val members = friend.get("api/v2/huntarea/$areaId/members").getJSONArray("members").toString()
        assertTrue(members, email in members)
        assertEquals(areaId, repo.loadHuntAreas().single { it.name == "Doe Meadow" }.remoteID)
        assertEquals("Doe Meadow", repo.currentHuntArea().value?.name)
    }

    @Test
    fun aJoinLinkOfAnAreaAlreadyJoinedOpensItAndAStaleOneShowsTheServersMessage() {
        val email = returningUser()
        val north = repo.loadHuntAreas().single { it.name == "North Ridge" }
        // The user's own account, seen from another device, fetches the link for an area the user
        // already has.
        val own = OtherDevice(email, "secret-1").get("api/v2/get_huntarea_deeplink/${north.remoteID}").getString("link")
        // Makes Creek Bottom current first, so the switch to North Ridge below shows that the link
        // changed it.
        repo.setCurrentHuntArea(repo.loadHuntAreas().single { it.name == "Creek Bottom" })

        openLink(own)
        // The join prompt is accepted; the server's answer for an existing member is shown instead
        // of a join.
        Session.click(Session.app.getString(R.string.action_yes))
        Session.node("You are already a member of North Ridge.")
        Session.click(Session.app.getString(R.string.action_ok))
        nextMap()
        assertEquals("North Ridge", repo.currentHuntArea().value?.name)

        // A guid the server does not know; the prompt's area name comes from the link's name
        // parameter, decoded so that %20 reads as a space.
        openLink("https://smart.link/dl/share_huntarea/no-such-guid?name=Old%20Camp")
        Session.node("Do you want to join Old Camp?")
        Session.click(Session.app.getString(R.string.action_yes))
        Session.node("This hunt area link is no longer valid.")
        // The failed join adds nothing: the local set is still the two areas made by
        // returningUser.
        assertEquals(setOf("North Ridge", "Creek Bottom"), repo.loadHuntAreas().map { it.name }.toSet())
    }

    /** Another hunter's salt lick, shared by its link and opened on the app: the map with its sheet. */
    private fun openSharedSaltLick(): String {
        val email = returningUser()
        val friend = OtherDevice(Session.newEmail())
        // The marker is built locally and turned into JSON so it can ride inside the new area's
        // mapobjects array.
        val lick = MarkerModel().apply {
            name = "Salt lick"
            location = LatLng(46.001, -94.001)
            mType = 1
        }.toJSON("0")
        // The reply returns the synced area with its objects; the first object's id is the server
        // id the share link is asked for.
        val shared = friend.sync(friend.newArea("Doe Meadow", 46.0, -94.0).put("mapobjects", JSONArray().put(lick)))
            .getJSONObject(0).getJSONArray("mapobjects").getJSONObject(0)
        val link = friend.get("api/v2/share_mapobject/${shared.getString("id")}?lastUpdated=0").getString("link")

        openLink(link)
        // Built from the started intent, so the map gets exactly the extras the link produced;
        // kept in map so closeMap tears it down.
        map = Robolectric.buildActivity(MappingActivity::class.java, nextMap()).setup()
        Session.await("the map") { Session.map(map!!.get()) }
        Session.node("Salt lick")
        // Save on the object's sheet lists the choices the two tests below pick from.
        Session.click("Save")
        return email
    }

    /**
     * Titles of every object in the array, in array order; an empty array gives an empty list.
     */
    private fun titles(objects: JSONArray) = (0 until objects.length()).map { objects.getJSONObject(it).getString("title") }

    @Test
    fun aSharedMapObjectsLinkOpensItsSheetAndItIsSavedIntoAHuntArea() {
        val email = openSharedSaltLick()
        // The save sheet lists the user's own hunt areas; picking one asks for confirmation first.
        Session.click("North Ridge")
        Session.node("Save to North Ridge?")
        Session.click(Session.app.getString(R.string.action_save))

        val north = repo.loadHuntAreas().single { it.name == "North Ridge" }
        // Only a row with a positive remoteId counts, so the wait lasts until the saved copy has a
        // server id.
        val stored = Session.await("the object in North Ridge") {
            MarkerORM(DraroNorDB(Session.app).readableDatabase).getAllFor(north).firstOrNull { it?.name == "Salt lick" && it.remoteId > 0 }
        }
        // The latitude must survive the save to within 1e-9 degrees.
        assertEquals(46.001, stored.location!!.latitude, 1e-9)
        // Syncing just the area's id from the user's other device reads back what the server now
        // holds for it.
        val onServer = OtherDevice(email, "secret-1").sync(JSONObject().put("id", north.remoteID)).getJSONObject(0)
        assertEquals(listOf("Salt lick"), titles(onServer.getJSONArray("mapobjects")))
    }

    @Test
    fun aSharedMapObjectIsSavedAsANewHuntArea() {
        val email = openSharedSaltLick()
        Session.click("Save As New Hunt Area")
        Session.node("New Hunt Area")
        // The name offered is the object's own.
        Session.click(Session.app.getString(R.string.action_save))

        // Polls until an area named after the object exists with a non-empty remoteID, i.e. it has
        // been sent to the server.
        val area = Session.await("the new hunt area synced") { repo.loadHuntAreas().firstOrNull { it.name == "Salt lick" && !it.remoteID.isNullOrEmpty() } }
        assertEquals("Salt lick", repo.currentHuntArea().value?.name)
        // The new area holds exactly the one saved object.
        assertEquals(listOf("Salt lick"), MarkerORM(DraroNorDB(Session.app).readableDatabase).getAllFor(area).map { it?.name })
        val onServer = OtherDevice(email, "secret-1").sync(JSONObject().put("id", area.remoteID)).getJSONObject(0)
        assertEquals("Salt lick", onServer.getString("name"))
        assertEquals(listOf("Salt lick"), titles(onServer.getJSONArray("mapobjects")))
    }

    @Test
    fun mapContextAndMapTypeLinksOpenTheMapSo() {
        returningUser()
        // The last path segment picks the map context; the harvests one must arrive as the
        // EXTRA_SELECTED_CONTEXT extra, where 0 would mean none was set.
        openLink("https://smart.link/dl/${DeeplinkConstants.DEEPLINK_MAP_CONTEXT_PATH}/${DeeplinkConstants.DEEPLINK_MAP_CONTEXT_HARVESTS}")
        assertEquals(R.id.contextHarvests, nextMap().getIntExtra("EXTRA_SELECTED_CONTEXT", 0))

        openLink("https://smart.link/dl/${DeeplinkConstants.DEEPLINK_MAPTYPE_PATH}/topo_quad")
        map = Robolectric.buildActivity(MappingActivity::class.java, nextMap()).setup()
        val googleMap = Session.await("the map") { Session.map(map!!.get()) }
        // The topo choice shows as a normal base map carrying tile overlays.
        Session.waitFor("the topo map") { googleMap.mapType == GoogleMap.MAP_TYPE_NORMAL && googleMap.tileOverlaysOnMap.isNotEmpty() }
    }
}
