// Stand-in for play-services-location's FusedLocationProviderClient, which needs Google Play services
// (under Robolectric every call fails with API_UNAVAILABLE). Same interface for the calls the app makes;
// LocationServices hands out a client that reads the platform LocationManager, so positions come from
// the run (under Robolectric: ShadowLocationManager.simulateLocation).
package com.google.android.gms.location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

public interface FusedLocationProviderClient {

    Task<Location> getLastLocation();

    Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper);

    Task<Void> removeLocationUpdates(LocationCallback callback);
}
