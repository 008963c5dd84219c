/*
 * Formats a fixed topo tile URL on another host in z/x/y order, asking for @2x JPEG tiles; its
 * factory pairs it with 256-pixel tiles.
 */
package com.draronor.core.fragment.base

import com.google.android.gms.maps.model.UrlTileProvider
import java.net.URL

class UtpNaturalAtlasTileProvider(width: Int, height: Int) :
    UrlTileProvider(width, height) {
    @Synchronized
    override fun getTileUrl(x: Int, y: Int, z: Int): URL {
        val s = String.format(
            "https://naturalatlas-tiles.global.ssl.fastly.net/topo/%d/%d/%d/t@2x.jpg?t=YOUR_NATURAL_ATLAS_TOKEN",
            z,
            x,
            y
        )
        return URL(s)
    }
}
