/*
 * Passes the shared buttons offset to the more-types callback, reading its value at click time
 * rather than at construction.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.compose.runtime.MutableIntState

internal class EditMarkerMoreTypesClick(
    private val onMoreTypesClick: (Int) -> Unit,
    private val buttonsInitialOffset: MutableIntState
) : () -> Unit {
    override fun invoke() {
        onMoreTypesClick(buttonsInitialOffset.intValue)
    }
}
