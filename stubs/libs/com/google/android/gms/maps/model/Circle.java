// Stand-in for the Maps SDK's Circle (play-services-maps), which needs Google Play services' map
// renderer and so cannot run under Robolectric. A circle on the stand-in GoogleMap that keeps what the
// code sets; nothing is drawn.
package com.google.android.gms.maps.model;

public final class Circle {

    private final String id;
    private final MapObjectHost host;
    private LatLng center;
    private double radius;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    private float zIndex;
    private boolean visible;
    private boolean clickable;

    public Circle(String id, CircleOptions options, MapObjectHost host) {
        this.id = id;
        this.host = host;
        center = options.getCenter();
        radius = options.getRadius();
        strokeWidth = options.getStrokeWidth();
        strokeColor = options.getStrokeColor();
        fillColor = options.getFillColor();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        clickable = options.isClickable();
    }

    public void remove() {
        host.remove(this);
    }

    public void setVisible(boolean visible) {
        // Only the flag changes here; the SDK's Circle also shows or hides the drawn circle.
        this.visible = visible;
    }

    @Override
    public String toString() {
        return "Circle{" + id + " center=" + center + " radius=" + radius + "}";
    }
}
