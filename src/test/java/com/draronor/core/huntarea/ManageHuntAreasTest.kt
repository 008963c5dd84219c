/*
 * Exercises the manage-hunt-areas screen in Robolectric. It covers adding an area by tapping the
 * map or typing coordinates, and editing and deleting one through its marker's info window. It
 * also covers the list tab, the info box, the supported-county dialog, and accepting or declining
 * shared-area invites. Each test runs after logIn. open builds the activity, settles it and waits
 * for its GoogleMap, which the tests drive with simulated map clicks. areas reads the current
 * user's areas straight from the database, and the sync checks poll until the backend has given
 * the area a remote id.
 */
package com.draronor.core.huntarea

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.activity.ManageHuntAreasActivity
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.net.DraroNorRetrofitService
import com.draronor.core.repository.HuntareaMembershipRepository
import com.draronor.core.repository.RequestRepository
import com.draronor.core.service.intent.HSPermissions
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.start.Session.settle
import com.draronor.start.Session
import com.draronor.start.AppTestRunner
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(AppTestRunner::class)
class ManageHuntAreasTest {

    /**
     * Set in logIn before each test; the helpers read preferences and the database through it.
     */
    private lateinit var app: Context

    @Before
    fun logIn() {
        Session.logIn()
        app = Session.app
    }

    @Test
    fun tappingTheMapAndNamingTheAreaStoresAndSyncsIt() {
        val (activity, map) = open()
        // The steps run in this order: add mode, a map click that picks the point, then the add
        // button that opens the form.
        activity.findViewById<View>(R.id.toggle_add_hunt_area).performClick()
        map.performMapClick(LatLng(45.1, -93.4))
        activity.findViewById<View>(R.id.action_add_hunt_area).performClick()
        settle()
        activity.findViewById<EditText>(R.id.input_name).setText("North Ridge")
        activity.findViewById<EditText>(R.id.input_description).setText("Oak ridge above the creek")
        activity.findViewById<View>(R.id.action_expand_advanced).performClick()
        settle()
        // The private option is found by its text after the advanced section is expanded, and must
        // be shown before it is clicked.
        val private = Session.views(activity.window.decorView, TextView::class.java).single { it.text == app.getString(R.string.hunt_area_private) }
        assertTrue(private.isShown)
        private.performClick()
        activity.findViewById<View>(R.id.action_save).performClick()
        settle()

        val stored = areas().single()
        assertEquals("North Ridge", stored.name)
        assertEquals("Oak ridge above the creek", stored.description)
        // After the private option is clicked, iPrivate is stored as 1.
        assertEquals(1, stored.iPrivate)
        assertEquals(45.1, stored.location!!.latitude, 1e-9)
        // The sync sends it to the server, which gives it its id.
        Session.waitFor { !areas().single().remoteID.isNullOrEmpty() }
        assertTrue(BackendServer.start().requestCount("huntarea/sync") > 0)
        // The remote id must parse as a positive number.
        assertTrue(areas().single().remoteID!!.toLong() > 0)
    }

    @Test
    fun anEmptyNameIsRefused() {
        val (activity, map) = open()
        activity.findViewById<View>(R.id.toggle_add_hunt_area).performClick()
        map.performMapClick(LatLng(45.1, -93.4))
        activity.findViewById<View>(R.id.action_add_hunt_area).performClick()
        settle()
        // Save is pressed with the name left empty.
        activity.findViewById<View>(R.id.action_save).performClick()
        settle()

        assertEquals(app.getString(R.string.toast_blank_huntarea_name), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<HuntAreaExt>(), areas())
    }

    @Test
    fun anAreaIsEditedThenDeleted() {
        // Inserts the area straight into the database for the current user, without a remote id.
        val id = HuntAreaExtORM(DraroNorDB(app).writableDatabase).extInsert(userId(), HuntAreaExt(null, "install", userId()).apply {
            name = "Creek bottom"
            location = LatLng(44.0, -92.0)
        })
        val (activity, map) = open()
        // The info window of the marker at the area's position opens the edit form. The rename
        // leaves the marker where it is, so the same lookup works again before the delete.
        map.performInfoWindowClick(map.markersOnMap.single { it.position == LatLng(44.0, -92.0) })
        settle()
        activity.findViewById<EditText>(R.id.input_name).setText("Creek bottom east")
        activity.findViewById<View>(R.id.action_save).performClick()
        settle()
        assertEquals(listOf("Creek bottom east"), areas().map { it.name })

        map.performInfoWindowClick(map.markersOnMap.single { it.position == LatLng(44.0, -92.0) })
        settle()
        activity.findViewById<View>(R.id.action_delete).performClick()
        settle()
        // Deleting asks for confirmation; the positive button of the latest alert dialog confirms
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(emptyList<Long>(), areas().map { it.id })
        // The insert returned a row id, so the area did exist before the delete.
        assertTrue(id > 0)
    }

    @Test
    fun theListTabShowsTheUsersAreasAndAPickedOneIsShownOnTheMap() {
        Session.newHuntArea("North Ridge", LatLng(45.1, -93.4))
        Session.newHuntArea("South Slough", LatLng(43.6, -91.2))
        val (activity, map) = open()
        // Page 1 is the list tab.
        activity.viewPager!!.currentItem = 1
        var found: RecyclerView? = null
        Session.waitFor("the list of areas") {
            // Several RecyclerViews can be in the tree; the right one has the recyclerView id and
            // both areas bound.
            found = Session.views(activity.window.decorView, RecyclerView::class.java).firstOrNull { it.id == R.id.recyclerView && it.adapter?.itemCount == 2 }
            found != null
        }
        val list = found!!
        // A fixed 1080 by 1920 layout pass makes the RecyclerView create its row views, so their
        // TextViews can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val names = Session.views(list, TextView::class.java).filter { it.id == R.id.name }
        // The names are sorted before comparing, so the list's order is not checked.
        assertEquals(listOf("North Ridge", "South Slough"), names.map { it.text.toString() }.sorted())
        list.findContainingItemView(names.single { it.text == "South Slough" })!!.findViewById<View>(R.id.card_view).performClick()
        settle()

        // The pick switches back to page 0, the map, centred exactly on the area.
        assertEquals(0, activity.viewPager!!.currentItem)
        assertEquals(LatLng(43.6, -91.2), map.cameraPosition.target)
    }

    @Test
    fun theInfoBoxShowsUntilItsOkIsTapped() {
        // Finds the box's OK label, counted only while it is shown; gives null when it is absent.
        fun ok(activity: ManageHuntAreasActivity) =
            Session.views(activity.window.decorView, TextView::class.java).singleOrNull { it.text == app.getString(R.string.action_ok) && it.isShown }
        val (first, _) = open()
        ok(first)!!.performClick()
        assertFalse(first.findViewById<View>(R.id.bottomBoxManageHuntAreasInfo).isShown)
        val (again, _) = open()
        // A second activity shows no OK, so the dismissal outlives the first screen.
        assertEquals(null, ok(again))
    }

    @Test
    fun theSupportedCountyDialogListsTheCountiesOfAState() {
        val (activity, map) = open()
        activity.findViewById<View>(R.id.toggle_add_hunt_area).performClick()
        map.performMapClick(LatLng(45.1, -93.4))
        // The parcel info button opens a popup, and its supported-counties entry opens the dialog.
        activity.findViewById<View>(R.id.action_parcel_info_info).performClick()
        org.robolectric.Shadows.shadowOf(activity.application).latestPopupWindow!!.contentView
            .findViewById<View>(R.id.action_supported_counties).performClick()
        settle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("supported_county_dialog") as androidx.fragment.app.DialogFragment
        val spinner = dialog.requireView().findViewById<Spinner>(R.id.stateSpinner)
        // The states come from the server, so the test waits for the spinner to fill.
        Session.waitFor { spinner.adapter.count > 0 }
        // The user picks the first state the server lists.
        spinner.setSelection(0, false)
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.resultsRecyclerView)
        // Counties load after the selection, so the test waits for any rows.
        Session.waitFor { (list.adapter?.itemCount ?: 0) > 0 }

        // The counties of AL are fetched straight from the coverage endpoint, and their number
        // must match the list's item count.
        val counties = JSONArray(URL("https://gis.platform.example/parcel_coverage/US/AL/").readText())
        assertEquals("AL", spinner.selectedItem)
        assertEquals(counties.length(), list.adapter!!.itemCount)
        // A frame of the dialog's window (Robolectric lays it out only when first shown).
        dialog.dialog!!.window!!.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        val shown = Session.views(list, TextView::class.java).map { it.text.toString() }
        // The first county in the server's answer must be among the TextViews bound after the
        // layout; on failure, the message lists what was shown.
        assertTrue(shown.toString(), counties.getJSONObject(0).getString("county_name") in shown)
    }

    @Test
    fun theLatLngDialogPlacesTheAreaMarker() {
        val (activity, map) = open()
        activity.findViewById<View>(R.id.toggle_add_hunt_area).performClick()
        // The lat/long button opens the coordinate dialog.
        activity.findViewById<View>(R.id.action_add_hunt_area_lat_long).performClick()
        settle()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("dialog_lat_long") as androidx.fragment.app.DialogFragment).dialog!!
        dialog.findViewById<EditText>(R.id.input_latitude).setText("46.25")
        dialog.findViewById<EditText>(R.id.input_longitude).setText("-94.5")
        dialog.findViewById<View>(R.id.action_go).performClick()
        settle()
        // Go places a single marker and centres the camera on it. The button then shows the point
        // to four decimals, so 46.25 appears as 46.2500.
        assertEquals(listOf(LatLng(46.25, -94.5)), map.markersOnMap.map { it.position })
        assertEquals(LatLng(46.25, -94.5), map.cameraPosition.target)
        assertEquals("46.2500, -94.5000", activity.findViewById<android.widget.TextView>(R.id.action_add_hunt_area_lat_long).text.toString())
    }

    @Test
    fun anInviteFromAnotherUserIsAcceptedHereAndASecondOneDeclined() {
        // The user logged in first has two synced areas and shares both with the guest as the sharing screen does.
        val guest = Session.registered()
        val repo = Session.koin<HuntAreaRepository>()
        // Each area is added locally and synced. The await block yields null until the stored
        // remoteID parses as an Int, then yields that id.
        val (creekId, pineId) = listOf("Creek Bottom" to LatLng(44.95, -93.1), "Pine Knob" to LatLng(44.5, -93.0)).map { (name, at) ->
            repo.syncHuntArea(Session.newHuntArea(name, at).id, true)
            Session.await("$name synced") { repo.loadHuntAreas().single { it.name == name }.remoteID?.toIntOrNull() }
        }
        for (id in listOf(creekId, pineId)) {
            // Shares each area with view rank; both calls must return HSResultNew.Success.
            assertTrue(runBlocking { Session.koin<HuntareaMembershipRepository>().shareHuntarea(id, guest, "view") } is HSResultNew.Success)
        }
        val auth = Session.koin<AuthorizationDelegate>()
        // Switches to the guest: log out, wait until logged out, log in as the guest, then wait
        // until the session has that email.
        auth.logOut()
        Session.waitFor("logout") { !auth.isLoggedIn() }
        auth.login(guest, "secret-1")
        Session.waitFor("the guest's login") { auth.isLoggedIn() && auth.userEmail == guest }
        // Home fetches the user's requests.
        Session.koin<RequestRepository>().fetchRequests()
        // Runs the permissions job that gets the requests, after the repository fetch above.
        Session.runJob(HSPermissions::class.java, Intent(HSPermissions.JOB_GET_REQUESTS))

        val (activity, _) = open()
        // Invites are shown on the list tab.
        activity.viewPager!!.currentItem = 1
        invite(activity, "Creek Bottom").performClick()
        settle()
        // The details text names the area and the shared rank.
        assertEquals("You are invited to Creek Bottom as view.", activity.findViewById<TextView>(R.id.text_invite_details).text.toString())
        activity.findViewById<View>(R.id.action_accept).performClick()
        // Accepting stores the area locally, which may not happen at once.
        Session.waitFor("the accepted area stored") { areas().any { it.name == "Creek Bottom" } }
        invite(activity, "Pine Knob").performClick()
        settle()
        activity.findViewById<View>(R.id.action_decline).performClick()
        // Declining removes the details view; settle then lets the list update.
        Session.waitFor("the declined invite gone") { activity.findViewById<View>(R.id.text_invite_details) == null }
        settle()

        // Only the accepted area is stored locally.
        assertEquals(listOf("Creek Bottom"), areas().map { it.name })
        val server = Session.koin<DraroNorRetrofitService>()
        // On the server, the guest is a member of the creek area only, and no membership requests
        // remain pending.
        assertEquals(listOf(creekId), server.huntareaMemberships().execute().body()!!
            .filter { it.profile.user.email == guest }.map { it.huntareaId })
        assertEquals(0, server.huntareaMembershipRequests().execute().body()!!.size)
    }

    /** The card of the invite to this area on the list tab. */
    private fun invite(activity: ManageHuntAreasActivity, area: String): View {
        // Polls with a fresh layout on each pass, since invite rows may bind late. It returns the
        // row's card_view, the part that takes the click.
        var card: View? = null
        Session.waitFor("the invite to $area") {
            val list = Session.views(activity.window.decorView, RecyclerView::class.java).single { it.id == R.id.recyclerView }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            card = Session.views(list, TextView::class.java).firstOrNull { it.id == R.id.name && it.text == area }
                ?.let { list.findContainingItemView(it)!!.findViewById(R.id.card_view) }
            card != null
        }
        return card!!
    }

    private fun open(): Pair<ManageHuntAreasActivity, GoogleMap> {
        val activity = Robolectric.buildActivity(ManageHuntAreasActivity::class.java).setup().get()
        settle()
        var map: GoogleMap? = null
        // Takes the first MapView in the tree; its callback hands over the GoogleMap, which the
        // test waits for.
        Session.views(activity.window.decorView, MapView::class.java).first().getMapAsync { map = it }
        Session.waitFor { map != null }
        return activity to map!!
    }

    /**
     * The logged-in user's id as kept in the sync_file preferences, or null.
     */
    private fun userId() = app.getSharedPreferences("sync_file", 0).getString("user_id", null)

    private fun areas(): List<HuntAreaExt> = HuntAreaExtORM(DraroNorDB(app).readableDatabase).extGetAllFor(userId())
}
