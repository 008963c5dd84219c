/*
 * On click, forwards the buttons' initial offset to the more-colours callback, reading its current
 * int value at that moment.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line

import androidx.compose.runtime.MutableIntState

internal class MoreColorsClickHandler(
    private val onMoreColorsClick: (Int) -> Unit,
    private val buttonsInitialOffset: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        onMoreColorsClick(buttonsInitialOffset.intValue)
    }
}
