/*
 * Holds the fragment for the providers it builds; each invoke makes a 256-pixel provider that
 * reads prefs and planetUrl through this factory.
 */
package com.draronor.core.fragment.base

internal class UtpPlanetTileProviderFactory(val fragment: GoogleMapViewFragment) :
        () -> UtpPlanetTileProvider {
    override fun invoke(): UtpPlanetTileProvider {
        return UtpPlanetTileProvider(
            this,
            256,
            256
        )
    }
}
