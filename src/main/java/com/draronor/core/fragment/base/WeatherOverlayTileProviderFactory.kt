/*
 * Keeps the fragment whose preferences the overlay provider reads, and passes itself to each new
 * 256 by 256 provider.
 */
package com.draronor.core.fragment.base

internal class WeatherOverlayTileProviderFactory(val fragment: GoogleMapViewFragment) : () -> WeatherOverlayUrlTileProvider {
    override fun invoke(): WeatherOverlayUrlTileProvider {
        return WeatherOverlayUrlTileProvider(this, 256, 256)
    }
}
