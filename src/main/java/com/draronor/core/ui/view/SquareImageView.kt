/*
 * Keeps the width that super.onMeasure picks from the width spec and copies it into the height.
 */
package com.draronor.core.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView whose height always equals its measured width.
 */
class SquareImageView : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height spec is ignored, so a 120 px width yields 120 x 120 even where the parent
        // allows less height.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
