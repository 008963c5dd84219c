/*
 * Lazy list item that shows the name field, enabled only in edit mode, and sends each name change
 * straight to the view model's setName.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.draronor.core.mvvm.mapping.HarvestSightingViewModel

internal class NameFieldItem(
    private val state: HarvestSightingViewModel.State,
    private val viewModel: HarvestSightingViewModel,
    private val isEditingDelegate: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Reading the delegate here makes the item recompose when editing is toggled.
        val isEnabled = isEditingDelegate.value
        NameField(
            state = state,
            isEnabled = isEnabled,
            onNameChanged = viewModel::setName,
        )
    }
}
