/*
 * Formats line distances and shape areas as display text in the unit system from user settings.
 * Both formatters use yards or acres when imperial, otherwise meters or hectares. Numbers use the
 * US locale, so the decimal separator is always a dot, while unit names come from localized string
 * resources.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

import android.app.Application
import androidx.lifecycle.ViewModel
import com.draronor.core.R
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.util.UnitType
import com.draronor.core.mvvm.delegate.UserSettings
import java.util.Locale

class ShapeViewModel(
    val application: Application,
    val userSettings: UserSettings
): ViewModel() {

    /**
     * Read once when the view model is created, so a later change to the units setting does not
     * affect this instance.
     */
    val isImperial: Boolean = userSettings.units == UnitType.KEY_IMPERIAL

    fun getLineDistanceText(model: LineModel) = run {
        val distance = if (isImperial) {
            model.getDistance().tryConversionTo(UnitType.YARD)
        } else {
            model.getDistance().tryConversionTo(UnitType.METER)
        }

        val unitText = if (isImperial) {
            application.getString(R.string.unit_type_verbose_yards)
        } else {
            application.getString(R.string.unit_type_verbose_meters)
        }

        // Two decimals, e.g. a distance of 12.3456 yards becomes "12.35" followed by the yards
        // label.
        return@run String.format(
            Locale.US,
            "%.2f %s",
            distance,
            unitText
        )
    }

    fun getShapeAreaText(model: ShapeModel) = run {
        val area = if (isImperial) {
            model.calculatedArea.tryConversionTo(UnitType.ACRE)
        } else {
            model.calculatedArea.tryConversionTo(UnitType.HECTARE)
        }

        val unitText = if (isImperial) {
            application.getString(R.string.unit_type_verbose_acres)
        } else {
            application.getString(R.string.unit_type_verbose_hectares)
        }

        // Three decimals, e.g. an area of 1.23456 acres becomes "1.235" followed by the acres
        // label.
        return@run String.format(
            Locale.US,
            "%.3f %s",
            area,
            unitText
        )
    }
}
