/*
 * Drives the friends screen end to end against the backend replacement: searching and sending a
 * request, accepting, ignoring, deleting a friend, and refusing a too-short search. Each test
 * makes fresh users through Session and logs in as whichever side acts. It then opens
 * FriendActivity and finds views in every window through Screen. It waits on toasts or on the
 * server's request log. That log spans the whole JVM, so start() records its length and answered()
 * counts only later entries, which makes counts per test. Session.start runs before anything else
 * and Session.end after every test.
 */
package com.draronor.core.social

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.activity.FriendActivity
import com.draronor.start.AppTestRunner
import com.draronor.stubs.backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
@Config(shadows = [SystemJobs::class])
class FriendsTest {

    /** Requests served before this test (the server lives as long as the JVM). */
    private var before = 0

    @Before fun start() {
        Session.start()
        // Read after Session.start has the server running; answered() drops exactly this many
        // entries, so requests from earlier tests never count here.
        before = BackendServer.start().requests().size
    }

    /** Requests of this test to this path that the server answered with 200. */
    private fun answered(path: String) = BackendServer.start().requests().drop(before).count { it.contains(path) && it.endsWith(" 200") }

    @After fun end() = Session.end()

    private fun open(requests: Boolean = false): FriendActivity {
        // commit() rather than apply() writes the tutorial flag synchronously, so it is stored
        // before the activity reads its preferences.
        Session.app.getSharedPreferences("automatic_tutorial_tracking", 0).edit().putBoolean("tutorial_friends", true).commit()
        // With requests=true the intent carries FROM_FRIEND_REQUEST; the request tests open the
        // screen this way to reach incoming requests.
        val intent = Intent(Session.app, FriendActivity::class.java).putExtra(FriendActivity.FROM_FRIEND_REQUEST, requests)
        // The settle lets the screen's first load run before the caller looks for rows.
        return Session.launch(FriendActivity::class.java, intent).also { Session.settle() }
    }

    /** The selectable part of the friend row (of any list on screen) showing this email. */
    private fun row(email: String): View? = Screen.views(TextView::class.java)
        .firstOrNull { (it.id == R.id.email || it.id == R.id.name) && it.text == email }
        ?.let { var v: View = it; while (v.parent !is RecyclerView) v = v.parent as View; v.findViewById(R.id.item_select) }

    @Test
    fun userFindsAnotherAndSendsARequestWhichIsAcceptedThenTheFriendIsDeleted() {
        // Both users are new accounts with unique emails; the one created last is not assumed
        // logged in, hence the explicit login below.
        val friend = Session.newUser("friend")
        val me = Session.newUser("me")
        Session.login(me)
        var screen = open()
        shadowOf(screen).clickMenuItem(R.id.menuAddNewFriend)
        Session.settle()
        // The search is by the friend's full email, which is well over the three-character minimum
        // that the last test checks.
        Screen.views(EditText::class.java).first { it.id == R.id.input_search }.setText(friend)
        Screen.views(View::class.java).first { it.id == R.id.actionSearch }.performClick()
        // Results arrive asynchronously; waitFor keeps pumping jobs and the looper until the row
        // is on screen or 20 s pass.
        Session.waitFor { row(friend) != null }
        row(friend)!!.performClick()
        // Selecting the row and then the select action sends the request; the toast shows the app
        // saw success, and answered() proves the server returned 200 exactly once.
        Screen.views(View::class.java).first { it.id == R.id.action_select }.performClick()
        Session.waitFor { ShadowToast.getTextOfLatestToast() == "Friend request sent" }
        assertEquals(1, answered("user/friend/new"))
        // Closing before switching users keeps the sender's screen from reacting to the next
        // login.
        Session.close(screen)

        Session.login(friend)
        screen = open(requests = true)
        // An incoming request may show as a list row or as plain text elsewhere on screen, so
        // either counts as shown.
        Session.waitFor { row(me) != null || Screen.shows(me) }
        // first() is enough because this new user has exactly one pending request.
        Screen.views(View::class.java).first { it.id == R.id.action_accept }.performClick()
        Session.waitFor { answered("user/friend/accept") == 1 }
        Session.waitFor { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.toast_user_friend_accept) }
        Session.close(screen)

        screen = open()
        Session.waitFor { row(me) != null }
        // The long click is what brings action_delete among the shown views; settle lets it appear
        // before it is looked up.
        row(me)!!.performLongClick()
        Session.settle()
        Screen.views(View::class.java).first { it.id == R.id.action_delete }.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Session.waitFor { answered("user/friend/delete") == 1 }
        // The row disappears only after the delete response is handled, so this waits past the
        // server count.
        Session.waitFor { row(me) == null }
    }

    /** [other] opens its requests, where the one [me] sent shows. */
    private fun openRequestFrom(me: String, other: String): FriendActivity {
        // request() ends with `me` logged in, so the recipient must log in before opening its
        // requests.
        Session.request(me, other)
        Session.login(other)
        val screen = open(requests = true)
        Session.waitFor { row(me) != null || Screen.shows(me) }
        return screen
    }

    @Test
    fun anIgnoredRequestIsCancelledOnTheServerAndLeavesTheList() {
        val me = Session.newUser("asker")
        val screen = openRequestFrom(me, Session.newUser("ignorer"))
        // Ignoring asks for confirmation; the positive button is what sends the request away.
        Screen.views(View::class.java).first { it.id == R.id.action_ignore }.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // On the server an ignore shows up as a cancel, not as a separate path.
        Session.waitFor { answered("user/friend/cancel") == 1 }
        Session.waitFor { !Screen.shows(me) }
        Session.close(screen)
        // Opened again, the requests come from the server anew.
        val asked = answered("user/requests")
        open(requests = true)
        Session.waitFor { answered("user/requests") > asked }
        // Without this settle the fetched list might not be drawn yet, and the absence check would
        // pass on an empty screen.
        Session.settle()
        assertFalse(Screen.shows(me))
    }

    @Test
    fun aRequestAcceptedJustBeforeTheScreenIsLeftStillCompletes() {
        val me = Session.newUser("quick")
        val screen = openRequestFrom(me, Session.newUser("leaver"))
        // The screen is closed straight after the tap, with no wait, so the accept must outlive
        // the activity.
        Screen.views(View::class.java).first { it.id == R.id.action_accept }.performClick()
        Session.close(screen)
        // The accept still reaches the server after the activity is destroyed.
        Session.waitFor { answered("user/friend/accept") == 1 }
        Session.settle()
        // A plain opening shows the friends list, where the new friend must now appear.
        open()
        Session.waitFor { row(me) != null }
    }

    @Test
    fun aSearchShorterThanThreeCharactersIsRefused() {
        Session.login(Session.newUser("short"))
        val screen = open()
        shadowOf(screen).clickMenuItem(R.id.menuAddNewFriend)
        Session.settle()
        // "ab" is two characters, one short of the minimum.
        Screen.views(EditText::class.java).first { it.id == R.id.input_search }.setText("ab")
        Screen.views(View::class.java).first { it.id == R.id.actionSearch }.performClick()
        Session.settle()
        assertEquals("Please input query with 3 or more characters.", ShadowToast.getTextOfLatestToast())
        // This searches the whole log, earlier tests included, so no search for this query may
        // ever have been sent.
        assertFalse(BackendServer.start().requests().any { it.contains("user/search") && it.contains("=ab") })
    }
}
