/*
 * Saves a line to a hunt area after stamping its update time. A successful save schedules a sync,
 * and an error is only logged.
 */
package com.draronor.core.mvvm.mapping

import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.mvvm.HSResultNew
import java.util.Calendar
import timber.log.Timber

internal suspend fun MappingViewModel.saveLine(lineModel: LineModel, huntArea: HuntAreaExt) {
    lineModel.timeUpdated = Calendar.getInstance().timeInMillis

    // The star-projected checks accept a result of any payload type, and the saved value itself is
    // not used.
    when (val hsrn = huntAreaRepository.saveLine(
        lineModel,
        huntArea
    )) {
        is HSResultNew.Error<*> -> Timber.e(hsrn.exception, "Failed to save a line")
        is HSResultNew.Success<*> -> scheduleSync()
    }
}
