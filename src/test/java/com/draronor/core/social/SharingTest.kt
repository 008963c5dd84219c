package com.draronor.core.social

import android.content.Intent
import android.view.View
import com.draronor.core.R
import com.draronor.core.mvvm.sharing.SharingActivity
import com.draronor.core.mvvm.home.HomeViewModel
import com.draronor.core.providers.DeepLinkProvider
import kotlinx.coroutines.runBlocking
import android.net.Uri
import org.koin.core.context.GlobalContext
import com.draronor.stubs.backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import com.draronor.start.AppTestRunner
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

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
}
