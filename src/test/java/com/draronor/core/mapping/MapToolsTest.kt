/*
 * Runs map tools under Robolectric: follow and compass modes driven by simulated GPS fixes and
 * rotation-sensor events, the hunt-zone wind graph, the soil and parcel point queries, the guided
 * tour and the filter sheet. Expected values are fetched separately from the stub backend, from
 * koin's repositories or by reading the query URL directly, and then compared with what the screen
 * shows. The private helpers at the bottom walk the decor view for views and Compose texts, force
 * RecyclerView layout so rows exist, and compare on-screen rectangles. The @After hook closes the
 * map between tests.
 */
package com.draronor.core.mapping

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Rect
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.core.mvvm.mapping.model.MapObjectMarkers
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.WeatherRepository
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.ui.view.WindGraph72HourView
import com.draronor.core.ui.view.showcaseviewlib.GuideView
import com.draronor.start.AppTestRunner
import com.draronor.start.Session
import com.draronor.start.Session.app
import com.draronor.start.Session.await
import com.draronor.start.Session.click
import com.draronor.start.Session.koin
import com.draronor.start.Session.type
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import java.net.URL
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

@RunWith(AppTestRunner::class)
class MapToolsTest {

    @After
    fun closeMap() = Session.closeMap()

    @Test
    fun followModeAndCompassTrackTheRunsLocationAndHeading() {
        // Fine location only: without coarse location the compass reads magnetic north, as the sensor gives it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = app.getSystemService(LocationManager::class.java)
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val sensors = app.getSystemService(SensorManager::class.java)
        // A rotation-vector sensor is registered so the map has a heading source; heading() below
        // feeds it events.
        val rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        shadowOf(sensors).addSensor(rotation)
        Session.loginWithHuntArea()
        val activity = Session.openMap().get()
        val map = Session.map(activity)!!

        fun at(p: LatLng) {
            // Each fix carries a 5 m accuracy and the current time before settle delivers it.
            shadowOf(gps).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = p.latitude; longitude = p.longitude; accuracy = 5f; time = System.currentTimeMillis()
            })
            Session.settle()
        }
        // The device turned to a heading: a rotation about the vertical axis (clockwise headings turn it the other way).
        fun heading(degrees: Double) {
            // The turn taken in -180..180 degrees, so the vector's scalar part (which the sensor leaves out) is not negative.
            val half = Math.toRadians((540 - degrees) % 360 - 180) / 2
            // With x and y at zero the rotation is only about the vertical axis; sin and cos of
            // half give a unit quaternion's z and scalar parts.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(floatArrayOf(0f, 0f, sin(half).toFloat(), cos(half).toFloat()))
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build())
            Session.settle()
        }
        fun target() = map.cameraPosition.target

        val first = LatLng(44.93, -93.25)
        at(first)
        // The heading is sent before compass mode is turned on, so the compass already has a
        // reading when it first appears.
        heading(90.0)
        // Follow mode: the camera goes to the device and then moves with each new location.
        activity.findViewById<View>(R.id.action_my_location).performClick()
        // near() allows 1e-6 degrees on each axis, so the camera must sit on the fix almost
        // exactly.
        await("the camera on the device") { target().takeIf { near(it, first) } }
        val next = LatLng(44.935, -93.245)
        at(next)
        await("the camera following the device") { target().takeIf { near(it, next) } }

        // Compass mode (the button's second tap): the heading shown on the compass, the map turned to it.
        activity.findViewById<View>(R.id.action_my_location).performClick()
        await("the compass at 90°") { "90" in composeTexts(activity) }
        // The bearing must be within half a degree of the heading.
        await("the map turned to the heading") { map.cameraPosition.bearing.takeIf { (it - 90f) in -0.5f..0.5f } }
        heading(200.0)
        await("the compass at 200°") { "200" in composeTexts(activity) }
        await("the map turned to the new heading") { map.cameraPosition.bearing.takeIf { (it - 200f) in -0.5f..0.5f } }
    }

    @Test
    fun huntZoneShowsTheWindForAPointOutsideTheArea() {
        Session.loginWithHuntArea()
        val activity = Session.openMap().get()
        val map = Session.map(activity)!!
        val graph = activity.findViewById<WindGraph72HourView>(R.id.graph_72_hour)

        activity.findViewById<View>(R.id.huntZoneButton).performClick()
        // A positive maximum means the graph has drawn the area's forecast.
        await("the hunt area's wind") { graph.getMax().takeIf { it > 0 } }
        activity.findViewById<View>(R.id.hz_toggle).performClick()
        Session.settle()

        // A point six miles off: its own 72-hour forecast is fetched and drawn, the zone placed there.
        val point = LatLng(44.95, -93.30)
        map.performMapClick(point)
        // The ground overlay must sit at exactly the tapped position.
        await("the zone at the point") { map.groundOverlaysOnMap.firstOrNull { it.position == point } }
        // -93.30 prints as "-93.3" as a Double, so the request is matched on that text.
        assertTrue(BackendServer.start().requests().any { "hourly" in it && "44.95" in it && "-93.3" in it })
        // The same 72-hour forecast is fetched through the repository to work out the expected
        // graph maximum.
        val forecast = runBlocking { koin<WeatherRepository>().fetchHourlyForecast(point.latitude, point.longitude, 72) }
        // Speeds are rounded to whole numbers, and only the first 72 periods count, matching the
        // graph's range.
        val speeds = (forecast as HSResultNew.Success).data.periods.take(72).map { it.windSpeedMI!!.roundToInt() }
        assertEquals(speeds.max(), graph.getMax())
        assertTrue(activity.findViewById<TextView>(R.id.text_data_range).text.contains(" to "))
    }

    @Test
    fun aShapesSoilDataIsListedInTheVectorQuerySheet() {
        val area = Session.loginWithHuntArea()
        runBlocking {
            // The shape is saved through the repository before the map opens, so it is drawn when
            // the map loads; WKT lists longitude before latitude.
            koin<HuntAreaRepository>().saveShape(ShapeModel().apply {
                locationKey = area.id
                type = "foodplot"
                title = "East plot"
                wkt = "POLYGON((-93.205 44.895, -93.205 44.9, -93.2 44.9, -93.2 44.895, -93.205 44.895))"
            }, area)
        }
        val activity = Session.openMap().get()
        val map = Session.map(activity)!!
        val shape = await("the shape on the map") { map.polygonsOnMap.firstOrNull { (it.tag as? ShapeModel)?.title == "East plot" } }
        // The polygon count before the query lets the test detect the soil units being drawn.
        val before = map.polygonsOnMap.size

        map.performPolygonClick(shape)
        Session.settle()
        click("Details")
        click("Get Soil Data")
        // Exactly one soil request must reach the backend.
        await("the soil query") { BackendServer.start().requestCount("soil_grouped") == 1 }
        // The sheet lists the soil units found in the shape, and the map draws them.
        val list = await("the soil list") {
            // The soil list is the populated RecyclerView whose surrounding view shows the
            // soil-data title.
            Session.views(activity.window.decorView, RecyclerView::class.java)
                .firstOrNull { (it.adapter?.itemCount ?: 0) > 0 && texts(it.rootView).contains(app.getString(R.string.soil_data)) }
        }
        assertTrue(list.adapter!!.itemCount >= 2)
        await("the soil units drawn") { map.polygonsOnMap.size.takeIf { it > before } }

        // A soil unit opened and saved to the map: a new shape of its outline, stored in the area, synced and drawn.
        rows(list).first().performClick()
        Session.settle()
        await("the unit's detail") { shown(activity, R.id.saveToMapButton) }.performClick()
        Session.settle()
        type(0, "Clay patch")
        click(app.getString(R.string.shape_food_plot))
        click("Save")
        val db = DraroNorDB(app).readableDatabase
        val saved = await("the unit stored and synced") {
            ShapeORM(db).getAllFor(area).firstOrNull { it?.title == "Clay patch" }?.takeIf { it.hsID > 0 }
        }
        assertEquals("foodplot", saved.type)
        val drawn = await("the unit on the map") { map.polygonsOnMap.firstOrNull { (it.tag as? ShapeModel)?.title == "Clay patch" } }
        // The saved unit's outline is expected to equal the queried shape's points.
        assertEquals(shape.points, drawn.points)
    }

    @Test
    fun aProUsersTapOnTheParcelLayerShowsTheParcelsInfoAndItsRelatedAreas() {
        Session.loginWithHuntArea()
        // The parcel tap below is checked for a pro user.
        Session.pro()
        val activity = Session.openMap().get()
        val map = Session.map(activity)!!

        layer(activity, "Parcel Data").performClick()
        Session.settle()
        activity.findViewById<View>(R.id.togglePointQuery).performClick()
        val point = LatLng(44.9031, -93.2012)
        map.performMapClick(point)
        // The sheet shows the parcel the GIS service finds at the point: its label, owner and mailing address.
        val parcel = get("https://gis.platform.example/vector_query/?lat=${point.latitude}&lon=${point.longitude}").single().asJsonObject
        // Returns the display_value of the field with this name; first throws if the parcel has no
        // such field.
        fun field(name: String) = parcel["fields"].asJsonArray.map { it.asJsonObject }.first { it["name"].asString == name }["display_value"].asString
        val owner = await("the parcel's sheet") { shown(activity, R.id.ownerTextView) as TextView? }
        assertEquals(parcel["label"].asString, owner.text.toString())
        await("the parcel's fields") {
            // Texts are collected from the rows of every RecyclerView under the sheet's root view.
            Session.views(owner.rootView, RecyclerView::class.java).flatMap { rows(it) }.flatMap { texts(it) }
                .containsAll(listOf(field("owner"), field("mailing_address"), "Area", "Perimeter"))
        }

        // Its related areas: the list of what the server returns for the parcel's related search.
        shown(activity, R.id.findRelatedAreasButton)!!.performClick()
        // The related labels keep the server's order, and each list row's first text must match
        // them in that same order.
        val related = get(parcel["search_related_url"].asString).map { it.asJsonObject["label"].asString }
        await("the related areas listed") {
            Session.views(activity.window.decorView, RecyclerView::class.java).firstOrNull { list ->
                rows(list).map { texts(it).first() } == related
            }
        }
    }

    @Test
    fun thePointQuerysBoxHidesAndATapWithNoParcelSaysSoAboveTheSheetsList() {
        Session.loginWithHuntArea()
        Session.pro()
        // As in a fresh process: the box shows the first time point query is turned on.
        MappingActivity.vectorQueryDescriptionDidShow = false
        val activity = Session.openMap().get()
        val map = Session.map(activity)!!

        layer(activity, "Parcel Data").performClick()
        Session.settle()
        activity.findViewById<View>(R.id.togglePointQuery).performClick()
        Session.settle()
        // The box tells what a tap shows, each text apart; its Hide puts it away.
        val box = activity.findViewById<ViewGroup>(R.id.bottomToolBoxQueryDescription)
        val words = Session.views(box, TextView::class.java)
        // The box must hold exactly these four texts, and no others.
        assertEquals(setOf("Parcel Data", app.getString(R.string.property_info_query_description), app.getString(R.string.search_by_owner), "Hide"),
            words.map { it.text.toString() }.toSet())
        // No two of the box's texts may overlap on screen.
        assertApart(*words.toTypedArray())
        words.single { it.text == "Hide" }.performClick()
        assertFalse(box.isShown)

        // A tap where no parcel lies: the sheet's message sits under its grip and above its list, not over them.
        map.performMapClick(LatLng(30.0, -60.0))
        val message = await("the no-data message") { shown(activity, R.id.errorMessageTextView) as TextView? }
        assertEquals(app.getString(R.string.no_data_at_vector_query_location), message.text.toString())
        // The list counts only once its container has children, so the comparison below sees it
        // laid out.
        val list = await("the sheet's list") { (shown(activity, R.id.fragmentContainerView) as ViewGroup?)?.takeIf { it.childCount > 0 } }
        // One more settle before the rectangles are compared.
        Session.settle()
        assertApart(shown(activity, R.id.grip)!!, message, list)
    }

    @Test
    fun theGuidedTourShowsOnceStepByStep() {
        Session.loginWithHuntArea()
        val activity = Session.openMap().get()
        fun guide() = Session.views(activity.window.decorView, GuideView::class.java).firstOrNull()

        val prompts = mutableListOf<String>()
        // Twenty rounds bound the loop; once no GuideView is found, each remaining round returns
        // at once.
        repeat(20) {
            val step = guide() ?: return@repeat
            prompts += texts(step).joinToString()
            val now = SystemClock.uptimeMillis()
            // A single ACTION_DOWN at (10, 10) advances the tour to its next step.
            step.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            Session.settle()
        }
        assertEquals(app.getString(R.string.guide_view_initial), prompts.first())
        assertEquals(app.getString(R.string.guide_view_try_weather_layer), prompts.last())
        assertTrue(prompts.size > 5)

        // After the map is closed and reopened no GuideView appears, which shows the tour runs
        // only once.
        Session.closeMap()
        val again = Session.openMap().get()
        assertEquals(emptyList<GuideView>(), Session.views(again.window.decorView, GuideView::class.java))
    }

    @Test
    fun theFilterSheetHidesAnObjectTypeAndWhatWasNotedBeforeTheStartDate() {
        val area = Session.loginWithHuntArea()
        // use() closes the writable database once both markers are saved.
        DraroNorDB(app).writableDatabase.use { db ->
            MarkerORM(db).save(MarkerModel().apply { localHuntAreaId = area.id; location = LatLng(44.901, -93.201); name = "Lot"; mType = MapObjectMarkers.PARKING.id })
            MarkerORM(db).save(MarkerModel().apply {
                localHuntAreaId = area.id; location = LatLng(44.902, -93.202); name = "Old rub"; mType = MapObjectMarkers.SCOUTING_RUB.id
                // 10 × 24 × 3,600,000 ms = 864,000,000 ms, which dates the rub ten days back.
                msTime = System.currentTimeMillis() - 10 * 24 * 3600_000L
            })
        }
        val activity = Session.openMap().get()
        val map = Session.map(activity)!!
        // Only visible markers count, by the names of their MarkerModel tags.
        fun shown() = map.markersOnMap.filter { it.isVisible }.mapNotNull { (it.tag as? MarkerModel)?.name }.toSet()
        await("both markers on the map") { shown().takeIf { it == setOf("Lot", "Old rub") } }

        // Parking unticked in the map's filter sheet: the map shows the rub alone.
        activity.findViewById<View>(R.id.listFilterBottomsheetToggle).performClick()
        val parking = await("the parking row") {
            Session.views(activity.window.decorView, TextView::class.java).firstOrNull { it.text == app.getString(R.string.property_attributes_parking) }
        }
        (parking.parent as View).findViewById<View>(R.id.backgroundView).performClick()
        await("the parking marker gone") { shown().takeIf { it == setOf("Old rub") } }

        // A start date of today (the picker's first day) hides the rub noted ten days ago.
        activity.findViewById<View>(R.id.hunt_map_filter_start_date).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await("the rub hidden") { shown().takeIf { it.isEmpty() } }

        // The dates cleared: the rub shows again. Hide all hides every type, Show all brings both back.
        shown(activity, R.id.action_clear_date_time)!!.performClick()
        await("the rub shown again") { shown().takeIf { it == setOf("Old rub") } }
        shown(activity, R.id.action_filter_hide_all)!!.performClick()
        await("nothing shown") { shown().takeIf { it.isEmpty() } }
        shown(activity, R.id.action_filter_show_all)!!.performClick()
        await("both shown again") { shown().takeIf { it == setOf("Lot", "Old rub") } }

        // A row tapped in the sheet's list moves the map to that object: the row's tap area holds its icon and, beside it, its name.
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        Session.settle()
        val row = await("the Lot row") {
            Session.views(activity.window.decorView, RecyclerView::class.java).filter { it.isShown }.flatMap { rows(it) }.firstOrNull { "Lot" in texts(it) }
        }
        // The row item, its icon and its name are measured in screen coordinates.
        val (item, icon, name) = listOf(R.id.huntMapListItem, R.id.iconImageView, R.id.textView).map { bounds(row.findViewById(it)) }
        // The icon and the name must lie inside the row's tap area, the icon must end before the
        // name starts, and the name must have a size.
        assertTrue("$item $icon $name", item.contains(icon) && item.contains(name) && icon.right <= name.left && !name.isEmpty)
        row.findViewById<View>(R.id.huntMapListItem).performClick()
        await("the camera on the Lot") { map.cameraPosition.target.takeIf { near(it, LatLng(44.901, -93.201)) } }
    }

    /** The texts of the activity's Compose views (the compass sits in one laid over the map). */
    private fun composeTexts(activity: android.app.Activity): List<String> {
        // Walks a node and all of its descendants depth first.
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        // Views that implement ViewRootForTest host Compose content; each one's unmerged tree is
        // read, and a node's text parts are joined with spaces.
        return Session.views(activity.window.decorView, View::class.java).filterIsInstance<ViewRootForTest>()
            .flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
            .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }
    }

    /** Where [view] is drawn on the screen. */
    private fun bounds(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    /** The views' rectangles on screen overlap none of the others. */
    private fun assertApart(vararg views: View) {
        // Each pair is checked once; three views give three pairs.
        val rects = views.map(::bounds)
        for (i in rects.indices) for (j in i + 1 until rects.size) {
            assertFalse("${views[i]} over ${views[j]}", Rect.intersects(rects[i], rects[j]))
        }
    }

    /** The shown view of this id. */
    private fun shown(activity: android.app.Activity, id: Int): View? =
        Session.views(activity.window.decorView, View::class.java).firstOrNull { it.id == id && it.isShown }

    /** A list's rows, laid out as on a phone's screen. */
    private fun rows(list: RecyclerView): List<View> {
        // Measures and lays out the list at 800 × 4000 px so it creates and binds its rows; only
        // the rows that fit are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The row of the map-type drawer showing this title. */
    private fun layer(activity: android.app.Activity, title: String): View = await("the $title row") {
        // Re-lays the drawer's list each time the await block runs, until a row shows the title.
        rows(activity.findViewById(R.id.rightDrawerRecyclerView)).firstOrNull { texts(it).contains(title) }
    }

    /**
     * Reads the URL's body and parses it as a JSON array; asJsonArray throws if the body is not an
     * array.
     */
    private fun get(url: String) = JsonParser.parseString(URL(url).readText()).asJsonArray

    /**
     * Both coordinates must differ by less than 1e-6 degrees.
     */
    private fun near(a: LatLng, b: LatLng) = Math.abs(a.latitude - b.latitude) < 1e-6 && Math.abs(a.longitude - b.longitude) < 1e-6

    /**
     * Collects texts depth first; TextView subclasses count as text, and other views that are not
     * ViewGroups add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
