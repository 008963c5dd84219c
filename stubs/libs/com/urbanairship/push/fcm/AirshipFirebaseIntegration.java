// A stand-in for the Airship SDK's FCM integration, written from the app's calls. The token is
// and the messages are kept on the push manager in memory; messages are not shown or sent anywhere.
package com.urbanairship.push.fcm;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.UAirship;

public final class AirshipFirebaseIntegration {

    private AirshipFirebaseIntegration() {
    }

    public static void processNewToken(Context context, String token) {
        UAirship.shared().getPushManager().setPushToken(token);
    }

    public static void processMessageSync(Context context, RemoteMessage message) {
        // Stores every message given, without the SDK's push handling or notification display.
        UAirship.shared().getPushManager().getReceivedMessages().add(message);
    }
}
