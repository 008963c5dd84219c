// A stand-in for the Airship SDK's channel, written from the app's calls. The channel is never
// registered (nothing is sent), so its id stays null; attributes are kept in memory.
package com.urbanairship.channel;

import java.util.HashMap;
import java.util.Map;

public class AirshipChannel {

    private final Map<String, String> attributes = new HashMap<>();

    public String getId() {
        return null;
    }

    public AttributeEditor editAttributes() {
        return new AttributeEditor(attributes);
    }
}
