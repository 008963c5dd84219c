package com.draronor.core.mvvm.mapping.ui

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Smooth scroller that uses the given [snapMode] as snap preference on both axes.
 */
class SnapSmoothScroller(
    private val snapMode: Int,
    context: Context?): LinearSmoothScroller(context) {

    /**
     * Both axes return snapMode, so it should be one of LinearSmoothScroller's SNAP_TO_START,
     * SNAP_TO_END or SNAP_TO_ANY.
     */
    override fun getVerticalSnapPreference(): Int {
        return snapMode
    }

    override fun getHorizontalSnapPreference(): Int {
        return snapMode
    }
}
