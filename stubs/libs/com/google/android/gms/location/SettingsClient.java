// Stand-in for play-services-location's SettingsClient, which needs Google Play services. Same
// interface for the call the app makes; the client LocationServices hands out answers from the
// platform LocationManager's provider switches.
package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;

public interface SettingsClient {

    Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request);
}
