/*
 * Deletes the sighting, then saves the hunt area and selects it again so the map shows the change.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.mvvm.mapping.HarvestSightingViewModel

internal suspend fun deleteSightingAndRefresh(
    sightingViewModel: HarvestSightingViewModel,
    activity: MappingActivity,
    defaultLocation: HuntAreaExt,
) {
    // The model to delete is built from the view model's current state by updateModel; join waits
    // for the deletion.
    sightingViewModel.deleteModel(sightingViewModel.updateModel()).join()

    activity.mappingViewModel.saveHuntArea(
        defaultLocation
    )

    activity.onActiveHuntAreaSelected(defaultLocation)
}
