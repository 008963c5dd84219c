// Stand-in for the Maps SDK's BitmapDescriptor (play-services-maps), which needs Google Play services'
// map renderer and so cannot run under Robolectric. It names the image a marker or overlay was given
// (a resource, a bitmap, a file or the default marker); nothing is drawn.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final String source;
    private final Bitmap bitmap;

    BitmapDescriptor(String source, Bitmap bitmap) {
        this.source = source;
        this.bitmap = bitmap;
    }

    /** The bitmap this descriptor was made from, or null when it came from a resource, file or hue. */
    Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public String toString() {
        // This readable text is the stub's own; the SDK's descriptor is opaque.
        return "BitmapDescriptor{" + source + "}";
    }
}
