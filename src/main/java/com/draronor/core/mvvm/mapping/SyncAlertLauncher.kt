/*
 * Wraps runSyncAlert as a plain callback. It launches in viewModelScope, which cancels the work
 * when the view model is cleared.
 */
package com.draronor.core.mvvm.mapping

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class SyncAlertLauncher(
    private val viewModel: MappingViewModel,
    private val onCanOpen: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch {
            runSyncAlert(viewModel = viewModel, onCanOpen = onCanOpen)
        }
    }
}
