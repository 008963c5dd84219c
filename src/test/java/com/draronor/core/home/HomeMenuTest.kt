/*
 * Opens Home in Robolectric, taps a toolbar menu item, then drives the screen it starts:
 * notification settings, the user guide and its tutorials, parcel coverage, map printing, land for
 * sale and tasks. fromMenu turns a menu item into the started Activity, and shownTexts reads what
 * a screen shows. Each test sets up a login or location through Session or the shadows before
 * opening a screen. Asynchronous work is awaited with Session's waitFor, await and settle. The
 * top-level tap sends a press and release through the window, so whichever view is at that point
 * receives it.
 */
package com.draronor.core.home

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.orm.mapping.TaskORM
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.landforsale.ui.LandForSaleActivity
import com.draronor.core.mvvm.landforsale.ui.LandForSaleTSPActivity
import com.draronor.core.mvvm.tasks.ui.TaskActivity
import com.draronor.core.mvvm.tutorial.TutorialActivity
import com.draronor.start.AppTestRunner
import com.draronor.start.LoggedInArea
import com.draronor.start.Session
import com.draronor.start.Session.waitFor
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipInputStream

/** The screens Home's toolbar menu opens, each reached from the menu and doing its job. */
@RunWith(AppTestRunner::class)
class HomeMenuTest {

    /**
     * This is the application that every test uses for services, preferences, permissions and
     * resources.
     */
    private val app = Session.app

    /** Home opened and its menu item [id] tapped: the screen it starts. */
    private fun fromMenu(id: Int): Activity {
        // setup() takes Home through create, start and resume so its options menu exists before
        // the click.
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        shadowOf(home).clickMenuItem(id)
        // Robolectric only records started intents, so the intent Home recorded is handed to
        // Session.open to build the next screen.
        return Session.open(shadowOf(home).nextStartedActivity)
    }

    private fun shownTexts(screen: Activity) =
        screen.window.decorView.allViews.filter { it.isShown }.filterIsInstance<TextView>().map { it.text.toString() }.toList()

    @Test
    fun notificationsShowTheSessionsPageAndLeadToTheSystemSettings() {
        Session.loggedInWithHuntArea("notify1@example.com", "", null)
        // With notifications off, the screen shows the grant-permission button that the test
        // presses below.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val screen = fromMenu(R.id.menu_notifications)

        // The web view asks for the page with the session cookie the screen set for the app's domain.
        val url = shadowOf(screen.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertEquals("https://v3.app.example/settings_webview", url)
        // The loaded URL is fetched over HTTP with the cookie stored for the app's domain. The
        // page must contain the logged-in email, which shows the cookie identifies that session.
        val page = URL(url).openConnection() as HttpURLConnection
        page.setRequestProperty("Cookie", CookieManager.getInstance().getCookie("https://app.example"))
        assertEquals(200, page.responseCode)
        assertTrue(page.inputStream.bufferedReader().readText().contains("notify1@example.com"))

        // Without the permission the button asks for it; refused, the instructions lead to the system settings.
        val button = screen.findViewById<Button>(R.id.notificationsPermissionButton)
        assertEquals(app.getString(R.string.notifications_screen_cta_grant_permission), button.text.toString())
        button.performClick()
        // The screen's request is read back from the shadow, and its request code is reused below
        // to deliver the answer.
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        // The permission request also shows up as a started activity with the system
        // request-permissions action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).nextStartedActivity.action)
        // No system dialog answers in the test, so the denial is delivered straight to the
        // screen's callback.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog's positive-button work is posted to the main looper, so the looper is idled
        // before reading the started intent.
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(screen).nextStartedActivity
        // The settings intent must name this app's package, so the system page opens for it.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        // With it, the button opens the settings straight away.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // With the permission granted, the same button now starts the settings without asking or
        // showing the dialog.
        button.performClick()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(screen).nextStartedActivity.action)
    }

    @Test
    fun theUserGuideOpensTutorialsAndPreparesTheSupportEmailWithTheUsersData() {
        Session.loggedInWithHuntArea("guide1@example.com", "Cedar swamp", LatLng(45.0, -92.0))
        val activity = fromMenu(R.id.menu_user_guide)
        assertEquals("guide1@example.com", activity.findViewById<TextView>(R.id.emailTextView).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The list is laid out 20000 px tall so that all 13 rows get view holders. Otherwise
        // findViewHolderForAdapterPosition returns null for rows 2 and 12.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        assertEquals(13, list.adapter!!.itemCount)
        // Row 0 opens the mapping tutorial, identified by the ACTION_VIEW_ID extra checked below.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val tutorialIntent = shadowOf(activity).nextStartedActivity
        assertEquals(TutorialActivity::class.java.name, tutorialIntent.component!!.className)
        assertEquals(R.id.actionTutorialMapping, tutorialIntent.getIntExtra("ACTION_VIEW_ID", 0))
        // Robolectric does not start the recorded intent, so the tutorial is built from it by
        // hand.
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java, tutorialIntent).setup().get()
        assertTrue(tutorial.findViewById<ViewPager2>(R.id.viewpager).adapter!!.itemCount > 1)
        assertTrue(shownTexts(tutorial).containsAll(listOf("Skip", "Next")))
        // Each page shows its heading over a placeholder for its picture; Next turns to the following page.
        assertTrue(waitFor { "About Mapping" in shownTexts(tutorial) })
        val heading = tutorial.window.decorView.allViews.first { it is TextView && it.text.toString() == "About Mapping" }
        // The picture is taken to be the second child of the heading's parent.
        val picture = (heading.parent as ViewGroup).getChildAt(1) as ImageView
        assertTrue(picture.isShown && picture.width > 0 && picture.height > 0 && picture.drawable != null)
        tutorial.findViewById<View>(R.id.next).performClick()
        assertTrue(waitFor { "Mapping: how to measure a line" in shownTexts(tutorial) })
        // Parcel info's first page links its coverage map from the end of its paragraph.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Row 2 starts the parcel-info tutorial, which is built from its recorded intent the same
        // way.
        val parcel = Robolectric.buildActivity(TutorialActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertTrue(waitFor { parcel.findViewById<TextView>(R.id.parcelInfoParagraph) != null })
        val paragraph = parcel.findViewById<TextView>(R.id.parcelInfoParagraph)
        // single() requires exactly one clickable span in the paragraph.
        val link = (paragraph.text as Spanned).getSpans(0, paragraph.text.length, ClickableSpan::class.java).single()
        // The link's text must be exactly the span's range, from its start to its end in the
        // paragraph.
        assertEquals("check the parcel coverage map for your area", paragraph.text.subSequence(
            (paragraph.text as Spanned).getSpanStart(link), (paragraph.text as Spanned).getSpanEnd(link)).toString())
        link.onClick(paragraph)
        assertTrue(shadowOf(parcel).nextStartedActivity.getStringExtra("INTENT_EXTRA_URL")!!.contains("parcel_coverage"))

        // Row 12, the last of the 13, prepares the support email.
        list.findViewHolderForAdapterPosition(12)!!.itemView.performClick()
        var email: Intent? = null
        // The email intent is polled for. It is stored inside the lambda because
        // nextStartedActivity hands each intent out only once.
        assertTrue(waitFor { email = shadowOf(activity).nextStartedActivity; email != null })
        assertEquals(Intent.ACTION_SEND, email!!.action)
        assertTrue(email!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("guide1@example.com"))
        val zip = email!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.draronor.core.provider", zip.authority)
        // The stream Uri's last path segment names the zip in the app's external Documents
        // directory, where the test reads it.
        val file = java.io.File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS), zip.lastPathSegment!!)
        // generateSequence stops when nextEntry returns null, which gives every entry name in the
        // archive.
        val names = ZipInputStream(file.inputStream()).use { z -> generateSequence { z.nextEntry }.map { it.name }.toList() }
        // names.toString() is the failure message, so a failed check prints the entries that were
        // found.
        assertTrue(names.toString(), names.any { it.startsWith("shared_prefs/sync_file") })
        assertTrue(names.toString(), names.any { it.startsWith("databases/") })
    }

    @Test
    fun parcelInfosCoverageMapOpensAtTheUsersPreciseLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // A network-provider fix at 44.8, -93.3 with the current time is what the coverage link
        // should carry.
        shadowOf(manager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 44.8; longitude = -93.3; time = System.currentTimeMillis()
        })
        // The tutorial is opened straight onto its parcel-info page via ACTION_VIEW_ID, without
        // going through the menu.
        val parcel = Robolectric.buildActivity(TutorialActivity::class.java, Intent(app, TutorialActivity::class.java)
            .putExtra("ACTION_VIEW_ID", R.id.actionTutorialParcelInfo)).setup().get()
        assertTrue(waitFor { parcel.findViewById<TextView>(R.id.parcelInfoParagraph) != null })
        // settle runs pending work so the location reaches the screen before the link is clicked.
        Session.settle()
        val paragraph = parcel.findViewById<TextView>(R.id.parcelInfoParagraph)
        (paragraph.text as Spanned).getSpans(0, paragraph.text.length, ClickableSpan::class.java).single().onClick(paragraph)
        // The coverage URL must carry the simulated fix as lat=44.8 and lon=-93.3.
        assertEquals("https://gis.terrastride.com/parcel_coverage/?lat=44.8&lon=-93.3",
            shadowOf(parcel).nextStartedActivity.getStringExtra("INTENT_EXTRA_URL"))
    }

    @Test
    fun mapPrintingLinksToThePrintedMaps() {
        Session.loggedInWithHuntArea("print1@example.com", "", null)
        val activity = fromMenu(R.id.menu_map_printing)
        activity.findViewById<View>(R.id.intentPrintedMapsWeb).performClick()
        // The printed-maps link is a view intent whose data is that URL, including its utm_source
        // parameter.
        assertEquals("https://maps-vendor.example/printed_maps?utm_source=App_Android", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun landForSaleShowsThePropertiesOfTheVisibleAreaAndOpensAListingAndItsAd() {
        Session.loggedInWithHuntArea("land1@example.com", "Creek bottom", LatLng(44.0, -91.5))
        // The backend stub counts requests by path, which the test uses to check when listings are
        // fetched.
        val server = BackendServer.start()
        val activity = fromMenu(R.id.menu_land_for_sale) as LandForSaleActivity
        val fragment = activity.mHuntMapFragment!!
        // Opening the screen must trigger exactly one property_list request.
        assertTrue(waitFor(40) { server.requestCount("api/v4/property_list") == 1 })

        // Its ad opens the listing service's page.
        activity.findViewById<View>(R.id.frame_ad_tsp).performClick()
        val ad = Session.nextStarted()!!
        assertEquals(LandForSaleTSPActivity::class.java.name, ad.component!!.className)
        assertTrue(Session.open(ad).findViewById<View>(R.id.intent_tsp_vimeo).isShown)

        // The user zooms out to see the county around the hunt area: the listings of that area come.
        fragment.pGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(44.0, -91.5), 10f))
        assertTrue(waitFor(40) { fragment.tspProperties.isNotEmpty() && fragment.pGoogleMap!!.markersOnMap.isNotEmpty() })
        val map = fragment.pGoogleMap!!
        val bounds = map.projection.visibleRegion.latLngBounds
        // Two requests in all: one on open and one after the camera move.
        assertEquals(2, server.requestCount("api/v4/property_list"))
        // Every listing must lie inside the visible bounds and have a marker at its location.
        assertTrue(fragment.tspProperties.all { p -> bounds.contains(p.location!!) && map.markersOnMap.any { it.position == p.location } })

        val property = fragment.tspProperties.first()
        val marker = map.markersOnMap.first { it.position == property.location }
        // Clicking a listing marker's info window opens a view intent whose URL contains
        // /land/<property id>/map.
        map.performInfoWindowClick(marker)
        val listing = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, listing.action)
        assertTrue(listing.dataString, listing.dataString!!.contains("/land/${property.id}/map"))

        // The handle at the screen's edge opens the list beside the map: each row shows a listing's name over its details.
        tap(activity, activity.findViewById(R.id.hunt_map_drawer_land_handle))
        val list = activity.findViewById<RecyclerView>(R.id.land_drawer_recycler)
        // The list's left edge in window coordinates, used with its width to check it lies fully
        // on screen.
        val at = IntArray(2).also { list.getLocationInWindow(it) }
        // The list must fit inside the window horizontally and be at least half its width.
        assertTrue(list.isShown && at[0] >= 0 && at[0] + list.width <= activity.window.decorView.width && list.width >= activity.window.decorView.width / 2)
        // Only laid-out rows are children, so these are the rows on screen, not every listing.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertTrue(rows.isNotEmpty())
        for (row in rows) {
            val name = row.findViewById<TextView>(R.id.text_name)
            // A row's details must start at or below the bottom of its name.
            assertTrue(name.isShown && name.text.isNotEmpty() && row.findViewById<View>(R.id.text_details).top >= name.bottom)
        }
        // Each details text is split into area and price. For example, "12.5 acres $40000" gives
        // 12.5 and 40000.0, and text with no "$" gives a price of 0.
        fun shown() = list.allViews.filterIsInstance<TextView>().filter { it.id == R.id.text_details }.map { it.text.toString() }
            .map { it.substringBefore(" acres").toDouble() to it.substringAfter("$", "0").toDouble() }.toList()

        // Each sort choice orders the listings by area or price, up then down.
        val sort = activity.findViewById<Spinner>(R.id.drawer_land_filter_spinner)
        // The four sort choices are area up, area down, price up and price down.
        assertEquals(4, sort.count)
        for (choice in 0..3) {
            sort.setSelection(choice)
            Session.settle()
            // Choices 0 and 1 sort by area and choices 2 and 3 by price, so every listing needs a
            // non-null area and price.
            val all = fragment.tspProperties.map { if (choice < 2) it.computedArea!! else it.price!! }
            // Even choices expect ascending order and odd choices descending; for example, choice
            // 3 is price descending.
            val expected = if (choice % 2 == 0) all.sorted() else all.sortedDescending()
            val shown = shown().map { if (choice < 2) it.first else it.second }
            // Only the first shown.size expected values are compared, because off-screen rows have
            // no views to read.
            assertEquals(expected.take(shown.size), shown)
        }

        // A row shows its listing on the map, with its card.
        val first = list.getChildAt(0)
        val name = first.findViewById<TextView>(R.id.text_name).text.toString()
        tap(activity, first)
        // The tapped row's listing, found by its name, must have its marker's info window shown.
        assertTrue(map.markersOnMap.first { it.position == fragment.tspProperties.first { p -> p.name == name }.location }.isInfoWindowShown)
        assertEquals(name, activity.findViewById<TextView>(R.id.text_property_name).text.toString())
    }

    @Test
    fun landForSalesMyLocationGoesToTheFixAndItsFilterDrawerHidesATypesMarkers() {
        // The test expects the area to yield one marker of type 7 and one of type 27.
        LoggedInArea(7 to "Lot", 27 to "North gate")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 44.8; longitude = -93.3; time = System.currentTimeMillis()
        })
        val activity = fromMenu(R.id.menu_land_for_sale) as LandForSaleActivity
        // await returns the map once the fragment has one, so the checks below run against a live
        // map.
        val map = Session.await("the map") { activity.mHuntMapFragment!!.pGoogleMap }
        fun shown(type: Int) = map.markersOnMap.filter { (it.tag as? MarkerModel)?.mType == type }
        waitFor("the area's markers") { shown(7).size == 1 && shown(27).size == 1 }

        // My-location is tapped first, then the filter drawer's handle; each must be visible and
        // have a size to receive the tap.
        for (id in listOf(R.id.action_my_location, R.id.hunt_map_drawer_filter_handle)) {
            val control = activity.findViewById<View>(id)
            assertTrue(control.isShown && control.width > 0 && control.height > 0)
            tap(activity, control)
        }
        // The camera must be centred exactly on the simulated fix.
        assertEquals(LatLng(44.8, -93.3), map.cameraPosition.target)
        // The open drawer is the only one on screen; there the user unticks parking: the lot's marker goes, the gate's stays.
        val land = IntArray(2).also { activity.findViewById<View>(R.id.hunt_map_drawer_land_content).getLocationInWindow(it) }
        // The land drawer's content starting at or past the window's right edge means it is off
        // screen.
        assertTrue(land[0] >= activity.window.decorView.width)
        val parking = activity.findViewById<View>(R.id.hunt_map_drawer_filter_content).allViews
            .first { it is TextView && it.text == app.getString(R.string.property_attributes_parking) }
        // The label's parent row is tapped, so the tap goes to the row containing the parking
        // label.
        tap(activity, parking.parent as View)
        waitFor("the lot's marker hidden") { shown(7).isEmpty() }
        // Only the type-7 marker goes; the type-27 marker stays.
        assertEquals(1, shown(27).size)
    }

    @Test
    fun tasksListAndMapTheAreasTasks() {
        val s = LoggedInArea()
        // The flag is committed synchronously before the screen opens, so it is already stored
        // when the tasks screen starts.
        app.getSharedPreferences("automatic_tutorial_tracking", 0).edit().putBoolean("tutorial_tasks", true).commit()
        // use closes the database after saving, before the screen reads the task.
        DraroNorDB(app).writableDatabase.use { db ->
            TaskORM(db).save(TaskModel().apply {
                // The task's location key is the logged-in area's id, which links the task to that
                // area.
                locationKey = s.area.id
                name = "Hang the ladder stand"
                type = "standtask"
                status = "0"
                lat = 44.951
                lng = -93.101
            })
        }
        val screen = fromMenu(R.id.menu_tasks) as TaskActivity
        waitFor("the outstanding list") { "Hang the ladder stand" in shownTexts(screen) }
        var map: com.google.android.gms.maps.GoogleMap? = null
        // The fragment's view has to contain a MapView before getMapAsync can be called on it.
        waitFor("the map") { screen.mMapFragment.view?.allViews?.filterIsInstance<MapView>()?.any() == true }
        // getMapAsync hands the map over later, so the next wait also covers map being null.
        screen.mMapFragment.requireView().allViews.filterIsInstance<MapView>().first().getMapAsync { map = it }
        // The marker is recognised by the TaskModel stored in its tag, matched by the task's name.
        waitFor("the task's marker") { map?.markersOnMap?.any { (it.tag as? TaskModel)?.name == "Hang the ladder stand" } == true }
    }
}

/** A finger's press and release on [view] (at its centre unless the fractions [fx], [fy] of its size say), as the window hands them on. */
internal fun tap(screen: Activity, view: View, fx: Float = 0.5f, fy: Float = 0.5f) {
    // The view's position within the window, to which the fractions of its size are added.
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        val now = SystemClock.uptimeMillis()
        // Coordinates are window positions; for example, a 80x40 view at (100, 200) is touched at
        // (140, 220). Dispatching through the decor view lets the window pick the target, so a
        // view drawn on top receives the touch instead.
        screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.width * fx, at[1] + view.height * fy, 0))
    }
    // settle runs the work the touch posted before the caller checks the result.
    Session.settle()
}
