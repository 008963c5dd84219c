package com.draronor.core.reservations

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.draronor.core.R
import com.google.android.material.tabs.TabLayout
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView
import androidx.core.view.allViews
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.LongSparseArray
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.room.entity.ReservableStandWithMarkerData
import com.draronor.core.data.room.entity.ReservationWithStandMarkerData
import com.draronor.start.LoggedInArea
import com.draronor.start.Session.waitFor
import com.draronor.core.mvvm.mapping.bottomsheets.parent.ReserveBottomSheetFragment
import com.draronor.core.mvvm.mapping.model.MapObjectMarkers
import com.draronor.start.AppTestRunner
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.draronor.core.mvvm.base.BaseViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel.ReserveBottomSheetViewModel
import com.draronor.core.data.room.entity.StandsWithReservations
import com.draronor.core.viewmodel.StandReservationViewModel
import okhttp3.FormBody
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(AppTestRunner::class)
class StandReservationTest {

    @Test
    fun standsAreListedInTheSheetAndABookingIsFetchedAndCancelledOnTheServer() {
        val s = LoggedInArea(MapObjectMarkers.HANG_ON_STAND.id to "Oak stand")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = ReserveBottomSheetFragment.newInstance(standMarkers(s, host), null, null, object : ReserveBottomSheetFragment.Listener {
            override fun onReservableStandItemClicked(standWithReservations: ReservableStandWithMarkerData) {}
            override fun onReservationItemClicked(reservation: ReservationWithStandMarkerData) {}
            override fun showInternetAlert() {}
        })
        // The map screen (a HuntAreaActivity) makes the shared BaseViewModel the sheet reads
        // and, on syncing the selected area, fetches its stands and reservations.
        host.getViewModel<BaseViewModel> { parametersOf(false) }
        host.setContentView(FrameLayout(host).apply { id = CONTAINER })
        host.supportFragmentManager.beginTransaction().add(CONTAINER, sheet).commitNow()
        // The sheet posts the map's stand markers; they are in place before stand data arrives.
        shadowOf(Looper.getMainLooper()).idle()
        val stands = host.getViewModel<StandReservationViewModel>()
        stands.getStandsByHuntArea(s.area.remoteID)

        // The sheet lists the area's reservable stand with its map marker's name and type.
        val sheetData = host.getViewModel<ReserveBottomSheetViewModel>().reservableStandsWithMarkerData
        waitFor("stand list") { sheetData.value?.map { it.name } == listOf("Oak stand") }
        val stand = sheetData.value!!.single()
        assertEquals(standId(s), stand.standId!!.toLong())
        assertEquals("Hang-On Stand", stand.standType)
        // The sheet's stands list shows it.
        waitFor("the stand row on screen") { shown(host, "Oak stand") }

        // The stand's booking page (the detail's reserve button opens it in WebViewActivity).
        assertEquals(302, book(s, "https://v3.standapp.example/mapobj/stand/${stand.standId}/", "2030-10-01T05:00:00", "2030-10-01T11:00:00").code)

        // The next fetch brings the reservation in as the user's own: the reservations tab lists it.
        stands.getStandsByHuntArea(s.area.remoteID)
        var stored: List<StandsWithReservations>? = null
        stands.getStandsAndReservations(s.remoteId).observeForever { stored = it }
        waitFor("reservation") { stored?.single()?.reservations?.size == 1 }
        val mine = stored!!.single().reservations.single()
        assertEquals(s.auth.profileId, mine.reserverId.toString())
        host.window.decorView.allViews.filterIsInstance<TabLayout>().single().getTabAt(1)!!.select()
        waitFor("the reservation row on screen") { shown(host, "Oak stand") && host.findViewById<View>(R.id.myReservationsButton).isShown }

        // My reservations: its cancel button, once confirmed, cancels it on the server.
        host.findViewById<View>(R.id.myReservationsButton).performClick()
        waitFor("my reservation on screen") { host.findViewById<View>(R.id.deleteReservationButton)?.isShown == true }
        host.findViewById<View>(R.id.deleteReservationButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("cancelled") { stored?.single()?.reservations?.isEmpty() == true }
        assertTrue(s.server.requests().any { it.startsWith("DELETE ") && it.contains("/api/v4/mapobj/reservation/${mine.reservationId}/ 200") })
    }

    @Test
    fun aBookingOverlappingAnotherIsRefusedByTheServer() {
        val s = LoggedInArea(MapObjectMarkers.HANG_ON_STAND.id to "Oak stand")
        val url = "https://v3.standapp.example/mapobj/stand/${standId(s)}/"
        assertEquals(302, book(s, url, "2030-10-01T05:00:00", "2030-10-01T11:00:00").code)
        val refused = book(s, url, "2030-10-01T10:00:00", "2030-10-01T12:00:00")
        assertEquals(400, refused.code)
        assertTrue(refused.body!!.string().contains("already reserved"))
    }

    /** Whether a laid-out, visible row of the screen shows [text]. */
    private fun shown(host: AppCompatActivity, text: String) = host.window.decorView.allViews
        .filterIsInstance<TextView>().any { it.text.toString() == text && it.isShown && it.height > 0 }

    private fun standId(s: LoggedInArea) =
        DraroNorDB(s.app).readableDatabase.use { MarkerORM(it).getAllFor(s.area).single()!!.remoteId }

    /** The map's stand markers, tagged with their stored models as the map tags them. */
    private fun standMarkers(s: LoggedInArea, host: AppCompatActivity): LongSparseArray<Marker> {
        var map: GoogleMap? = null
        MapView(host).apply { onCreate(null) }.getMapAsync { map = it }
        waitFor("map") { map != null }
        val markers = LongSparseArray<Marker>()
        DraroNorDB(s.app).readableDatabase.use { MarkerORM(it).getAllFor(s.area) }.filterNotNull().forEach { model ->
            markers.put(model.primaryKey, map!!.addMarker(MarkerOptions().position(model.location!!))!!.apply { tag = model })
        }
        return markers
    }

    /** The booking page's form, sent with the session's cookie as the web view sends it. */
    private fun book(s: LoggedInArea, url: String, start: String, end: String): Response =
        OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder().url(url)
            .header("Cookie", "sessionid=${s.auth.sessionId}")
            .post(FormBody.Builder().add("start", start).add("end", end).build()).build()).execute()

    private companion object {
        const val CONTAINER = 0x7f0f0001
    }
}
