/*
 * Robolectric tests that drive the hunt map screen through its real views against the stubbed
 * backend. Each test logs in with a hunt area, opens the map through Session or an intent started
 * from the home or weather screen, acts on buttons, drawers and popups, and then checks the
 * GoogleMap state and the requests the backend saw. The helpers below find drawer rows, list rows
 * and tiles by laying out RecyclerViews and reading their TextViews. closeMap runs after every
 * test, so a test that opens the map twice must close it between the two opens itself.
 */
package com.draronor.core.mapping

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.start.Session.await
import com.draronor.start.Session.koin
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.weather.WeatherActivity
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.core.repository.WeatherRepository
import com.draronor.core.ui.view.WindGraph12HourView
import com.draronor.core.ui.view.WindGraph72HourView
import com.draronor.core.mvvm.subscriptions.ui.SubscriptionsActivity
import com.draronor.start.Session
import com.draronor.start.AppTestRunner
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import kotlin.math.roundToInt

@RunWith(AppTestRunner::class)
class MapViewTest {

    /**
     * Runs after every test, including failed ones, so no map screen outlives its test.
     */
    @After
    fun closeMap() = Session.closeMap()

    @Test
    fun mapOpensOnTheHuntAreaAndDrawsTheChosenLayersTiles() {
        Session.loginWithHuntArea()
        val activity = Session.openMap().get()
        val map = Session.map(activity)!!
        assertTrue(activity.huntMapFragment!!.isAdded)
        // The area's outline is a closed ring, so its last point repeats its first: a square 0.02°
        // on a side around 44.9, -93.2.
        assertEquals(
            listOf(LatLng(44.89, -93.21), LatLng(44.91, -93.21), LatLng(44.91, -93.19), LatLng(44.89, -93.19), LatLng(44.89, -93.21)),
            map.polygonsOnMap.single().points
        )
        assertEquals(LatLng(44.9, -93.2), map.cameraPosition.target)
        // Hybrid is the map type before any layer is chosen. The paywall test checks it again to
        // show that a refused layer changes nothing.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType)

        layer(activity, "Topo").performClick()
        Session.settle()
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mapType)
        // Choosing Topo both sets the normal map type and adds exactly one tile overlay. single()
        // fails if there is none or more than one.
        val provider = map.tileOverlaysOnMap.single().tileProvider
        val io = Executors.newSingleThreadExecutor()
        provider.getTile(3, 5, 4)
        // The fetch is made on a worker thread, not on the test thread.
        val tile = await("the topo tile") { io.submit(Callable { provider.getTile(3, 5, 4) }).get() }
        assertEquals(256, tile.width)
        // getTile takes x 3, y 5, zoom 4, but the server path runs zoom/y/x, so the expected
        // segment is 4/5/3.
        assertTrue(BackendServer.start().requests().any { "USA_Topo_Maps/MapServer/tile/4/5/3" in it })
    }

    @Test
    fun aProLayerShowsThePaywallToAnUnpaidUser() {
        Session.loginWithHuntArea()
        val activity = Session.openMap().get()
        val map = Session.map(activity)!!

        layer(activity, "Hunting Lands").performClick()
        Session.settle()
        // The paywall may be a started activity or a dialog fragment. The started activity is
        // checked first, and the first dialog fragment is used only when no activity was started.
        val paywall = shadowOf(activity).nextStartedActivity?.component?.className
            ?: (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()?.javaClass?.name
        assertTrue(paywall == SubscriptionsActivity::class.java.name || paywall?.contains("Promo") == true)
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType)
        // Besides the paywall, the refused pro layer must leave no tile overlay behind.
        assertEquals(emptyList<Any>(), map.tileOverlaysOnMap)
    }

    @Test
    fun theChosenDistanceUnitIsKeptWhenTheMapOpensAgain() {
        Session.loginWithHuntArea()
        val first = Session.openMap().get()
        val line = listOf(LatLng(44.900, -93.200), LatLng(44.902, -93.200))
        // The expected text is the line's spherical length in miles to two places. The two points
        // are 0.002° of latitude apart, about 222.4 m, and 222.4 / 1609.344 ≈ 0.138, so the
        // expected text is "0.14".
        val miles = String.format(Locale.US, "%.2f", SphericalUtil.computeLength(line) / 1609.344)
        measure(first, line)
        // Tapping the status text opens the unit popup. Its listener is then called directly with
        // the miles item.
        first.findViewById<View>(R.id.bottomBoxAddLineShapeStatus).performClick()
        val units = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(units).onMenuItemClickListener.onMenuItemClick(units.menu.findItem(R.id.miles))
        assertEquals(miles, first.findViewById<TextView>(R.id.bottomBoxAddLineShapeStatus).text.toString())
        // The map is closed here by hand, because closeMap runs only after the test and the map
        // must open a second time.
        Session.closeMap()

        val again = Session.openMap().get()
        measure(again, line)
        // No unit is picked on the second map, so showing miles proves the first choice was kept.
        assertEquals(miles, again.findViewById<TextView>(R.id.bottomBoxAddLineShapeStatus).text.toString())
    }

    @Test
    fun homesHuntZoneTileOpensTheMapOnTheAreasWindWithItsTwelveHourGraph() {
        Session.loginWithHuntArea()
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Session.app, HomeActivity::class.java)).setup().get()
        val tools = home.findViewById<RecyclerView>(R.id.toolsRecyclerView)
        // Each position is scrolled to and settled so that the RecyclerView binds a view for it.
        // The block yields null until a bound row contains the hunt zone title, and
        // firstNotNullOfOrNull stops at the first match.
        val tile = await("the hunt zone tile") {
            (0 until (tools.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i ->
                tools.scrollToPosition(i)
                Session.settle()
                tools.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { home.getString(R.string.activity_hunt_zone) in texts(it) }
            }
        }
        tile.findViewById<View>(R.id.sectionItemCardView).performClick()
        Session.settle()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(MappingActivity::class.java.name, started.component?.className)

        // The activity is built from the exact intent home started, so any extras home put on it
        // reach the map.
        val controller = Robolectric.buildActivity(MappingActivity::class.java, started).setup()
        try {
            val activity = controller.get()
            await("the map") { Session.map(activity) }
            // The hunt zone is open on the area's 72-hour wind.
            val graph = activity.findViewById<WindGraph72HourView>(R.id.graph_72_hour)
            // A maximum above zero is taken to mean the area's forecast has been drawn.
            await("the area's wind") { graph.getMax().takeIf { it > 0 } }
            val twelve = activity.findViewById<WindGraph12HourView>(R.id.graph_12_hour)
            assertTrue(graph.isShown && !twelve.isShown)
            val forecast = runBlocking { koin<WeatherRepository>().fetchHourlyForecast(Session.CENTER.latitude, Session.CENTER.longitude, 72) }
            // The expected maximum is the largest wind speed, rounded to whole mph, over the first
            // 72 hourly periods the repository returns for the centre.
            assertEquals((forecast as HSResultNew.Success).data.periods.take(72).maxOf { it.windSpeedMI!!.roundToInt() }, graph.getMax())

            // A tap on the 72-hour graph flips to the 12-hour graph.
            graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
            Session.settle()
            assertEquals(activity.getString(R.string.hunt_zone_12_hour_title), activity.findViewById<TextView>(R.id.text_graph_title).text.toString())
            assertTrue(twelve.isShown && twelve.isValueSet && !graph.isShown)

            activity.findViewById<View>(R.id.actionClose).performClick()
            Session.settle()
            // Close hides both the 12-hour graph and the whole hunt zone panel.
            assertFalse(twelve.isShown || activity.findViewById<View>(R.id.huntZoneLayout).isShown)
        } finally {
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun theWeatherScreensMapButtonShowsAProUserTheWeatherLayerThatItsSwitchesAndHoursChange() {
        Session.loginWithHuntArea()
        // The user must be pro before the weather screen opens, or the map button leads to the
        // paywall.
        Session.pro()
        val weather = Robolectric.buildActivity(WeatherActivity::class.java, Intent(Session.app, WeatherActivity::class.java)).setup().get()
        await("the weather map button") { weather.findViewById<View>(R.id.cta_weather_map_image) }.performClick()

        onMap(shadowOf(weather).nextStartedActivity) { activity, map ->
            await("the weather box") { activity.findViewById<View>(R.id.bottomToolBoxWeather).isShown }
            // The default layer, radar, as it is now.
            Session.waitFor("radar tiles") { weatherTile(map, "/radar/4/3/5/current.png") }

            activity.findViewById<View>(R.id.weatherLayersOpenButton).performClick()
            val clouds = await("the clouds switch") {
                rows(activity, R.id.overlaySwitchesRecyclerView).firstOrNull { "Clouds" in texts(it) }?.findViewById<View>(R.id.overlaySwitch)
            }
            clouds.performClick()
            // Turning on clouds adds satellite to the same tile request, so the path becomes
            // satellite,radar.
            Session.waitFor("radar over clouds") { weatherTile(map, "/satellite,radar/4/3/5/current.png") }

            // The slider row at index 3 is the +3 hour step. The time part of the path changes
            // from current to +3hour.
            rows(activity, R.id.weatherSliderRecyclerView)[3].performClick()
            Session.waitFor("the tiles three hours on") { weatherTile(map, "/satellite,radar/4/3/5/+3hour.png") }
        }
    }

    @Test
    fun homesWeatherOverlayLinkShowsAFreeUserThePaywallAndNoWeatherLayer() {
        Session.loginWithHuntArea()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://smart.link/dl/weather-overlay"), Session.app, HomeActivity::class.java)
        val home = Robolectric.buildActivity(HomeActivity::class.java, link).setup().get()

        onMap(shadowOf(home).nextStartedActivity) { activity, map ->
            await("the paywall") {
                // Only a dialog that is still showing counts, and its message must match the trial
                // sign-up text.
                ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == activity.getString(R.string.sign_up_to_trial) }
            }
            assertFalse(activity.findViewById<View>(R.id.bottomToolBoxWeather).isShown)
            assertEquals(emptyList<Any>(), map.tileOverlaysOnMap)
        }
    }

    /** Opens the map as the started intent asks, and closes it after [use]. */
    private fun onMap(started: Intent, use: (MappingActivity, GoogleMap) -> Unit) {
        // This fails early if the intent targets any activity other than the map.
        assertEquals(MappingActivity::class.java.name, started.component?.className)
        val controller = Robolectric.buildActivity(MappingActivity::class.java, started).setup()
        try {
            // The block gets the map only once Session.map returns it. The finally clause destroys
            // the activity even when the block throws.
            use(controller.get(), await("the map") { Session.map(controller.get()) })
        } finally {
            controller.pause().stop().destroy()
        }
    }

    /** Whether the map's one tile layer fetches its tile x 3, y 5 at zoom 4 from this path. */
    private fun weatherTile(map: GoogleMap, path: String): Boolean {
        // There is no match when there are no tile overlays or several. singleOrNull gives null in
        // both cases.
        val layer = map.tileOverlaysOnMap.singleOrNull() ?: return false
        // Fetching one tile makes the provider send its request, so the server log can then be
        // searched for the path.
        Executors.newSingleThreadExecutor().submit(Callable { layer.tileProvider.getTile(3, 5, 4) }).get()
        return BackendServer.start().requests().any { "maps.aerisapi.com" in it && path in it }
    }

    /** The rows a list of the screen shows, laid out. */
    private fun rows(activity: Activity, list: Int): List<View> {
        val view = activity.findViewById<RecyclerView>(list)
        // The list gets a width of 800 and a height of at most 2000, and a laid-out RecyclerView
        // creates only the child rows that fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 800, view.measuredHeight)
        return (0 until view.childCount).map { view.getChildAt(it) }
    }

    /** Measures a line with the line tool of the add drawer, point by point under the crosshair. */
    private fun measure(activity: Activity, points: List<LatLng>) {
        activity.findViewById<View>(R.id.toggleAddMarker).performClick()
        Session.settle()
        // The child at index 1 of the add drawer is the line tool.
        activity.findViewById<ViewGroup>(R.id.addObjectLayout).getChildAt(1).performClick()
        Session.settle()
        points.forEach {
            // Each point is put under the crosshair by moving the camera there, and the add-point
            // button then takes the camera target.
            Session.map(activity)!!.performCameraGesture(CameraUpdateFactory.newLatLng(it))
            activity.findViewById<View>(R.id.addLineShapeAddPoint).performClick()
            Session.settle()
        }
    }

    /** The row of the map-type drawer showing this title. */
    private fun layer(activity: Activity, title: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.rightDrawerRecyclerView)
        return await("the $title row") {
            // The list is given an exact height of 4000 so that rows far down the drawer are laid
            // out too. The measuring is repeated on each await try, because rows may bind later.
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 800, 4000)
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> texts(row).contains(title) }
        }
    }

    /**
     * Collects the text of every TextView in the view tree, depth first, in child order. Any other
     * leaf view adds nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
