/*
 * Function object that creates a new contour provider with 512 by 512 tiles on each call.
 */
package com.draronor.core.fragment.base

object UtpMapBoxContourTileProviderFactory :
        () -> UtpMapBoxContourTileProvider {
    override fun invoke(): UtpMapBoxContourTileProvider {
        return UtpMapBoxContourTileProvider(
            512,
            512
        )
    }
}
