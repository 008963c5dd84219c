/*
 * Saves a marker by stamping msUpdated and passing it to the repository's updateMarker. A
 * successful save schedules a sync, and an error is only logged.
 */
package com.draronor.core.mvvm.mapping

import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.mvvm.HSResultNew
import java.util.Calendar
import timber.log.Timber

internal suspend fun MappingViewModel.saveMarker(marker: MarkerModel, huntArea: HuntAreaExt) {
    marker.msUpdated = Calendar.getInstance().timeInMillis

    // Saving goes through updateMarker rather than a save call.
    when (val hsrn = huntAreaRepository.updateMarker(marker, huntArea)) {
        is HSResultNew.Success<*> -> scheduleSync()
        is HSResultNew.Error<*> -> Timber.e(hsrn.exception, "Failed to save a marker")
    }
}
