/*
 * Deletes a trail camera through the view model, then shows a toast on error or reloads map data
 * and hides the bottom sheet on success.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.commandintegration.models.ui.CommandDeviceStatusUI
import com.draronor.core.util.extensions.showLongToast

internal class MarkerBottomSheetTrailCamDelete(
    private val activity: MappingActivity,
    private val commandModel: CommandDeviceStatusUI,
) {
    suspend fun run() {
        when(val results = activity.mappingViewModel.deleteTrailCam(commandModel)) {
            is HSResultNew.Error -> {
                // Falls back to a fixed message when the error carries no exception or no message.
                activity.showLongToast(results.exception?.localizedMessage ?: "Unable to delete marker at this time.")
            }
            is HSResultNew.Success -> {
                activity.huntMapFragment?.onLoadData()
                activity.hideBottomSheet()
            }
            else -> { /* ignore */ }
        }
    }
}
