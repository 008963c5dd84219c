/*
 * Deletes a shape from a hunt area through the repository, stamping its update time first. A sync
 * is scheduled only on success, and an error is only logged.
 */
package com.draronor.core.mvvm.mapping

import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.mvvm.HSResultNew
import java.util.Calendar
import timber.log.Timber

internal suspend fun MappingViewModel.deleteShape(shapeModel: ShapeModel, huntArea: HuntAreaExt) {
    shapeModel.timeUpdated = Calendar.getInstance().timeInMillis

    // Nothing is thrown or returned to the caller, so a failed delete shows up only in the log.
    when (val hsrn = huntAreaRepository.deleteShape(shapeModel, huntArea)) {
        is HSResultNew.Error -> Timber.e(hsrn.exception, "Failed to delete a shape")
        is HSResultNew.Success -> scheduleSync()
    }
}
