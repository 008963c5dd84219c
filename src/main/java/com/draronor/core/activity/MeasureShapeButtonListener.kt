/*
 * Measure-shape button handler. It shows the shape icon on the toggle, closes the selection
 * layout, switches to MEASURE_AREA and resets the map.
 */
package com.draronor.core.activity

import android.view.View
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.ui.MappingActivity

class MeasureShapeButtonListener(
    private val activity: MappingActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.toggleMeasureArea?.setImageResource(R.drawable.ic_measure_shape)
        activity.closeMeasureSelectionLayout()
        activity.currentMapSelectionMode = MappingActivity.MapSelectionMode.MEASURE_AREA
        // Runs after the mode is set, so the reset sees MEASURE_AREA.
        activity.resetEverything()
    }
}
