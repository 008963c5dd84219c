/*
 * Draws map overlays inside the app theme. It collects the view model's state with lifecycle
 * awareness and shows the compass and the compass measure tool, each only while its flag is set.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.draronor.core.ui.theme.DraroNorTheme3

class ThemedMapOverlays(
    private val activity: MappingActivity
) {

    @Composable
    fun Content() = with(activity) {
        DraroNorTheme3 {
            val state = mappingViewModel.viewState.collectAsStateWithLifecycle()

            if (state.value.isCompassEnabled) Compass()
            if (state.value.isCompassMeasureToolEnabled) CompassMeasureTool()

        }
    }
}
