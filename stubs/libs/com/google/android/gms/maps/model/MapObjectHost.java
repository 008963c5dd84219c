// Part of the stand-in for the Maps SDK (play-services-maps), which needs Google Play services' map
// renderer and so cannot run under Robolectric. Not an SDK type: the stand-in GoogleMap implements it
// so that markers, lines, shapes and overlays can remove themselves and open their info window.
package com.google.android.gms.maps.model;

public interface MapObjectHost {

    void remove(Object mapObject);

    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);

    boolean isInfoWindowShown(Marker marker);
}
