/*
 * Replaces the trail camera list state with a loaded hunt map's markers, converted to device
 * statuses for the current area's rank; a null map leaves the list as is.
 */
package com.draronor.core.mvvm.mapping

import com.draronor.core.data.model.instance.HuntMapInstance
import com.draronor.core.enum_.HuntAreaRank

class HuntMapInstanceLoader(private val model: MappingViewModel) {
    suspend operator fun invoke(mapInstance: HuntMapInstance?) {
        // No current hunt area means View rank.
        val rank = model.huntAreaRepository.currentHuntArea().value?.getRank() ?: HuntAreaRank.View

        mapInstance?.let { map ->
            model.trailCamsListState.clear()
            model.trailCamsListState.addAll(
                model.commandDataProvider.mapMarkersToDeviceStatusUI(
                    map.markers,
                    rank
                )
            )
        }
    }
}
