// Stand-in for the Maps SDK's Tile (play-services-maps), which needs Google Play services' map
// renderer and so cannot run under Robolectric. One tile image as a TileProvider hands it over.
package com.google.android.gms.maps.model;

public final class Tile {

    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
