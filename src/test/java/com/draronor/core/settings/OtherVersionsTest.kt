package com.draronor.core.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draronor.core.weather.LoggedIn
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit
import com.draronor.start.AppTestRunner
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class OtherVersionsTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun texts(v: View): List<String> = when {
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theOtherVersionsScreensOpenFromAnExplicitIntent() {
        LoggedIn.withHuntArea("old1@example.com", "Old farm", LatLng(44.5, -92.5))
        BackendServer.start()
        val failures = mutableListOf<String>()
        for (name in listOf("core.AppSettings", "core.HelpActivity", "core.HomeActivity", "core.OtherPreferencesActivity",
            "core.PreferencesActivity", "gopro.SyncActivity", "location.SetLocationActivity", "login.SplashScreen",
            "lunar.SoLunarActivity", "lunar.SolunarActivity1", "weather.AWChartsClient", "weather.AWCurrentClient",
            "weather.AWDailyForecastClient", "weather.AWHourlyForecastClient")) {
            try {
                val cls = Class.forName("com.draronor.$name").asSubclass(Activity::class.java)
                val activity = Robolectric.buildActivity(cls, Intent(app, cls)).setup().get()
                repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS); Thread.sleep(50) }
                println("=== $name: " + texts(activity.window.decorView).take(12))
            } catch (t: Throwable) {
                failures += "$name: ${t.stackTraceToString().lines().take(12).joinToString("\n")}"
            }
        }
        assertEquals(failures.joinToString("\n\n"), 0, failures.size)
    }
}
