/*
 * Maps tile coordinates to a fixed weather URL for precipitation, radar and wind direction in the
 * zoom/x/y order. Unlike the overlay provider, it reads no preferences or hour offset.
 */
package com.draronor.core.fragment.base

import com.google.android.gms.maps.model.UrlTileProvider

import java.net.URL

class WeatherUrlTileProvider : UrlTileProvider {
    constructor(width: Int, height: Int) : super(width, height)

    /**
     * Synchronized, so calls on the same provider from different threads run one at a time.
     */
    @Synchronized
    public override fun getTileUrl(x: Int, y: Int, zoom: Int): URL {
        val url = String.format("https://maps.aerisapi.com/AERIS_CLIENT_ID_AERIS_CLIENT_SECRET/precip,radar-global,wind-dir/%d/%d/%d/current.png", zoom, x, y)

        return URL(url)
    }
}
