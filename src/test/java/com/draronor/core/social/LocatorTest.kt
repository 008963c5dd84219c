/*
 * Tests location sharing on the friend locator: a friend's shared position shows on the map, and
 * turning sharing off stops sending. Robolectric does not run a started service by itself.
 * startSharing taps the tracker toggle, takes the started intent from the application's shadow and
 * builds the service from it through a ServiceController. It keeps that controller in `service`
 * for later commands and destroy. Positions are injected through the location manager's shadow,
 * and the count of locator requests on the server shows what was sent. befriend uses the program's
 * own accept task so both users are friends before the map is checked.
 */
package com.draronor.core.social

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.draronor.core.R
import com.draronor.core.home.tap
import com.draronor.core.mvvm.friendlocator.LocatorActivity
import com.draronor.core.service.foreground.HSLocationShareService
import com.draronor.core.task.UserFriendAcceptTask
import com.draronor.start.AppTestRunner
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.GoogleMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(shadows = [SystemJobs::class])
class LocatorTest {

    @Before fun start() = Session.start()

    @After fun end() = Session.end()

    /**
     * A getter rather than a stored value, so each test reads the manager of its own application.
     */
    private val manager get() = Session.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Set only by startSharing; a test that reaches it first gets an uninitialized-property error.
     */
    private lateinit var service: ServiceController<HSLocationShareService>

    /** The locator's service among those started (analytics may start its own first). */
    private fun started() = generateSequence { shadowOf(Session.app).nextStartedService }
        .first { it.component?.className == HSLocationShareService::class.java.name }

    /** Opens the locator and turns sharing on; the started service runs. */
    private fun startSharing(): LocatorActivity {
        // Permissions and providers are set before launch, so the screen finds location usable
        // when it starts.
        shadowOf(Session.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        Session.app.getSharedPreferences("automatic_tutorial_tracking", 0).edit().putBoolean("tutorial_locator", true).commit()
        shadowOf(manager).setLocationEnabled(true)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val screen = Session.launch(LocatorActivity::class.java)
        Session.settle()
        // None of land for sale's parts: no listing link over the tracker button, no land drawer.
        assertNull(screen.findViewById(R.id.frame_ad_tsp) ?: screen.findViewById(R.id.hunt_map_drawer_land))
        // The tap only records a service start; the service itself is built below.
        tap(screen, screen.findViewById(R.id.action_location_tracker_on))
        val start = started()
        assertEquals(HSLocationShareService.ACTION_START_SERVICE, start.action)
        // Flags 0 and start id 1; the stop command later uses start id 2.
        service = Robolectric.buildService(HSLocationShareService::class.java, start).create().startCommand(0, 1)
        return screen
    }

    /** The device gets a fix at this place. */
    private fun fix(lat: Double, lon: Double) = shadowOf(manager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
        // A 20 m accuracy, and a time one second past the current clock, so each simulated
        // position is newer than the moment it is made.
        latitude = lat; longitude = lon; accuracy = 20f; time = System.currentTimeMillis() + 1000
    })

    /** Opens the locator, turns sharing on and lets the started service get one fix at this place. */
    private fun shareFrom(lat: Double, lon: Double) = startSharing().also { fix(lat, lon) }

    private fun befriend(from: String, to: String) {
        Session.request(from, to)
        // request() leaves `from` logged in, so this is the sender's profile id, read before
        // switching to the recipient.
        val fromProfile = Session.auth.profileId!!.toLong()
        Session.login(to)
        var accepted = false
        // The program's own accept task, waited on through its callback, makes the friendship as
        // the screen would.
        UserFriendAcceptTask(Session.app).apply { onPostExecuteCallback = { accepted = it; it } }.execute(fromProfile)
        Session.waitFor { accepted }
    }

    @Test
    fun aFriendsSharedLocationShowsOnTheMap() {
        val scout = Session.newUser("scout")
        val me = Session.newUser("tracker")
        // befriend ends with the scout logged in, which is why the scout shares first.
        befriend(me, scout)

        // The scout (logged in last) shares a position.
        Session.close(shareFrom(44.95, -93.25))
        // One locator request means the scout's position reached the server.
        Session.waitFor { BackendServer.start().requestCount("api/v2/locator") == 1 }
        // The scout's device goes: its service ends.
        service.destroy()

        Session.login(me)
        Session.syncedHuntArea("Home Ridge")
        val screen = shareFrom(44.90, -93.20)
        // The second request is this user's own position; the map's friend markers are loaded from
        // then on.
        Session.waitFor { BackendServer.start().requestCount("api/v2/locator") == 2 }
        // The map is private to the activity, so it is read through reflection.
        val map = LocatorActivity::class.java.getDeclaredField("mGoogleMap").apply { isAccessible = true }
        // The marker must sit at the scout's latitude 44.95 within 1e-6, not at this user's 44.90.
        Session.waitFor { (map.get(screen) as GoogleMap?)?.markersOnMap?.any { Math.abs(it.position.latitude - 44.95) < 1e-6 } == true }
    }

    @Test
    fun turningSharingOffStopsTheServiceAndNoPositionIsSent() {
        Session.login(Session.newUser("quitter"))
        val screen = startSharing()
        // Turning sharing off records another service start, carrying the stop action.
        tap(screen, screen.findViewById(R.id.action_location_tracker_off))
        val stop = started()
        assertEquals(HSLocationShareService.ACTION_STOP_SERVICE, stop.action)
        // The stop intent goes to the same running service, with start id 2.
        service.withIntent(stop).startCommand(0, 2)
        // The system ends a service that stopped itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        service.destroy()
        // The count is taken after destroy, so any position sent later would raise it.
        val sent = BackendServer.start().requestCount("api/v2/locator")
        fix(44.90, -93.20)
        Session.settle()
        // The new position changes nothing: the count is the same as before it.
        assertEquals(sent, BackendServer.start().requestCount("api/v2/locator"))
    }
}
