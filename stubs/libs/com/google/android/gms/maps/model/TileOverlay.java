// Stand-in for the Maps SDK's TileOverlay (play-services-maps), which needs Google Play services' map
// renderer and so cannot run under Robolectric. A tile layer on the stand-in GoogleMap that keeps its
// provider and style; no tile is fetched or drawn.
package com.google.android.gms.maps.model;

public final class TileOverlay {

    private final String id;
    private final MapObjectHost host;
    private final TileProvider tileProvider;
    private float zIndex;
    private boolean visible;
    private boolean fadeIn;
    private float transparency;

    public TileOverlay(String id, TileOverlayOptions options, MapObjectHost host) {
        if (options.getTileProvider() == null) throw new IllegalArgumentException("TileOverlayOptions has no tile provider");
        this.id = id;
        this.host = host;
        tileProvider = options.getTileProvider();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        fadeIn = options.getFadeIn();
        transparency = options.getTransparency();
    }

    public void remove() {
        host.remove(this);
    }

    /**
     * The SDK's clearTileCache drops the layer's cached tiles so the map asks the provider for
     * them again; here it does nothing.
     */
    public void clearTileCache() {
        // No tiles are held.
    }

    /** Stand-in only: the provider this layer was added with. */
    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    @Override
    public String toString() {
        return "TileOverlay{" + id + " provider=" + tileProvider + "}";
    }
}
