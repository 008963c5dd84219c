/*
 * Each invoke returns a new hunting-lands provider sized 512 pixels square, the size its tile URLs
 * name.
 */
package com.draronor.core.fragment.base

object UtpMapBoxHuntingLandsTileProviderFactory :
        () -> UtpMapBoxHuntingLandsTileProvider {
    override fun invoke(): UtpMapBoxHuntingLandsTileProvider {
        return UtpMapBoxHuntingLandsTileProvider(
            512,
            512
        )
    }
}
