/*
 * Maps tile coordinates to a topographic map service URL. The path puts zoom, then row, then
 * column, so x 3, y 5 and zoom 4 give tile/4/5/3.
 */
package com.draronor.core.fragment.base

import com.google.android.gms.maps.model.UrlTileProvider

import java.net.URL

class TopoUrlTileProvider : UrlTileProvider {
    constructor(width: Int, height: Int) : super(width, height) {

    }

    @Synchronized
    public override fun getTileUrl(x: Int, y: Int, zoom: Int): URL {
        val url = String.format("https://services.arcgisonline.com/ArcGIS/rest/services/USA_Topo_Maps/MapServer/tile/%d/%d/%d", zoom, y, x)
        return URL(url)
    }
}
