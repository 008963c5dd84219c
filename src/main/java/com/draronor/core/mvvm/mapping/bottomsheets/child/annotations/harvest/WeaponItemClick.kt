/*
 * Handles a click on one weapon menu entry by collapsing the menu through the shared expanded
 * state and then passing that weapon to the selection callback.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.runtime.MutableState
import com.draronor.core.data.legacy.weapons.WeaponsModel

internal class WeaponItemClick(
    private val onWeaponSelected: (WeaponsModel) -> Unit,
    private val weapon: WeaponsModel,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        onWeaponSelected(weapon)
    }
}
