/*
 * Draws a 24-slot line chart of a window into the values array, inside an image view. The window
 * starts at startHour, the Y range is rounded out to multiples of ten, and the line and its
 * translucent fill are scaled so the largest value sits at 70% of the height above the bottom
 * margin. init() builds the paints and paths once from resources. onDraw() reads values, xLabel
 * and startHour, then draws Y hatches, the line, the fill, the axes, a red baseline segment where
 * the window runs past the data, and every second label, and finally resets both paths. update()
 * moves the window and asks for a redraw.
 */
package com.draronor.core.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import com.draronor.core.R
import kotlin.math.roundToInt

class LineChartView : AppCompatImageView {

    private val leftMargin = resources.getDimension(R.dimen.horizontal_3x).toInt()
    private val rightMargin = resources.getDimension(R.dimen.horizontal_2x).toInt()
    private val bottomMargin = resources.getDimension(R.dimen.vertical_3x).toInt()

    /**
     * Hourly samples, 72 by default. Assigning a new array marks the view as having data; the
     * array is stored by reference, so later writes to it show on the next draw.
     */
    var values = FloatArray(3 * 24)
        set(value) {
            isValueSet = true
            field = value
        }
    private var visibility = true
    private var xLabel = arrayOfNulls<String>(3 * 24)

    private var paintGraph: Paint? = null
    private var paintFill: Paint? = null
    private var paintNoData: Paint? = null
    private var paintAxes: Paint? = null
    private var paintLine: Paint? = null
    private var textPaint: TextPaint? = null
    private var textPaintMph: TextPaint? = null
    private var mPaintHatch: Paint? = null
    private var path: Path? = null
    private var pathFill: Path? = null
    private var strokeColor: Int = 0

    private var startHour: Int = 0
    private var isValueSet = true

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Largest element. An empty array gives -Float.MAX_VALUE.
     */
    private val maxValue: Float
        get() {
            var `val` = -Float.MAX_VALUE
            for (value in values) {
                if (value > `val`) {
                    `val` = value
                }
            }
            return `val`
        }

    /**
     * Smallest element. An empty array gives Float.MAX_VALUE.
     */
    private val minValue: Float
        get() {
            var `val` = Float.MAX_VALUE
            for (value in values) {
                if (value < `val`) {
                    `val` = value
                }
            }
            return `val`
        }

    /**
     * Labels are looked up by the same hour index as values.
     */
    fun setXLabel(xLabel: Array<String?>) {
        this.xLabel = xLabel
    }

    /**
     * Every constructor calls this after the margin properties are initialized. Colors are
     * resolved against the current theme.
     */
    fun init() {
        strokeColor = ResourcesCompat.getColor(resources, R.color.tactical_green, context.theme)
        pathFill = Path()
        path = Path()
        textPaintMph = TextPaint()

        paintAxes = Paint().apply {
            color = ResourcesCompat.getColor(resources, R.color.accent_mono, context.theme)
            isAntiAlias = true
            strokeWidth = resources.getDimension(R.dimen.graph_axis_width).toInt().toFloat()
            style = Paint.Style.STROKE
        }
        paintLine = Paint().apply {
            color = ResourcesCompat.getColor(resources, R.color.tactical_red, context.theme)
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = resources.getDimension(R.dimen.graph_red_line_width).toInt().toFloat()
        }
        paintNoData = Paint().apply {
            color = ResourcesCompat.getColor(resources, R.color.tactical_red, context.theme)
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
        paintGraph = Paint().apply {
            color = strokeColor
            isAntiAlias = true
            strokeWidth = resources.getDimension(R.dimen.graph_path_width).toInt().toFloat()
            style = Paint.Style.STROKE
        }
        paintFill = Paint().apply {
            color = ResourcesCompat.getColor(resources, R.color.accent_mono_translucent, context.theme)
            isAntiAlias = true
            // Setting alpha to 128 replaces the alpha of the resource color, so the fill is drawn
            // at half opacity.
            alpha = 128
        }
        textPaint = TextPaint().apply {
            isAntiAlias = true
            color = ResourcesCompat.getColor(resources, R.color.accent_mono, context.theme)
            style = Paint.Style.FILL_AND_STROKE
            textAlign = Paint.Align.CENTER
            textSize = resources.getDimension(R.dimen.text_graph)
            typeface = Typeface.DEFAULT
        }
        mPaintHatch = Paint().apply {
            isAntiAlias = true
            color = ResourcesCompat.getColor(resources, R.color.accent_mono, context.theme)
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R.dimen.graph_y_axis_hatch_width).toInt().toFloat()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // isValueSet starts true, so the default all-zero array is drawn until values is replaced.
        if (!isValueSet || !visibility) return

        val max = maxValue
        val min = minValue

        // Integer truncation widens the range outward to tens. For example, min 23.4 gives 14.4,
        // then 14, then 10, and max 57.2 gives 66.2, then 66, then 60, so Y_HATCH_CNT is 5.
        val yhatchMin = ((min - 9f).toInt() / 10) * 10
        val yhatchMax = ((max + 9f).toInt() / 10) * 10
        Y_HATCH_CNT = (yhatchMax - yhatchMin) / 10

        // A value equal to max is plotted drawMax pixels above the baseline. With height 400 and
        // bottom margin 40, the baseline is at 360, drawMax is 252, and max lands at y 108.
        val drawMax = 0.7f * (height - bottomMargin)
        val width = getWidth() - leftMargin - rightMargin
        // This is integer division. For a view 500 wide with margins of 30 and 20, width is 450
        // and xGap is 18.
        val xGap = width / X_HATCH_CNT.toDouble().roundToInt()
        // The step grows with the span to limit the number of labels. With Y_HATCH_CNT 5 the step
        // is 15, so from 10 the labels read 10, 25, 40, 55 and 70.
        val stepSize = if (Y_HATCH_CNT > 7) 20 else if (Y_HATCH_CNT > 4) 15 else if (Y_HATCH_CNT > 2) 10 else 5

        // First hour slot that runs past the end of the data, or -1 if every slot has data
        var noDataIndex = -1
        // For example, with 72 values and startHour 60, i 13 is the first slot where startHour + i
        // exceeds 72, so noDataIndex is 13.
        for (i in 0 until X_HATCH_CNT) {
            if (startHour + i <= values.size) continue
            noDataIndex = i
            break
        }

        for (i in yhatchMin until (yhatchMax + stepSize) step stepSize) {
            val x1 = leftMargin - GRAPH_POINT_WIDTH / 2
            val x2 = leftMargin + GRAPH_POINT_WIDTH
            // Labels are scaled against max, not yhatchMax, so they line up with the data points.
            // The ratio is NaN only when max equals yhatchMin and i is yhatchMin, and that case is
            // drawn on the baseline.
            val ratio = (i - yhatchMin) / (max - yhatchMin)
            val y = (height - bottomMargin - ((if (ratio.isNaN()) 0f else ratio) * drawMax).roundToInt()).toFloat()
            canvas.drawLine(x2.toFloat(), y, x1.toFloat(), y, mPaintHatch!!)
            val hash = "" + i
            // The label is shifted left of the hatch by its measured width and lowered by half the
            // text size so it sits beside the tick.
            canvas.drawText(hash, leftMargin - GRAPH_POINT_WIDTH - textPaint!!.measureText("" + i), y + textPaint!!.textSize / 2, textPaint!!)
        }

        // The line starts on the Y axis at the height of the first value in the window, or at
        // value 0 when startHour is past the array.
        path!!.moveTo(leftMargin.toFloat(), (height - bottomMargin).toFloat() - ((values.getOrElse(startHour) { 0f } - yhatchMin) / (max - yhatchMin) * drawMax))
        for (i in 0 until X_HATCH_CNT) {
            // Points sit at slot centers. With xGap 18 and leftMargin 30, slot 0 is at x 39 and
            // slot 1 at x 57.
            val x = i * xGap + xGap / 2 + leftMargin
            // Slots past the end of the array add no point, so the line stops at the last
            // available value.
            val finalI = if (startHour + i < values.size) startHour + i else -1
            if (finalI == -1) continue
            val y2 = (height - bottomMargin).toFloat() - ((values[finalI] - yhatchMin) / (max - yhatchMin) * drawMax)
            path!!.lineTo(x.toFloat(), y2)
        }

        canvas.drawPath(path!!, paintGraph!!)

        // The fill is skipped only when even slot 0 is already past the data.
        if (noDataIndex == -1 || noDataIndex > 0) {
            pathFill!!.moveTo(leftMargin.toFloat(), (height - bottomMargin).toFloat())
            pathFill!!.lineTo(leftMargin.toFloat(), (height - bottomMargin).toFloat() - ((values.getOrElse(startHour) { 0f } - yhatchMin) / (max - yhatchMin) * drawMax))
            for (i in 0 until X_HATCH_CNT) {
                val x = i * xGap + xGap / 2 + leftMargin
                val y = (height - bottomMargin).toFloat()
                val finalI = if (startHour + i < values.size) startHour + i else -1
                if (finalI == -1) continue
                val y2 = (height - bottomMargin).toFloat() - ((values[finalI] - yhatchMin) / (max - yhatchMin) * drawMax)
                pathFill!!.lineTo(x.toFloat(), y2)
                // Dropping to the baseline and returning adds a vertical edge at each point, while
                // the filled area stays the region under the line.
                pathFill!!.lineTo(x.toFloat(), y)
                pathFill!!.lineTo(x.toFloat(), y2)
            }
            // The shape closes on the baseline under the 24th slot center, even when the data ends
            // earlier.
            pathFill!!.lineTo((X_HATCH_CNT - 1) * xGap + xGap / 2 + leftMargin.toFloat(), (height - bottomMargin).toFloat())
            canvas.drawPath(pathFill!!, paintFill!!)
        }

        // The X axis runs one xGap past the right margin, and the Y axis runs from the baseline to
        // the top edge.
        canvas.drawLine(leftMargin.toFloat(), (height - bottomMargin).toFloat(), (getWidth() - rightMargin + xGap).toFloat(), (height - bottomMargin).toFloat(), paintAxes!!)
        canvas.drawLine(leftMargin.toFloat(), (height - bottomMargin).toFloat(), leftMargin.toFloat(), 0f, paintAxes!!)

        if (noDataIndex != -1) {
            // The red segment covers the baseline from the left edge of slot noDataIndex to the
            // end of the 24th slot, marking hours without data.
            canvas.drawLine((noDataIndex * xGap + leftMargin).toFloat(), (height - bottomMargin).toFloat(),
                    (X_HATCH_CNT * xGap + leftMargin).toFloat(), (height - bottomMargin).toFloat(), paintNoData!!)
        }

        for (i in 0 until X_HATCH_CNT) {
            val x = i * xGap + leftMargin
            val y = height - bottomMargin
            // Each slot center gets a tick GRAPH_POINT_WIDTH long, centered on the baseline.
            canvas.drawLine((x + xGap / 2).toFloat(), (GRAPH_POINT_WIDTH / 2 + y).toFloat(),
                    (x + xGap / 2).toFloat(), (y - GRAPH_POINT_WIDTH / 2).toFloat(), mPaintHatch!!)
            // Only even slots get a label, so 12 of the 24 are labelled.
            if (i % 2 != 0) continue
            // The index is clamped to the last label, and a null label shows as "?".
            val start = xLabel[(startHour + i).coerceAtMost(xLabel.size - 1)] ?: "?"
            canvas.drawText(start, (x + xGap / 2).toFloat(), height.toFloat() - textPaint!!.textSize, textPaint!!)
        }

        // The paths are reused between draws, so resetting them keeps this frame's segments out of
        // the next one.
        path!!.reset()
        pathFill!!.reset()
    }

    /**
     * OFFSET becomes the number of window hours past the end of the data, counted after
     * subtracting the given offset. With 72 values and offset 0: start 30 gives 0, start 60 gives
     * 60 + 24 - 72 = 12, and start 72 or more gives 24.
     */
    fun update(start: Int, offset: Int) {
        startHour = start
        OFFSET = offset
        OFFSET = if (start + 24 < values.size - OFFSET) 0
        else if (start >= values.size - OFFSET) 24
        else start + 24 - (values.size - OFFSET)
        invalidate()
    }

    /**
     * These live in the companion, so every instance shares one Y_HATCH_CNT and one OFFSET.
     * Y_HATCH_CNT is overwritten on each draw, and OFFSET on each update.
     */
    companion object {
        private const val GRAPH_POINT_WIDTH = 16
        private const val X_HATCH_CNT = 24
        private var Y_HATCH_CNT = 11
        private var OFFSET = 0
    }
}
