/*
 * Checks the Firebase message service against the push stack. Incoming push data is handed to
 * Airship. A new token reaches the backend under this install's UUID: at once when a user is
 * logged in, or stored in preferences and sent when the user logs in.
 */
package com.draronor.core.home

import com.draronor.core.data.util.Installation
import com.draronor.core.service.firebase.MessageReceiver
import com.draronor.start.AppTestRunner
import com.draronor.start.Session
import com.draronor.stubs.backend.BackendServer
import com.google.firebase.messaging.RemoteMessage
import com.urbanairship.UAirship
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class PushTest {

    @Test
    fun aPushMessageIsHandedToAirship() {
        // Online only, with no user logged in; the alert is read back from Airship's received
        // messages.
        Session.online()
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("com.urbanairship.push.ALERT", "Your hunt area was shared with you")
            .build()
        // setupService creates the service through its lifecycle before the callback is made, as
        // the system would.
        Robolectric.setupService(MessageReceiver::class.java).onMessageReceived(message)

        val received = UAirship.shared().pushManager.receivedMessages.last()
        assertEquals("Your hunt area was shared with you", received.data["com.urbanairship.push.ALERT"])
    }

    @Test
    fun aNewTokenIsRegisteredWithTheServerForThisDevice() {
        val email = Session.logIn()
        Robolectric.setupService(MessageReceiver::class.java).onNewToken("token-abc")

        val device = Installation.getUUID(Session.app)
        // The upload runs in the background, so the test polls the backend's device map for this
        // install until it holds the token.
        Session.waitFor("the token on the server") { BackendServer.start().pushDevices(email)[device] == "token-abc" }
        assertEquals("token-abc", UAirship.shared().pushManager.pushToken)
    }

    @Test
    fun aTokenReceivedLoggedOutIsSentAtLogin() {
        Session.online()
        Robolectric.setupService(MessageReceiver::class.java).onNewToken("token-def")
        // Waits for the named unique work to finish. With no user logged in, the token ends up in
        // the default preferences, which the assertion below checks.
        Session.awaitUniqueWork("HSAddPushDeviceWorker")
        assertEquals("token-def", PreferenceManager.getDefaultSharedPreferences(Session.app).getString(MessageReceiver.PREF_TOKEN, null))

        // Logging in must send the stored token; the backend is checked right after, without
        // polling.
        val email = Session.logIn()
        assertEquals("token-def", BackendServer.start().pushDevices(email)[Installation.getUUID(Session.app)])
    }
}
