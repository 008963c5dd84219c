/*
 * Checks the plan page a new account sees and the subscriptions screen that Home's upgrade call
 * opens, in a test environment with no store, so every purchase attempt must end in a dialog and
 * nothing becomes paid. The first test follows the products from the plan page through Home to the
 * subscriptions screen, checks the unpaid flags both in memory and in the sync_file preferences,
 * and slides the plan comparison in and out. The second waits for phone-home to name the
 * promotional material, fetches it, and follows a pro tool's promotion to its upgrade button.
 */
package com.draronor.core.onboarding

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.start.Session.settle
import java.io.File
import com.draronor.core.mvvm.subscriptions.ui.SubscriptionsActivity
import com.draronor.start.Session.app
import com.draronor.start.Session.label
import com.draronor.start.Session.launch
import com.draronor.start.Session.logIn
import com.draronor.start.Session.nextStarted
import com.draronor.start.Session.nodes
import com.draronor.start.Session.online
import com.draronor.start.Session.open
import com.draronor.start.Session.sees
import com.draronor.start.Session.tap
import com.draronor.start.Session.texts
import com.draronor.start.Session.waitFor
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.start.AppTestRunner
import com.google.gson.JsonParser
import com.draronor.start.QueueingJobScheduler
import org.junit.Assert.assertEquals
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
        // The backslash stops Kotlin reading $ as the start of a template, so the literal prices
        // are matched.
        assertTrue("plans shown: $shown", shown.containsAll(listOf("Free", "Pro", "\$29.99/year", "Pro Whitetail", "\$69.99/year")))

        tap(plans, "Pro Whitetail")
        tap(plans, "Continue")
        // Without a store, choosing a paid plan shows a dialog instead of moving on, and the null
        // check confirms Home was not started.
        waitFor("the store's answer") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertNull(nextStarted())

        val subscriptions = GlobalContext.get().get<SubscriptionRepository>()
        // Waited for before Home opens, so the subscriptions screen is checked only after the
        // products have arrived.
        waitFor("the products from phone-home") { subscriptions.subState.activeProductsInfo != null }
        // Home's "buy pro" opens the subscriptions screen.
        val home = open(Intent(app, HomeActivity::class.java))
        // apply checks that the button is visible before clicking, because performClick would fire
        // on a hidden view too.
        home.findViewById<View>(R.id.buypro_cta).apply { assertTrue(isShown) }.performClick()
        val screen = open(nextStarted()!!.also { assertEquals(SubscriptionsActivity::class.java.name, it.component?.className) })
        sees(screen, "Pro Whitetail")
        val products = texts(screen)
        assertTrue("subscriptions shown: $products", products.containsAll(listOf("Pro Whitetail", "Pro", "Everything in Pro")))
        assertFalse(products.any { it.startsWith("Unable to connect") })

        // A card's "Choose" starts the purchase; the store answers unavailable and nothing becomes paid.
        val storeAnswer = ShadowDialog.getLatestDialog()
        tap(screen, "Choose")
        var dialog: Dialog? = null
        waitFor("the store's answer to Choose") { dialog = ShadowDialog.getLatestDialog().takeIf { it !== storeAnswer && it.isShowing }; dialog != null }
        assertEquals(app.getString(R.string.billing_unavailable), dialog!!.findViewById<TextView>(android.R.id.message).text.toString())
        assertNull(nextStarted())
        assertFalse(screen.isFinishing)
        with(subscriptions.subState) { assertFalse(proUnlocked || proWhitetailUnlocked || adFreeUnlocked) }
        // The saved copy under "sub state" is checked on its own, so a flag that is set only in
        // the stored state is also caught.
        val stored = JsonParser.parseString(app.getSharedPreferences("sync_file", 0).getString("sub state", null)).asJsonObject
        assertFalse("stored: $stored", listOf("proUnlocked", "proWhitetailUnlocked", "adFreeUnlocked").any { stored[it].asBoolean })
        dialog!!.dismiss()

        // "Compare plans" slides the comparison up into the window.
        fun comparisonTop() = nodes().single { label(it) == "For Hunters, By Hunters" }.positionInWindow.y
        val height = screen.window.decorView.height
        // A top at or below the window's height lies past its bottom edge, so the comparison
        // starts off-screen.
        assertTrue("comparison at ${comparisonTop()} of $height", comparisonTop() >= height)
        tap(screen, "Compare plans")
        // The description is built once when waitFor is called, so it reports the position at the
        // start of the wait.
        waitFor("the comparison; at ${comparisonTop()} of $height") { comparisonTop() < height }
        // Its Back slides it down again.
        tap(screen, "Back")
        waitFor("the comparison gone; at ${comparisonTop()} of $height") { comparisonTop() >= height }
    }

    @Test
    fun anUnpaidUsersProToolShowsThePromotionPhoneHomeNamedAndItsUpgradeOpensThePlans() {
        online()
        logIn()
        val prefs = app.getSharedPreferences("sync_file", 0)
        // Phone-home stores the promotional material's URL, and the fetch below needs it.
        waitFor("phone-home") { prefs.getString("PREF_PROMO_MATERIAL_URL", null) != null }
        // The application's next start fetches the promotional material phone-home named.
        GlobalContext.get().get<PromotionalMaterialDelegate>().updatePromotionalMaterialCached(app)
        // Both existence and content are checked, so a file that has been created but not yet
        // written does not end the wait.
        waitFor("the promotional material") { File(app.filesDir, "promo/master_promo.json").run { exists() && "All Pro" in readText() } }

        val home = open(Intent(app, HomeActivity::class.java)) as FragmentActivity
        val tools = home.findViewById<RecyclerView>(R.id.toolsRecyclerView)
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so the list scrolls and settles first.
        tools.scrollToPosition(4)
        settle()
        val tile = tools.findViewHolderForAdapterPosition(4)!!.itemView
        assertEquals(app.getString(R.string.offline_maps_label), tile.findViewById<TextView>(R.id.sectionItemSubTitle).text.toString())
        tile.findViewById<View>(R.id.sectionItemCardView).performClick()
        var promo: View? = null
        // The dialog fragment is found by its tag, and its view exists only once it has been
        // shown, so the lambda waits for a non-null view.
        waitFor("the promotion") { promo = (home.supportFragmentManager.findFragmentByTag("PromotionalMaterialDialogFragment") as DialogFragment?)?.view; promo != null }
        assertEquals("All Pro map layers and tools come with a Pro subscription.", promo!!.findViewById<TextView>(R.id.promoDialogMessage).text.toString())
        promo!!.findViewById<View>(R.id.promoDialogUpgradeButton).performClick()
        assertEquals(SubscriptionsActivity::class.java.name, nextStarted()?.component?.className)
    }
}
