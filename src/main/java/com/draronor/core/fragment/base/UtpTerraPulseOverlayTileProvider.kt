/*
 * Returns a fixed Mapbox style URL for the overlay tile at z, x, y; as with the other style
 * providers, getTileUrl is synchronized but keeps no state.
 */
package com.draronor.core.fragment.base

import com.google.android.gms.maps.model.UrlTileProvider
import java.net.URL

class UtpTerraPulseOverlayTileProvider(width: Int, height: Int) :
    UrlTileProvider(width, height) {

    @Synchronized
    override fun getTileUrl(x: Int, y: Int, z: Int): URL {
        val s = String.format(
            "https://api.mapbox.com/styles/v1/example-user\\ck0oic9o01d9q1cpeckqem1mp/tiles/512/%d/%d/%d@2x?access_token=YOUR_MAPBOX_ACCESS_TOKEN",
            z,
            x,
            y
        )
        return URL(s)
    }
}
