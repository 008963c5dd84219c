/*
 * Drives the first-hunt-area flow end to end in Robolectric. It starts at Home's create button,
 * goes through the address search or a tap on the map, and ends with a named area stored in the
 * local database and synced to the backend. FoundAddresses replaces the platform geocoder, so a
 * search returns addresses the test sets beforehand. open builds the activity and waits for its
 * map, and areas reads back the current user's stored areas. Each UI step is followed by settle,
 * so queued work runs before the next check.
 */
package com.draronor.core.huntarea

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.location.Address
import android.location.Geocoder
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.home.tap
import com.draronor.core.mvvm.firsthuntarea.FirstHuntAreaActivity
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.start.AppTestRunner
import com.draronor.start.Session
import com.draronor.start.Session.settle
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.model.LatLng
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class FirstHuntAreaTest {

    @Test
    @Config(shadows = [FoundAddresses::class])
    fun theFirstAreaIsFoundByAddressNamedStoredSyncedAndLeadsHome() {
        Session.logIn()
        val app = Session.app
        // Set before the search runs, since the shadow reads this list when the dialog's search
        // calls the geocoder.
        FoundAddresses.found = listOf(Address(Locale.US).apply {
            setAddressLine(0, "1 Mill Road, Lawrence, KS")
            latitude = 38.9
            longitude = -95.2
        })
        // Home offers a user with no hunt area to create one.
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        val create = home.findViewById<View>(R.id.createHuntArea)
        Session.waitFor("the create button") { create.visibility == View.VISIBLE }
        // Requires the button to be laid out and on screen, not just marked VISIBLE, so the tap
        // below lands on it.
        assertTrue(create.isShown && create.width > 0 && create.height > 0)
        tap(home, create)
        // The tap starts FirstHuntAreaActivity. The test builds it from that started intent, so it
        // gets the same extras.
        val next = Session.nextStarted()!!
        assertEquals(FirstHuntAreaActivity::class.java.name, next.component!!.className)
        val activity = open(next)
        // Opens the address dialog through the toolbar's menu item. settle lets the fragment
        // commit before it is looked up by tag.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_search_address, 0)
        settle()
        val search = (activity.supportFragmentManager.findFragmentByTag("dialog_address") as DialogFragment).dialog!!
        search.findViewById<EditText>(R.id.input_search).setText("Mill Road")
        search.findViewById<Button>(R.id.actionSearch).performClick()
        val list = search.findViewById<ListView>(R.id.list_view)
        // Binds the first row straight from the adapter, so the check does not depend on the list
        // being laid out.
        val row = list.adapter.getView(0, null, list)
        assertEquals("1 Mill Road, Lawrence, KS", row.findViewById<TextView>(R.id.text_address_line_1).text.toString())
        row.performClick()
        search.findViewById<Button>(R.id.action_select).performClick()
        settle()
        activity.findViewById<EditText>(R.id.input_hunt_area_name).setText("Home place")
        activity.findViewById<Button>(R.id.action_done).performClick()
        settle()

        // Exactly one area is stored, with the picked address's coordinates; its name comes from
        // the form field.
        assertEquals(listOf("Home place"), areas(app).map { it.name })
        assertEquals(LatLng(38.9, -95.2), areas(app).single().location)
        // The sync sends it to the server, which gives it its id.
        Session.waitFor("the area synced") { !areas(app).single().remoteID.isNullOrEmpty() }
        assertTrue(BackendServer.start().requestCount("huntarea/sync") > 0)
        // The success dialog is read after the sync. Its OK leads to Home and sets the
        // first-hunt-area flag in the sync_file preferences.
        val success = activity.supportFragmentManager.findFragmentByTag("DIALOG_first_hunt_area_success") as DialogFragment
        success.dialog!!.findViewById<Button>(R.id.actionOk).performClick()
        settle()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(app.getSharedPreferences("sync_file", 0).getBoolean(FirstHuntAreaActivity.PREF_FHA, false))
    }

    @Test
    fun aNewUserClosesTheHintTapsTheMapAndSavesTheAreaOnceNamed() {
        Session.logIn()
        val app = Session.app
        val activity = open()
        val hint = activity.findViewById<View>(R.id.map_card_first_hunt_area_start)
        val close = activity.findViewById<View>(R.id.action_hint_close)
        // The hint and its close button must be on screen with a real size, because the tap goes
        // through the view's bounds.
        assertTrue(hint.isShown && close.width > 0 && close.height > 0)
        tap(activity, close)
        assertEquals(View.GONE, hint.visibility)

        // A finger on the map, below its centre: the form shows for the point under it.
        val map = activity.mGoogleMap!!
        val holder = activity.findViewById<View>(R.id.google_map_view)
        // The tapped point is converted to a map position before the tap, so the stored location
        // can be compared with it. For example, on a 1080 by 1920 holder the point is (540, 1440).
        val tapped = map.projection.fromScreenLocation(Point(holder.width / 2, holder.height * 3 / 4))
        tap(activity, holder, 0.5f, 0.75f)
        val form = activity.findViewById<View>(R.id.controls_add_hunt_area)
        assertTrue(form.isShown && form.height > 0)
        val done = activity.findViewById<View>(R.id.action_done)
        tap(activity, done)
        // Done with an empty name shows the name-required toast and stores nothing.
        assertEquals(app.getString(R.string.toast_hunt_area_name_required), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), areas(app).map { it.name })

        activity.findViewById<EditText>(R.id.input_hunt_area_name).setText("Creek bottom")
        tap(activity, done)
        assertEquals(listOf("Creek bottom"), areas(app).map { it.name })
        // After naming, the second Done stores exactly the tapped position.
        assertEquals(tapped, areas(app).single().location)
    }

    /**
     * Defaults to a plain intent for the activity. It waits until mGoogleMap is set, since the
     * tests use the map right away.
     */
    private fun open(intent: Intent = Intent(Session.app, FirstHuntAreaActivity::class.java)): FirstHuntAreaActivity {
        val activity = Robolectric.buildActivity(FirstHuntAreaActivity::class.java, intent).setup().get()
        Session.waitFor { activity.mGoogleMap != null }
        return activity
    }

    /**
     * Reads the areas of the user id kept in the sync_file preferences; if no id is stored, the
     * lookup is given null.
     */
    private fun areas(app: Context) = HuntAreaExtORM(DraroNorDB(app).readableDatabase)
        .extGetAllFor(app.getSharedPreferences("sync_file", 0).getString("user_id", null))
}

/**
 * The device's geocoder answering a search with the test's addresses. (Robolectric's ShadowGeocoder takes
 * results only for reverse lookups and the three-argument callback form; on SDK 35 the blocking search the
 * address dialog makes goes through this form.)
 */
@Implements(Geocoder::class)
class FoundAddresses {
    /**
     * Answers synchronously with at most max of the set addresses, ignoring the query text and the
     * bounding box.
     */
    @Implementation
    fun getFromLocationName(name: String, max: Int, south: Double, west: Double, north: Double, east: Double, listener: Geocoder.GeocodeListener) {
        listener.onGeocode(found.take(max))
    }

    companion object {
        /**
         * Lives in the companion, so it is shared across tests; a test that uses the shadow sets
         * it first.
         */
        var found: List<Address> = emptyList()
    }
}
