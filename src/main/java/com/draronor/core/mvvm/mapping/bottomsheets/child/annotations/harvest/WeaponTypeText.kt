/*
 * Draws a weapon entry's label as text showing the weapon's type name rather than the whole model.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.draronor.core.data.legacy.weapons.WeaponsModel

internal class WeaponTypeText(
    private val weapon: WeaponsModel
) {
    @Composable
    operator fun invoke() {
        Text(weapon.weaponTypeName)
    }
}
