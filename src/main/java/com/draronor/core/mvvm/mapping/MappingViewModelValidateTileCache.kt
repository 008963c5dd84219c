/*
 * Passes a new tile hash map to the view model's tile cache validation.
 */
package com.draronor.core.mvvm.mapping

class MappingViewModelValidateTileCache(private val model: MappingViewModel) {
    suspend operator fun invoke(newTileHashMap: HashMap<String, Int>) =
        model.validateMapItemTileCache(newTileHashMap)
}
