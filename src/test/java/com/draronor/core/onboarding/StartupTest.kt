package com.draronor.core.onboarding

import android.content.Context
import com.draronor.core.mvvm.onboarding.OnboardingActivity
import com.draronor.start.Session.app
import com.draronor.start.Session.launch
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

/** A fresh install from the launcher: onboarding, and the phone-home answer stored where the app reads it. */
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
        waitFor("phone-home") { prefs.getString("PREF_MAPS_VERSION", null) != null }
        assertTrue(backend.requests().any { it.startsWith("GET https://v3.backend.example/api/v2/phonehome") })
        assertEquals("https://media.backend.example/assets/v3/promo/master_promo.json", prefs.getString("PREF_PROMO_MATERIAL_URL", null))
        val mapTypes = runBlocking { GlobalContext.get().get<MapItemsRepository>().getMapItems() }
        assertTrue(mapTypes.size > 4)
    }
}
