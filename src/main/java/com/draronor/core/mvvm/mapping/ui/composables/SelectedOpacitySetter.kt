/*
 * Stores slider values truncated toward zero, so 42.9 becomes 42 and 100.0 stays 100.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.runtime.MutableIntState

internal class SelectedOpacitySetter(private val selectedOpacity: MutableIntState) :
    Function1<Float, Unit> {
    override fun invoke(value: Float) {
        selectedOpacity.intValue = value.toInt()
    }
}
