/*
 * Exercises the weather screens and WeatherRepository against the backend stub. Screen tests sign
 * in with a hunt area or a simulated GPS fix, open WeatherActivity, wait for the fetched values,
 * and compare them with the rows stored in Room, read through offMain because Room queries must
 * not run on the main thread. Request counts on the stub server show when data comes from the
 * store and when it is fetched again, with stored sync times shifted back to pass the
 * fifteen-minute limit. Repository tests call fetches directly to check error results and the
 * historical-weather cache.
 */
package com.draronor.core.weather

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.draronor.core.R
import com.draronor.core.data.room.dao.WeatherCurrentDao
import com.draronor.core.data.room.dao.WeatherForecastHourlyDao
import com.draronor.core.data.util.UnitType
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.weather.WeatherActivity
import com.draronor.core.mvvm.webview.WebViewActivity
import com.draronor.core.repository.WeatherRepository
import com.draronor.start.Session.waitFor
import com.draronor.start.Session
import com.draronor.start.AppTestRunner
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.util.concurrent.Executors
import kotlin.math.roundToInt

@RunWith(AppTestRunner::class)
class WeatherTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs the block on a new single-thread executor and blocks until it returns, so DAO reads
     * stay off the main thread.
     */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun weatherOfTheHuntAreaIsShownStoredAndFetchedAgainOnlyAfter15Minutes() {
        Session.loggedInWithHuntArea("weather1@example.com", "Back 40", LatLng(44.95, -93.25))
        val server = BackendServer.start()
        val activity = Robolectric.buildActivity(WeatherActivity::class.java, Intent(app, WeatherActivity::class.java)).setup().get()
        val temperature = { activity.findViewById<TextView>(R.id.currentTemperature)?.text?.toString() ?: "" }
        // Fahrenheit is the units setting in effect unless a test changes it.
        assertTrue(waitFor { temperature().endsWith("°F") })

        val key = WeatherRepository.getLocationKey(44.95, -93.25)
        val koin = GlobalContext.get()
        val stored = offMain { koin.get<WeatherCurrentDao>().getWeather(key) }!!
        // The shown temperature is the stored Fahrenheit value rounded to a whole degree.
        assertEquals("${stored.temperatureF.value.roundToInt()}°F", temperature())
        assertEquals(stored.summary, activity.findViewById<TextView>(R.id.currentCondition).text.toString())
        val hourList = activity.findViewById<ViewPager>(R.id.viewpager).findViewById<RecyclerView>(R.id.recyclerView)
        // The hourly list shows one row per stored forecast hour, 71 in all.
        assertTrue(waitFor { hourList.adapter?.itemCount == 71 })
        assertEquals(71, offMain { koin.get<WeatherForecastHourlyDao>().getForecast(key) }.size)

        // The graphs and the 5-day page.
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        // Page 2 holds the graphs, page 3 the 5-day forecast.
        pager.currentItem = 2
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.chartTitleTemperature)?.text?.contains("°F") == true })
        // The range is shown with the forecast, before the seekbar moves.
        assertTrue(activity.findViewById<TextView>(R.id.range).text.contains(" to "))
        // The window slides to the forecast's last hours.
        activity.findViewById<SeekBar>(R.id.seekbar).apply { progress = max }
        // The range label must still read "from to" after the window moves to the end.
        assertTrue(activity.findViewById<TextView>(R.id.range).text.contains(" to "))
        pager.currentItem = 3
        assertTrue(waitFor { (activity.findViewById<LinearLayout>(R.id.weather5dayContainer)?.childCount ?: 0) == 5 })
        val today = activity.findViewById<LinearLayout>(R.id.weather5dayContainer).getChildAt(0)
        assertEquals(app.getString(R.string.weather_today), today.findViewById<TextView>(R.id.dateTextView).text.toString())

        // Opened again within 15 minutes: shown from Room, nothing fetched.
        val weatherRequests = { server.requests().count { "weather-service" in it && "lat=44.95&lon=-93.25" in it } }
        // The first screen's fetches end first (its hunt area's LiveData may ask again while the first answer is stored).
        assertTrue(waitFor { weatherRequests().let { n -> Session.settle(); n > 0 && n == weatherRequests() } })
        val requests = weatherRequests()
        val again = Robolectric.buildActivity(WeatherActivity::class.java, Intent(app, WeatherActivity::class.java)).setup().get()
        assertTrue(waitFor { again.findViewById<TextView>(R.id.currentTemperature)?.text?.toString() == temperature() })
        // An unchanged count shows the second screen read everything from the store.
        assertEquals(requests, weatherRequests())

        // A quarter hour later (the stored fetch times 15 minutes older): opened again, each kind is fetched anew.
        val kinds = listOf("v2/current", "v2/daily", "v1/hourly")
        val before = kinds.map { server.requestCount(it) }
        val sync = app.getSharedPreferences(WeatherRepository.SHARED_PREFS_SYNC, Context.MODE_PRIVATE)
        // Every stored sync time is moved back by fifteen minutes, as if that time had passed; the
        // cast expects each entry to be a Long, and commit writes before the screen opens.
        sync.edit().apply { sync.all.forEach { (k, v) -> putLong(k, v as Long - WeatherRepository.FIFTEEN_MINUTES_MS) } }.commit()
        Robolectric.buildActivity(WeatherActivity::class.java, Intent(app, WeatherActivity::class.java)).setup()
        // Each of the three kinds must have been asked for again at least once.
        assertTrue(waitFor { kinds.indices.all { server.requestCount(kinds[it]) > before[it] } })
    }

    @Test
    fun withoutAHuntAreaTheWeatherOfTheDevicesLocationIsShownInTheSettingsUnits() {
        Session.loggedInWithHuntArea("weather2@example.com", "", null)
        val server = BackendServer.start()
        val koin = GlobalContext.get()
        // Metric units make the screen show Celsius and km/h.
        koin.get<UserSettings>().units = UnitType.KEY_METRIC
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A fresh, accurate GPS fix at 46.35, -94.2 is the only position the screen can use
        // without a hunt area.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 46.35; longitude = -94.2; accuracy = 5f; time = System.currentTimeMillis()
        })
        val activity = Robolectric.buildActivity(WeatherActivity::class.java, Intent(app, WeatherActivity::class.java)).setup().get()
        val text = { id: Int -> activity.findViewById<TextView>(id)?.text?.toString() ?: "" }
        assertTrue(waitFor { text(R.id.currentTemperature).endsWith("°C") })

        val stored = offMain { koin.get<WeatherCurrentDao>().getWeather(WeatherRepository.getLocationKey(46.35, -94.2)) }!!
        // The current weather was fetched for the device's coordinates.
        assertTrue(server.requests().any { "v2/current?lat=46.35&lon=-94.2" in it })
        // Values are stored in Fahrenheit and mph; the screen converts them to the chosen units
        // and rounds them.
        assertEquals("${stored.temperatureF.tryConversionTo(UnitType.CELSIUS)!!.roundToInt()}°C", text(R.id.currentTemperature))
        assertEquals("${stored.windSpeedMph.tryConversionTo(UnitType.KILOMETERS_PER_HOUR)!!.roundToInt()} km/h ${stored.windDirection}",
            text(R.id.currentWindSpeed))
        activity.findViewById<ViewPager>(R.id.viewpager).currentItem = 2
        assertTrue(waitFor { text(R.id.chartTitleWindSpeed).contains("km/h") && text(R.id.chartTitleTemperature).contains("°C") })
    }

    @Test
    fun aFreeUsersWeatherMapTapOpensThePromotionPageThatPhoneHomeNamed() {
        Session.loggedInWithHuntArea("weather3@example.com", "Back 40", LatLng(44.95, -93.25))
        val prefs = app.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        // Phone-home has answered once its maps version is stored; the promotion URL comes from
        // the same answer.
        Session.waitFor("phone-home") { prefs.getString("PREF_MAPS_VERSION", null) != null }
        val activity = Robolectric.buildActivity(WeatherActivity::class.java, Intent(app, WeatherActivity::class.java)).setup().get()
        // performClick returns true only when a click listener ran, so the poll repeats until the
        // call-to-action is wired.
        Session.waitFor("the weather map call to action") { activity.findViewById<View>(R.id.cta_weather_map_image).performClick() }

        val web = Session.open(Session.nextStarted()!!)
        assertEquals(WebViewActivity::class.java, web.javaClass)
        assertFalse(web.isFinishing)
        val url = shadowOf(Session.views(web.window.decorView, WebView::class.java).single()).lastLoadedUrl
        // The web view loads exactly the promotion URL that phone-home stored.
        assertEquals(prefs.getString("PREF_WEATHER_PROMOTIONAL_MATERIAL", null), url)
        // Reading the URL from the stub server shows it serves the weather map promotion page.
        assertTrue(URL(url).readText().contains("<h1>Weather map</h1>"))
    }

    @Test
    fun aValidationErrorGivesTheServersMessageStoresNothingAndIsAskedAgain() {
        BackendServer.start()
        val repository = GlobalContext.get().get<WeatherRepository>()
        // Zero hours is outside what the server accepts, so the fetch yields an error result.
        val result = runBlocking { repository.fetchHourlyForecast(44.95, -93.25, 0) }
        assertTrue(result is HSResultNew.Error)
        val message = (result as HSResultNew.Error).exception.message!!
        // The error carries the server's own validation text.
        assertTrue(message, message.contains("hours must be from 1 to 240"))

        val server = BackendServer.start()
        val before = server.requestCount("v2/current")
        // A latitude of 95 lies outside -90 to 90, so no current weather can be stored for it.
        repository.updateCurrentWeatherData(95.0, -93.25)
        assertTrue(waitFor { server.requestCount("v2/current") == before + 1 })
        repository.updateCurrentWeatherData(95.0, -93.25)
        // Since the failed answer stored nothing, the same call asks the server again rather than
        // being served from the store.
        assertTrue(waitFor { server.requestCount("v2/current") == before + 2 })
        // No row exists for that location key after both calls.
        assertNull(offMain { GlobalContext.get().get<WeatherCurrentDao>().getWeather(WeatherRepository.getLocationKey(95.0, -93.25)) })
    }

    @Test
    fun historicalWeatherOfOneTimeIsFetchedOnceThenReadFromTheStore() {
        val server = BackendServer.start()
        val repository = GlobalContext.get().get<WeatherRepository>()
        // 2023-11-14 22:15:23.456 UTC: seconds and millis past the quarter hour.
        val time = 1_700_000_123_456L
        val before = server.requestCount("v1/historical")
        val first = runBlocking { repository.getHistoricalWeather(44.95, -93.25, time) }
        val second = runBlocking { repository.getHistoricalWeather(44.95, -93.25, time) }
        // Only the first call reached the server; the second was answered from the store.
        assertEquals(before + 1, server.requestCount("v1/historical"))
        // Both results describe the same stored time.
        assertEquals(first!!.timestamp, second!!.timestamp)
    }

    @Test
    fun theGraphsDrawTheForecastsLastHoursWhenTheWindowSlidesToTheEnd() {
        Session.loggedInWithHuntArea("graphs@example.com", "Back 40", LatLng(44.95, -93.25))
        BackendServer.start()
        val activity = Robolectric.buildActivity(WeatherActivity::class.java, Intent(app, WeatherActivity::class.java)).setup().get()
        activity.findViewById<ViewPager>(R.id.viewpager).currentItem = 2
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.chartTitleTemperature)?.text?.contains("°F") == true })
        val seekbar = activity.findViewById<SeekBar>(R.id.seekbar)
        // The bar must be laid out and visible, or moving it would not redraw the graphs.
        assertTrue(seekbar.isShown && seekbar.width > 0)
        seekbar.progress = seekbar.max
        Session.settle()
        // The page is drawn as the screen draws it: the bar charts' last 24 hours run past the 71 labels.
        val page = activity.findViewById<View>(R.id.frame_seekbar).parent as View
        // Drawing the whole page into an offscreen bitmap runs the charts' real drawing code; the
        // test passes if drawing with the window at its end does not throw.
        page.draw(Canvas(Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)))
    }
}
