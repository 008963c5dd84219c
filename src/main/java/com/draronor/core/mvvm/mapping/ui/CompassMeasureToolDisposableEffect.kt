package com.draronor.core.mvvm.mapping.ui

import androidx.compose.runtime.DisposableEffectResult

/**
 * This is the measure tool effect used for creating the compass measure mode
 * of the app.
 *
 * Once you leave the compass mode, this disposable effect is cleaned up
 */
class CompassMeasureToolDisposableEffect(
    private val activity: MappingActivity,
) : DisposableEffectResult {
    override fun dispose() {
        // Clears whatever camera-move listener the map holds; does nothing when googleMap is null.
        activity.googleMap?.setOnCameraMoveListener(null)
    }

}
