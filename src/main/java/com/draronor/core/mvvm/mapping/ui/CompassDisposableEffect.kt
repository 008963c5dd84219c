package com.draronor.core.mvvm.mapping.ui

import android.view.View

import androidx.compose.runtime.DisposableEffectResult

import kotlinx.coroutines.Job

/**
 * This is the compass effect used for the compass mode
 * of the app.
 *
 * Once you leave the compass mode, this disposable effect is cleaned up
 */
class CompassDisposableEffect(
    private val compassJob: Job,
    private val activity: MappingActivity,
) : DisposableEffectResult {
    /**
     * Restores normal map mode; gesture settings are skipped when googleMap is null.
     */
    override fun dispose() {
        compassJob.cancel()
        activity.toggleNavigationViews(true)
        activity.toggleHuntAreaToolbarIsLocked(false)
        activity.googleMap?.uiSettings?.run {
            isRotateGesturesEnabled = true
            this.isScrollGesturesEnabled = true
            this.isScrollGesturesEnabledDuringRotateOrZoom = true
        }

        // Turned off so back presses no longer go to the compass-mode handler.
        activity.compassModeBackPressedHandler.isEnabled = false
        activity.compassMeasureToolToggleButton.visibility = View.GONE
        activity.compassModeExitButton.visibility = View.GONE
    }

}
