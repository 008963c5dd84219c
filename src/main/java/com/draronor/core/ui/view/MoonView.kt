/*
 * Draws a moon phase as a filled silhouette in a theme colour, building it in an offscreen bitmap
 * and copying that bitmap onto the view canvas on every draw. Measuring forces a square view.
 * onSizeChanged creates the bitmap and its canvas, and drawMoonPhase repaints that bitmap from the
 * public phase field each time onDraw runs. The bitmap and canvas exist only after a positive size
 * has been set, and drawing dereferences them with !!. Writing phase does not trigger a redraw, so
 * a caller sets it and then invalidates the view.
 */
package com.draronor.core.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.draronor.core.R

class MoonView : View {

    @JvmField
    var phase = .0

    private val bitmapPaint = Paint(Paint.DITHER_FLAG)
    private var paint: Paint? = null
    private val bounds = RectF()
    private var canvas: Canvas? = null
    private var bitmap: Bitmap? = null
    /**
     * CLEAR mode is put on the shared paint only while erasing. It turns that paint's fills into
     * transparent holes in the bitmap.
     */
    private val eraseMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private var colorOverlay = Color.WHITE

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    private fun init(context: Context) {
        // Read once at construction and copied into the paint, so an existing view keeps this
        // colour.
        colorOverlay = ResourcesCompat.getColor(resources, R.color.hunt_map_overlay, context.theme)
        paint = Paint().apply {
            color = colorOverlay
            style = Paint.Style.FILL
        }
    }

    /**
     * Forces a square content area from the smaller padded dimension, then adds the padding back:
     * a 200x120 spec with no padding measures 120x120.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec) - (paddingLeft + paddingRight)
        val height = MeasureSpec.getSize(heightMeasureSpec) - (paddingTop + paddingBottom)
        val size = when {
            // A height with no limit lets the width alone set the side, and an unspecified width
            // lets the height decide.
            MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED -> width
            MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED -> height
            else -> if (width > height) height else width
        }
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(size + paddingLeft + paddingRight, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(size + paddingTop + paddingBottom, MeasureSpec.EXACTLY)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // At zero size there is nothing to draw on, so the old bitmap is released. Drawing in that
        // state would fail on the !! in drawMoonPhase.
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also {
                canvas = Canvas(it)
            }
        } else {
            bitmap?.recycle()
            bitmap = null
            canvas = null
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val b = drawMoonPhase()
        canvas.drawBitmap(b, .0f, .0f, bitmapPaint)
    }

    private fun drawMoonPhase(): Bitmap {

        // The bitmap is reused between frames and later shapes only add to it or cut from it, so
        // the previous frame is wiped to transparent first.
        canvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        val w = (width - (paddingLeft + paddingRight)).toFloat()
        val h = (height - (paddingTop + paddingBottom)).toFloat()
        // The centre comes from the whole view with integer halving, so a 201-wide view gives cx
        // 100. The radius comes from the padded size: padding 10 on a 200x200 view gives r 90
        // around 100,100.
        val cx = width / 2
        val cy = height / 2
        val r = if (w > h) h / 2 else w / 2

        // The sign of phase picks the side; below 50 a half disc plus a half ellipse is drawn,
        // otherwise a full disc with a half disc and a half ellipse erased from it
        when {
            phase > 0 -> {
                if (phase < 50) {
                    bounds.set(
                        cx.toFloat() - r,
                        cy.toFloat() - r,
                        cx.toFloat() + r,
                        cy.toFloat() + r
                    )
                    // Angles run clockwise from three o'clock, so starting at 90 and sweeping 180
                    // fills the left half. With useCenter false the fill closes along the vertical
                    // diameter.
                    canvas!!.drawArc(bounds, 90f, 180f, false, paint!!)

                    // This is the half-width of the lit bulge on the right. Phase 25 gives r/2,
                    // and values near 50 shrink it toward nothing, leaving only the left half
                    // disc.
                    val _w = r * ((100f - 2 * phase.toFloat()) / 100f)

                    bounds.set(
                        cx.toFloat() - _w,
                        cy.toFloat() - r,
                        cx.toFloat() + _w,
                        cy.toFloat() + r
                    )
                    canvas!!.drawArc(bounds, -90f, 180f, false, paint!!)
                } else {
                    bounds.set(
                        cx.toFloat() - r,
                        cy.toFloat() - r,
                        cx.toFloat() + r,
                        cy.toFloat() + r
                    )
                    canvas!!.drawArc(bounds, 0f, 360f, false, paint!!)

                    // From here on, fills erase: first the right half, then a left half ellipse of
                    // width _w, which leaves a crescent on the left.
                    paint!!.xfermode = eraseMode
                    bounds.set(
                        cx.toFloat() - r,
                        cy.toFloat() - r,
                        cx.toFloat() + r,
                        cy.toFloat() + r
                    )
                    canvas!!.drawArc(bounds, -90f, 180f, false, paint!!)

                    // Phase 75 gives r/2, and 100 gives r, which erases the whole left half.
                    val _w = r * ((phase.toFloat() - 50f) / 50f)

                    bounds.set(
                        cx.toFloat() - _w,
                        cy.toFloat() - r,
                        cx.toFloat() + _w,
                        cy.toFloat() + r
                    )
                    canvas!!.drawArc(bounds, 90f, 180f, false, paint!!)
                    // The paint is shared across frames, so without this reset the next frame's
                    // full disc would be erased as well.
                    paint!!.xfermode = null
                }
            }
            // Covers phase above -50 up to 0. At 0, _w equals r and the two halves make a full
            // disc.
            phase > -50 -> {
                bounds.set(
                    cx.toFloat() - r,
                    cy.toFloat() - r,
                    cx.toFloat() + r,
                    cy.toFloat() + r
                )
                canvas!!.drawArc(bounds, -90f, 180f, false, paint!!)

                // Phase -25 gives r/2 for the bulge on the left of the right half disc.
                val _w = r * ((100f - 2 * -phase.toFloat()) / 100f)

                bounds.set(
                    cx.toFloat() - _w,
                    cy.toFloat() - r,
                    cx.toFloat() + _w,
                    cy.toFloat() + r
                )
                canvas!!.drawArc(bounds, 90f, 180f, false, paint!!)

            }
            else -> {
                // Phase -50 or below mirrors the upper branch and keeps a crescent on the right.
                // For example, -75 erases a right half ellipse of width r/2.
                bounds.set(
                    cx.toFloat() - r,
                    cy.toFloat() - r,
                    cx.toFloat() + r,
                    cy.toFloat() + r
                )
                canvas!!.drawArc(bounds, 0f, 360f, false, paint!!)

                paint!!.xfermode = eraseMode;
                bounds.set(
                    cx.toFloat() - r,
                    cy.toFloat() - r,
                    cx.toFloat() + r,
                    cy.toFloat() + r
                )
                canvas!!.drawArc(bounds, 90f, 180f, false, paint!!)

                val _w = r * ((-1f * phase.toFloat() - 50f) / 50f)

                bounds.set(
                    cx.toFloat() - _w,
                    cy.toFloat() - r,
                    cx.toFloat() + _w,
                    cy.toFloat() + r
                )
                canvas!!.drawArc(bounds, -90f, 180f, false, paint!!)
                paint!!.xfermode = null
            }
        }

        // The same bitmap object is returned on every call, repainted in place.
        return bitmap!!
    }
}
