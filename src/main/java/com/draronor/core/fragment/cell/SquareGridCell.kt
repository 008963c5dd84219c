/*
 * Draws a square cell that can show a filled, white-outlined circle and a white rounded box,
 * redrawing whenever either property changes. Height is forced to follow the width, and both
 * drawings are sized from the width.
 */
package com.draronor.core.fragment.cell

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout

class SquareGridCell : FrameLayout {
    var active: Boolean = false
        set(value) {
            // Setting this redraws the cell, so the box appears or disappears without any other
            // call.
            field = value
            invalidate()
        }
    var circleColor: Int? = null
        set(value) {
            field = value
            // A ViewGroup skips onDraw until it has a background or willNotDraw is cleared, so the
            // transparent background lets the circle appear.
            this.setBackgroundColor(Color.TRANSPARENT)
            invalidate()
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed for both dimensions, so the cell measures square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        // Setup circle color
        if (circleColor != null) {
            val paint = Paint()
            circleColor?.let { paint.color = it }
            paint.style = Paint.Style.FILL

            val outlinePaint = Paint()
            outlinePaint.color = Color.WHITE
            outlinePaint.style = Paint.Style.STROKE
            outlinePaint.strokeWidth = 3.toFloat()

            // Draw circle
            canvas.translate(width / 2f, height / 2f)
            // After the translate, the origin is the centre, so width 100 draws a radius 25 circle
            // around it.
            canvas.drawCircle(0f, 0f, width / 4f, paint)
            canvas.drawCircle(0f, 0f, width / 4f, outlinePaint)
        }

        // Draw line box around subview
        if (active) {
            val paint = Paint()
            paint.color = Color.WHITE
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 2.toFloat()

            // Draw Rect
            val x = 0f - (width / 4f) - 15f
            val x2 = (width / 4f) + 15f
            canvas.drawRoundRect(x, x, x2, x2, 5f, 5f, paint)
        }
    }
}
