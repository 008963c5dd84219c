/*
 * Runs the account journeys from the launcher against the backend that online() starts: sign up
 * through the plan page, log out and back in from Home, reset a password, and delete an account.
 * The tests check three things: the backend's request log, where each line starts with method and
 * URL and ends with the status; the session keys the app keeps in the sync_file preferences; and
 * the next activity the screens start. logIn() leaves a signed-in account whose password is
 * secret-1, and launch() then shows the plan page, whose Continue opens Home.
 */
package com.draronor.core.onboarding

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.DatabaseUtils
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.home.HomeViewModel
import com.draronor.core.mvvm.onboarding.OnboardingActivity
import com.draronor.start.Session.app
import com.draronor.start.Session.awaitUniqueWork
import com.draronor.start.Session.launch
import com.draronor.start.Session.logIn
import com.draronor.start.Session.newEmail
import com.draronor.start.Session.newHuntArea
import com.draronor.start.Session.open
import com.draronor.start.Session.nextStarted
import com.draronor.start.Session.online
import com.draronor.start.Session.sees
import com.draronor.start.Session.tap
import com.draronor.start.Session.type
import com.draronor.start.Session.waitFor
import com.draronor.start.AppTestRunner
import com.draronor.start.QueueingJobScheduler
import androidx.work.WorkInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.annotation.Config
import org.koin.core.context.GlobalContext

/** The account jobs from the launcher: sign up, log out and in, reset the password, delete the account. */
@RunWith(AppTestRunner::class)
@Config(shadows = [QueueingJobScheduler::class])
class AccountTest {

    /**
     * Declared as a getter, so each use fetches the preferences again and reads what the app wrote
     * after the test started.
     */
    private val session get() = app.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

    @Test
    fun aNewUserSignsUpChoosesTheFreePlanAndReachesHome() {
        val backend = online()
        val served = backend.requests().size
        val email = newEmail()
        val onboarding = launch()
        assertEquals(OnboardingActivity::class.java, onboarding.javaClass)

        tap(onboarding, "Sign up")
        type(onboarding, 0, email)
        tap(onboarding, "Continue")
        sees(onboarding, "Choose a password")
        type(onboarding, 0, "secret-1")
        type(onboarding, 1, "secret-1")
        tap(onboarding, "Continue")
        sees(onboarding, "Choose your plan")

        val calls = backend.requests().drop(served)
        // Each call is matched by method and URL prefix, so a query string after the path still
        // matches, and by " 200" at the end of the log line.
        for (call in listOf("GET https://v3.backend.example/api/v2/user/email_availability", "POST https://v3.backend.example/api/v2/user/register",
                "POST https://v3.backend.example/api/v2/user/authenticate")) {
            assertTrue("$call in $calls", calls.any { it.startsWith(call) && it.endsWith(" 200") })
        }
        assertEquals(email, session.getString("user_email", null))
        // isNullOrEmpty fails on an absent key as well as an empty one, so each of these must have
        // been stored with a value.
        for (key in listOf("user_id", "profile_id", "sessionid", "csrf")) {
            assertFalse("$key stored", session.getString(key, null).isNullOrEmpty())
        }

        // This third Continue accepts the plan page as it stands and must start Home.
        tap(onboarding, "Continue")
        assertEquals(HomeActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun aUserLogsOutFromHomeAndLogsInAgain() {
        online()
        val email = logIn()
        val plans = launch()
        tap(plans, "Continue")
        val home = open(nextStarted()!!) as HomeActivity
        shadowOf(home).clickMenuItem(R.id.menu_logout)
        // Read straight after the menu click, so the logout must have cleared the stored user id
        // by the time the click returns.
        assertNull(session.getString("user_id", null))

        // Onboarding with the stack cleared: Home is gone, so Back cannot return to it.
        val next = nextStarted()!!
        assertEquals(OnboardingActivity::class.java.name, next.component!!.className)
        // A bit test on the flags: the result is non-zero only when CLEAR_TOP is set, whatever
        // other flags come with it.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(home.isFinishing)
        val onboarding = open(next)
        tap(onboarding, "Log in")
        type(onboarding, 0, email)
        type(onboarding, 1, "secret-1")
        tap(onboarding, "Log in")
        // Awaited rather than read at once, because Home starts only after the log-in request has
        // been answered.
        waitFor("home") { nextStarted()?.component?.className == HomeActivity::class.java.name }
        assertTrue(GlobalContext.get().get<AuthorizationDelegate>().isLoggedIn())
    }

    @Test
    fun aKnownEmailGetsTheResetLinkAndAnUnknownOneIsNotFound() {
        val backend = online()
        val email = logIn()
        // Logs out through the view model rather than the menu, so the launch below opens
        // onboarding.
        GlobalContext.get().get<HomeViewModel>().logout()
        val onboarding = launch()
        tap(onboarding, "Log in")
        tap(onboarding, "Reset password")
        type(onboarding, 0, email)
        // Counted after the email is typed, so only the requests made by Submit are compared, both
        // here and for the second address below.
        val served = backend.requests().size
        tap(onboarding, "Submit")
        sees(onboarding, "Check your email")
        assertEquals(1, backend.requests().drop(served).count { it.startsWith("POST https://v3.backend.example/api/v2/user/password/reset") })

        tap(onboarding, "Log in")
        tap(onboarding, "Reset password")
        type(onboarding, 0, newEmail())
        tap(onboarding, "Submit")
        sees(onboarding, "Account not found")
        // The count is still one against the same baseline, so the unknown email is answered "not
        // found" without a second reset request.
        assertEquals(1, backend.requests().drop(served).count { "/password/reset" in it })
    }

    @Test
    fun aDeletedAccountIsGoneFromServerAndDeviceAndCannotLogIn() {
        val backend = online()
        val email = logIn()
        // Read before deletion, because deleting clears the session keys and the device rows are
        // counted by this id afterwards.
        val profileId = session.getString("profile_id", null)!!
        // Adds a hunt area under this profile, which the deletion must then remove from the device
        // database.
        newHuntArea("North Ridge", LatLng(44.9, -93.2))
        val plans = launch()
        tap(plans, "Continue")
        val home = open(nextStarted()!!).also { assertEquals(HomeActivity::class.java, it.javaClass) }

        shadowOf(home).clickMenuItem(R.id.menu_delete_account)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Blocks until the named unique work ends; SUCCEEDED means the worker reported success
        // rather than just finishing.
        assertEquals(WorkInfo.State.SUCCEEDED, awaitUniqueWork("Delete Account Worker").state)
        assertTrue(backend.requests().any { it.startsWith("GET https://v3.backend.example/api/v4/profile/delete_account/") && it.endsWith(" 200") })
        assertNull(session.getString("user_id", null))
        assertNull(session.getString("sessionid", null))
        // use closes the database after the count; zero means no hunt_areas row is left for the
        // old profile id.
        assertEquals(0L, DraroNorDB(app).readableDatabase.use { DatabaseUtils.queryNumEntries(it, "hunt_areas", "profile_id = ?", arrayOf(profileId)) })

        var next: Intent? = null
        waitFor("onboarding") { next = nextStarted(); next != null }
        val onboarding = open(next!!)
        assertEquals(OnboardingActivity::class.java, onboarding.javaClass)
        sees(onboarding, app.getString(R.string.account_deleted_title))
        // The deleted-account message has to be dismissed before the log-in link can be tapped.
        tap(onboarding, app.getString(R.string.action_ok))
        tap(onboarding, "Log in")
        type(onboarding, 0, email)
        type(onboarding, 1, "secret-1")
        tap(onboarding, "Log in")
        // The server no longer knows the account, so the password that worked before is now
        // refused and no screen is started.
        sees(onboarding, "The email address or password is incorrect.")
        assertNull(nextStarted())
    }
}
