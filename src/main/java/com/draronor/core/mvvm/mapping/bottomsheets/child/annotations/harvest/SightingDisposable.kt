/*
 * Disposal handler that resets the view model's state when its DisposableEffect leaves composition
 * or restarts.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.runtime.DisposableEffectResult

import com.draronor.core.mvvm.mapping.HarvestSightingViewModel

internal class SightingDisposable(
    private val viewModel: HarvestSightingViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.resetState()
    }
}
