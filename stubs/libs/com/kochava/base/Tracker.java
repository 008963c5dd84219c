// A stand-in for the Kochava tracker, written from the app's calls. The configuration is kept in
// memory and events are dropped; nothing is sent.
package com.kochava.base;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Tracker {

    private static Configuration configuration;

    private Tracker() {
    }

    public static synchronized void configure(Configuration configuration) {
        Tracker.configuration = configuration;
    }

    public static void sendEvent(Event event) {
    }

    public static class Configuration {

        private final Context context;
        private String appGuid;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }
    }

    public static class Event {

        private final String eventName;
        private final Map<String, Object> custom = new LinkedHashMap<>();

        public Event(String eventName) {
            this.eventName = eventName;
        }

        public Event addCustom(String key, String value) {
            custom.put(key, value);
            return this;
        }

        public Event addCustom(String key, boolean value) {
            custom.put(key, value);
            return this;
        }
    }
}
