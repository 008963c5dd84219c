/*
 * Shows the weapon dropdown as one lazy list item. WeaponDropdownField receives the edit flag, the
 * state's weaponsList, and its current weapon.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.draronor.core.mvvm.mapping.HarvestSightingViewModel

internal class WeaponDropdownItem(
    private val state: HarvestSightingViewModel.State,
    private val viewModel: HarvestSightingViewModel,
    private val isEditingState: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // A new WeaponSelectedFunction is built on each composition, so every selection the
        // dropdown reports goes straight to the view model's weaponSelected.
        WeaponDropdownField(
            isEditing(isEditingState),
            state.weaponsList,
            state.weapon,
            WeaponSelectedFunction(viewModel),
        )
    }
}
