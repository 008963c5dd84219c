package com.draronor.core.mvvm.mapping.ui

import android.graphics.RectF

import androidx.compose.runtime.MutableState

/**
 * Stores the bounding box of the ruler composable
 * whenever it is reported.
 */
internal class RulerRectListener(private val rulerRectF: MutableState<RectF>): (RectF) -> Unit {

    override fun invoke(rect: RectF) {
        // Each report replaces the previous box; only the latest is kept.
        rulerRectF.value = rect
    }
}
