/*
 * Each call returns a new Compose int state at zero; callers never share one.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

object ButtonsInitialOffset: () -> MutableIntState {
    override fun invoke(): MutableIntState {
        return mutableIntStateOf(0)
    }
}
