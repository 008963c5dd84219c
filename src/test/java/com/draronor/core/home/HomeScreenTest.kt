/*
 * Checks the home screen against the test backend: what it shows for a logged-in user, and what
 * its invite, featured-content, tools and rating parts do. Helpers set up the data first:
 * twoSyncedAreas saves and syncs the user's own areas, and invitedBy has another account make an
 * area and share it with the user. openHome then builds Home, and the tests wait for text or views
 * rather than assume timing. They compare the backend's request counts before and after a tap to
 * show that a tap reached the server.
 */
package com.draronor.core.home

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.util.Installation
import com.draronor.start.Session.koin
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.core.mvvm.webview.WebViewActivity
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.service.intent.HSHuntArea
import com.draronor.core.worker.UserAuthenticateWorker
import com.draronor.start.Session
import com.draronor.start.AppTestRunner
import com.google.android.gms.maps.model.LatLng
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(AppTestRunner::class)
class HomeScreenTest {

    /**
     * Fetched from koin on every read, so it is whatever instance koin holds at the time.
     */
    private val auth get() = koin<AuthorizationDelegate>()

    /** Two hunt areas of the user's own, made on the phone and sent to the server. */
    private fun twoSyncedAreas() {
        val repo = koin<HuntAreaRepository>()
        for ((name, lat) in listOf("North Ridge" to 44.9, "Creek Bottom" to 45.1)) {
            // Each area is stamped with the profile id, this installation's UUID and the user id
            // before it is saved.
            repo.saveNewHuntArea(HuntAreaExt(auth.profileId, Installation.getUUID(Session.app), auth.userId).apply {
                this.name = name
                location = LatLng(lat, -93.2)
            }, auth.userId)
        }
        val ids = repo.loadHuntAreas().map { it.id }.toLongArray()
        repo.syncHuntAreas(ids, true)
        // The wait is keyed by the joined local ids, so afterwards both areas carry server ids.
        Session.awaitUniqueWork(ids.joinToString())
    }

    /** Another hunter makes a hunt area and invites [email] to it. */
    private fun invitedBy(name: String, email: String): OtherDevice {
        val friend = OtherDevice(Session.newEmail())
        val area = friend.sync(friend.newArea(name, 46.0, -94.0))
        // Shares the new area's server id with email, which Home then shows as an invite.
        friend.share(area.getJSONObject(0).getString("id"), email)
        return friend
    }

    private fun openHome(): Activity = Robolectric.buildActivity(HomeActivity::class.java, Intent(Session.app, HomeActivity::class.java)).setup().get()

    @Test
    fun homeShowsTheAreaItsWeatherVideosAndAnInviteThatCanBeAccepted() {
        val email = Session.logIn()
        twoSyncedAreas()
        invitedBy("Doe Meadow", email)

        val home = openHome()
        sees(home, "North Ridge")
        // The weather tile is found by a temperature text ending in °F.
        Session.waitFor("the weather tile") { texts(home).any { it.endsWith("°F") } }
        sees(home, "Doe Meadow")
        Session.waitFor("the tutorial video card") { home.findViewById<View>(R.id.howToUseDraroNorCardView).isShown }
        Session.waitFor("the featured playlist card") { home.findViewById<View>(R.id.youtubePlayerImageCard).isShown }
        sees(home, "Scouting With Trail Cameras")
        // The featured card shows its picture, title and description, none over another.
        val card = home.findViewById<RecyclerView>(R.id.featuredContentRecyclerView).getChildAt(0)
        val parts = listOf(R.id.featuredContentImage, R.id.featuredContentItemTitle, R.id.featuredContentItemDescription).map { bounds(card.findViewById(it)) }
        // Each part must have a size, and no two may overlap: every pair (i, j) with j below i is
        // checked, so three parts give three pairs.
        assertTrue(parts.toString(), parts.none { it.isEmpty } && parts.indices.none { i -> (0 until i).any { Rect.intersects(parts[i], parts[it]) } })
        // The user scrolls down to the card and taps it: its article opens in the app's web view, served by the media host.
        card.requestRectangleOnScreen(Rect(0, 0, card.width, card.height), true)
        Session.settle()
        tap(home, card)
        val web = Session.open(checkNotNull(Session.nextStarted()))
        assertEquals(WebViewActivity::class.java, web.javaClass)
        // The web view must be the only one in the window.
        val url = shadowOf(Session.views(web.window.decorView, WebView::class.java).single()).lastLoadedUrl
        assertEquals("https://media.backend.example/featured/trail-cameras.html", url)
        // Fetching the URL directly shows that the media host serves that article.
        assertTrue(URL(url).readText().contains("<h1>Scouting With Trail Cameras</h1>"))

        assertTrue(Session.online().requestCount("ratingcheck") > 0)
        // The rating check was made, yet no prompt is shown to this user.
        assertEquals(null, (home as FragmentActivity).supportFragmentManager.findFragmentByTag("RateDialogFragment"))

        // Counted before the tap, so only the tap's own request is measured.
        val acceptedBefore = Session.online().requestCount("huntarea/accept_request")
        home.findViewById<View>(R.id.acceptTextView).performClick()
        // Runs the hunt area fetch job, so the joined area reaches the repository.
        Session.runJob(HSHuntArea::class.java, Intent(HSHuntArea.JOB_GET_HUNT_AREAS))
        Session.waitFor("the joined area") { koin<HuntAreaRepository>().huntAreas().value?.any { it.name == "Doe Meadow" } == true }
        assertEquals(acceptedBefore + 1, Session.online().requestCount("huntarea/accept_request"))

        // The user swipes the tools row to the harvests tile and taps it.
        val tools = home.findViewById<RecyclerView>(R.id.toolsRecyclerView)
        // Row 5 is the harvests tile; it is scrolled into view so that a view holder exists for
        // it.
        tools.scrollToPosition(5)
        Session.settle()
        // If the tile is not laid out, the failure lists the texts of the tiles that are.
        val tile = checkNotNull(tools.findViewHolderForAdapterPosition(5)) {
            "the tools row shows ${(0 until tools.childCount).map { texts(tools.getChildAt(it)) }}"
        }.itemView
        assertTrue(texts(tile).toString(), home.getString(R.string.activity_harvests) in texts(tile))
        tile.findViewById<View>(R.id.sectionItemCardView).performClick()
        Session.settle()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(MappingActivity::class.java.name, next.component?.className)
        // The harvests tile opens the map in the harvests context.
        assertEquals(R.id.contextHarvests, next.getIntExtra("EXTRA_SELECTED_CONTEXT", 0))
    }

    @Test
    fun aDeclinedInviteIsToldToTheServerAndLeavesHome() {
        val email = Session.logIn()
        invitedBy("Doe Meadow", email)
        val home = openHome()
        sees(home, "Doe Meadow")
        val declinedBefore = Session.online().requestCount("huntarea/cancel_request")

        home.findViewById<View>(R.id.declineTextView).performClick()
        // The invite card goes from the shown texts once the decline is handled.
        Session.waitFor("the invite to go") { "Doe Meadow" !in texts(home) }
        assertEquals(declinedBefore + 1, Session.online().requestCount("huntarea/cancel_request"))
        // A declined area is never stored locally.
        assertFalse(koin<HuntAreaRepository>().loadHuntAreas().any { it.name == "Doe Meadow" })
    }

    @Test
    fun theRatingPromptShowsWhenTheServerAsksForIt() {
        val email = Session.logIn()
        // The server asks once the user has come back a few times.
        repeat(2) {
            // Two more logins, each awaited until its authentication work ends, before Home is
            // opened.
            auth.login(email, "secret-1")
            Session.awaitUniqueWork(UserAuthenticateWorker.WORKER_NAME)
        }
        val home = openHome() as FragmentActivity
        // The prompt is found as a DialogFragment under its tag.
        Session.waitFor("the rating prompt") { home.supportFragmentManager.findFragmentByTag("RateDialogFragment") is DialogFragment }
    }

    private fun sees(activity: Activity, text: String) =
        Session.waitFor("\"$text\" on the home screen") { texts(activity).any { text in it } }

    private fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Where [view] is drawn on the screen. */
    private fun bounds(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    /**
     * Walks the tree depth first; a hidden view, even a ViewGroup, adds nothing, and blank texts
     * are dropped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
