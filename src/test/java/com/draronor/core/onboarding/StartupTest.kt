/*
 * Checks where the launcher goes on a fresh install and for a returning user. The fresh-install
 * test also checks that the phone-home answer is stored in the sync_file preferences and that the
 * map item list is filled. The returning user is logged in and marked as having seen the plan
 * page, so launch opens Home straight away.
 */
package com.draronor.core.onboarding

import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.onboarding.OnboardingActivity
import com.draronor.core.mvvm.splash.SplashScreenActivity
import com.draronor.core.repository.HSPreferencesRepository
import com.draronor.start.Session.app
import com.draronor.start.Session.koin
import com.draronor.start.Session.launch
import com.draronor.start.Session.logIn
import com.draronor.start.Session.online
import com.draronor.start.Session.sees
import com.draronor.start.Session.waitFor
import com.draronor.core.repository.MapItemsRepository
import com.draronor.start.AppTestRunner
import com.draronor.start.QueueingJobScheduler
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config

/**
 * From the launcher: a fresh install goes to onboarding, with the phone-home answer stored where the app reads it;
 * a returning user goes home.
 */
@RunWith(AppTestRunner::class)
@Config(shadows = [QueueingJobScheduler::class])
class StartupTest {

    @Test
    fun aFreshInstallGoesToOnboardingAndStoresThePhoneHomeAnswer() {
        val backend = online()
        val onboarding = launch()
        assertEquals(OnboardingActivity::class.java, onboarding.javaClass)
        sees(onboarding, "Sign up")

        val prefs = app.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        // The maps version is used as the sign that the phone-home answer has been stored.
        waitFor("phone-home") { prefs.getString("PREF_MAPS_VERSION", null) != null }
        assertTrue(backend.requests().any { it.startsWith("GET https://v3.backend.example/api/v2/phonehome") })
        assertEquals("https://media.backend.example/assets/v3/promo/master_promo.json", prefs.getString("PREF_PROMO_MATERIAL_URL", null))
        // Called inside runBlocking, so the test holds until the list is returned.
        val mapTypes = runBlocking { GlobalContext.get().get<MapItemsRepository>().getMapItems() }
        assertTrue(mapTypes.size > 4)
    }

    @Test
    fun aReturningUserGoesHomeAndTheSplashIsNotLeftBeneath() {
        logIn()
        // After logIn alone the launcher shows the plan page first, so this flag is what sends
        // launch straight to Home.
        koin<HSPreferencesRepository>().didViewChooseYourPlanScreen = true
        assertEquals(HomeActivity::class.java, launch().javaClass)
        // The system finishes a screen that keeps no history once Home covers it, so Back from Home leaves the app.
        val splash = app.packageManager.getActivityInfo(ComponentName(app, SplashScreenActivity::class.java), 0)
        // A bit test on the manifest's flags for the splash activity, not on the running activity.
        assertTrue(splash.flags and ActivityInfo.FLAG_NO_HISTORY != 0)
    }
}
