/*
 * On click, calls the supplied callback with the offset the shared int state holds at that moment.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

import androidx.compose.runtime.MutableIntState

private class MoreColorsClickHandler(
    private val onMoreColorsClick: (Int) -> Unit,
    private val buttonsInitialOffset: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        onMoreColorsClick(buttonsInitialOffset.value)
    }
}
