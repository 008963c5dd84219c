/*
 * Builds a new satellite provider per call, with 512-pixel tiles to match its URL.
 */
package com.draronor.core.fragment.base

object UtpMapBoxSatelliteTileProviderFactory :
        () -> UtpMapBoxSatelliteTileProvider {
    override fun invoke(): UtpMapBoxSatelliteTileProvider {
        return UtpMapBoxSatelliteTileProvider(
            512,
            512
        )
    }
}
