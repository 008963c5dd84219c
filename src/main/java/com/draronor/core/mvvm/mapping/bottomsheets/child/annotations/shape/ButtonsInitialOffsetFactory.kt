package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

/**
 * Produces the initial buttons bottom sheet offset state for shapes
 */
internal object ButtonsInitialOffsetFactory : () -> MutableIntState {
    /**
     * Each call returns a new state starting at zero, never a shared one.
     */
    override fun invoke() = mutableIntStateOf(0)
}
