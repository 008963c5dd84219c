/*
 * Provides a weapon-selection callback that accepts a WeaponsModel, ignores it and does nothing.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import com.draronor.core.data.legacy.weapons.WeaponsModel

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal val noOpWeaponSelect: (WeaponsModel) -> Unit = { _: WeaponsModel ->
}
