/*
 * Stamps a marker with the current time, hands it to the hunt-area repository and reduces the
 * result to a Boolean, logging any error.
 */
package com.draronor.core.mvvm.mapping

import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.mvvm.HSResultNew

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

class AddMarkerCall(private val markerModel: MarkerModel, private val model: MappingViewModel) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        // Sets the time on the caller's own marker object, so the stamp stays on it even if adding
        // fails.
        markerModel.msTime = Calendar.getInstance().timeInMillis
        return when (val result = model.huntAreaRepository.addMarker(markerModel)) {
            is HSResultNew.Success<*> -> result.data
            is HSResultNew.Error<*> -> {
                Timber.e(result.exception, "Failed to add a new marker")
                false
            }
        }
    }
}
