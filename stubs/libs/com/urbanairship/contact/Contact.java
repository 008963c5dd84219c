// A stand-in for the Airship SDK's contact, written from the app's calls. The named user and its
// attributes are kept in memory; nothing is sent.
package com.urbanairship.contact;

import com.urbanairship.channel.AttributeEditor;

import java.util.HashMap;
import java.util.Map;

public class Contact {

    private final Map<String, String> attributes = new HashMap<>();
    private String namedUserId;

    public synchronized void identify(String externalId) {
        namedUserId = externalId;
    }

    // A reset starts an anonymous contact, so the old contact's attributes go with it.
    public synchronized void reset() {
        namedUserId = null;
        synchronized (attributes) {
            attributes.clear();
        }
    }

    public AttributeEditor editAttributes() {
        return new AttributeEditor(attributes);
    }
}
