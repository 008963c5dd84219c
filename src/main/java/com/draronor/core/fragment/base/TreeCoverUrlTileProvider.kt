/*
 * Maps tile coordinates to a tree cover PNG URL with a key query parameter. The path is zoom, x,
 * then y negated, so x 3, y 5 and zoom 4 give 4/3/-5.png.
 */
package com.draronor.core.fragment.base

import com.google.android.gms.maps.model.UrlTileProvider

import java.net.URL

class TreeCoverUrlTileProvider : UrlTileProvider {
    constructor(width: Int, height: Int) : super(width, height)

    @Synchronized
    public override fun getTileUrl(x: Int, y: Int, zoom: Int): URL {
        val url = String.format("https://wmts.terrapulse.com/ver1/treecover/%d/%d/%d.png?key=TERRAPULSE_API_KEY", zoom, x, y * -1)
        return URL(url)
    }
}
