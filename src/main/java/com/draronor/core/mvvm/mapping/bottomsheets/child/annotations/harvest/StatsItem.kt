/*
 * Shows the stats section as one lazy list item. StatsSection receives the sighting state, the
 * view model, and the edit flag that isEditing reads from the shared editing state. The composable
 * works with the State instance captured when this item was built.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.draronor.core.mvvm.mapping.HarvestSightingViewModel

internal class StatsItem(
    private val state: HarvestSightingViewModel.State,
    private val viewModel: HarvestSightingViewModel,
    private val isEditingState: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        StatsSection(
            state,
            viewModel,
            isEditing(isEditingState),
        )
    }
}
