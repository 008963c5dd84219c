// Stand-in for the Maps SDK's CircleOptions (play-services-maps), which needs Google Play services'
// map renderer and so cannot run under Robolectric. Holds what a circle is added with (SDK defaults:
// black 10 px outline, transparent fill, visible).
package com.google.android.gms.maps.model;

public final class CircleOptions {

    private LatLng center;
    private double radius;
    private float strokeWidth = 10.0f;
    private int strokeColor = 0xff000000;
    private int fillColor;
    /**
     * This stub has no zIndex, visible or clickable setter, so those getters always return 0, true
     * and false; the SDK's CircleOptions has all three setters.
     */
    private float zIndex;
    private boolean visible = true;
    private boolean clickable;

    public CircleOptions() {
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isClickable() {
        return clickable;
    }
}
