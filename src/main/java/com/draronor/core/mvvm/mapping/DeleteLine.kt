/*
 * Deletes a line from a hunt area through the repository after stamping it with the current time.
 * A successful delete schedules a sync, and a failure is only logged.
 */
package com.draronor.core.mvvm.mapping

import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.mvvm.HSResultNew
import java.util.Calendar
import timber.log.Timber

internal suspend fun MappingViewModel.deleteLine(lineModel: LineModel, huntArea: HuntAreaExt) {
    // The stamp is set before the repository call, so the model handed to deleteLine carries the
    // deletion time.
    lineModel.timeUpdated = Calendar.getInstance().timeInMillis

    when (val hsrn = huntAreaRepository.deleteLine(lineModel, huntArea)) {
        is HSResultNew.Error -> Timber.e(hsrn.exception, "Failed to delete a line")
        is HSResultNew.Success -> scheduleSync()
    }

}
