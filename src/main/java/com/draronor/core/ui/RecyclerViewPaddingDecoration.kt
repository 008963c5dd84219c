/*
 * Gives every item the same inset on all four sides; neighbours each add their own, so a
 * verticalPadding of 8 leaves 16 pixels between items but 8 at the list's ends.
 */
package com.draronor.core.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Pads every item: verticalPadding above and below, horizontalPadding left and right (pixels).
 */
class RecyclerViewPaddingDecoration(
    private val verticalPadding: Int,
    private val horizontalPadding: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.set(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }
}
