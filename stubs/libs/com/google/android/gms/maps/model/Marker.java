// Stand-in for the Maps SDK's Marker (play-services-maps), which needs Google Play services' map
// renderer and so cannot run under Robolectric. A marker on the stand-in GoogleMap: it keeps what the
// code sets (position, title, snippet, icon, tag, visibility, ...) so the code and tests can read it
// back; nothing is drawn.
package com.google.android.gms.maps.model;

public final class Marker {

    private final String id;
    private final MapObjectHost host;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private float infoWindowAnchorU;
    private float infoWindowAnchorV;
    /**
     * Anchors, draggable, flat and zIndex are stored but this stub has no getter for them, while
     * the SDK's Marker offers isDraggable, isFlat and getZIndex and setters such as setAnchor and
     * setDraggable.
     */
    private boolean draggable;
    private boolean visible;
    private boolean flat;
    private float rotation;
    private float alpha;
    private float zIndex;
    private Object tag;

    public Marker(String id, MarkerOptions options, MapObjectHost host) {
        if (options.getPosition() == null) throw new IllegalArgumentException("no position in MarkerOptions - a position is required.");
        this.id = id;
        this.host = host;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        infoWindowAnchorU = options.getInfoWindowAnchorU();
        infoWindowAnchorV = options.getInfoWindowAnchorV();
        draggable = options.isDraggable();
        visible = options.isVisible();
        flat = options.isFlat();
        rotation = options.getRotation();
        alpha = options.getAlpha();
        zIndex = options.getZIndex();
    }

    public String getId() {
        return id;
    }

    public void remove() {
        host.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        if (latlng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        position = latlng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) host.hideInfoWindow(this);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    @Override
    public String toString() {
        return "Marker{" + id + " " + position + " title=" + title + "}";
    }
}
