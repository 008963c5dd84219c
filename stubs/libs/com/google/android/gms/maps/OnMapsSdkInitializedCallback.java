// Stand-in for the Maps SDK's OnMapsSdkInitializedCallback (play-services-maps), which needs Google
// Play services' map renderer and so cannot run under Robolectric. Same interface as the SDK's.
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {

    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
