// A stand-in for the Airship SDK's UAirship singleton, written from the app's calls.
// Nothing is sent anywhere: channel, contact and push settings are kept in memory only.
package com.urbanairship;

import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.contact.Contact;
import com.urbanairship.push.PushManager;

public class UAirship {

    private static UAirship instance;

    private final AirshipConfigOptions airshipConfigOptions = new AirshipConfigOptions();
    private final AirshipChannel channel = new AirshipChannel();
    private final Contact contact = new Contact();
    private final PushManager pushManager = new PushManager();

    private UAirship() {
    }

    /**
     * Creates the instance on first use; the SDK instead needs takeOff to run first and throws
     * IllegalStateException without it.
     */
    public static synchronized UAirship shared() {
        if (instance == null) {
            instance = new UAirship();
        }
        return instance;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return airshipConfigOptions;
    }

    public AirshipChannel getChannel() {
        return channel;
    }

    public Contact getContact() {
        return contact;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
