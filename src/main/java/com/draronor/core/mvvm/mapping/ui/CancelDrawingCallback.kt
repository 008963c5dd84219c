/*
 * Serves as the callback for the cancel-drawing alert. It closes the alert through the view model
 * and, on confirmation, has the activity cancel adding the object.
 */
package com.draronor.core.mvvm.mapping.ui

/**
 * Answer to the cancel-drawing warning: the warning always closes, and only a confirmation
 * discards the line or shape being drawn.
 */
internal class CancelDrawingCallback(
    private val activity: MappingActivity
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        activity.mappingViewModel.dismissScreenAlert()
        if (confirmed) {
            activity.cancelAddMapObject()
        }
    }
}
