/*
 * A callback that ends loading and dismisses the current alert in the view state.
 */
package com.draronor.core.mvvm.mapping

import kotlinx.coroutines.flow.update

internal class ClearLoadingAction(
    private val viewModel: MappingViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel._viewState.update { current ->
            current.copy(isLoading = false, alert = null)
        }
    }
}
