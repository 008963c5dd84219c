/*
 * Checks the solunar screen of a hunt area against the stored daily forecast. The test selects the
 * fifth day's page, reads that day's forecast row from Room off the main thread, and compares the
 * shown sunrise, moonset, AM major period and moon phase against times formatted the same way. It
 * then checks the drawn moon's lit share and waxing or waning sign against a value computed from
 * the date.
 */
package com.draronor.core.weather

import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.draronor.core.R
import com.draronor.core.data.room.dao.WeatherForecastDailyDao
import com.draronor.core.mvvm.solunar.SolunarActivity
import com.draronor.core.repository.WeatherRepository
import com.draronor.core.ui.view.MoonView
import com.draronor.start.Session.waitFor
import com.draronor.start.Session
import com.draronor.start.AppTestRunner
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor

@RunWith(AppTestRunner::class)
class SolunarAndLandTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun solunarShowsSunMoonAndPeakTimesOfTheChosenDay() {
        Session.loggedInWithHuntArea("solunar1@example.com", "Big woods", LatLng(43.6, -89.9))
        val activity = Robolectric.buildActivity(SolunarActivity::class.java, Intent(app, SolunarActivity::class.java)).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        // The pager holds one page per forecast day, five in all, once the forecast loads.
        assertTrue(waitFor { pager.adapter?.count == 5 })
        pager.currentItem = 4
        // A lambda, because the page fragment's view exists only after the pager creates it and
        // may be null until then.
        val page = { (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(4).view }
        assertTrue(waitFor { page()?.findViewById<TextView>(R.id.tvSunrise)?.text?.isNotEmpty() == true })

        val key = WeatherRepository.getLocationKey(43.6, -89.9)
        // Room refuses queries on the main thread, so the read runs on its own thread and get()
        // waits for it; index 4 is the same day as page 4.
        val day = Executors.newSingleThreadExecutor().submit<Any> {
            GlobalContext.get().get<WeatherForecastDailyDao>().getForecast(key)[4]
        }.get() as com.draronor.core.data.room.entity.WeatherForecastDailyEntity
        // Parses an ISO time whose offset may be written like "+05:00" or "+0500" and formats it
        // as the screen does, such as "6:42 AM".
        val time = { iso: String? -> OffsetDateTime.parse(iso, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[XXX][XX]")).format(DateTimeFormatter.ofPattern("h:mm a", Locale.US)) }
        val view = page()!!
        assertEquals(time(day.sunMoon.sunrise), view.findViewById<TextView>(R.id.tvSunrise).text.toString())
        assertEquals(time(day.sunMoon.moonset), view.findViewById<TextView>(R.id.tvMoonset).text.toString())
        assertEquals("${time(day.sunMoon.peakActivity.amMajorL)}   -   ${time(day.sunMoon.peakActivity.amMajorU)}",
            view.findViewById<TextView>(R.id.tvAMMajor).text.toString())
        // Each word of the stored phase gets a capital first letter, so "waxing crescent" becomes
        // "Waxing Crescent".
        assertEquals(day.sunMoon.moonPhase!!.split(" ").joinToString(" ") { it.replaceFirstChar(Char::uppercase) },
            view.findViewById<TextView>(R.id.moonPhase).text.toString())

        // The moon drawn: its lit share that day (+ waxing, - waning), reckoned from the new moon of 2023-01-21 20:53 UTC.
        val age = ((day.timestamp - 1674334380000L) / 86400000.0 / 29.530588853).let { it - floor(it) }
        val drawn = view.findViewById<MoonView>(R.id.moonView).phase
        // Lit share in percent: age 0.25 gives (1 - cos(π/2)) / 2 × 100 = 50, age 0.5 gives 100;
        // the drawn magnitude may differ by 5.
        assertEquals((1 - cos(2 * PI * age)) / 2 * 100, abs(drawn), 5.0)
        // The sign is checked only for ages 0.05 to 0.45 and 0.55 to 0.95, where waxing (positive)
        // and waning (negative) are clear, skipping days near new and full moon.
        if (abs(age - 0.5) in 0.05..0.45) assertEquals(age < 0.5, drawn > 0)
    }
}
