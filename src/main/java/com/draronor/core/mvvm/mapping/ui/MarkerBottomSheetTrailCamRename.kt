/*
 * Renames a trail camera through the view model and then reloads the map data, without checking
 * whether the rename succeeded.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.mvvm.commandintegration.models.ui.CommandDeviceStatusUI

internal class MarkerBottomSheetTrailCamRename(
    private val activity: MappingActivity,
    private val commandModel: CommandDeviceStatusUI,
    private val newTitle: String,
) {
    suspend fun run() {
        activity.mappingViewModel.updateDraroNorTrailCam(commandModel, newTitle)
        activity.huntMapFragment?.onLoadData()
    }
}
