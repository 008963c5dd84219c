// Stand-in for the Maps SDK's CameraUpdateFactory (play-services-maps), which needs Google Play
// services' map renderer and so cannot run under Robolectric. Builds the camera changes the code asks
// for; bounds are fitted to the map view's size as the SDK does (Web Mercator, 256 dp world at zoom 0).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        if (cameraPosition == null) throw new NullPointerException("cameraPosition must not be null");
        return new CameraUpdate((current, width, height, density) -> cameraPosition);
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        if (latLng == null) throw new NullPointerException("latLng must not be null");
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        if (latLng == null) throw new NullPointerException("latLng must not be null");
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(current.target, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(current.target, current.zoom + amount, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        // Before layout GoogleMap passes the display's size instead of the map view's, so this
        // fits bounds to the screen; the SDK throws IllegalStateException for this update while
        // the map has no size.
        return new CameraUpdate((current, width, height, density) -> fit(current, bounds, width, height, padding, density));
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate((current, mapWidth, mapHeight, density) -> fit(current, bounds, width, height, padding, density));
    }

    private static CameraPosition fit(CameraPosition current, LatLngBounds bounds, int width, int height, int padding, float density) {
        double north = Projection.fractionY(bounds.northeast.latitude);
        double south = Projection.fractionY(bounds.southwest.latitude);
        double lngFraction = (((bounds.northeast.longitude - bounds.southwest.longitude) % 360.0 + 360.0) % 360.0) / 360.0;
        double latFraction = south - north;
        double w = Math.max(1, width - 2 * padding);
        double h = Math.max(1, height - 2 * padding);
        double zoom = GoogleMap.MAX_ZOOM;
        if (lngFraction > 0) zoom = Math.min(zoom, log2(w / (256.0 * density * lngFraction)));
        if (latFraction > 0) zoom = Math.min(zoom, log2(h / (256.0 * density * latFraction)));
        LatLng center = Projection.fromFractions(0.5, (north + south) / 2.0);
        LatLng target = new LatLng(center.latitude, bounds.getCenter().longitude);
        return new CameraPosition(target, (float) zoom, 0.0f, 0.0f);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
