/*
 * Measure-line button handler. It shows the line icon on the toggle, closes the selection layout,
 * switches to MEASURE_LINE and resets the map.
 */
package com.draronor.core.activity

import android.view.View
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.ui.MappingActivity

class MeasureLineButtonListener(
    private val activity: MappingActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.toggleMeasureArea?.setImageResource(R.drawable.ic_measure_line)
        activity.closeMeasureSelectionLayout()
        activity.currentMapSelectionMode = MappingActivity.MapSelectionMode.MEASURE_LINE
        // Runs after the mode is set, so the reset sees MEASURE_LINE.
        activity.resetEverything()
    }
}
