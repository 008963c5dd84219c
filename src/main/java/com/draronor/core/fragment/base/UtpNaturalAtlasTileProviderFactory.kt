/*
 * Builds the NaturalAtlas provider with 256-pixel tiles, unlike the 512 used by the Mapbox
 * providers.
 */
package com.draronor.core.fragment.base

object UtpNaturalAtlasTileProviderFactory : () -> UtpNaturalAtlasTileProvider {
    override fun invoke(): UtpNaturalAtlasTileProvider {
        return UtpNaturalAtlasTileProvider(
            256,
            256
        )
    }
}
