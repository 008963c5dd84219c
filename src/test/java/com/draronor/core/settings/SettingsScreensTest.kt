/*
 * Robolectric tests of the settings screen and the rating dialogs. Each test logs in through
 * Session and builds the real activity. It presses controls through tap, which sends a down and up
 * touch to the window root at the control's centre, and then checks what UserSettings, later
 * screens and BackendServer's request log record. The rating tests rely on the home screen showing
 * RateDialogFragment for an account logged in three times, then follow the dialogs it opens by
 * fragment tag.
 */
package com.draronor.core.settings

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class SettingsScreensTest {

    /**
     * Application context for intents and string resources.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** A finger's press and release at the centre of the shown view with this text, as the window hands them on. */
    private fun tap(window: View, label: String) {
        // Buttons and checkboxes are TextViews, so a control is found by its exact label among
        // shown views. single fails if no view or more than one matches.
        val view = Session.views(window, TextView::class.java).single { it.isShown && it.text.toString() == label }
        // getLocationInWindow gives the top-left corner. A view at (40, 100) that is 200×60 is
        // pressed at (140, 130).
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Each event is stamped with the current uptime as both its down time and event time,
            // with no meta state.
            val now = SystemClock.uptimeMillis()
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        // Lets the work triggered by the touch finish before the caller checks results.
        Session.settle()
    }

    @Test
    fun settingsAreStoredAndReadBackByTheScreensThatUseThem() {
        Session.loggedInWithHuntArea("settings1@example.com", "Pine flats", LatLng(46.2, -94.1))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        // The logged-in email is shown on the screen.
        assertEquals("settings1@example.com", settings.findViewById<TextView>(R.id.email).text.toString())
        // A user has no developer options; each choice is tapped on its labelled control.
        assertFalse(settings.findViewById<View>(R.id.devInvertProSwitch).isShown)
        assertFalse(settings.findViewById<View>(R.id.devCopyAirshipChannelIdButton).isShown)
        // The analytics switch's starting state is captured because the test checks that the tap
        // toggled it, not a fixed value.
        val analyticsBefore = settings.findViewById<CompoundButton>(R.id.googleAnalyticsOpt).isChecked
        tap(settings.window.decorView, app.getString(R.string.settings_units_metric))
        tap(settings.window.decorView, app.getString(R.string.settings_hunt_zone_100))
        tap(settings.window.decorView, app.getString(R.string.settings_analytics))

        // The stored settings are read from the Koin UserSettings rather than from the screen's
        // controls.
        val userSettings = GlobalContext.get().get<UserSettings>()
        assertEquals(UnitType.KEY_METRIC, userSettings.units)
        assertEquals(100, userSettings.huntZoneRadius)
        // A fresh SettingsActivity must show the saved choices, so they were persisted and not
        // just kept in the first screen.
        val again = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        assertTrue(again.findViewById<CompoundButton>(R.id.unitsMetric).isChecked)
        assertTrue(again.findViewById<CompoundButton>(R.id.huntZone100).isChecked)
        // One tap on the analytics label flips the stored value.
        assertEquals(!analyticsBefore, again.findViewById<CompoundButton>(R.id.googleAnalyticsOpt).isChecked)

        // The weather screen must use the metric choice for both temperature and wind speed.
        val weather = Robolectric.buildActivity(WeatherActivity::class.java, Intent(app, WeatherActivity::class.java)).setup().get()
        assertTrue(waitFor { weather.findViewById<TextView>(R.id.currentTemperature)?.text?.endsWith("°C") == true })
        assertTrue(weather.findViewById<TextView>(R.id.currentWindSpeed).text.contains("km/h"))
    }

    @Test
    fun theRatingDialogSendsTheRatingAndOpensTheReview() {
        // With three logins recorded, the home screen is expected to show the rating dialog.
        Session.loggedInWithHuntArea("rate1@example.com", "Hay field", LatLng(44.1, -90.6), logins = 3)
        // Started here so the rating POST can be found in its request log.
        val server = BackendServer.start()
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        assertTrue(waitFor { home.supportFragmentManager.findFragmentByTag("RateDialogFragment") != null })
        val rate = home.supportFragmentManager.findFragmentByTag("RateDialogFragment") as DialogFragment
        tap(rate.dialog!!.window!!.decorView, app.getString(R.string.rate_star_5))
        // The regex requires "/api/v2/rate" followed by a space or "?", so "POST
        // …/api/v2/ratestore" is not counted as a rating.
        assertTrue(waitFor { server.requests().any { it.matches(Regex("POST \\S+/api/v2/rate[ ?].*")) } })
        assertTrue(waitFor { home.supportFragmentManager.findFragmentByTag("dialog_leave_a_review") != null })
        val review = home.supportFragmentManager.findFragmentByTag("dialog_leave_a_review") as DialogFragment
        tap(review.dialog!!.window!!.decorView, app.getString(R.string.leave_review_button))
        // The review button must start an activity whose data is the store page for the app's
        // package.
        assertEquals(Uri.parse("market://details?id=com.draronor.core"), shadowOf(home).nextStartedActivity.data)
        // The store visit is reported exactly once.
        assertTrue(waitFor { server.requestCount("api/v2/ratestore") == 1 })
    }

    @Test
    fun lowRatingsOpenSupportInsteadOfTheStore() {
        // No hunt area is stored, which the rating dialog does not need.
        Session.loggedInWithHuntArea("rate2@example.com", "", null, logins = 3)
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        assertTrue(waitFor { home.supportFragmentManager.findFragmentByTag("RateDialogFragment") != null })
        val rate = home.supportFragmentManager.findFragmentByTag("RateDialogFragment") as DialogFragment
        // Two stars lead to the support dialog, and the review dialog is never added.
        tap(rate.dialog!!.window!!.decorView, app.getString(R.string.rate_star_2))
        assertTrue(waitFor { home.supportFragmentManager.findFragmentByTag("dialog_contact_support") != null })
        assertEquals(null, home.supportFragmentManager.findFragmentByTag("dialog_leave_a_review"))
    }

    @Test
    fun noThanksClosesTheRatingDialogWithoutARating() {
        Session.loggedInWithHuntArea("rate3@example.com", "", null, logins = 3)
        val server = BackendServer.start()
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        assertTrue(waitFor { home.supportFragmentManager.findFragmentByTag("RateDialogFragment") != null })
        // Counts rating POSTs with the same regex as the five-star test.
        fun ratings() = server.requests().count { it.matches(Regex("POST \\S+/api/v2/rate[ ?].*")) }
        // Baseline taken before the tap, so any earlier ratings are not counted against it.
        val rated = ratings()
        val rate = home.supportFragmentManager.findFragmentByTag("RateDialogFragment") as DialogFragment
        tap(rate.dialog!!.window!!.decorView, app.getString(R.string.no_thanks))
        // The dialog must be removed, and neither a new rating nor the support dialog may follow.
        assertTrue(waitFor { home.supportFragmentManager.findFragmentByTag("RateDialogFragment") == null })
        assertEquals(rated, ratings())
        assertEquals(null, home.supportFragmentManager.findFragmentByTag("dialog_contact_support"))
    }
}
