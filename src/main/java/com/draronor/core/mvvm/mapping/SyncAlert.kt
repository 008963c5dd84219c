/*
 * Shows loading while the hunt area syncs. It calls onCanOpen only if the sync succeeds, and
 * otherwise emits a network-error toast.
 */
package com.draronor.core.mvvm.mapping

import com.draronor.core.R
import kotlinx.coroutines.flow.update

internal suspend fun runSyncAlert(
    viewModel: MappingViewModel,
    onCanOpen: () -> Unit,
) {
    viewModel._viewState.update { current ->
        current.copy(isLoading = true)
    }

    val synced = viewModel.syncHuntArea()
    if (!synced) {
        viewModel._toastMessage.emit(
            viewModel.application.getString(R.string.network_error_connection)
        )
    } else {
        onCanOpen()
    }

    // This runs after either branch, so loading and the alert clear on both success and failure.
    viewModel._viewState.update { current ->
        current.copy(isLoading = false, alert = null)
    }
}
