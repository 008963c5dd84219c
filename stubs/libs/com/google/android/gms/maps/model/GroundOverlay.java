// Stand-in for the Maps SDK's GroundOverlay (play-services-maps), which needs Google Play services'
// map renderer and so cannot run under Robolectric. An image laid on the stand-in GoogleMap: it keeps
// its position, size in metres, bounds and style as the code sets them; nothing is drawn.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class GroundOverlay {

    private static final double EARTH_RADIUS = 6371009.0;

    private final String id;
    private final MapObjectHost host;
    private BitmapDescriptor image;
    private LatLng position;
    private float width;
    private float height;
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;
    private LatLngBounds bounds;
    private float bearing;
    private float zIndex;
    private boolean visible;
    private float transparency;
    private boolean clickable;

    public GroundOverlay(String id, GroundOverlayOptions options, MapObjectHost host) {
        if (options.getImage() == null) throw new IllegalArgumentException("Options doesn't specify an image");
        if (options.getBounds() == null && options.getLocation() == null) {
            throw new IllegalArgumentException("Options doesn't specify a position");
        }
        this.id = id;
        this.host = host;
        image = options.getImage();
        bearing = options.getBearing();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        transparency = options.getTransparency();
        clickable = options.isClickable();
        if (options.getBounds() != null) {
            setPositionFromBounds(options.getBounds());
        } else {
            position = options.getLocation();
            anchorU = options.getAnchorU();
            anchorV = options.getAnchorV();
            width = options.getWidth();
            height = options.getHeight() >= 0 ? options.getHeight() : width * aspectRatio(image);
            bounds = boundsAround(position, width, height, anchorU, anchorV);
        }
    }

    /** Height over width of the image, 1 when the image size is not known. */
    private static float aspectRatio(BitmapDescriptor image) {
        Bitmap bitmap = image.getBitmap();
        return bitmap == null || bitmap.getWidth() == 0 ? 1.0f : (float) bitmap.getHeight() / bitmap.getWidth();
    }

    private static LatLngBounds boundsAround(LatLng anchorPoint, float width, float height, float anchorU, float anchorV) {
        double dLat = Math.toDegrees(height / EARTH_RADIUS);
        double dLng = Math.toDegrees(width / (EARTH_RADIUS * Math.cos(Math.toRadians(anchorPoint.latitude))));
        double north = anchorPoint.latitude + dLat * anchorV;
        double west = anchorPoint.longitude - dLng * anchorU;
        return new LatLngBounds(new LatLng(north - dLat, west), new LatLng(north, west + dLng));
    }

    public void remove() {
        host.remove(this);
    }

    /**
     * getPosition is the only getter here; the SDK's GroundOverlay also exposes its bounds, width,
     * height, bearing and transparency and can change them.
     */
    public LatLng getPosition() {
        return position;
    }

    private void setPositionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        position = bounds.getCenter();
        double lngSpan = LatLngBounds.eastwardGap(bounds.southwest.longitude, bounds.northeast.longitude);
        width = (float) (EARTH_RADIUS * Math.toRadians(lngSpan) * Math.cos(Math.toRadians(position.latitude)));
        height = (float) (EARTH_RADIUS * Math.toRadians(bounds.northeast.latitude - bounds.southwest.latitude));
    }

    public void setVisible(boolean visible) {
        // Only the flag changes; the SDK's GroundOverlay also shows or hides the image on the map.
        this.visible = visible;
    }

    @Override
    public String toString() {
        return "GroundOverlay{" + id + " bounds=" + bounds + "}";
    }
}
