// Stand-in for the Maps SDK's Polygon (play-services-maps), which needs Google Play services' map
// renderer and so cannot run under Robolectric. A shape on the stand-in GoogleMap: it keeps its
// outline, holes and style as the code sets them so the code and tests can read them back; nothing is
// drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final String id;
    private final MapObjectHost host;
    private List<LatLng> points;
    private List<List<LatLng>> holes;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    private float zIndex;
    private boolean visible;
    /**
     * geodesic is stored but cannot be read back here, and there is no getId, getZIndex or
     * setHoles, all of which the SDK's Polygon offers.
     */
    private boolean geodesic;
    private boolean clickable;
    private Object tag;

    public Polygon(String id, PolygonOptions options, MapObjectHost host) {
        this.id = id;
        this.host = host;
        points = new ArrayList<>(options.getPoints());
        holes = copyHoles(options.getHoles());
        strokeWidth = options.getStrokeWidth();
        strokeColor = options.getStrokeColor();
        fillColor = options.getFillColor();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        geodesic = options.isGeodesic();
        clickable = options.isClickable();
    }

    private static List<List<LatLng>> copyHoles(List<? extends List<LatLng>> holes) {
        List<List<LatLng>> copy = new ArrayList<>();
        for (List<LatLng> hole : holes) copy.add(new ArrayList<>(hole));
        return copy;
    }

    public void remove() {
        host.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<List<LatLng>> getHoles() {
        return copyHoles(holes);
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "Polygon{" + id + " points=" + points.size() + " holes=" + holes.size() + "}";
    }
}
