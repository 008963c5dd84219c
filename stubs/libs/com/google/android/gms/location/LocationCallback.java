// Stand-in for play-services-location's LocationCallback, which needs Google Play services. Same class:
// the stand-in fused client calls onLocationResult with each position the LocationManager reports.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public LocationCallback() {
    }

    public void onLocationResult(LocationResult result) {
    }
}
