/*
 * Builds weather overlay tile URLs from the owning fragment's preferences, reached through the
 * factory. The URL prefix is read once at construction; the layer type and hour offset are read on
 * every tile request.
 */
package com.draronor.core.fragment.base

import com.google.android.gms.maps.model.UrlTileProvider

import java.net.MalformedURLException
import java.net.URL

//this class will override the getTileUrl function so that it returns the proper overlay url with date included
class WeatherOverlayUrlTileProvider internal constructor(private val factory: WeatherOverlayTileProviderFactory, width: Int, height: Int) : UrlTileProvider(width, height) {
    /**
     * Because this is read only when the provider is created, a changed prefix takes effect only
     * in a new provider. Missing preferences fall back to the built-in prefix.
     */
    val urlPrefix: String = factory.fragment.prefs
            ?.getString("PREF_WEATHER_URL_PREFIX", "https://maps.aerisapi.com/AERIS_CLIENT_ID_AERIS_CLIENT_SECRET/")
            ?: "https://maps.aerisapi.com/AERIS_CLIENT_ID_AERIS_CLIENT_SECRET/"

    @Synchronized
    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        val weatherDateOffset: Int? = factory.fragment.prefs?.getInt("PREF_WEATHER_OVERLAY_OFFSET", 0)
        // An offset of 0 selects the current image, and an offset of 3 gives +3hour.png.
        val weatherDateString: String = if (weatherDateOffset != 0) "+${weatherDateOffset}hour.png" else "current.png"

        val layerType: String? = factory.fragment.prefs?.getString("PREF_LAYER_TYPE", "")
        val layerTypeWithSlash = if (layerType == "") "" else ("$layerType/")

        // A null, empty or literal "null" layer type returns no URL, so no tile is drawn.
        return when (layerType) {
            "null",
            null,
            "",
                -> null
            else -> {
                try {
                    // Layer radar, zoom 4, x 3, y 5 and offset 0 give the prefix followed by
                    // radar/4/3/5/current.png. A malformed URL returns null.
                    URL("${urlPrefix}${layerTypeWithSlash}${zoom}/${x}/${y}/$weatherDateString")
                } catch (e: MalformedURLException) {
                    null
                }
            }
        }
    }
}
