// A stand-in for Google Analytics v3's EasyTracker, written from the app's calls. Activity starts
// and stops are not tracked or sent anywhere.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public final class EasyTracker {

    private static EasyTracker instance;

    private EasyTracker() {
    }

    /**
     * Context is ignored; the library reads its analytics.xml settings.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
