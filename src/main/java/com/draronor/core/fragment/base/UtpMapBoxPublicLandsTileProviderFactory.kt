/*
 * Can be passed where a () -> provider function is expected; each call builds a fresh 512-pixel
 * provider.
 */
package com.draronor.core.fragment.base

object UtpMapBoxPublicLandsTileProviderFactory :
        () -> UtpMapBoxPublicLandsTileProvider {
    override fun invoke(): UtpMapBoxPublicLandsTileProvider {
        return UtpMapBoxPublicLandsTileProvider(
            512,
            512
        )
    }
}
