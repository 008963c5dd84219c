package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import android.app.DatePickerDialog
import android.view.View
import com.draronor.core.data.model.instance.MarkerFilterInstance
import org.joda.time.LocalDate

/**
 * Listener for setting the start date of the marker filter.
 *
 * @param markerFilter Model containing the user selected filters.
 * @param fragment Fragment which controls the map view.
 */
internal class StartDateClickListener(private val markerFilter: MarkerFilterInstance, private val fragment: HuntMapUIFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // With no start date set yet, the picker opens on today.
        val selectedDate = markerFilter.startDate ?: LocalDate.now()
        // DatePickerDialog months run from 0, Joda months from 1. So picker month 0 becomes
        // January (1), and month 1 is passed back as 0.
        DatePickerDialog(
            fragment.requireContext(),
            { _, year, month, dayOfMonth ->
                markerFilter.startDate = LocalDate(year, month + 1, dayOfMonth)
                // Filters are reapplied only after a date is picked. Cancelling leaves them
                // unchanged.
                fragment.updateFilters()
            },
            selectedDate.year,
            selectedDate.monthOfYear - 1,
            selectedDate.dayOfMonth
        ).show()
    }
}
