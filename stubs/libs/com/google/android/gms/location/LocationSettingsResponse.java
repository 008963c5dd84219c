// Stand-in for play-services-location's LocationSettingsResponse, which needs Google Play services.
// A successful check: the device's location is on.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
