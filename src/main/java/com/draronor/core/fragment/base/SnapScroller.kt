/*
 * Smooth scroller for a RecyclerView that applies one snap preference, such as
 * LinearSmoothScroller's SNAP_TO_START, to both vertical and horizontal scrolls.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class SnapScroller internal constructor(private val fragment: HuntMapUIFragment, private val snapMode: Int, context: Context?) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return snapMode
    }

    override fun getHorizontalSnapPreference(): Int {
        return snapMode
    }
}
