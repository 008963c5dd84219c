/*
 * Checks screens and services that are started by class name from an explicit intent: each must
 * open without throwing and show data read from the store and the stub BackendServer. The other
 * tests cover single screens: editing and deleting an area in SetLocationActivity, keeping ticked
 * boxes when SyncActivity or the hourly forecast's location lists reuse row views, retrying a
 * failed sync, not duplicating a synced marker, picking the day's solunar forecast, and how dates
 * and a missing default location are handled. Screens that bind RoboSpice services need
 * bindSpiceServices to have run first; oldFarmStored calls it, after logging in and starting the
 * stub server, and stores an area under its AccuWeather key.
 */
package com.draronor.core.settings

import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draronor.start.Session
import android.os.Looper
import android.preference.PreferenceManager
import android.text.Spanned
import android.text.style.ImageSpan
import com.draronor.core.R
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit
import com.draronor.start.AppTestRunner
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.draronor.core.HomeActivity
import com.draronor.weather.AWCurrentClient
import com.draronor.weather.AWDailyForecastClient
import com.draronor.core.DraroNorGlobal
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.location.sqlite.LocationDBAdapter
import com.draronor.weather.accuweather.request.InAnotherProcessSpiceService
import com.draronor.weather.accuweather.request.MySpiceService
import com.google.gson.JsonParser
import org.koin.core.context.GlobalContext
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.net.URL
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class OtherVersionsTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Collects the non-blank texts of a view tree depth-first. A view that is neither a TextView
     * nor a ViewGroup adds nothing.
     */
    private fun texts(v: View): List<String> = when {
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theOtherVersionsScreensAndServicesOpenFromAnExplicitIntentWithTheDataTheyFind() {
        // The old screens' data: a location with its AccuWeather key, stored and chosen as SetLocationActivity does.
        oldFarmStored("old1@example.com")
        // The user id comes from the Koin graph, so stored locations belong to the logged-in user.
        val userId = GlobalContext.get().get<AuthorizationDelegate>().userId
        val locations = LocationDBAdapter(app).open()
        (app as DraroNorGlobal).defaultLocation = locations.getDefaultLocation(userId)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Help on, as the old splash screen sets it on a first start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("help_status_home", true).commit()
        val failures = mutableListOf<String>()
        val shown = mutableMapOf<String, View>()
        // Names are relative to com.draronor. Classes that extend Service are created and started;
        // all others are treated as activities.
        for (name in listOf("core.AppSettings", "core.HelpActivity", "core.HomeActivity", "core.OtherPreferencesActivity",
            "core.PreferencesActivity", "gopro.SyncActivity", "location.SetLocationActivity", "login.SplashScreen",
            "lunar.SoLunarActivity", "lunar.SolunarActivity1", "weather.AWChartsClient", "weather.AWCurrentClient",
            "weather.AWDailyForecastClient", "weather.AWHourlyForecastClient", "core.AWDataService", "location.GPSService")) {
            try {
                val cls = Class.forName("com.draronor.$name")
                if (Service::class.java.isAssignableFrom(cls)) {
                    Robolectric.buildService(cls.asSubclass(Service::class.java), Intent(app, cls)).create().startCommand(0, 1)
                } else {
                    val activity = Robolectric.buildActivity(cls.asSubclass(Activity::class.java), Intent(app, cls)).setup().get()
                    // Advances the main looper by 2 s of simulated time in 100 ms steps. The 50 ms
                    // real sleeps leave time for background threads to deliver.
                    repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS); Thread.sleep(50) }
                    shown[name] = activity.window.decorView
                }
            } catch (t: Throwable) {
                // Catches every throwable and keeps the first 12 stack lines, so every class is
                // tried and a single assertion reports all failures.
                failures += "$name: ${t.stackTraceToString().lines().take(12).joinToString("\n")}"
            }
        }
        // The message comes first: it lists every failure whenever the count is not 0.
        assertEquals(failures.joinToString("\n\n"), 0, failures.size)
        // The AccuWeather screens and the old home show the replacement's weather for the stored location.
        fun showing(name: String, what: (List<String>) -> Boolean) =
            check(Session.waitFor { what(texts(shown[name]!!)) }) { "$name: ${texts(shown[name]!!)}" }
        for (name in listOf("weather.AWCurrentClient", "weather.AWDailyForecastClient", "weather.AWHourlyForecastClient")) {
            // Each weather screen must show the area's title and at least one Fahrenheit reading.
            showing(name) { it.contains("Hunting Area: Old farm") && it.any { t -> t.endsWith("°F") } }
        }
        showing("core.HomeActivity") { it.any { t -> t.endsWith("°F") } }
        // The old home's help draws its icons in place of the text's placeholders.
        val help = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView>(R.id.tvHelpText)?.text as? Spanned }
            .single { it.toString() == app.getString(R.string.help_main_screen) }
        val icons = help.getSpans(0, help.length, ImageSpan::class.java)
        // Four image spans, each covering a '#' placeholder character.
        assertEquals(4, icons.size)
        assertEquals("####", icons.map { help[help.getSpanStart(it)] }.joinToString(""))
        // The solunar screen must show a whole-number percentage, such as 73%.
        showing("lunar.SoLunarActivity") { it.any { t -> t.matches(Regex("\\d+%")) } }
    }

    @Test
    fun aHuntAreaRenamedAfterTheScreenResumesIsDeletedFromTheMap() {
        // A single stored area, so the map shows exactly one marker.
        LocationDBAdapter(app).open().insertEntry(0, 44.5f, -92.5f, "Old farm", 1, "0")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        bindSpiceServices()
        val controller = Robolectric.buildActivity(com.draronor.location.SetLocationActivity::class.java).setup()
        // Pausing and then resuming takes the screen through onResume again before the rename.
        controller.pause().resume()
        val screen = controller.get()
        var map: com.google.android.gms.maps.GoogleMap? = null
        (screen.fragmentManager.findFragmentById(R.id.setlocation_map) as com.google.android.gms.maps.MapFragment).getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        map!!.performMarkerClick(map!!.markersOnMap.single())
        fun tap(root: View, id: Int) {
            shadowOf(Looper.getMainLooper()).idle()
            val view = root.findViewById<View>(id)
            // Fails on views that are hidden or have zero size, so the test only taps what a user
            // could reach.
            check(view.isShown && view.width > 0 && view.height > 0) { "not shown: $view" }
            view.performClick()
        }
        tap(screen.window.decorView, R.id.btnEdit)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.editTextDialogUserInput).text = "Back 40"
        tap(ShadowDialog.getLatestDialog().window!!.decorView, R.id.btnEdit)
        tap(screen.window.decorView, R.id.btnDelete)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, R.id.btnDelete)
        // After the rename and the delete, no marker is left on the map.
        assertEquals(0, map!!.markersOnMap.size)
    }

    @Test
    fun theOldSyncScreenMarksTheAreaOfTheRowTappedAfterScrolling() {
        val locations = LocationDBAdapter(app).open()
        (0 until 12).forEach { locations.insertEntry(0, 44.5f, -92.5f, "Area $it", 0, "0") }
        bindSpiceServices()
        val screen = Robolectric.buildActivity(com.draronor.gopro.SyncActivity::class.java).setup().get()
        val list = screen.findViewById<android.widget.ListView>(R.id.lv)
        // Scrolled as a finger does, so rows that leave the list are reused for the rows coming in.
        repeat(8) { list.scrollListBy(list.getChildAt(0).height) }
        val row = list.getChildAt(0)
        row.findViewById<View>(R.id.cbSync).performClick()
        // checkedSyncArea is read by reflection. Positions holding 1 count as ticked, and they
        // must map to exactly the tapped row's area name.
        val slots = com.draronor.gopro.SyncActivity::class.java.getDeclaredField("checkedSyncArea").apply { isAccessible = true }.get(screen) as IntArray
        assertEquals(listOf(row.findViewById<TextView>(R.id.tvLocation).text.toString()),
            slots.indices.filter { slots[it] == 1 }.map { (list.adapter.getItem(it) as com.draronor.location.sqlite.LocationModel).name })
    }

    @Test
    fun theOldSyncScreenShowsEachRowsOwnMarkAmongMoreThanAHundredAreas() {
        // 101 areas, so positions run from 0 to 100.
        val locations = LocationDBAdapter(app).open()
        (0 until 101).forEach { locations.insertEntry(0, 44.5f, -92.5f, "Area $it", 0, "0") }
        bindSpiceServices()
        val screen = Robolectric.buildActivity(com.draronor.gopro.SyncActivity::class.java).setup().get()
        val list = screen.findViewById<android.widget.ListView>(R.id.lv)
        // Scrolls one row height at a time until position 100 is on screen, then ticks the last
        // visible row.
        while (list.lastVisiblePosition < 100) list.scrollListBy(list.getChildAt(0).height)
        list.getChildAt(list.childCount - 1).findViewById<View>(R.id.cbSync).performClick()
        // One row back up: the last row leaves, and its view is reused for the row coming in at the top.
        list.scrollListBy(-list.getChildAt(0).height)
        assertEquals(99, list.lastVisiblePosition)
        // The ticked row is now off screen, so no visible row may show a tick taken from a reused
        // view.
        assertEquals(listOf<String>(), (0 until list.childCount).map { list.getChildAt(it) }
            .filter { it.findViewById<android.widget.CheckBox>(R.id.cbSync).isChecked }.map { texts(it) }.flatten())
    }

    @Test
    fun theOldSyncScreenClosesOnBack() {
        bindSpiceServices()
        val screen = Robolectric.buildActivity(com.draronor.gopro.SyncActivity::class.java).setup().get()
        // Back must finish the screen.
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theOldSyncScreenSyncsTheCheckedAreaWhenTriedAgainAfterAFailedSync() {
        oldFarmStored("old3@example.com")
        val screen = Robolectric.buildActivity(com.draronor.gopro.SyncActivity::class.java).setup().get()
        screen.findViewById<android.widget.ListView>(R.id.lv).getChildAt(0).findViewById<View>(R.id.cbSync).performClick()
        fun shown(id: Int) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
        // The first try finds no network.
        val direct = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 9)))
            override fun connectFailed(uri: URI, sa: SocketAddress, e: IOException) {}
        })
        try {
            screen.findViewById<View>(R.id.btnStartSync).performClick()
            Session.waitFor("the failure") { shown(R.id.btnTryAgain) != null }
        } finally {
            // Runs in finally, so the retry and later tests connect directly again.
            ProxySelector.setDefault(direct)
        }
        shown(R.id.btnTryAgain)!!.findViewById<View>(R.id.btnTryAgain).performClick()
        // A lastSynced greater than 1 is taken as proof that the retry synced the area.
        Session.waitFor("the area synced") { LocationDBAdapter(app).open().getSinlgeEntry("Old farm").lastSynced > 1 }
    }

    @Test
    fun theOldSyncScreenKeepsOneCopyOfAMarkerSyncedTheFirstTime() {
        val key = oldFarmStored("old4@example.com")
        val markers = com.draronor.maps.sqlite.MarkerDBAdapter(app).open()
        // A marker of another place stored first, so the area's marker has a local id other than the area's.
        markers.insertEntry(44.6, -92.6, 0, "Creek stand", "", key + 1, "0")
        markers.insertEntry(44.51, -92.51, 0, "Stand", "", key, "0")
        val screen = Robolectric.buildActivity(com.draronor.gopro.SyncActivity::class.java).setup().get()
        screen.findViewById<android.widget.ListView>(R.id.lv).getChildAt(0).findViewById<View>(R.id.cbSync).performClick()
        screen.findViewById<View>(R.id.btnStartSync).performClick()
        Session.waitFor("the area synced") { LocationDBAdapter(app).open().getSinlgeEntry("Old farm").lastSynced > 1 }
        // Exactly one Stand row after the sync: the sync did not add a second copy.
        assertEquals(1, markers.allMarkers.count { it.name == "Stand" })
    }

    @Test
    fun theOldHourlyForecastsOwnLocationKeepsItsTickedSyncBoxAfterScrolling() {
        val locations = LocationDBAdapter(app).open()
        (0 until 12).forEach { locations.insertEntry(0, 44.5f, -92.5f, "Area $it", 0, "0") }
        // The area list is the screen's own location list.
        assertTrue(syncBoxTickedAfterScrolling(R.id.lv))
    }

    @Test
    fun theOldHourlyForecastsSharedLocationKeepsItsTickedSyncBoxAfterScrolling() {
        val locations = LocationDBAdapter(app).open()
        (0 until 12).forEach { locations.insertEntryFromSync(0, 44.5f, -92.5f, "Shared $it", 0, "${it + 1}", 1, "0", "", "0", "0", false) }
        assertTrue(syncBoxTickedAfterScrolling(R.id.lv_shared))
    }

    @Test
    fun theOldSolunarShowsTodaysForecastDayFourDaysAfterTheSync() {
        val key = oldFarmStored("old2@example.com")
        val userId = GlobalContext.get().get<AuthorizationDelegate>().userId
        val locations = LocationDBAdapter(app).open()
        // Marks the area for automatic download, so the weather service below fetches its
        // forecast.
        locations.setAutoDownloadFlag("Old farm", 1, userId)
        // The old weather sync stores the five-day forecast; the old home recorded that sync four days ago.
        Robolectric.buildService(com.draronor.core.AWDataService::class.java).create().startCommand(0, 1)
        // The sync is done once the sync_file preferences hold a positive lastSync.
        check(Session.waitFor { app.getSharedPreferences("sync_file", 0).getLong("lastSync", 0) > 0 }) { "no sync" }
        // 96 × 3,600,000 ms is four days, written as the last sync time the solunar screen reads.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("lastSync", System.currentTimeMillis() - 96 * 3600000L).commit()
        // Fetches the same five-day forecast to compute the expected text. days[4] is the fifth
        // day, four days after the first.
        val days = JsonParser.parseString(URL("http://api.accuweather.com/forecasts/v1/daily/5day/$key?apikey=k&details=true")
            .readText()).asJsonObject["DailyForecasts"].asJsonArray
        val solunar = Robolectric.buildActivity(com.draronor.lunar.SoLunarActivity::class.java,
            Intent(app, com.draronor.lunar.SoLunarActivity::class.java)).setup().get()
        val sunrise = { solunar.findViewById<TextView>(R.id.tvSunrise).text.toString() }
        check(Session.waitFor { sunrise().isNotEmpty() }) { "no sunrise shown" }
        // Expects the fifth day's sunrise, formatted with ISO8601.toFormatted.
        assertEquals(com.draronor.utils.ISO8601.toFormatted(days[4].asJsonObject["Sun"].asJsonObject["Rise"].asString), sunrise())
    }

    @Test
    fun theOldForecastScreensShowTheDatesOfAZoneWestOfGreenwichFormatted() {
        oldFarmStored("old2@example.com")
        val userId = GlobalContext.get().get<AuthorizationDelegate>().userId
        val locations = LocationDBAdapter(app).open()
        (app as DraroNorGlobal).defaultLocation = locations.getDefaultLocation(userId)
        // The old home syncs the place's forecast (times such as 07:00:00-06:00) into the cache the screens read.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        Session.waitFor("the sync") { PreferenceManager.getDefaultSharedPreferences(app).getLong("lastSync", 0) > 0 }
        val daily = Robolectric.buildActivity(AWDailyForecastClient::class.java).setup().get()
        // Waits for a three-letter day, a comma, the day number and a three-letter month.
        Session.waitFor("a day's date formatted like \"Tue, 15 Dec\"") {
            texts(daily.window.decorView).any { it.matches(Regex("\\w{3}, \\d{1,2} \\w{3}")) }
        }
        val current = Robolectric.buildActivity(AWCurrentClient::class.java).setup().get()
        Session.waitFor("the headline's date formatted like \"Dec 15 1:00 PM: \"") {
            // Waits for a month, a two-digit day, a 12-hour time with AM or PM, a colon, and text
            // ending in today.
            texts(current.window.decorView).any { it.matches(Regex("\\w{3} \\d\\d \\d{1,2}:\\d\\d [AP]M: .* today")) }
        }
    }

    @Test
    fun theOldDailyForecastWithoutADefaultLocationCloses() {
        bindSpiceServices()
        val daily = Robolectric.buildActivity(AWDailyForecastClient::class.java).setup().get()
        // With no default location stored, the screen finishes itself as soon as it is set up.
        assertTrue(daily.isFinishing)
    }

    /** Ticks the sync box of the first row of the old hourly forecast's location list [listId]; whether that row's box is ticked once scrolled away and back. */
    private fun syncBoxTickedAfterScrolling(listId: Int): Boolean {
        bindSpiceServices()
        val screen = Robolectric.buildActivity(com.draronor.weather.AWHourlyForecastClient::class.java).setup().get()
        // The location icon in the action bar's custom view opens the dialog that holds both
        // lists.
        screen.actionBar!!.customView.findViewById<View>(R.id.ivLocation).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = ShadowDialog.getLatestDialog().findViewById<android.widget.ListView>(listId)
        // The row is remembered by its area name, since after scrolling it may sit at another
        // child index.
        val name = list.getChildAt(0).findViewById<TextView>(R.id.tvLocation).text.toString()
        list.getChildAt(0).findViewById<View>(R.id.cbSync).performClick()
        // Scrolled as a finger does, so the row's view is reused and the row is bound again on the way back.
        repeat(8) { list.scrollListBy(list.getChildAt(0).height) }
        // Guards the test: if the list cannot scroll, no row view is reused and the check proves
        // nothing.
        check(list.firstVisiblePosition > 0) { "the list did not scroll" }
        // Sixteen rows up, more than the eight scrolled down, so the list is back at the top.
        repeat(16) { list.scrollListBy(-list.getChildAt(0).height) }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tvLocation).text.toString() == name }
        return row.findViewById<android.widget.CheckBox>(R.id.cbSync).isChecked
    }

    /** The host's part: the RoboSpice services the old screens bind, as on a device. */
    private fun bindSpiceServices() {
        for (service in listOf(MySpiceService::class.java, InAnotherProcessSpiceService::class.java)) {
            val intent = Intent(app, service)
            // bindService calls for this component get the binder of a service that is really set
            // up, so the screens' requests reach it.
            shadowOf(app).setComponentNameAndServiceForBindService(intent.component, Robolectric.setupService(service).onBind(intent))
        }
    }

    /** Logged in, with the place stored under its AccuWeather key as the old screens' location; returns the key. */
    private fun oldFarmStored(email: String): Int {
        // Starts the stub server and binds the services before the key lookup and the screens need
        // them.
        Session.loggedInWithHuntArea(email, "Old farm", LatLng(44.5, -92.5))
        BackendServer.start()
        bindSpiceServices()
        // Asks the geoposition search for the place's key; the JSON Key field is read as a string
        // and parsed to an Int.
        val key = JsonParser.parseString(URL("https://api.accuweather.com/locations/v1/cities/geoposition/search.json?q=44.5,-92.5&apikey=k")
            .readText()).asJsonObject["Key"].asString.toInt()
        val userId = GlobalContext.get().get<AuthorizationDelegate>().userId
        val locations = LocationDBAdapter(app).open()
        // Stores the place under that key for the logged-in user, with the same name and
        // coordinates as the hunt area.
        locations.insertEntry(key, 44.5f, -92.5f, "Old farm", 1, userId)
        return key
    }
}
