/*
 * Turns HarvestSightingViewModel.weaponSelected into a (WeaponsModel) -> Unit callback that
 * forwards each chosen model as received, as WeaponDropdownItem uses it.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import com.draronor.core.data.legacy.weapons.WeaponsModel
import com.draronor.core.mvvm.mapping.HarvestSightingViewModel

internal class WeaponSelectedFunction(
    private val viewModel: HarvestSightingViewModel,
) : (WeaponsModel) -> Unit {
    override fun invoke(p0: WeaponsModel) {
        viewModel.weaponSelected(p0)
    }
}
