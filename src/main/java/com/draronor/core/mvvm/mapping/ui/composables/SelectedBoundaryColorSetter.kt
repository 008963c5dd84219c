/*
 * Writes each color it receives into the shared boundary color state, so readers of that state
 * recompose.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class SelectedBoundaryColorSetter(private val selectedBoundaryColor: MutableState<Color?>) :
    Function1<Color, Unit> {
    override fun invoke(color: Color) {
        selectedBoundaryColor.value = color
    }
}
