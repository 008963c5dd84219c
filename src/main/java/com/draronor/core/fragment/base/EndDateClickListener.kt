/*
 * Click handler that opens a date picker for the filter's end date, seeded from the current end
 * date, else the day after the start date, else today; the picked date is stored and filters are
 * reapplied.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import android.app.DatePickerDialog
import android.view.View
import com.draronor.core.data.model.instance.MarkerFilterInstance
import org.joda.time.LocalDate

class EndDateClickListener internal constructor(private val filter: MarkerFilterInstance, private val fragment: HuntMapUIFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        var dateToUse = filter.endDate
        if (dateToUse == null) {
            dateToUse = if (filter.startDate != null) {
                filter.startDate!!.plusDays(1)
            } else {
                LocalDate.now()
            }
        }
        // Joda months run 1 to 12 and the picker's run 0 to 11, so March (3) is passed as 2, and a
        // picked 2 is stored back as month 3.
        val dateDialog = DatePickerDialog(fragment.requireContext(),
                { _, year, month, dayOfMonth ->
                    filter.endDate = LocalDate(year, month + 1, dayOfMonth)
                    fragment.updateFilters()
                },
                dateToUse.year,
                dateToUse.monthOfYear - 1,
                dateToUse.dayOfMonth)
        dateDialog.show()
    }

}
