/*
 * Records trips with TraceLineService while fixes are fed in through the shadow LocationManager,
 * then reads back the trip and the kept fixes through TripORM and LocationLogORM. Robolectric only
 * records the service intents the app starts, so each test catches them with startedService and
 * hands them to a service it builds itself. Other tests cover the prompt to turn location on, a
 * sticky restart with no intent, and asking for fine location before background location.
 */
package com.draronor.core.mapping

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.traceline.LocationLogORM
import com.draronor.core.data.orm.traceline.TripORM
import com.draronor.core.fragment.base.FineAndBackgroundLocationPermissionListener
import com.draronor.start.Session.app
import com.draronor.start.Session.await
import com.draronor.core.service.foreground.TraceLineService
import com.draronor.start.Session
import com.draronor.start.AppTestRunner
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(AppTestRunner::class)
class TraceLineTest {

    @After
    fun closeMap() = Session.closeMap()

    @Test
    fun aRecordedTripIsStoredWithItsPathAndDistance() {
        // Permissions are granted and the GPS provider enabled before the map opens, so recording
        // can start without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val gps = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        Session.loginWithHuntArea()
        val activity = Session.openMap().get()
        val map = Session.map(activity)!!

        activity.findViewById<android.view.View>(R.id.traceButton).performClick()
        activity.findViewById<android.view.View>(R.id.bottomBoxTraceRecord).performClick()
        // The record tap only records a start intent; it is read here and delivered to a service
        // built by hand.
        val start = await("the trace service started") { startedService() }
        assertEquals(TraceLineService.ACTION_START_SERVICE, start.action)
        // Flags 0 and start id 1; the stop request below uses start id 2 on the same service.
        val service = Robolectric.buildService(TraceLineService::class.java, start).create().startCommand(0, 1)

        // Positions of our own, 111 m apart, a fix each 5 s (the service keeps the best fix of each 5 s).
        val path = listOf(LatLng(44.900, -93.2), LatLng(44.901, -93.2), LatLng(44.902, -93.2))
        path.forEachIndexed { i, p ->
            if (i > 0) Thread.sleep(5100)
            shadowOf(gps).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = p.latitude; longitude = p.longitude; accuracy = 5f; time = System.currentTimeMillis()
            })
            Session.settle()
        }

        // A second tap on record asks to stop; the stop intent is read and delivered like the
        // start intent.
        activity.findViewById<android.view.View>(R.id.bottomBoxTraceRecord).performClick()
        val stop = await("the stop request") { startedService() }
        service.withIntent(stop).startCommand(0, 2)
        Session.settle()

        val db = DraroNorDB(app).readableDatabase
        val trip = TripORM(db).getAll().single()
        assertTrue(trip.timeStop >= trip.timeStart && trip.timeStart > 0)
        // Only fixes flagged winner = 1 are the kept ones. Ordered by time, they must be the path
        // in order.
        assertEquals(path, LocationLogORM(db).getAll("winner = 1 ORDER BY time ASC").map { it.location })
        assertTrue(map.polylinesOnMap.any { it.points == path })
        // About 222.4 m divided by 0.9144 is about 243.2 yards.
        val yards = SphericalUtil.computeLength(path) / 0.9144
        assertEquals(String.format(Locale.US, "%.2f", yards), activity.findViewById<TextView>(R.id.bottomBoxTraceMeasurement).text.toString())

        // Hide has no id used here, so it is found as the only shown TextView with that text.
        Session.views(activity.window.decorView, TextView::class.java).single { it.isShown && it.text == "Hide" }.performClick()
        assertEquals(android.view.View.GONE, activity.findViewById<android.view.View>(R.id.bottomToolBoxTrace).visibility)
    }

    @Test
    fun recordingWithLocationOffAsksToTurnItOnAndRecordsOnceItIs() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val gps = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Location is switched off as a whole, not just one provider.
        shadowOf(gps).setLocationEnabled(false)
        Session.loginWithHuntArea()
        val activity = Session.openMap().get()

        activity.findViewById<android.view.View>(R.id.traceButton).performClick()
        activity.findViewById<android.view.View>(R.id.bottomBoxTraceRecord).performClick()
        Session.settle()
        // The request to turn location on goes out through an IntentSender; its request code is
        // reused for the result below.
        val ask = checkNotNull(shadowOf(activity).lastIntentSenderRequest) { "nothing asked to turn location on" }
        // The user turns location on from what was shown.
        shadowOf(gps).setLocationEnabled(true)
        // RESULT_OK stands for the user accepting, after which recording starts without another
        // tap.
        shadowOf(activity).callOnActivityResult(ask.requestCode, android.app.Activity.RESULT_OK, null)
        assertEquals(TraceLineService.ACTION_START_SERVICE, await("the trace service started") { startedService() }.action)
        // A second tap ends the recording started above.
        activity.findViewById<android.view.View>(R.id.bottomBoxTraceRecord).performClick()
        Session.settle()
    }

    @Test
    fun aStickyRestartWithNoIntentRecordsTheTripAgain() {
        // Only fine location is granted, which is enough for the restarted service to record.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The system recreates the sticky service in a new process and passes no intent.
        val service = Robolectric.buildService(TraceLineService::class.java).create()
        // Calls onStartCommand directly with a null intent, since the controller's startCommand
        // always passes an intent.
        service.get().onStartCommand(null, 0, 1)
        val spot = LatLng(44.9, -93.2)
        shadowOf(gps).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = spot.latitude; longitude = spot.longitude; accuracy = 5f; time = System.currentTimeMillis()
        })
        Session.settle()
        // The explicit stop action ends the trip, which must then have a stop time.
        service.withIntent(Intent(app, TraceLineService::class.java).setAction(TraceLineService.ACTION_STOP_SERVICE)).startCommand(0, 2)

        val db = DraroNorDB(app).readableDatabase
        assertTrue(TripORM(db).getAll().single().timeStop > 0)
        // The single simulated fix must be the only one kept.
        assertEquals(listOf(spot), LocationLogORM(db).getAll("winner = 1").map { it.location })
    }

    @Test
    fun backgroundLocationIsAskedOnItsOwnOnceFineLocationIsGranted() {
        // A bare FragmentActivity is enough to host the dialog and receive the permission request.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fun tapOkay(): List<String> {
            // The permission listener is the dialog's positive action, so tapping OK makes the
            // permission request.
            AlertDialog.Builder(activity).setPositiveButton(R.string.okay, FineAndBackgroundLocationPermissionListener(activity))
                .show().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            Session.settle()
            // Returns the permissions of the latest request recorded by the activity's shadow.
            return shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
        }
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), tapOkay())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Once fine location is held, the same tap asks for background location alone.
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), tapOkay())
    }

    /**
     * nextStartedService removes one recorded intent at a time and yields null when none is left.
     * Intents for other services are dropped and give null too.
     */
    private fun startedService(): Intent? = shadowOf(app).nextStartedService?.takeIf { it.component?.className == TraceLineService::class.java.name }
}
