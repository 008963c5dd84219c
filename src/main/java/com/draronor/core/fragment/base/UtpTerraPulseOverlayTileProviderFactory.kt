/*
 * Object that, when invoked, creates a new 512-pixel TerraPulse overlay provider for the map.
 */
package com.draronor.core.fragment.base

object UtpTerraPulseOverlayTileProviderFactory :
        () -> UtpTerraPulseOverlayTileProvider {
    override fun invoke(): UtpTerraPulseOverlayTileProvider {
        return UtpTerraPulseOverlayTileProvider(
            512,
            512
        )
    }
}
