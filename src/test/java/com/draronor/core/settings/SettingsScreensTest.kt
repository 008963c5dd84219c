package com.draronor.core.settings

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.draronor.core.R
import com.draronor.core.data.util.UnitType
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.mapprinting.MapPrintingActivity
import com.draronor.core.mvvm.notifications.NotificationsActivity
import com.draronor.core.mvvm.settings.SettingsActivity
import com.draronor.core.mvvm.tutorial.TutorialActivity
import com.draronor.core.mvvm.userguide.UserGuideActivity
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
import java.util.zip.ZipInputStream

@RunWith(AppTestRunner::class)
class SettingsScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A finger's press and release at the centre of the shown view with this text, as the window hands them on. */
    private fun tap(window: View, label: String) {
        val view = Session.views(window, TextView::class.java).single { it.isShown && it.text.toString() == label }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        Session.settle()
    }

    @Test
    fun settingsAreStoredAndReadBackByTheScreensThatUseThem() {
        Session.loggedInWithHuntArea("settings1@example.com", "Pine flats", LatLng(46.2, -94.1))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        assertEquals("settings1@example.com", settings.findViewById<TextView>(R.id.email).text.toString())
        // A user has no developer options; each choice is tapped on its labelled control.
        assertFalse(settings.findViewById<View>(R.id.devInvertProSwitch).isShown)
        assertFalse(settings.findViewById<View>(R.id.devCopyAirshipChannelIdButton).isShown)
        val analyticsBefore = settings.findViewById<CompoundButton>(R.id.googleAnalyticsOpt).isChecked
        tap(settings.window.decorView, app.getString(R.string.settings_units_metric))
        tap(settings.window.decorView, app.getString(R.string.settings_hunt_zone_100))
        tap(settings.window.decorView, app.getString(R.string.settings_analytics))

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
    fun notificationsShowTheSettingsPageAndOpenTheSystemSettings() {
        Session.loggedInWithHuntArea("notify1@example.com", "", null)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java, Intent(app, NotificationsActivity::class.java)).setup().get()
        assertEquals("https://v3.app.example/settings_webview", shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        val button = activity.findViewById<Button>(R.id.notificationsPermissionButton)
        assertEquals(app.getString(R.string.notifications_screen_cta_manage_settings), button.text.toString())
        button.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.action)
        assertEquals(app.packageName, next.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun userGuideOpensTutorialsAndPreparesTheSupportEmailWithTheUsersData() {
        Session.loggedInWithHuntArea("guide1@example.com", "Cedar swamp", LatLng(45.0, -92.0))
        val activity = Robolectric.buildActivity(UserGuideActivity::class.java, Intent(app, UserGuideActivity::class.java)).setup().get()
        assertEquals("guide1@example.com", activity.findViewById<TextView>(R.id.emailTextView).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        assertEquals(13, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val tutorialIntent = shadowOf(activity).nextStartedActivity
        assertEquals(TutorialActivity::class.java.name, tutorialIntent.component!!.className)
        assertEquals(R.id.actionTutorialMapping, tutorialIntent.getIntExtra("ACTION_VIEW_ID", 0))
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java, tutorialIntent).setup().get()
        assertTrue(tutorial.findViewById<ViewPager2>(R.id.viewpager).adapter!!.itemCount > 1)

        list.findViewHolderForAdapterPosition(12)!!.itemView.performClick()
        var email: Intent? = null
        assertTrue(waitFor { email = shadowOf(activity).nextStartedActivity; email != null })
        assertEquals(Intent.ACTION_SEND, email!!.action)
        assertTrue(email!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("guide1@example.com"))
        val zip = email!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.draronor.core.provider", zip.authority)
        val file = java.io.File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS), zip.lastPathSegment!!)
        val names = ZipInputStream(file.inputStream()).use { z -> generateSequence { z.nextEntry }.map { it.name }.toList() }
        assertTrue(names.toString(), names.any { it.startsWith("shared_prefs/sync_file") })
        assertTrue(names.toString(), names.any { it.startsWith("databases/") })
    }

    @Test
    fun theRatingDialogSendsTheRatingAndOpensTheReview() {
        Session.loggedInWithHuntArea("rate1@example.com", "Hay field", LatLng(44.1, -90.6), logins = 3)
        val server = BackendServer.start()
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        assertTrue(waitFor { home.supportFragmentManager.findFragmentByTag("RateDialogFragment") != null })
        val rate = home.supportFragmentManager.findFragmentByTag("RateDialogFragment") as DialogFragment
        tap(rate.dialog!!.window!!.decorView, app.getString(R.string.rate_star_5))
        assertTrue(waitFor { server.requests().any { it.matches(Regex("POST \\S+/api/v2/rate[ ?].*")) } })
        assertTrue(waitFor { home.supportFragmentManager.findFragmentByTag("dialog_leave_a_review") != null })
        val review = home.supportFragmentManager.findFragmentByTag("dialog_leave_a_review") as DialogFragment
        tap(review.dialog!!.window!!.decorView, app.getString(R.string.leave_review_button))
        assertEquals(Uri.parse("market://details?id=com.draronor.core"), shadowOf(home).nextStartedActivity.data)
        assertTrue(waitFor { server.requestCount("api/v2/ratestore") == 1 })
    }

    @Test
    fun lowRatingsOpenSupportInsteadOfTheStore() {
        Session.loggedInWithHuntArea("rate2@example.com", "", null, logins = 3)
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        assertTrue(waitFor { home.supportFragmentManager.findFragmentByTag("RateDialogFragment") != null })
        val rate = home.supportFragmentManager.findFragmentByTag("RateDialogFragment") as DialogFragment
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
        fun ratings() = server.requests().count { it.matches(Regex("POST \\S+/api/v2/rate[ ?].*")) }
        val rated = ratings()
        val rate = home.supportFragmentManager.findFragmentByTag("RateDialogFragment") as DialogFragment
        tap(rate.dialog!!.window!!.decorView, app.getString(R.string.no_thanks))
        assertTrue(waitFor { home.supportFragmentManager.findFragmentByTag("RateDialogFragment") == null })
        assertEquals(rated, ratings())
        assertEquals(null, home.supportFragmentManager.findFragmentByTag("dialog_contact_support"))
    }

    @Test
    fun mapPrintingOpensAndLinksToThePrintedMaps() {
        val activity = Robolectric.buildActivity(MapPrintingActivity::class.java, Intent(app, MapPrintingActivity::class.java)).setup().get()
        activity.findViewById<android.view.View>(R.id.intentPrintedMapsWeb).performClick()
        assertEquals("https://maps-vendor.example/printed_maps?utm_source=App_Android", shadowOf(activity).nextStartedActivity.dataString)
    }
}
