/*
 * Saves a shape to a hunt area after stamping its update time and storing its area in acres. A
 * successful save schedules a sync, and an error is only logged.
 */
package com.draronor.core.mvvm.mapping

import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.util.UnitType
import com.draronor.core.mvvm.HSResultNew
import java.util.Calendar
import timber.log.Timber

internal suspend fun MappingViewModel.saveShape(shapeModel: ShapeModel, huntArea: HuntAreaExt) {
    // The area is recomputed from calculatedArea on every save, so any earlier area value is
    // overwritten.
    shapeModel.timeUpdated = Calendar.getInstance().timeInMillis

    // store the area in acres, falling back to 0 when it can't be converted
    shapeModel.area = shapeModel.calculatedArea.tryConversionTo(UnitType.ACRE) ?: 0.0

    when (val hsrn = huntAreaRepository.saveShape(shapeModel, huntArea)) {
        is HSResultNew.Error -> Timber.e(hsrn.exception, "Failed to save a shape")
        is HSResultNew.Success -> scheduleSync()
    }

}
