// Stand-in for the Maps SDK's TileProvider (play-services-maps), which needs Google Play services' map
// renderer and so cannot run under Robolectric. Same interface as the SDK's; the stand-in map asks it
// for no tiles (it draws nothing), the code and tests may.
package com.google.android.gms.maps.model;

public interface TileProvider {

    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
