/*
 * Click handler that opens a 12-hour time picker for the filter's start time, seeded with the
 * current start time or now, then stores the chosen hour and minute and reapplies filters.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import android.app.TimePickerDialog
import android.view.View
import com.draronor.core.data.model.instance.MarkerFilterInstance
import org.joda.time.LocalTime

class StartTimeClickListener
internal constructor(private val filter: MarkerFilterInstance, private val fragment: HuntMapUIFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        var timeToUse = filter.startTime
        if (timeToUse == null) {
            timeToUse = LocalTime.now()
        }
        // Seconds and milliseconds are dropped, because the stored LocalTime holds only the picked
        // hour and minute.
        val timeDialog = TimePickerDialog(fragment.activity,
                { _, hourOfDay, minute ->
                    filter.startTime = LocalTime(hourOfDay, minute)
                    fragment.updateFilters()
                },
                timeToUse.hourOfDay,
                timeToUse.minuteOfHour,
                false)
        timeDialog.show()
    }

}
