/*
 * Singleton function object that creates a new weather tile provider on each call, with 512 by 512
 * tiles.
 */
package com.draronor.core.fragment.base

internal object WeatherTileProviderFactory: () -> WeatherUrlTileProvider {
    override fun invoke(): WeatherUrlTileProvider {
        return WeatherUrlTileProvider(512, 512)
    }
}
