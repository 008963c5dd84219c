/*
 * Checks the deer activity index screen and DaiRepository against the stub backend. The screen's
 * pages are fetched per hunt area and day range, and written as HTML under the app's dai folder
 * next to their shared CSS and JS. They are loaded into the main WebView and the sheet's WebView.
 * One test wraps the media service so that one download times out and checks that the retry still
 * stores the file. The last test checks the dialog shown when there is no hunt area.
 */
package com.draronor.core.weather

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.draronor.core.R
import com.draronor.core.mvvm.HSResult
import com.draronor.core.mvvm.deeractivity.DaiRepository
import com.draronor.core.mvvm.deeractivity.ui.DaiActivity
import com.draronor.core.net.DraroNorMediaRetrofitService
import com.draronor.start.Session.waitFor
import com.draronor.start.Session
import com.draronor.start.AppTestRunner
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import retrofit2.Response
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.SocketTimeoutException

@RunWith(AppTestRunner::class)
class DaiTest {

    /**
     * The Robolectric application, used for intents, the dai folders and string lookup.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun deerActivityIndexIsFetchedCachedPerHuntAreaAndShownInTheWebViews() {
        val area = Session.loggedInWithHuntArea("dai1@example.com", "Oak ridge", LatLng(45.3, -92.8))!!
        val server = BackendServer.start()
        val activity = Robolectric.buildActivity(DaiActivity::class.java, Intent(app, DaiActivity::class.java)).setup().get()
        val screen = activity.findViewById<WebView>(R.id.webView)
        // The main WebView must end on summary.html, and the sheet fragment's WebView on
        // charts.html.
        assertTrue(waitFor { shadowOf(screen).lastLoadedUrl?.endsWith("summary.html") == true })
        val sheet = activity.supportFragmentManager.findFragmentByTag("dai fragment tag")!!.requireView().findViewById<WebView>(R.id.webView)
        assertTrue(shadowOf(sheet).lastLoadedUrl!!.endsWith("charts.html"))

        val dai = app.getDir("dai", Context.MODE_PRIVATE)
        // The loaded URL is a file path, so the page is read from disk; each <tr><td> begins one
        // day's row, so 4 days give 4 matches.
        val summary = File(shadowOf(screen).lastLoadedUrl!!.removePrefix("file://")).readText()
        assertEquals(4, summary.split("<tr><td>").size - 1)
        // Pages are cached under the area id, then the day range.
        assertTrue(File(dai, "${area.id}/4_day/summary.html").exists())
        assertTrue(File(dai, "dai.css").exists() && File(dai, "dai.js").exists())
        assertEquals(2, server.requestCount("/dai/"))

        // The 15-day tab: another request, its own cache folder, the page shows 15 days.
        activity.findViewById<TabLayout>(R.id.dayTabs).getTabAt(2)!!.select()
        // Selecting the third tab asks for the 15-day range, cached in a 15_day folder next to
        // 4_day.
        assertTrue(waitFor { File(dai, "${area.id}/15_day/summary.html").exists() })
        assertTrue(waitFor { File(dai, "summary.html").readText().split("<tr><td>").size - 1 == 15 })
        assertEquals(1, server.requests().count { it.contains("forecast_days=15") })

        // Back to 4 days within the server's cache hours: shown from the area's cache, nothing asked again.
        activity.findViewById<TabLayout>(R.id.dayTabs).getTabAt(0)!!.select()
        assertTrue(waitFor { File(dai, "summary.html").readText().split("<tr><td>").size - 1 == 4 })
        // Still two requests after returning to 4 days: the 4-day page came from the area's cache.
        assertEquals(2, server.requestCount("/dai?"))
    }

    @Test
    fun aDependencyWhoseDownloadTimesOutIsFetchedAgainByTheRetryPass() {
        BackendServer.start()
        val media = Session.koin<DraroNorMediaRetrofitService>()
        var timedOut = false
        // Delegates every call to the real media service, except that the first dai.js download
        // throws a timeout once.
        val flaky = object : DraroNorMediaRetrofitService by media {
            override suspend fun downloadDAIFile(url: String): Response<ResponseBody> {
                if (!timedOut && url.endsWith("dai.js")) { timedOut = true; throw SocketTimeoutException() }
                return media.downloadDAIFile(url)
            }
        }
        // Built by hand so that the flaky service takes the media service's place.
        val repository = DaiRepository(app, Session.koin(), flaky)
        val dir = File(app.cacheDir, "dai dependencies").apply { mkdirs() }
        val result = runBlocking {
            // Fetches the 4-day data for these coordinates, then downloads the dependencies it
            // lists into dir.
            repository.refreshDaiDependencies((repository.fetchDAIData(45.3, -92.8, 4) as HSResult.Success).data, dir)
        }
        assertTrue(result is HSResult.Success)
        // The timeout happened and dai.js still exists, so the file was fetched again after the
        // failure.
        assertTrue(timedOut && File(dir, "dai.js").exists())
    }

    @Test
    fun withoutAHuntAreaTheScreenSaysSo() {
        // Logs in with an empty area name and no location.
        Session.loggedInWithHuntArea("dai2@example.com", "", null)
        Robolectric.buildActivity(DaiActivity::class.java, Intent(app, DaiActivity::class.java)).setup()
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        // The dialog's message must be exactly the no-hunt-area string.
        assertEquals(app.getString(R.string.whitetail_forecast_no_hunt_area_found), message.text.toString())
    }
}
