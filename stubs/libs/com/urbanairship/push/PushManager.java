// A stand-in for the Airship SDK's push manager, written from the app's calls. It holds the
// notification provider, the last push token and the push messages handed to it in memory; it
// shows and sends nothing.
package com.urbanairship.push;

import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.push.notifications.NotificationProvider;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private NotificationProvider notificationProvider;
    private String pushToken;
    private final List<RemoteMessage> receivedMessages = new ArrayList<>();

    public NotificationProvider getNotificationProvider() {
        return notificationProvider;
    }

    public void setNotificationProvider(NotificationProvider notificationProvider) {
        this.notificationProvider = notificationProvider;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    /** The push messages handed to Airship so far, oldest first. */
    public List<RemoteMessage> getReceivedMessages() {
        // Gives the live list, not a copy, and AirshipFirebaseIntegration appends to it; the SDK's
        // PushManager has no such method.
        return receivedMessages;
    }
}
