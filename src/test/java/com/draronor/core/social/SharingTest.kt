/*
 * Drives the hunt-area sharing screen and the membership repository under Robolectric against a
 * stub backend. Most tests log in as several freshly created users in turn. They set up invites
 * and acceptances either by clicking through SharingActivity or by calling
 * HuntareaMembershipRepository directly. They then read the outcome from the screen's text views,
 * toasts and the server's own membership list. Some steps act as another device by posting
 * straight to the backend with the owner's session cookie, then refreshing the screen. Every test
 * relies on start() running before anything launches and end() undoing it.
 */
package com.draronor.core.social

import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.draronor.core.data.room.entity.HuntareaRank
import com.draronor.core.net.DraroNorRetrofitService
import com.draronor.core.repository.HuntAreaRepository
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import com.draronor.core.R
import com.draronor.core.mvvm.sharing.InvitesFragment
import com.draronor.core.mvvm.sharing.SharingActivity
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.home.HomeViewModel
import com.draronor.core.providers.DeepLinkProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import android.net.Uri
import org.koin.core.context.GlobalContext
import com.draronor.stubs.backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.repository.HuntareaMembershipRepository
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

    /**
     * Frames only as idling moves the clock: by default every frame asked is run at once, so an endless animation (a
     * focused field's cursor, the dialog's spinners) keeps the main looper busy and idling never returns.
     */
    @Before fun start() {
        // Begins the session that the helpers and tests below use for the app, logins and
        // launching screens; end() ends it.
        Session.start()
        ShadowChoreographer.setPaused(true)
        // A picked rank reaches the listener as on a device (with its row view), not straight from the shadow with none.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After fun end() {
        // System properties are JVM-wide, so the real-selection flag is cleared here, whether a
        // test removed it already or not, before the next test starts.
        System.clearProperty("robolectric.useRealSpinnerSelection")
        Session.end()
    }

    /**
     * Launches SharingActivity and idles until it settles; with invites = true it asks for the
     * Invites tab through the LAUNCH_INVITES extra.
     */
    private fun open(invites: Boolean = false): SharingActivity {
        // Stores tutorial_sharing as true in the tutorial tracking preferences before launch;
        // commit() writes synchronously, so the flag is in place when the activity starts.
        Session.app.getSharedPreferences("automatic_tutorial_tracking", 0).edit().putBoolean("tutorial_sharing", true).commit()
        val intent = Intent(Session.app, SharingActivity::class.java)
        if (invites) intent.putExtra(SharingActivity.LAUNCH_INVITES, true)
        return Session.launch(SharingActivity::class.java, intent).also { Session.settle() }
    }

    /** The rank spinner of the member row showing this email. */
    private fun rankSpinner(email: String): Spinner {
        // The address may sit in either the email or the name view of a row; first() throws if no
        // row shows it.
        var row: View = Screen.views(TextView::class.java).first { (it.id == R.id.email || it.id == R.id.name) && it.text == email }
        // Climbs one parent at a time until an ancestor contains the row's rank spinner, and takes
        // that ancestor as the row.
        while (row.findViewById<Spinner>(R.id.spinner_permission) == null) row = row.parent as View
        return row.findViewById(R.id.spinner_permission)
    }

    /** The hunt areas of the invites listed on the Invites tab. */
    private fun invites() = Screen.views(TextView::class.java).filter { it.id == R.id.huntareaNameTextView }.map { it.text.toString() }

    /** The ranks the server gives the members of this hunt area, by email, as the logged-in user reads them. */
    private fun serverRanks(areaId: String) = GlobalContext.get().get<DraroNorRetrofitService>().huntareaMemberships().execute().body()!!
        .filter { it.huntareaId.toString() == areaId }.associate { it.profile.user.email to it.rankId }

    /**
     * Follows one membership through the UI: search and invite as member, see it pending, accept
     * as the guest, then as owner promote to admin and remove.
     */
    @Test
    fun ownerInvitesAUserFoundBySearchWithARankWhoAcceptsThenChangesTheRankAndRemovesThem() {
        val guest = Session.newUser("guest")
        val owner = Session.newUser("owner")
        Session.login(owner)
        // The server id of the synced area, kept as a string because serverRanks compares against
        // it as text.
        val area = Session.syncedHuntArea("Oak Flats").remoteID!!

        var screen = open()
        // The owner's own row shows that the member list has loaded before the invite button is
        // used.
        Session.waitFor { Screen.shows(owner) }
        screen.findViewById<View>(R.id.invite_button).performClick()
        Session.settle()
        Screen.type(guest)
        // The typed query shows the email too; the found user's row shows it a second time.
        Session.waitFor { Screen.texts().count { it == guest } == 2 }
        // Picks the found user, opens the rank choice, chooses member and sends; these clicks go
        // by the visible labels.
        Screen.click(guest)
        Screen.click("View")
        Screen.click("member")
        Screen.click("Invite")
        // The invite is complete only when the success toast shows and the invite sheet, with its
        // Share by link option, has closed.
        Session.waitFor { ShadowToast.getTextOfLatestToast() == "Hunt area shared." && !Screen.shows("Share by link") }
        Session.close(screen)
        // Reopening loads the lists again, so the guest now appears under Pending Invites.
        screen = open()
        Session.waitFor { Screen.shows("Pending Invites") && Screen.shows(guest) }
        Session.close(screen)

        Session.login(guest)
        screen = open(invites = true)
        // Exactly one invite is listed to the guest, for this area.
        Session.waitFor { invites() == listOf("Oak Flats") }
        Screen.views(TextView::class.java).first { it.id == R.id.acceptTextView }.performClick()
        Session.waitFor { ShadowToast.getTextOfLatestToast() == "Request accepted." && invites().isEmpty() }
        // Accepting must also bring the area into the guest's local hunt areas, not only clear the
        // invite.
        Session.waitFor { GlobalContext.get().get<HuntAreaRepository>().loadHuntAreas().any { it.name == "Oak Flats" } }
        // The server holds the accepted member at rank id 3, the id the later tests also read for
        // member.
        assertEquals(3, serverRanks(area)[guest])
        Session.close(screen)

        Session.login(owner)
        // Makes Oak Flats the selected area, so the screen lists its members.
        Session.select("Oak Flats")
        screen = open()
        Session.waitFor { Screen.shows(guest) && !Screen.shows("Pending Invites") }
        assertEquals("member", (rankSpinner(guest).selectedItem as HuntareaRank).name)
        // Position 0 of the rank list is admin: the wait below sees the server rank become 2 and
        // the spinner show admin.
        rankSpinner(guest).setSelection(0)
        Session.waitFor { serverRanks(area)[guest] == 2 && (rankSpinner(guest).selectedItem as HuntareaRank).name == "admin" }
        // Position 3 removes the member instead of setting a rank: the row disappears and the
        // server keeps only the owner.
        rankSpinner(guest).setSelection(3)
        Session.waitFor { !Screen.shows(guest) }
        assertEquals(setOf(owner), serverRanks(area).keys)
    }

    @Test
    fun anAdminDemotedToMemberNoLongerGetsRankPickersOnOtherMembersAfterARefresh() {
        val member = Session.newUser("helper")
        val admin = Session.newUser("deputy")
        val owner = Session.newUser("chief")
        Session.login(owner)
        val area = Session.syncedHuntArea("Elm Ridge").remoteID!!.toInt()
        // Kept so that requests can be made as the owner later, while another user is logged in.
        val ownerSession = Session.auth.sessionId
        val repository = GlobalContext.get().get<HuntareaMembershipRepository>()
        for ((guest, rank) in listOf(member to "member", admin to "admin")) {
            // shareHuntarea suspends, so runBlocking waits for each answer before the next invite.
            assertTrue(runBlocking { repository.shareHuntarea(area, guest, rank) } is HSResultNew.Success)
        }
        // Each guest logs in and accepts. The admin logs in last, so the screen below is seen as
        // the admin.
        for (guest in listOf(member, admin)) {
            Session.login(guest)
            var accepted = false
            // acceptRequest reports through a callback, so the test polls a flag instead of
            // blocking.
            repository.acceptRequest(area) { accepted = it }
            Session.waitFor { accepted }
        }
        Session.select("Elm Ridge")
        val screen = open()
        // As admin, the user first sees a rank spinner on the member's row.
        Session.waitFor { Screen.shows(member) && rankSpinner(member).isShown }

        // The owner, on their own device, makes the admin a member; the admin's list, pulled down, then offers no rank to change.
        OkHttpClient().newCall(Request.Builder().url("https://v3.backend.example/api/v2/huntarea/edit_member_rank")
            .header("Cookie", "sessionid=$ownerSession")
            .post(FormBody.Builder().add("huntarea_id", "$area").add("email", admin).add("rank", "member").build()).build()).execute()
        // The server now holds the admin at rank 3, the member rank.
        assertEquals(3, serverRanks("$area")[admin])
        // Calls the single fragment that handles refresh directly instead of making a swipe
        // gesture; single() fails if none or several implement it.
        screen.supportFragmentManager.fragments.filterIsInstance<SwipeRefreshLayout.OnRefreshListener>().single().onRefresh()
        Session.waitFor { "member" in Screen.texts() }
        // After the refresh the former admin, now a member, no longer sees the other member's
        // spinner.
        assertFalse(rankSpinner(member).isShown)
    }

    @Test
    fun aRankPickedWhileTheSpinnerHasNoSelectedViewIsStillSent() {
        val member = Session.newUser("picked")
        val owner = Session.newUser("picker")
        Session.login(owner)
        val area = Session.syncedHuntArea("Ash Grove").remoteID!!
        val repository = GlobalContext.get().get<HuntareaMembershipRepository>()
        // area is a string here: it is converted for the repository but passed unchanged to
        // serverRanks.
        assertTrue(runBlocking { repository.shareHuntarea(area.toInt(), member, "member") } is HSResultNew.Success)
        Session.login(member)
        var accepted = false
        repository.acceptRequest(area.toInt()) { accepted = it }
        Session.waitFor { accepted }
        Session.login(owner)
        open()
        Session.waitFor { Screen.shows(member) && rankSpinner(member).isShown }

        // Robolectric's own selection reports the pick with no row view, as the platform does when none is laid out.
        System.clearProperty("robolectric.useRealSpinnerSelection")
        // Picks admin through Robolectric's own selection; the wait still requires the server rank
        // to become 2.
        rankSpinner(member).setSelection(0)
        Session.waitFor { serverRanks(area)[member] == 2 }
    }

    @Test
    fun aMembersChangedRankIsStoredOnTheirMembership() {
        val member = Session.newUser("promoted")
        val owner = Session.newUser("promoter")
        Session.login(owner)
        val area = Session.syncedHuntArea("Maple Run").remoteID!!.toInt()
        val repository = GlobalContext.get().get<HuntareaMembershipRepository>()
        assertTrue(runBlocking { repository.shareHuntarea(area, member, "member") } is HSResultNew.Success)
        Session.login(member)
        var accepted = false
        repository.acceptRequest(area) { accepted = it }
        Session.waitFor { accepted }
        Session.login(owner)
        // observeForever keeps the LiveData active without a lifecycle owner, so its value keeps
        // following the database; the empty observer does nothing else.
        val memberships = repository.getAllHuntareaMembershipsWithProfile().apply { observeForever {} }
        // Pulls the memberships from the server into local storage, which the LiveData then
        // reflects.
        repository.fetchHuntareaMemberships()
        Session.waitFor { memberships.value.orEmpty().any { it.profile.email == member } }

        var edited: Boolean? = null
        // editHuntareaMembership takes the member's server profile id, read from the stored
        // membership.
        val profileId = memberships.value!!.single { it.profile.email == member }.profile.remoteId
        repository.editHuntareaMembership(area, profileId, HuntareaRank(2, "admin")) { edited = it }
        // edited stays null until the callback runs, so the wait ends on either outcome and the
        // next line checks which.
        Session.waitFor { edited != null }
        assertTrue(edited!!)
        // The new rank must also reach the local membership, seen as rank id 2 through the same
        // LiveData.
        Session.waitFor { memberships.value!!.single { it.profile.email == member }.huntareaMembership.rankId == 2 }
    }

    @Test
    fun aDeclinedInviteLeavesNoInviteAndNoMember() {
        val guest = Session.newUser("decliner")
        val owner = Session.newUser("inviter")
        Session.login(owner)
        val area = Session.syncedHuntArea("Cedar Swamp").remoteID!!
        val invited = runBlocking { GlobalContext.get().get<HuntareaMembershipRepository>().shareHuntarea(area.toInt(), guest, "view") }
        assertTrue(invited is HSResultNew.Success)

        Session.login(guest)
        val screen = open(invites = true)
        Session.waitFor { invites() == listOf("Cedar Swamp") }
        Screen.views(TextView::class.java).first { it.id == R.id.declineTextView }.performClick()
        Session.waitFor { ShadowToast.getTextOfLatestToast() == "Request declined." && invites().isEmpty() }
        // With no invites left, the Invites tab shows its empty-state view.
        assertTrue(screen.findViewById<View>(R.id.statusNone).isShown)
        Session.close(screen)

        Session.login(owner)
        Session.select("Cedar Swamp")
        open()
        Session.waitFor { Screen.shows(owner) }
        // Settling after the owner's row appears lets the rest of the list load, so the guest is
        // not missing merely because the list is still filling.
        Session.settle()
        assertFalse(Screen.shows(guest))
        assertEquals(setOf(owner), serverRanks(area).keys)
    }

    @Test
    fun anInviteListedAgainShowsItsHuntAreasNewName() {
        val guest = Session.newUser("namer")
        val owner = Session.newUser("renamer")
        Session.login(owner)
        val area = Session.syncedHuntArea("Willow Bend").remoteID!!
        val ownerSession = Session.auth.sessionId
        assertTrue(runBlocking { GlobalContext.get().get<HuntareaMembershipRepository>().shareHuntarea(area.toInt(), guest, "view") } is HSResultNew.Success)

        Session.login(guest)
        val screen = open(invites = true)
        Session.waitFor { invites() == listOf("Willow Bend") }
        // The owner, on their own device, renames the area; the guest's list, pulled down, then names it anew.
        OkHttpClient().newCall(Request.Builder().url("https://v3.backend.example/api/v2/huntarea/sync")
            .header("Cookie", "sessionid=$ownerSession")
            .post(FormBody.Builder().add("huntareas", "[{\"id\": \"$area\", \"name\": \"Willow Bend North\"}]").build()).build()).execute()
        // Refresh is called directly on the Invites fragment, which the activity holds exactly
        // once.
        screen.supportFragmentManager.fragments.filterIsInstance<InvitesFragment>().single().onRefresh()
        // The same invite is now listed under the new name, so the listed name comes from fresh
        // server data.
        Session.waitFor { invites() == listOf("Willow Bend North") }
    }

    @Test
    fun theUpArrowOfTheSharingScreenOpenedOnItsOwnGoesHome() {
        Session.login(Session.newUser("alone"))
        Session.syncedHuntArea("Pine Knob")
        // Launched on its own, not from HomeActivity, so no screen lies below it in the task.
        val screen = open()
        shadowOf(screen).clickMenuItem(android.R.id.home)
        // Up starts HomeActivity explicitly and finishes the sharing screen.
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun twoUsersInvitedToOneAreaAreBothListedAsPendingInvites() {
        val first = Session.newUser("first")
        val second = Session.newUser("second")
        val owner = Session.newUser("host")
        Session.login(owner)
        val area = Session.syncedHuntArea("Birch Hollow").remoteID!!.toInt()
        val repository = GlobalContext.get().get<HuntareaMembershipRepository>()
        for (guest in listOf(first, second)) assertTrue(runBlocking { repository.shareHuntarea(area, guest, "view") } is HSResultNew.Success)

        open()
        // Both pending invitees must be listed together under the one area.
        Session.waitFor { Screen.shows("Pending Invites") && Screen.shows(first) && Screen.shows(second) }
    }

    @Test
    fun clearingTheSharingDataTakesTheInvitesOfTheClearedProfilesWithIt() {
        val guest = Session.newUser("invitee")
        val owner = Session.newUser("granter")
        Session.login(owner)
        val area = Session.syncedHuntArea("Elm Ridge").remoteID!!.toLong()
        val repository = GlobalContext.get().get<HuntareaMembershipRepository>()
        assertTrue(runBlocking { repository.shareHuntarea(area.toInt(), guest, "view") } is HSResultNew.Success)
        // Both lists are observed forever, so their values keep following the database while the
        // logged-in user changes.
        val pending = repository.getAllHuntareaMembershipPendingRequestsWithProfile().apply { observeForever {} }
        val requests = repository.getAllHuntareaMembershipRequestsWithProfile().apply { observeForever {} }
        // As the owner, loads this area's outgoing pending invites into local storage.
        repository.fetchHuntareaPendingMemberships(area)
        Session.waitFor { pending.value?.size == 1 }
        Session.login(guest)
        // As the guest, loads the received invites, so the same invite is stored on both sides.
        repository.fetchHuntareaMembershipRequests()
        Session.waitFor { requests.value?.size == 1 }

        // As the account deletion clears the device.
        runBlocking(Dispatchers.IO) { repository.deleteAll() }
        // Both lists must become empty, so deleteAll removes these invite rows along with the
        // rest.
        Session.waitFor { pending.value?.isEmpty() == true && requests.value?.isEmpty() == true }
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
        // The share sheet starts asynchronously, so the test waits for a started activity before
        // taking it.
        Session.waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared text is the EXTRA_TEXT of the intent wrapped inside the chooser.
        val message = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The link is the first run of non-space characters starting with https in the message.
        val link = Regex("https://\\S+").find(message)!!.value
        assertTrue(message, message.startsWith("Join the Hunt Area \"Pine Knob\""))
        Session.close(screen)

        // The second user opens the link: the program reads it as its home screen does and asks to join.
        Session.login(guest)
        // The cast fails the test unless the link is read as a join request.
        val deepLink = GlobalContext.get().get<DeepLinkProvider>().parse(Uri.parse(link)) as DeepLinkProvider.DeepLink.JoinHuntArea
        assertEquals("Pine Knob", deepLink.huntAreaName)
        val home: HomeViewModel = GlobalContext.get().get()
        // requestJoinHuntArea puts a join alert into the view state; answering it with true sends
        // the acceptance.
        runBlocking { home.requestJoinHuntArea(deepLink.huntAreaName, deepLink.guid) }
        (home.viewState.value.alert as HomeViewModel.HomeScreenAlert.JoinHuntArea).onSelection(true)
        // The backend's request log is polled until exactly one link-acceptance request has
        // arrived.
        Session.waitFor { BackendServer.start().requestCount("accept_membership_request_link") == 1 }
        // That single logged request must end in status 200.
        assertTrue(BackendServer.start().requests().single { it.contains("accept_membership_request_link") }.endsWith(" 200"))
    }
}
