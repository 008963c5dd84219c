/*
 * Each call returns a new Compose integer state that starts at zero.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object ButtonsInitialOffsetFactory : () -> MutableIntState {
    override fun invoke() = mutableIntStateOf(0)
}
