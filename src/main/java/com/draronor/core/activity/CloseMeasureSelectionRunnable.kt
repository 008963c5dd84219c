/*
 * Collapses the activity's measure selection layout when run; MeasureToggleListener posts it 4000
 * ms later.
 */
package com.draronor.core.activity

import com.draronor.core.mvvm.mapping.ui.MappingActivity

class CloseMeasureSelectionRunnable(
    private val activity: MappingActivity
) : Runnable {
    override fun run() {
        activity.closeMeasureSelectionLayout()
    }
}
