// Stand-in for the Maps SDK's GroundOverlayOptions (play-services-maps), which needs Google Play
// services' map renderer and so cannot run under Robolectric. Holds the image and where it lies, either
// as a position with a width (and height) in metres or as bounds.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {

    private BitmapDescriptor image;
    private LatLng location;
    private float width;
    private float height = -1.0f;
    private LatLngBounds bounds;
    private float bearing;
    private float zIndex;
    private boolean visible = true;
    private float transparency;
    /**
     * This stub has no anchor(), clickable() or width-only position(LatLng, float), all of which
     * the SDK's GroundOverlayOptions offers, so the anchor stays at the centre, clickable stays
     * false and a location-based height comes only from position(LatLng, float, float).
     */
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;
    private boolean clickable;

    public GroundOverlayOptions() {
    }

    public GroundOverlayOptions image(BitmapDescriptor imageDescriptor) {
        if (imageDescriptor == null) throw new NullPointerException("imageDescriptor must not be null");
        image = imageDescriptor;
        return this;
    }

    public GroundOverlayOptions position(LatLng location, float width, float height) {
        checkNoBounds();
        if (width < 0.0f) throw new IllegalArgumentException("Width must be non-negative");
        if (height < 0.0f) throw new IllegalArgumentException("Height must be non-negative");
        this.location = location;
        this.width = width;
        this.height = height;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        if (location != null) throw new IllegalStateException("Position has already been set using position: " + location);
        this.bounds = bounds;
        return this;
    }

    private void checkNoBounds() {
        if (bounds != null) throw new IllegalStateException("Position has already been set using positionFromBounds");
    }

    public GroundOverlayOptions bearing(float bearing) {
        this.bearing = (bearing % 360.0f + 360.0f) % 360.0f;
        return this;
    }

    public GroundOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public GroundOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        if (transparency < 0.0f || transparency > 1.0f) throw new IllegalArgumentException("Transparency must be in the range [0..1]");
        this.transparency = transparency;
        return this;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLng getLocation() {
        return location;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public float getBearing() {
        return bearing;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getTransparency() {
        return transparency;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isClickable() {
        return clickable;
    }
}
