// A stand-in for the Airship SDK's push manager, written from the app's calls. It holds the
// notification provider and the last push token in memory; it shows and sends nothing.
package com.urbanairship.push;

import com.urbanairship.push.notifications.NotificationProvider;

public class PushManager {

    private NotificationProvider notificationProvider;
    private String pushToken;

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
}
