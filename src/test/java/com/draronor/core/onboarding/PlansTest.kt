package com.draronor.core.onboarding

import android.content.Intent
import com.draronor.core.mvvm.subscriptions.ui.SubscriptionsActivity
import com.draronor.start.Session.app
import com.draronor.start.Session.launch
import com.draronor.start.Session.logIn
import com.draronor.start.Session.nextStarted
import com.draronor.start.Session.online
import com.draronor.start.Session.open
import com.draronor.start.Session.sees
import com.draronor.start.Session.tap
import com.draronor.start.Session.texts
import com.draronor.start.Session.waitFor
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.start.AppTestRunner
import com.draronor.start.QueueingJobScheduler
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The plans a new account chooses from and the subscriptions screen: the products shown, nothing paid. */
@RunWith(AppTestRunner::class)
@Config(shadows = [QueueingJobScheduler::class])
class PlansTest {

    @Test
    fun thePlansShowTheProductsAndAPaidOneIsNotGrantedWithoutTheStore() {
        online()
        logIn()
        val plans = launch()
        sees(plans, "Choose your plan")
        val shown = texts(plans)
        assertTrue("plans shown: $shown", shown.containsAll(listOf("Free", "Pro", "\$29.99/year", "Pro Whitetail", "\$69.99/year")))

        tap(plans, "Pro Whitetail")
        tap(plans, "Continue")
        waitFor("the store's answer") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertNull(nextStarted())

        val subscriptions = GlobalContext.get().get<SubscriptionRepository>()
        waitFor("the products from phone-home") { subscriptions.subState.activeProductsInfo != null }
        val screen = open(Intent(app, SubscriptionsActivity::class.java))
        sees(screen, "Pro Whitetail")
        val products = texts(screen)
        assertTrue("subscriptions shown: $products", products.containsAll(listOf("Pro Whitetail", "Pro", "Everything in Pro")))
        assertFalse(products.any { it.startsWith("Unable to connect") })
        with(subscriptions.subState) { assertFalse(proUnlocked || proWhitetailUnlocked || adFreeUnlocked) }
    }
}
