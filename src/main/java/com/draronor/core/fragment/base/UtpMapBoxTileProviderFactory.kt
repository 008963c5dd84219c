/*
 * Creates a UtpMapBoxTileProvider with 512-pixel tiles on each invoke.
 */
package com.draronor.core.fragment.base

object UtpMapBoxTileProviderFactory :
        () -> UtpMapBoxTileProvider {
    override fun invoke(): UtpMapBoxTileProvider {
        return UtpMapBoxTileProvider(
            512,
            512
        )
    }
}
