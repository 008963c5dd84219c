/*
 * Checks what the onboarding screens refuse by themselves and what they show when the server
 * refuses, driving them through the Session helpers against the backend that online() starts. Most
 * tests count the backend's request log before the step under test and then look only at what came
 * after, so calls made by launch and phone-home are left out. Fields are typed by their index on
 * the current page. A null nextStarted() means the screen did not move on to another activity.
 */
package com.draronor.core.onboarding

import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import android.content.Intent
import com.draronor.core.R
import com.draronor.core.mvvm.onboarding.OnboardingActivity
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.start.Session.app
import com.draronor.start.Session.launch
import com.draronor.start.Session.logIn
import com.draronor.start.Session.newEmail
import com.draronor.start.Session.nextStarted
import com.draronor.start.Session.online
import com.draronor.start.Session.open
import com.draronor.start.Session.registered
import com.draronor.start.Session.sees
import com.draronor.start.Session.tap
import com.draronor.start.Session.texts
import com.draronor.start.Session.type
import com.draronor.start.Session.waitFor
import com.draronor.start.AppTestRunner
import com.draronor.start.QueueingJobScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.koin.core.context.GlobalContext

/** What the onboarding screens refuse on their own and what they show of the server's refusals. */
@RunWith(AppTestRunner::class)
@Config(shadows = [QueueingJobScheduler::class])
class AccountRulesTest {

    @Test
    fun aMalformedEmailIsRefusedByTheScreensWithoutAskingTheServer() {
        val backend = online()
        // Taken before launch, so every request the screens make is compared; the "/api/v2/user/"
        // filter leaves out phone-home and other startup calls.
        val served = backend.requests().size
        val onboarding = launch()
        tap(onboarding, "Sign up")
        // This address has an @ but no dot after it, while the log-in case below has dots but no
        // @, so both shapes are covered.
        type(onboarding, 0, "hunter@example")
        tap(onboarding, "Continue")
        sees(onboarding, "Enter a valid email address.")

        tap(onboarding, "Already have an account? Log in")
        // On the log-in page field 0 is the email and field 1 the password.
        type(onboarding, 0, "hunter.example.com")
        type(onboarding, 1, "secret-1")
        tap(onboarding, "Log in")
        sees(onboarding, "Enter a valid email address.")
        assertEquals(emptyList<String>(), backend.requests().drop(served).filter { "/api/v2/user/" in it })
    }

    @Test
    fun passwordsThatDifferOrAreTooShortAreRefusedBeforeRegistering() {
        val backend = online()
        val onboarding = launch()
        tap(onboarding, "Sign up")
        type(onboarding, 0, newEmail())
        tap(onboarding, "Continue")
        sees(onboarding, "Choose a password")
        // Counted only after the email step, whose availability check is itself a user request.
        val served = backend.requests().size

        type(onboarding, 0, "secret-1")
        type(onboarding, 1, "secret-2")
        tap(onboarding, "Continue")
        sees(onboarding, "The passwords do not match.")
        // Three matching characters, so only the length rule is left to refuse them.
        type(onboarding, 0, "abc")
        type(onboarding, 1, "abc")
        tap(onboarding, "Continue")
        sees(onboarding, "This password is too weak.")
        assertEquals(emptyList<String>(), backend.requests().drop(served).filter { "/user/register" in it })
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        online()
        val email = registered()
        val onboarding = launch()
        tap(onboarding, "Log in")
        type(onboarding, 0, email)
        // The accounts the helpers make log in with secret-1 elsewhere in these tests, so the
        // refusal here is the server's answer.
        type(onboarding, 1, "secret-2")
        tap(onboarding, "Log in")
        sees(onboarding, "The email address or password is incorrect.")
        assertNull(nextStarted())
        assertFalse(GlobalContext.get().get<AuthorizationDelegate>().isLoggedIn())
    }

    @Test
    fun anEmailThatHasAnAccountGoesFromSignUpToLogIn() {
        online()
        val email = registered()
        val onboarding = launch()
        tap(onboarding, "Sign up")
        type(onboarding, 0, email)
        tap(onboarding, "Continue")
        // Matched through the string resource rather than a literal, so a change of wording does
        // not break the check.
        sees(onboarding, app.getString(R.string.onboarding_log_in_welcome_back_title))
        assertFalse(texts(onboarding).contains("Choose a password"))
    }

    @Test
    fun aSyncAnsweredUserNotAuthenticatedLogsOutToOnboarding() {
        online()
        logIn()
        // The session is no longer the server's (it ended there).
        app.getSharedPreferences("sync_file", 0).edit().putString("sessionid", "ended").commit()
        // The request this sync makes carries the overwritten session id, and the
        // not-authenticated answer must end the session and open onboarding with no user action.
        GlobalContext.get().get<HuntAreaRepository>().fetchHuntAreas()
        var next: Intent? = null
        // The lambda keeps the intent it found, so the assertions below read the same one once the
        // wait ends.
        waitFor("onboarding") { next = nextStarted(); next != null }
        assertEquals(OnboardingActivity::class.java.name, next!!.component!!.className)
        assertFalse(GlobalContext.get().get<AuthorizationDelegate>().isLoggedIn())
        sees(open(next!!), app.getString(R.string.toast_login_status_unauthorized))
    }
}
