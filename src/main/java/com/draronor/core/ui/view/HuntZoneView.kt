/*
 * Renders the GOHuntZone bitmap for the current wind angle on each draw and scales it into the
 * largest square that fits inside the padding, centred on the spare axis.
 */
package com.draronor.core.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.draronor.core.ui.canvas.GOHuntZone

/**
 * Small hunt zone dial for weather screens: the GOHuntZone rings with the scent wedge pointing
 * along windDirection (degrees). GOHuntZone always draws the wedge, so the dial is drawn only after
 * setShouldDrawWindDirection(true); callers invalidate() after changing either value.
 */
class HuntZoneView : View {

    @JvmField
    var windDirection = 0f

    private var shouldDrawWindDirection = false

    /**
     * Created on first use in onDraw, since it needs the view's resources and theme.
     */
    private val huntZone: GOHuntZone by lazy { GOHuntZone(resources, context.theme) }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    /**
     * Reused by every onDraw, so drawing allocates no new destination rectangle.
     */
    private val dest = Rect()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun setWindDirection(direction: Float) {
        windDirection = direction
    }

    fun setShouldDrawWindDirection(draw: Boolean) {
        shouldDrawWindDirection = draw
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!shouldDrawWindDirection) return
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom)
        if (size <= 0) return
        // GOHuntZone measures angles from 3 o'clock; the wind direction is a compass bearing.
        huntZone.render(intArrayOf(windDirection.toInt() - 90), 0, 0)
        // For example, 200 x 120 with 10 px padding on every side gives size 100, left 10 + (180 -
        // 100) / 2 = 50 and top 10.
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2
        dest.set(left, top, left + size, top + size)
        canvas.drawBitmap(huntZone.bmpHuntZone, null, dest, bitmapPaint)
    }
}
