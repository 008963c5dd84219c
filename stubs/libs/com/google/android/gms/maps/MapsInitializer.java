// Stand-in for the Maps SDK's MapsInitializer (play-services-maps), which needs Google Play services'
// map renderer and so cannot run under Robolectric. There is nothing to load: initialize reports
// success (ConnectionResult.SUCCESS) and the renderer asked for.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public enum Renderer {
        LEGACY,
        LATEST
    }

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        if (context == null) throw new NullPointerException("Context is null");
        // This stub always returns 0 (success), even where the SDK would return a Play services
        // error code.
        return 0;
    }

    public static synchronized int initialize(Context context, Renderer preferredRenderer, OnMapsSdkInitializedCallback callback) {
        if (context == null) throw new NullPointerException("Context is null");
        if (callback != null) callback.onMapsSdkInitialized(preferredRenderer == null ? Renderer.LATEST : preferredRenderer);
        return 0;
    }
}
