/*
 * Handles the measure toggle button, using the activity's isMeasureToggled flag to choose between
 * two paths. It first cancels any pending add-object flow. On an untoggled press it inflates line
 * and shape buttons into measurementSelectionLayout, marks the toggle active, and schedules the
 * layout to close after four seconds. When already toggled, it cancels the measurement instead.
 */
package com.draronor.core.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.ui.MappingActivity

class MeasureToggleListener(
    private val activity: MappingActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Runs on both branches, before the toggle state is checked.
        activity.cancelAddMapObject()
        if (!activity.isMeasureToggled) {
            // Add the measure line & shape buttons first.

            // Inflate our ImageView with the proper drawable.
            val measureLine = activity.getLayoutInflater()
                .inflate(
                    R.layout.map_button,
                    activity.findViewById<View>(R.id.measurementSelectionLayout) as LinearLayout,
                    false
                ) as ImageView
            // Inflated with attachToRoot false, so it takes the parent's layout params but joins
            // the layout only through the addView below.
            measureLine.setImageResource(R.drawable.ic_measure_line)

            // Add our click listener.
            measureLine.setOnClickListener(MeasureLineButtonListener(activity))
            (activity.findViewById<View>(R.id.measurementSelectionLayout) as LinearLayout).addView(
                measureLine,
                0
            )

            // Build our measure area button similarly.
            val measureShape = activity.getLayoutInflater()
                .inflate(
                    R.layout.map_button,
                    activity.findViewById<View>(R.id.measurementSelectionLayout) as LinearLayout,
                    false
                ) as ImageView
            // Also inserted at index 0, so it ends up ahead of the line button.
            measureShape.setImageResource(R.drawable.ic_measure_shape)

            // Add our click listener.
            measureShape.setOnClickListener(MeasureShapeButtonListener(activity))
            (activity.findViewById<View>(R.id.measurementSelectionLayout) as LinearLayout).addView(
                measureShape,
                0
            )

            // Set so the next press takes the cancel branch.
            activity.isMeasureToggled = true

            // start our close measure selection layout timer
            activity.delayedAnimationHandler.removeCallbacksAndMessages(null)
            // Every pending callback and message on the handler is cleared first, so a single
            // close runs, 4000 ms after this press.
            activity.delayedAnimationHandler
                .postDelayed(CloseMeasureSelectionRunnable(activity), 4000)
        } else {
            // Just cancel the measurement.
            activity.cancelMeasurement()
        }
    }
}
