package com.draronor.core.social

import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.draronor.core.R
import com.draronor.core.data.room.entity.HuntareaRank
import com.draronor.core.mvvm.sharing.SharingActivity
import com.draronor.core.mvvm.home.HomeViewModel
import com.draronor.core.providers.DeepLinkProvider
import kotlinx.coroutines.runBlocking
import com.draronor.core.repository.HuntAreaRepository
import android.net.Uri
import org.koin.core.context.GlobalContext
import com.draronor.start.AppTestRunner
import com.draronor.stubs.backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Ignore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
@Config(shadows = [SystemJobs::class])
class SharingTest {

    @Before fun start() = Session.start()

    @After fun end() = Session.end()

    private fun open(invites: Boolean = false): SharingActivity {
        Session.app.getSharedPreferences("automatic_tutorial_tracking", 0).edit().putBoolean("tutorial_sharing", true).commit()
        val intent = Intent(Session.app, SharingActivity::class.java)
        if (invites) intent.putExtra(SharingActivity.LAUNCH_INVITES, true)
        return Session.launch(SharingActivity::class.java, intent).also { Session.settle() }
    }

    /** The row of the member list showing this email, and its rank spinner. */
    private fun rankSpinner(email: String): Spinner {
        var row: View = Screen.views(TextView::class.java).first { (it.id == R.id.email || it.id == R.id.name) && it.text == email }
        while (row.findViewById<Spinner>(R.id.spinner_permission) == null) row = row.parent as View
        return row.findViewById(R.id.spinner_permission)
    }

    private fun rankOf(email: String) = (rankSpinner(email).selectedItem as HuntareaRank).name

    @Ignore("After Invite (ShareByEmailAction) the main looper never idles under Robolectric: Session.settle spins; under investigation")
    @Test
    fun ownerInvitesAUserFoundBySearchWhoAcceptsThenChangesTheRankAndRemovesThem() {
        val guest = Session.newUser("guest")
        val owner = Session.newUser("owner")
        Session.login(owner)
        Session.syncedHuntArea("Oak Flats")

        var screen = open()
        Session.waitFor { Screen.shows("Members") && Screen.shows(owner) }
        screen.findViewById<View>(R.id.invite_button).performClick()
        Session.settle()
        Screen.type(guest)
        Session.waitFor { Screen.shows(guest) }
        Screen.click(guest)
        // The rank offered first, "view", goes with the invite.
        assertTrue(Screen.shows("View"))
        Screen.click("Invite")
        Session.waitFor { Screen.shows("Pending Invites") }
        assertTrue(Screen.shows(guest))
        Session.close(screen)

        Session.login(guest)
        screen = open(invites = true)
        Session.waitFor { Screen.shows("Oak Flats") }
        Screen.views(TextView::class.java).first { it.id == R.id.acceptTextView }.performClick()
        Session.waitFor { BackendServer.start().requestCount("huntarea/accept_request") == 1 }
        Session.settle()
        Session.close(screen)

        Session.login(owner)
        Session.select("Oak Flats")
        screen = open()
        Session.waitFor { Screen.shows(guest) && !Screen.shows("Pending Invites") }
        val spinner = rankSpinner(guest)
        assertEquals("view", rankOf(guest))
        spinner.setSelection(0) // admin
        Session.waitFor { BackendServer.start().requestCount("edit_member_rank") == 1 }
        Session.waitFor { rankOf(guest) == "admin" }
        rankSpinner(guest).setSelection(3) // remove
        Session.waitFor { BackendServer.start().requestCount("huntarea/kick") == 1 }
        Session.waitFor { !Screen.shows(guest) }
    }

    @Test
    fun theShareLinkGoesToTheShareSheetAndASecondUserJoinsByIt() {
        val guest = Session.newUser("joiner")
        val owner = Session.newUser("sharer")
        Session.login(owner)
        Session.syncedHuntArea("Pine Knob")
        val screen = open()
        Session.waitFor { Screen.shows(owner) }
        screen.findViewById<View>(R.id.invite_button).performClick()
        Session.settle()
        Screen.click("Share by link")
        Session.waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val message = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        val link = Regex("https://\\S+").find(message)!!.value
        assertTrue(message, message.startsWith("Join the Hunt Area \"Pine Knob\""))
        Session.close(screen)

        // The second user opens the link: the program reads it as its home screen does and asks to join.
        Session.login(guest)
        val deepLink = GlobalContext.get().get<DeepLinkProvider>().parse(Uri.parse(link)) as DeepLinkProvider.DeepLink.JoinHuntArea
        assertEquals("Pine Knob", deepLink.huntAreaName)
        val home: HomeViewModel = GlobalContext.get().get()
        runBlocking { home.requestJoinHuntArea(deepLink.huntAreaName, deepLink.guid) }
        (home.viewState.value.alert as HomeViewModel.HomeScreenAlert.JoinHuntArea).onSelection(true)
        Session.waitFor { BackendServer.start().requestCount("accept_membership_request_link") == 1 }
        assertTrue(BackendServer.start().requests().single { it.contains("accept_membership_request_link") }.endsWith(" 200"))
    }

    @Ignore("After Invite (ShareByEmailAction) the main looper never idles under Robolectric: Session.settle spins; under investigation")
    @Test
    fun aDeclinedInviteMakesNoMember() {
        val guest = Session.newUser("decliner")
        val owner = Session.newUser("inviter")
        Session.login(owner)
        Session.syncedHuntArea("Cedar Swamp")
        var screen = open()
        Session.waitFor { Screen.shows(owner) }
        screen.findViewById<View>(R.id.invite_button).performClick()
        Session.settle()
        Screen.type(guest)
        Session.waitFor { Screen.shows(guest) }
        Screen.click(guest)
        Screen.click("Invite")
        Session.waitFor { Screen.shows("Pending Invites") }
        Session.close(screen)

        Session.login(guest)
        screen = open(invites = true)
        Session.waitFor { Screen.shows("Cedar Swamp") }
        Screen.views(TextView::class.java).first { it.id == R.id.declineTextView }.performClick()
        Session.waitFor { BackendServer.start().requestCount("huntarea/cancel_request") == 1 }
        Session.waitFor { !Screen.shows("Cedar Swamp") }
        Session.close(screen)

        Session.login(owner)
        Session.select("Cedar Swamp")
        open()
        Session.waitFor { Screen.shows(owner) }
        Session.settle()
        assertFalse(Screen.shows(guest))
    }
}
