// Stand-in for play-services-location's LocationSettingsStatusCodes, which needs Google Play services.
// Same codes as the library (RESOLUTION_REQUIRED comes from CommonStatusCodes).
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
