/*
 * Builds the Ata provider with 512-pixel tiles, matching the tile size its URL requests.
 */
package com.draronor.core.fragment.base

object UtpMapBoxAtaTileProviderFactory :
        () -> UtpMapBoxAtaTileProvider {
    override fun invoke(): UtpMapBoxAtaTileProvider {
        return UtpMapBoxAtaTileProvider(
            512,
            512
        )
    }
}
