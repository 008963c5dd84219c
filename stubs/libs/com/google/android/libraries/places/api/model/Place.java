// Stand-in for the Google Places SDK's Place: the location and name a fetched place has.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    public enum Field { LOCATION, DISPLAY_NAME }

    private final LatLng location;
    private final String displayName;

    public Place(LatLng location, String displayName) {
        this.location = location;
        this.displayName = displayName;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getDisplayName() {
        return displayName;
    }
}
