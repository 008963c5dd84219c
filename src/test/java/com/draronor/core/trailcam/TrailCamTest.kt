/*
 * Drives a signed-in test session from the backend stub into the screens to check trail cameras
 * end to end. Each test builds a fresh LoggedInArea, seeds the stub server with photos or Command
 * images, triggers a sync or fetch, then polls with waitFor or Session.await until the database or
 * UI catches up before asserting. Map tests open the map through Session and drive markers and
 * Compose nodes by their semantics. closeMap runs after every test, so each test may leave the map
 * open.
 */
package com.draronor.core.trailcam

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.core.view.allViews
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.draronor.core.R
import com.draronor.core.activity.TrailCamDetailsActivity
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.room.entity.TrailCamPlacementEntityWithPhoto
import com.draronor.start.LoggedInArea
import com.draronor.start.Session.koin
import com.draronor.start.Session.waitFor
import com.draronor.core.mvvm.HSNetworkResult
import com.draronor.core.mvvm.commandintegration.domain.CommandDeviceDataProvider
import com.draronor.core.mvvm.commandintegration.models.ui.CommandDeviceStatusUI
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.draronor.core.home.OtherDevice
import org.json.JSONObject
import com.draronor.core.mvvm.commandintegration.ui.AddCamerasWebViewActivity
import com.draronor.core.mvvm.mapping.model.MapObjectMarkers
import com.draronor.core.repository.TrailCamRepository
import com.draronor.start.AppTestRunner
import android.widget.TextView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.start.Session
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * AppTestRunner boots the app with its test session and the backend stub, so Session, koin and the
 * server are ready before each test body runs.
 */
@RunWith(AppTestRunner::class)
class TrailCamTest {

    @Test
    fun photosOfAPlacedCameraComeFromTheServerIntoTheDetailsScreen() {
        val s = LoggedInArea(MapObjectMarkers.TRAIL_CAMERA.id to "Ridge cam")
        // single() fails the test unless the area holds exactly one marker, the trail camera
        // created above; its remoteId is the placement id the stub server files photos under.
        val placement = DraroNorDB(s.app).readableDatabase.use { MarkerORM(it).getAllFor(s.area).single()!!.remoteId }
        // One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, so the two photos are dated two
        // days and one day ago.
        val day = 24 * 3600 * 1000L
        s.server.addTrailCamPhoto(placement, System.currentTimeMillis() - 2 * day)
        s.server.addTrailCamPhoto(placement, System.currentTimeMillis() - day)

        // The next sync of the area fetches the placements and their photos into the database.
        s.areas.syncHuntArea(s.area.id, true)
        val repository = koin<TrailCamRepository>()
        waitFor("photos") {
            // first() takes the flow's current emission, and runBlocking lets the poll read it
            // synchronously; the poll ends once exactly one placement reports both photos.
            runBlocking { repository.getTrailCamPlacementsWithPhoto(s.remoteId).first() }.single().photoCount == 2
        }

        // On the map the placement's marker opens its info window, and a tap on that opens the details.
        val mapScreen = Session.openMap().get()
        val map = Session.map(mapScreen)!!
        val marker = Session.await("the placement on the map") {
            // Matching on photoCount == 2, not just on the tag's type, waits until the marker
            // carries the synced photos rather than a stale placement.
            map.markersOnMap.firstOrNull { (it.tag as? TrailCamPlacementEntityWithPhoto)?.photoCount == 2 }
        }
        map.performMarkerClick(marker)
        map.performInfoWindowClick(marker)
        // Robolectric records the started intent without launching it, so the details screen is
        // built by hand from that intent on the next lines.
        val intent = shadowOf(mapScreen).nextStartedActivity
        assertEquals(TrailCamDetailsActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(TrailCamDetailsActivity::class.java, intent).setup().get()
        // The pager adapter is set asynchronously, so the assertions below only run once it
        // exists.
        waitFor("pager") { screen.findViewById<ViewPager>(R.id.trailCamPhotoViewPager).adapter != null }
        assertEquals("Ridge cam", screen.findViewById<TextView>(R.id.trailCamTitle).text.toString())
        assertEquals(2, screen.findViewById<ViewPager>(R.id.trailCamPhotoViewPager).adapter!!.count)
        // The indicator reads current position over total, so the first of two photos shows "1 /
        // 2".
        assertEquals("1 / 2", screen.findViewById<TextView>(R.id.photoCountIndicator).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.noPhotosText).visibility)
        // Below the photo, each details row shows its label with its value beside it.
        screen.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(1)
        // isShown excludes recycled or hidden rows, so the label found belongs to a row actually
        // on screen after the scroll.
        val label = Session.await("a details row") { screen.window.decorView.allViews.firstOrNull { it.id == R.id.labelTextView && it.isShown } }
        val value = (label.parent as View).findViewById<TextView>(R.id.dataTextView)
        // The failure message prints both rectangles; the check needs a non-empty value, a label
        // of positive width, and a label that ends at or left of where the value starts.
        assertTrue("${bounds(label)} ${bounds(value)}", value.text.isNotEmpty() && bounds(label).right <= bounds(value).left && bounds(label).width() > 0)
    }

    @Test
    fun aPhotosSunsetShowsAsAnAfternoonTimeInItsDetails() {
        val s = LoggedInArea(MapObjectMarkers.TRAIL_CAMERA.id to "Ridge cam")
        val placement = DraroNorDB(s.app).readableDatabase.use { MarkerORM(it).getAllFor(s.area).single()!!.remoteId }
        s.server.addTrailCamPhoto(placement, System.currentTimeMillis())
        s.areas.syncHuntArea(s.area.id, true)
        val repository = koin<TrailCamRepository>()
        val cam = Session.await("the photo") {
            runBlocking { repository.getTrailCamPlacementsWithPhoto(s.remoteId).first() }.singleOrNull()?.takeIf { it.photoCount == 1 }
        }
        // The placement read from the repository is passed straight in as the extra, skipping the
        // map.
        val screen = Robolectric.buildActivity(TrailCamDetailsActivity::class.java,
            Intent(s.app, TrailCamDetailsActivity::class.java).putExtra(TrailCamDetailsActivity.TRAIL_CAM_EXTRA, cam)).setup().get()
        waitFor("pager") { screen.findViewById<ViewPager>(R.id.trailCamPhotoViewPager).adapter != null }
        // The sunset row sits at position 11 of the details list.
        screen.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(11)
        val sunset = s.app.getString(R.string.trailcam_photo_details_sunset)
        val label = Session.await("the sunset row") {
            // Matching the label text against the string resource keeps the check on the sunset
            // row even if the row at position 11 moves.
            screen.window.decorView.allViews.firstOrNull { it.id == R.id.labelTextView && it.isShown && (it as TextView).text == sunset }
        }
        val value = (label.parent as View).findViewById<TextView>(R.id.dataTextView).text.toString()
        // The regex accepts 1:00 through 12:59 followed by " PM", so "5:47 PM" passes while
        // "17:47" or "5:47 AM" fail; the value itself is the failure message.
        assertTrue(value, Regex("([1-9]|1[0-2]):[0-5][0-9] PM").matches(value))
    }

    /** Where [view] is drawn on the screen. */
    private fun bounds(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    /**
     * Runs after every test in the class, wherever it is declared, closing any map a test opened.
     */
    @After
    fun closeMap() = Session.closeMap()

    @Test
    fun aPlacedCameraShowsOnTheMapAndItsSheetCountsItsPhotosRenamesItAndGivesDirections() {
        val s = LoggedInArea(MapObjectMarkers.TRAIL_CAMERA.id to "Ridge cam")
        val placement = DraroNorDB(s.app).readableDatabase.use { MarkerORM(it).getAllFor(s.area).single()!!.remoteId }
        // Days 1, 2 and 3 give three photos dated one to three days back, which the sheet later
        // counts as "3".
        for (days in 1..3) s.server.addTrailCamPhoto(placement, System.currentTimeMillis() - days * 24 * 3600 * 1000L)
        s.areas.syncHuntArea(s.area.id, true)

        // In the map's trail cams tab the camera's marker opens its sheet.
        val screen = Session.openMap().get()
        // Selecting the trail cams tab makes the map show placement markers, whose tags are
        // MarkerModel.
        screen.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.contextTrailcams
        val map = Session.map(screen)!!
        val marker = Session.await("the camera on the map") { map.markersOnMap.firstOrNull { (it.tag as? MarkerModel)?.name == "Ridge cam" } }
        map.performMarkerClick(marker)
        // Lets the sheet's Compose content and pending work finish so the node lookups below see
        // it.
        Session.settle()
        // Its sheet names it and counts the photos the sync fetched.
        Session.node("Ridge cam")
        Session.node(s.app.getString(R.string.photos, "3"))

        // Edit, a new name, Save: the placement is renamed here and on the server, and its sheet shows it.
        Session.click("Edit")
        // The editable title is the node that accepts SetText and currently reads the old name.
        val title = Session.nodes().first { SemanticsActions.SetText in it.config && Session.label(it) == "Ridge cam" }
        // Invoking the SetText semantics action replaces the field's text the way typing would.
        title.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Ridge cam north"))
        Session.click("Save")
        // Each poll opens the database afresh and reads the single marker's stored name.
        waitFor("the new name stored") { DraroNorDB(s.app).readableDatabase.use { MarkerORM(it).getAllFor(s.area).single()!!.name } == "Ridge cam north" }
        // A second client signed in to the same account reads the area back from the server,
        // proving the rename left the device.
        val otherPhone = OtherDevice(s.email, "secret-1")
        waitFor("the new name on the server") {
            // The sync answer is an array of areas; the first area's first map object is the
            // renamed placement.
            otherPhone.sync(JSONObject().put("id", s.area.remoteID)).getJSONObject(0).getJSONArray("mapobjects").getJSONObject(0).getString("title") == "Ridge cam north"
        }
        Session.node("Ridge cam north")

        // Directions opens the maps at the placement's position.
        Session.click("Directions")
        // The Directions tap starts a view intent, which Robolectric records instead of leaving
        // the app.
        val directions = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, directions.action)
        // The expected search query carries the placement's position as latitude,longitude.
        assertEquals("https://www.google.com/maps/search/?api=1&query=44.95,-93.1", directions.dataString)
    }

    @Test
    fun commandCameraAddedOnItsPageShowsOnTheMapPagesInItsImagesInItsSheetAndIsRemovedThere() {
        val s = LoggedInArea()
        val areaId = s.remoteId

        // The map is open on the trail cams tab while the camera is added.
        val provider = koin<CommandDeviceDataProvider>()
        val screen = Session.openMap().get()
        screen.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.contextTrailcams
        Session.settle()

        // The add-cameras page opens with the session's cookies; the user submits its form there.
        val page = Robolectric.buildActivity(AddCamerasWebViewActivity::class.java,
            Intent(s.app, AddCamerasWebViewActivity::class.java).putExtra(AddCamerasWebViewActivity.HUNT_AREA_ID, areaId)).setup().get()
        // The page must hold exactly one WebView; single() fails otherwise.
        val webView = page.window.decorView.allViews.filterIsInstance<WebView>().single()
        val url = shadowOf(webView).lastLoadedUrl
        assertEquals("https://v3.hunting-app.example/mapobj/stealth_cam/manage?huntarea_id=$areaId", url)
        val cookies = CookieManager.getInstance().getCookie(url)
        // The cookie manager must hold the session id for this URL, so the page loads signed in.
        assertTrue(cookies, cookies.contains("sessionid=${s.auth.sessionId}"))
        // followRedirects(false) keeps the server's 302 as the answer, so its Location header can
        // be read; the form posts the device id and name the camera will carry.
        val answer = OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder().url(url)
            .header("Cookie", cookies).post(FormBody.Builder().add("device_id", "CMD0042").add("name", "Creek cam").build())
            .build()).execute()
        // The response body is the failure message, showing the server's page if it did not
        // redirect.
        assertEquals(answer.body!!.string(), 302, answer.code)
        // Location may be relative, so it is resolved against the request URL to get the absolute
        // list-page address.
        val listPage = answer.request.url.resolve(answer.header("Location")!!).toString()
        // Reports the list page to the WebViewClient as if the web view had navigated there; the
        // next two asserts expect that to close the page with RESULT_OK.
        shadowOf(webView).webViewClient.doUpdateVisitedHistory(webView, listPage, false)
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)

        // 25 images on the server: two pages of 20. The page's result has the map fetch the area's devices and their first page.
        for (i in 1..25) s.server.addCommandImage(areaId, "CMD0042", System.currentTimeMillis() - i * 3_600_000L)
        // The map's view model is asked directly for the area's devices and their first image
        // page.
        screen.mappingViewModel.fetchCommandDeviceData()
        waitFor("the device") { runBlocking { provider.observeCommandDevices(areaId).first() }.isNotEmpty() }
        Session.settle()
        // Its marker shows in the open tab and opens the Command sheet's gallery.
        val marker = Session.await("the Command camera") { Session.map(screen)!!.markersOnMap.firstOrNull { (it.tag as? CommandDeviceStatusUI)?.title == "Creek cam" } }
        Session.map(screen)!!.performMarkerClick(marker)
        // The sheet's count reads 25, the server total, even though only the first page is loaded.
        Session.node(s.app.getString(R.string.photos, "25"))
        // Scrolling through the grid pages the rest in from the server.
        val images = screen.mappingViewModel.commandDeviceImages
        waitFor("all pages") {
            // The user scrolls to the end; a page just fetched shows once the grid is scrolled again.
            for (to in listOf(0, maxOf(0, images.size - 1))) {
                // The grid is the node that offers ScrollToIndex; if none is found yet the step is
                // skipped and the poll retries.
                Session.nodes().firstOrNull { SemanticsActions.ScrollToIndex in it.config }
                    ?.let { it.config[SemanticsActions.ScrollToIndex].action!!.invoke(to) }
                Session.settle()
            }
            images.size == 25
        }
        // Every loaded image must come from the device's own folder on the media host.
        assertTrue(images.all { it.imageUrl.startsWith("https://media.backend.example/command/CMD0042/") })
        // The second page was asked for with offset 20, just past the first 20 images.
        assertTrue(s.server.requests().any { "/CMD0042/images/?offset=20&" in it })

        // The sheet's delete, once confirmed, removes the camera on the server and locally.
        Session.click("Delete Map Object")
        Session.click("Delete")
        // The local device list empties once the deletion is stored.
        waitFor("the device removed") { runBlocking { provider.observeCommandDevices(areaId).first() }.isEmpty() }
        // A fresh fetch from the server must not bring the device back, so it was removed there
        // too and not only locally.
        runBlocking { provider.fetchDeviceStatusAndSaveLocally(listOf(areaId)) }
        assertEquals(emptyList<Any>(), runBlocking { provider.observeCommandDevices(areaId).first() })
        // The request log holds "METHOD url status" lines; cutting at ".example" leaves path and
        // status, so exactly one DELETE of this device must have answered 204.
        assertEquals(listOf("/api/v3/stealth_cam/$areaId/CMD0042/ 204"),
            s.server.requests().filter { it.startsWith("DELETE ") && "/stealth_cam/" in it }.map { it.substringAfter(".example") })
    }

    @Test
    fun removingAnUnknownCameraIsRefusedByTheServer() {
        val s = LoggedInArea()
        // The id is one the server never received, so the delete must fail.
        val result = runBlocking { koin<CommandDeviceDataProvider>().deleteTrailCam(s.remoteId, "NOPE9") }
        // The cast throws if the result is not a ServerError, failing the test; the code must be
        // 404.
        assertEquals(404, (result as HSNetworkResult.ServerError).code)
    }
}
