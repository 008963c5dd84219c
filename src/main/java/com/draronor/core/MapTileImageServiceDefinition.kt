/*
 * Koin definition that gets the map tile image service from the captured application's bitmap
 * provider method; scope and parameters are unused.
 */
package com.draronor.core

import com.draronor.core.net.MapTileImageService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MapTileImageServiceDefinition(private val application: DraronorApplication) :
    Function2<Scope, ParametersHolder, MapTileImageService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MapTileImageService {
        return application.provideMapTileBitmapRetrofitService()
    }
}
