/*
 * Click handler that opens a 12-hour time picker for the filter's end time, seeded from the
 * current end time, else one hour after the start time, else now; the pick is stored and filters
 * are reapplied.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import android.app.TimePickerDialog
import android.view.View
import com.draronor.core.data.model.instance.MarkerFilterInstance
import org.joda.time.LocalTime

class EndTimeClickListener internal constructor(private val filter: MarkerFilterInstance, private val fragment: HuntMapUIFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        var timeToUse = filter.endTime
        if (timeToUse == null) {
            timeToUse = if (filter.startTime != null) {
                // Joda LocalTime wraps past midnight, so a start of 23:30 seeds the picker with
                // 00:30.
                filter.startTime!!.plusHours(1)
            } else {
                LocalTime.now()
            }
        }
        val timeDialog = TimePickerDialog(fragment.activity,
                { _, hourOfDay, minute ->
                    filter.endTime = LocalTime(hourOfDay, minute)
                    fragment.updateFilters()
                },
                timeToUse.hourOfDay,
                timeToUse.minuteOfHour,
                false)
        timeDialog.show()
    }
}
