/*
 * Checks stand reservations from end to end: a pro user on a group's area opens a stand from the
 * map, books it through the booking page, sees the booking after a sync, and cancels it. A second
 * test checks that the server refuses an overlapping booking. The helper book() posts the booking
 * form directly with OkHttp, and sync() runs the app's area sync and waits until the backend has
 * seen a new stand request. Every LoggedInArea has exactly one marker, which standId() relies on.
 */
package com.draronor.core.reservations

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.widget.TextView
import androidx.core.view.allViews
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.mvvm.mapping.model.MapObjectMarkers
import com.draronor.core.mvvm.webview.WebViewActivity
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.start.AppTestRunner
import com.draronor.start.LoggedInArea
import com.draronor.start.Session
import com.draronor.start.Session.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class StandReservationTest {

    @After
    fun closeMap() = Session.closeMap()

    @Test
    fun aStandTappedOnTheMapIsBookedFromItsDetailAndTheBookingCancelledOnTheServer() {
        // The pair gives a marker type id and a name, and the area gets that one marker.
        val s = LoggedInArea(MapObjectMarkers.HANG_ON_STAND.id to "Oak stand")
        // The stands tab is for pro users on a group's area: the test's own purchase, and the area made a group's.
        s.server.setPaid(s.email, 1, true)
        val subscriptions: SubscriptionRepository = Session.koin()
        // The server has to be told about the purchase and then the subscriptions synced before
        // proUnlocked can turn true.
        subscriptions.synchronizeSubscriptions()
        waitFor("pro") { subscriptions.subState.proUnlocked }
        // The club flag is saved first and the area is then made current again, so the map reads
        // the updated area.
        runBlocking { s.areas.saveHuntArea(s.current().apply { isClub = 1 }) }
        s.areas.setCurrentHuntArea(s.current())
        // A sync of the area that has its server id brings the area's stands (SyncWorker fetches them).
        sync(s)
        val screen = Session.openMap().get()
        val map = Session.map(screen)!!

        // The stands tab draws the area's reservable stand; a tap on its marker opens the reserve sheet at its detail.
        screen.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.contextStandReservations
        // Waits for the first visible marker whose tag is the stand's model; the await returns
        // that marker, not just a flag.
        val marker = Session.await("the stand's marker") {
            map.markersOnMap.firstOrNull { (it.tag as? MarkerModel)?.name == "Oak stand" && it.isVisible }
        }
        map.performMarkerClick(marker)
        waitFor("the stand's detail") { shown(screen, "Oak stand") && screen.findViewById<View>(R.id.reserveButton)?.isShown == true }

        // Its Reserve button opens the stand's booking page signed in (the page's cookies), where the user books it.
        screen.findViewById<View>(R.id.reserveButton).performClick()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        val url = page.getStringExtra("INTENT_EXTRA_URL")!!
        assertEquals("https://v3.standapp.example/mapobj/stand/${standId(s)}/", url)
        // Opening the page is what gives the CookieManager the session cookies that getCookie
        // reads below; without it the booking would carry no session.
        Session.open(page)
        // book() does not follow redirects, so the 302 that follows an accepted form can be seen
        // here.
        assertEquals(302, book(CookieManager.getInstance().getCookie(url), url, "2030-10-01T05:00:00", "2030-10-01T11:00:00").code)

        // After the next sync the sheet, opened again from the list toggle, lists the booking in its reservations tab.
        sync(s)
        screen.findViewById<View>(R.id.listFilterBottomsheetToggle).performClick()
        Session.settle()
        // single() requires exactly one visible TabLayout; tab 1 is the reservations tab.
        Session.views(screen.window.decorView, TabLayout::class.java).single { it.isShown }.getTabAt(1)!!.select()
        waitFor("the reservation row on screen") { shown(screen, "Oak stand") && screen.findViewById<View>(R.id.myReservationsButton)?.isShown == true }

        // Its "reserve a stand" button opens the area's free-stands page, which lists the stand.
        screen.findViewById<View>(R.id.reserveStandButton).performClick()
        val search = shadowOf(screen).nextStartedActivity.getStringExtra("INTENT_EXTRA_URL")!!
        assertEquals("https://v3.service.example/mapobj/stand/datetime_search/huntarea/${s.remoteId}/", search)
        // A plain client sends just the session cookie, which is enough for the page to list the
        // stand.
        assertTrue(OkHttpClient().newCall(Request.Builder().url(search).header("Cookie", "sessionid=${s.auth.sessionId}").build())
            .execute().body!!.string().contains("Oak stand"))

        // My reservations: its cancel button, once confirmed, cancels it on the server.
        screen.findViewById<View>(R.id.myReservationsButton).performClick()
        waitFor("my reservation on screen") { screen.findViewById<View>(R.id.deleteReservationButton)?.isShown == true }
        screen.findViewById<View>(R.id.deleteReservationButton).performClick()
        // Idling the main looper lets the confirmation dialog show before getLatestDialog reads
        // it.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("cancelled on the server") {
            // Matched by method, path and the final status of the log line, so the DELETE must
            // also have succeeded.
            s.server.requests().any { it.startsWith("DELETE ") && "/api/v4/mapobj/reservation/" in it && it.endsWith(" 200") }
        }
    }

    @Test
    fun aBookingOverlappingAnotherIsRefusedByTheServer() {
        val s = LoggedInArea(MapObjectMarkers.HANG_ON_STAND.id to "Oak stand")
        val url = "https://v3.standapp.example/mapobj/stand/${standId(s)}/"
        // Booked straight away with the session cookie, with no map or web view involved.
        assertEquals(302, book("sessionid=${s.auth.sessionId}", url, "2030-10-01T05:00:00", "2030-10-01T11:00:00").code)
        // This window starts an hour before the first one ends, so the two overlap by one hour.
        val refused = book("sessionid=${s.auth.sessionId}", url, "2030-10-01T10:00:00", "2030-10-01T12:00:00")
        assertEquals(400, refused.code)
        assertTrue(refused.body!!.string().contains("already reserved"))
    }

    /** Whether a laid-out, visible row of the screen shows [text]. */
    private fun shown(host: Activity, text: String) = host.window.decorView.allViews
        .filterIsInstance<TextView>().any { it.text.toString() == text && it.isShown && it.height > 0 }

    /**
     * use closes the database after the read; single() fails if the area holds any number of
     * markers other than one.
     */
    private fun standId(s: LoggedInArea) =
        DraroNorDB(s.app).readableDatabase.use { MarkerORM(it).getAllFor(s.area).single()!!.remoteId }

    /** A sync of the area through the app's repository, waited for until it has fetched the area's stands. */
    private fun sync(s: LoggedInArea) {
        // Counted first, so the wait below ends only on a stand request made by this sync and not
        // by an earlier one.
        val before = s.server.requestCount("stand_reservations/huntarea/${s.remoteId}/")
        s.areas.syncHuntArea(s.area.id, true)
        waitFor("the stands fetched") { s.server.requestCount("stand_reservations/huntarea/${s.remoteId}/") > before }
        // Settling lets the screens apply the data that the sync brought.
        Session.settle()
    }

    /** The booking page's form, sent with the session's cookie as the web view sends it. */
    private fun book(cookie: String, url: String, start: String, end: String): Response =
        OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder().url(url)
            .header("Cookie", cookie)
            .post(FormBody.Builder().add("start", start).add("end", end).build()).build()).execute()
}
