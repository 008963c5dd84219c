/*
 * Writes each color it receives into the fill color state, overwriting the previous choice.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class SelectedFillColorSetter(private val selectedFillColor: MutableState<Color?>) :
    Function1<Color, Unit> {
    override fun invoke(color: Color) {
        selectedFillColor.value = color
    }
}
