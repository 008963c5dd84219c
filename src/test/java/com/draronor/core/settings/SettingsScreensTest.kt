package com.draronor.core.settings

import android.content.Intent
import android.net.Uri
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.draronor.core.R
import com.draronor.core.data.util.UnitType
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.settings.SettingsActivity
import com.draronor.core.mvvm.weather.WeatherActivity
import com.draronor.start.Session
import com.draronor.start.Session.waitFor
import com.draronor.start.AppTestRunner
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class SettingsScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun settingsAreStoredAndReadBackByTheScreensThatUseThem() {
        Session.loggedInWithHuntArea("settings1@example.com", "Pine flats", LatLng(46.2, -94.1))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        assertEquals("settings1@example.com", settings.findViewById<TextView>(R.id.email).text.toString())
        val analyticsBefore = settings.findViewById<CompoundButton>(R.id.googleAnalyticsOpt).isChecked
        settings.findViewById<android.view.View>(R.id.settingUnitsMetric).performClick()
        settings.findViewById<android.view.View>(R.id.settingHuntZone100).performClick()
        settings.findViewById<android.view.View>(R.id.settingAnalytics).performClick()

        val userSettings = GlobalContext.get().get<UserSettings>()
        assertEquals(UnitType.KEY_METRIC, userSettings.units)
        assertEquals(100, userSettings.huntZoneRadius)
        val again = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        assertTrue(again.findViewById<CompoundButton>(R.id.unitsMetric).isChecked)
        assertTrue(again.findViewById<CompoundButton>(R.id.huntZone100).isChecked)
        assertEquals(!analyticsBefore, again.findViewById<CompoundButton>(R.id.googleAnalyticsOpt).isChecked)

        val weather = Robolectric.buildActivity(WeatherActivity::class.java, Intent(app, WeatherActivity::class.java)).setup().get()
        assertTrue(waitFor { weather.findViewById<TextView>(R.id.currentTemperature)?.text?.endsWith("°C") == true })
        assertTrue(weather.findViewById<TextView>(R.id.currentWindSpeed).text.contains("km/h"))
    }

    @Test
    fun theRatingDialogSendsTheRatingAndOpensTheReview() {
        Session.loggedInWithHuntArea("rate1@example.com", "Hay field", LatLng(44.1, -90.6), logins = 3)
        val server = BackendServer.start()
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        assertTrue(waitFor { home.supportFragmentManager.findFragmentByTag("RateDialogFragment") != null })
        val rate = home.supportFragmentManager.findFragmentByTag("RateDialogFragment") as DialogFragment
        rate.dialog!!.findViewById<android.view.View>(R.id.starRating5).performClick()
        assertTrue(waitFor { server.requests().any { it.matches(Regex("POST \\S+/api/v2/rate[ ?].*")) } })
        assertTrue(waitFor { home.supportFragmentManager.findFragmentByTag("dialog_leave_a_review") != null })
        val review = home.supportFragmentManager.findFragmentByTag("dialog_leave_a_review") as DialogFragment
        review.dialog!!.findViewById<android.view.View>(R.id.leaveAReviewButton).performClick()
        assertEquals(Uri.parse("market://details?id=com.draronor.core"), shadowOf(home).nextStartedActivity.data)
        assertTrue(waitFor { server.requestCount("api/v2/ratestore") == 1 })
    }

    @Test
    fun lowRatingsOpenSupportInsteadOfTheStore() {
        Session.loggedInWithHuntArea("rate2@example.com", "", null, logins = 3)
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        assertTrue(waitFor { home.supportFragmentManager.findFragmentByTag("RateDialogFragment") != null })
        val rate = home.supportFragmentManager.findFragmentByTag("RateDialogFragment") as DialogFragment
        rate.dialog!!.findViewById<android.view.View>(R.id.starRating2).performClick()
        assertTrue(waitFor { home.supportFragmentManager.findFragmentByTag("dialog_contact_support") != null })
        assertEquals(null, home.supportFragmentManager.findFragmentByTag("dialog_leave_a_review"))
    }
}
