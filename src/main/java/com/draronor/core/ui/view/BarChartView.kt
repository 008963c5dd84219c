/*
 * Draws a 24-hour bar chart over a window of the values array onto the image view's canvas. The
 * caller fills values and xlabel, then calls update with a start hour, which stores the window
 * start and triggers a redraw. onDraw reads that start to pick which 24 entries become bars and
 * scales each against a fixed maximum of 100. It then adds axes, y-axis hatches labelled 0 to 100,
 * a red line under hours past the end of the data, and a label under every second bar. init builds
 * all paints once from theme colours and dimension resources, and every constructor calls it.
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

class BarChartView : AppCompatImageView {

    companion object {
        /**
         * Shared by every instance because it lives in the companion; update sets it to how many
         * of the 24 shown hours fall at or past values.size minus the caller's offset.
         */
        private var OFFSET = 0
        /**
         * Number of bars, and of x hatches, drawn per window, one per hour.
         */
        private const val X_HATCH_CNT = 24
        /**
         * Pixel length used for the axis hatch marks and for the gap between the y labels and the
         * axis.
         */
        private const val GRAPH_POINT_WIDTH = 16
    }

    private val LEFT_MARGIN = resources.getDimension(R.dimen.horizontal_3x).toInt()
    private val RIGHT_MARGIN = resources.getDimension(R.dimen.horizontal_2x).toInt()
    private val BOTTOM_MARGIN = resources.getDimension(R.dimen.vertical_3x).toInt()
    private var startHour = 0
    private var visibility = true
    /**
     * Turned back to true whenever values is assigned; while it is false, onDraw draws nothing but
     * the image.
     */
    var isValueSet = true
        private set
    /**
     * onDraw reads 24 entries of this array, starting at startHour, and scales each against max.
     */
    var values = IntArray(72)
        set(values) {
            isValueSet = true
            field = values
        }
    /**
     * Holds one label per entry of values, indexed the same way; null entries and indexes past the
     * end get no label.
     */
    var xlabel = arrayOfNulls<String>(72)
    /**
     * A value equal to this fills totalSize; bar heights and y hatch positions are scaled by value
     * / max.
     */
    private val max = 100

    private val min: Int
        get() {
            var min = Int.MAX_VALUE
            var i = 0
            val limit = values.size
            while (i < limit) {
                if (values[i] < min)
                    min = values[i]
                i++
            }
            return min
        }

    private var strokeColor: Int = 0

    private lateinit var mPaintHatch: Paint
    private lateinit var paintGraph: Paint
    private lateinit var paintAxes: Paint
    private lateinit var paintLine: Paint
    private lateinit var paintFill: Paint
    private lateinit var paintNoData: Paint
    private lateinit var textPaint: TextPaint
    private lateinit var path: Path
    private lateinit var pathFill: Path

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * Creates every paint and path; it must run before onDraw, since all of them are lateinit.
     */
    fun init(context: Context) {

        strokeColor = ResourcesCompat.getColor(resources, R.color.tactical_green, context.theme)
        paintGraph = Paint()
        paintFill = Paint()
        paintAxes = Paint()
        paintLine = Paint()
        paintNoData = Paint()
        textPaint = TextPaint()
        mPaintHatch = Paint()
        path = Path()
        pathFill = Path()

        paintAxes.color = ResourcesCompat.getColor(resources, R.color.accent_mono, context.theme)
        paintAxes.isAntiAlias = true
        paintAxes.strokeWidth = resources.getDimension(R.dimen.graph_axis_width).toInt().toFloat()
        paintAxes.style = Paint.Style.STROKE

        paintLine.color = ResourcesCompat.getColor(resources, R.color.tactical_red, this.context.theme)
        paintLine.style = Paint.Style.FILL_AND_STROKE
        paintLine.strokeWidth = resources.getDimension(R.dimen.graph_red_line_width).toInt().toFloat()

        paintNoData.color = ResourcesCompat.getColor(resources, R.color.tactical_red, context.theme)
        paintNoData.isAntiAlias = true
        paintNoData.style = Paint.Style.STROKE

        paintGraph.color = strokeColor
        paintGraph.isAntiAlias = true
        paintGraph.strokeWidth = resources.getDimension(R.dimen.graph_path_width).toInt().toFloat()
        paintGraph.style = Paint.Style.STROKE

        paintFill.color = ResourcesCompat.getColor(resources, R.color.accent_mono_translucent, context.theme)
        paintFill.isAntiAlias = true
        paintFill.alpha = 128

        textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.color = ResourcesCompat.getColor(resources, R.color.accent_mono, context.theme)
        textPaint.style = Paint.Style.FILL_AND_STROKE
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = resources.getDimension(R.dimen.text_graph)
        textPaint.typeface = Typeface.DEFAULT

        mPaintHatch.isAntiAlias = true
        mPaintHatch.color = ResourcesCompat.getColor(resources, R.color.accent_mono, context.theme)
        mPaintHatch.style = Paint.Style.STROKE
        mPaintHatch.strokeWidth = resources.getDimension(R.dimen.graph_y_axis_hatch_width).toInt().toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (!isValueSet || !visibility)
            return

        var indexOfZero = -1
        val chartWidth: Float
        // Bars may use only 90% of the plot height above the bottom margin, so a value of max
        // stops short of the top; e.g. height 500 with a 100 px margin gives totalSize 360.
        val totalSize = (height - BOTTOM_MARGIN) * 0.9f
        var i: Int
        var j: Int
        var x0: Int
        var y0: Int
        var barWidth: Int
        chartWidth = (width - LEFT_MARGIN - RIGHT_MARGIN).toFloat()
        // E.g. width 1000 with margins of 60 and 40 leaves 900 px, so each bar is round(37.5) = 38
        // px wide.
        barWidth = Math.round(chartWidth / X_HATCH_CNT)
        // First hour that lies past the end of the data, or -1 if all hours are covered
        i = 0
        while (i < X_HATCH_CNT) {
            if (startHour + i > values.size) {
                indexOfZero = i
                break
            }
            i++
        }
        i = 0
        while (i < X_HATCH_CNT) {
            x0 = LEFT_MARGIN + i * barWidth
            // Indexes past the end of values reuse the last entry; e.g. value 50 with totalSize
            // 360 gives a bar 180 px tall, whose top is at height - margin - 180.
            y0 = height - BOTTOM_MARGIN - Math.round((values[if (startHour + i < values.size) startHour + i else values.size - 1]).toFloat() / max * totalSize)
            // Bars for zero or negative values are skipped, but their x hatch is still drawn.
            if (values[if (startHour + i < values.size) startHour + i else values.size - 1] > 0) {
                // The fill is drawn first and the outline on top, over the same rectangle.
                canvas.drawRect(x0.toFloat(), y0.toFloat(), (x0 + barWidth).toFloat(), (height - BOTTOM_MARGIN).toFloat(), paintFill)
                canvas.drawRect(x0.toFloat(), y0.toFloat(), (x0 + barWidth).toFloat(), (height - BOTTOM_MARGIN).toFloat(), paintGraph)
            }
            // Moves to the bar's centre so the x hatch sits in the middle of the bar.
            x0 += barWidth / 2

            canvas.drawLine(x0.toFloat(), (height - BOTTOM_MARGIN + GRAPH_POINT_WIDTH / 2).toFloat(), x0.toFloat(), (height - BOTTOM_MARGIN - GRAPH_POINT_WIDTH / 2).toFloat(), mPaintHatch)
            i++
        }

        i = 0
        // Six y hatches for 0, 20, … 100, each 20 / max of totalSize above the last.
        while (i < 6) {
            x0 = LEFT_MARGIN - GRAPH_POINT_WIDTH / 2
            val hatchY = (height - BOTTOM_MARGIN) - i * 20f / max * totalSize
            canvas.drawLine((LEFT_MARGIN + GRAPH_POINT_WIDTH).toFloat(), hatchY, x0.toFloat(), hatchY, mPaintHatch)
            // textPaint centres text on the x given, so the label ends up left of the axis by the
            // gap plus part of its own width; adding textSize / 2 lowers the baseline to sit the
            // text roughly on the hatch.
            canvas.drawText((i * 20).toString(), (LEFT_MARGIN - GRAPH_POINT_WIDTH - textPaint.measureText((i * 20).toString())), hatchY + textPaint.textSize / 2, textPaint)
            i++
        }

        x0 = LEFT_MARGIN
        y0 = height - BOTTOM_MARGIN
        // The x axis runs one bar width past the right margin.
        canvas.drawLine(x0.toFloat(), y0.toFloat(), (width - RIGHT_MARGIN + barWidth).toFloat(), y0.toFloat(), paintAxes)
        // The y axis runs from the bottom margin up to the top edge of the view.
        canvas.drawLine(x0.toFloat(), y0.toFloat(), x0.toFloat(), 0f, paintAxes)
        if (indexOfZero != -1)
            // Redraws the x axis in the no-data paint, from the first hour past the data to the
            // end of the last bar.
            canvas.drawLine((LEFT_MARGIN + indexOfZero * barWidth).toFloat(),
                    (height - BOTTOM_MARGIN).toFloat(),
                    (LEFT_MARGIN + X_HATCH_CNT * barWidth).toFloat(),
                    (height - BOTTOM_MARGIN).toFloat(),
                    paintNoData)

        i = 0
        while (i < X_HATCH_CNT) {
            x0 = LEFT_MARGIN + i * barWidth
            y0 = height
            // Hours past the end of xlabel get no label. Only every second hour is labelled, so
            // labels don't overlap.
            if (xlabel.getOrNull(startHour + i) != null) {
                if (i % 2 == 0)
                    // Centred under its bar, one text height above the bottom edge of the view.
                    canvas.drawText(xlabel[startHour + i]!!, (x0 + barWidth / 2).toFloat(), y0 - textPaint.textSize, textPaint)
            }
            i++
        }


        path.reset()
        pathFill.reset()
    }

    /**
     * Sets the window start and redraws. OFFSET becomes 0 when the window ends before values.size
     * - offset, 24 when it starts at or past that point, and otherwise the overlap; e.g. with 72
     * values, offset 0 and start 60, 84 is not below 72 and 60 is below 72, so OFFSET = 60 + 24 -
     * 72 = 12.
     */
    fun update(start: Int, offset: Int) {
        this.startHour = start
        Companion.OFFSET = offset
        if (start + 24 < values.size - offset)
            Companion.OFFSET = 0
        else if (start >= values.size - offset)
            Companion.OFFSET = 24
        else
            Companion.OFFSET = start + 24 - (values.size - offset)
        invalidate()
    }
}
