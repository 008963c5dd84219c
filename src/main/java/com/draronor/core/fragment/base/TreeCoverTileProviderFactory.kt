/*
 * Singleton function object that creates a new 256 by 256 tree cover tile provider on each call.
 */
package com.draronor.core.fragment.base

internal object TreeCoverTileProviderFactory: () -> TreeCoverUrlTileProvider {
    override fun invoke(): TreeCoverUrlTileProvider {
        return TreeCoverUrlTileProvider(256, 256)
    }
}
