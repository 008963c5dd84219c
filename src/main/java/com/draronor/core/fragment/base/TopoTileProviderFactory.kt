/*
 * Singleton function object that creates a new 256 by 256 topographic tile provider on each call.
 */
package com.draronor.core.fragment.base

internal object TopoTileProviderFactory : () -> TopoUrlTileProvider {
    override fun invoke(): TopoUrlTileProvider {
        return TopoUrlTileProvider(256, 256)
    }
}
