// Stand-in for the Maps SDK's BitmapDescriptorFactory (play-services-maps), which needs Google Play
// services' map renderer and so cannot run under Robolectric. It records where each image comes from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * This stub lacks the SDK's no-argument defaultMarker() and its fromAsset, fromFile and
     * fromPath factories.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0.0f || hue >= 360.0f) throw new IllegalArgumentException("hue must be in [0, 360): " + hue);
        return new BitmapDescriptor("defaultMarker hue=" + hue, null);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor("resource=" + resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new NullPointerException("image must not be null");
        return new BitmapDescriptor("bitmap " + image.getWidth() + "x" + image.getHeight(), image);
    }
}
