/*
 * Deletes a marker from a hunt area through the repository after stamping msUpdated with the
 * current time. A successful delete schedules a sync, and an error is only logged.
 */
package com.draronor.core.mvvm.mapping

import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.mvvm.HSResultNew
import java.util.Calendar
import timber.log.Timber

internal suspend fun MappingViewModel.deleteMarker(marker: MarkerModel, huntArea: HuntAreaExt) {
    // Markers keep their stamp in msUpdated, where lines and shapes use timeUpdated.
    marker.msUpdated = Calendar.getInstance().timeInMillis

    when (val hsrn = huntAreaRepository.deleteMarker(marker, huntArea)) {
        is HSResultNew.Success -> scheduleSync()
        is HSResultNew.Error -> Timber.e(hsrn.exception, "Failed to delete a marker")
    }
}
