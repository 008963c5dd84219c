// Stand-in for the Maps SDK's Projection (play-services-maps), which needs Google Play services' map
// renderer and so cannot run under Robolectric. Converts between the map view's pixels and LatLng with
// the Web Mercator projection the SDK uses (256 dp world at zoom 0), for the camera at the time
// getProjection() was called; tilt is not modelled.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** Mercator x of a longitude as a fraction of the world, in [0, 1). */
    static double fractionX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Mercator y of a latitude as a fraction of the world, 0 at the north edge. */
    static double fractionY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }

    static LatLng fromFractions(double fx, double fy) {
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * fy))));
        return new LatLng(lat, fx * 360.0 - 180.0);
    }

    /**
     * This stub offers only the screen-to-LatLng direction; the SDK's Projection also has
     * toScreenLocation for the reverse conversion.
     */
    public LatLng fromScreenLocation(Point point) {
        double world = worldSize(camera.zoom, density);
        double dx = point.x - width / 2.0;
        double dy = point.y - height / 2.0;
        double b = Math.toRadians(camera.bearing);
        double wx = dx * Math.cos(b) - dy * Math.sin(b);
        double wy = dx * Math.sin(b) + dy * Math.cos(b);
        double fx = fractionX(camera.target.longitude) + wx / world;
        double fy = fractionY(camera.target.latitude) + wy / world;
        return fromFractions(fx, Math.max(0.0, Math.min(1.0, fy)));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLngBounds bounds;
        if (Math.max(width, height) * 1.5 >= worldSize(camera.zoom, density)) {
            double south = Math.min(nearLeft.latitude, Math.min(nearRight.latitude, Math.min(farLeft.latitude, farRight.latitude)));
            double north = Math.max(nearLeft.latitude, Math.max(nearRight.latitude, Math.max(farLeft.latitude, farRight.latitude)));
            bounds = new LatLngBounds(new LatLng(south, -180.0), new LatLng(north, 179.999999));
        } else {
            bounds = LatLngBounds.builder().include(nearLeft).include(nearRight).include(farLeft).include(farRight).build();
        }
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
