/*
 * Draws a 12-hour wind chart over an image view: a filled step area and a line through twelve
 * hourly values read from `values` starting at `startHour`, plus a marker and number at the
 * present hour. `setValues` supplies the data and decides whether a graph may be drawn at all.
 * `update` sets the present hour and the window start, works out how many of the twelve slots fall
 * past the array end, and redraws. `onDraw` rebuilds both paths on every pass and resets them
 * afterwards. `OFFSET` lives in the companion object, so every instance shares it.
 */
package com.draronor.core.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import com.draronor.core.R
import kotlin.math.roundToInt

class WindGraph12HourView : AppCompatImageView {
    private var paintGraph: Paint? = null
    private var paintFill: Paint? = null
    private var paintAxes: Paint? = null
    private var paintLine: Paint? = null
    private var paintNoData: Paint? = null

    /**
     * Hour within the 12-hour window, kept in 0..11 by `update`; `onDraw` skips drawing if it is
     * 12 or more.
     */
    private var presentHour = 0
    private var visibility = true
    private var textPaint: TextPaint? = null
    private var textPaintMph: TextPaint? = null

    private var path: Path? = null
    private var pathFill: Path? = null

    /**
     * Starts as 72 zeros, so nothing is plotted until `setValues` replaces it.
     */
    private var values = IntArray(72)

    /**
     * Labels drawn under the x-axis hatches, indexed by hour
     */
    var xLabel = arrayOfNulls<String>(72)

    private val yLabel = arrayOfNulls<String>(3)
    private var startHour = 0
    var isValueSet = false
        private set
    /**
     * Margins are in pixels, truncated to whole pixels from the dimension resources.
     */
    private val leftMargin: Int = resources.getDimension(R.dimen.graph_left_margin).toInt()
    private val rightMargin: Int = resources.getDimension(R.dimen.graph_right_margin).toInt()
    private val bottomMargin: Int = resources.getDimension(R.dimen.graph_bottom_margin_twelve).toInt()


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
     * Scans the whole array, not just the visible window, and divides the peak by 1.2. A peak of
     * 30 gives 25, so that bar reaches 1.2 × `graphMaxHeight`, which is 0.72 of the plot height.
     */
    private val max: Double
        get() {
            var max = java.lang.Double.MIN_VALUE
            for (value in values) {
                if (value > max) {
                    max = value.toDouble()
                }
            }
            return max / 1.2f//scale value for good look
        }

    /**
     * The array is stored by reference, not copied. The graph is enabled only when the values sum
     * to at least 1, so an all-zero array keeps it hidden and `max` is never used on zeros.
     */
    fun setValues(values: IntArray){
        this.values = values
        var sum = 0.0
        for (value in values)
            sum += value
        isValueSet = sum >= 1
    }

    /**
     * Called by every constructor, so the paints and paths exist before the first `onDraw`.
     */
    fun init() {
        paintGraph = Paint()
        paintFill = Paint()
        paintAxes = Paint()
        paintLine = Paint()
        paintNoData = Paint()
        textPaint = TextPaint()
        textPaintMph = TextPaint()

        path = Path()
        pathFill = Path()

        paintAxes?.color = Color.WHITE
        paintAxes?.isAntiAlias = true
        paintAxes?.strokeWidth = resources.getDimension(R.dimen.graph_axis_width).toInt().toFloat()
        paintAxes?.style = Paint.Style.STROKE

        paintLine?.color = ResourcesCompat.getColor(resources, R.color.tactical_red, context.theme)
        paintLine?.style = Paint.Style.FILL_AND_STROKE
        paintLine?.strokeWidth = resources.getDimension(R.dimen.graph_red_line_width).toInt().toFloat()

        paintNoData?.color = Color.RED
        paintNoData?.isAntiAlias = true
        paintAxes?.strokeWidth = resources.getDimension(R.dimen.graph_axis_width).toInt().toFloat()
        paintNoData?.style = Paint.Style.STROKE

        paintGraph?.color = ResourcesCompat.getColor(resources, R.color.tactical_green, context.theme)
        paintGraph?.isAntiAlias = true
        paintGraph?.strokeWidth = resources.getDimension(R.dimen.graph_path_width).toInt().toFloat()
        paintGraph?.style = Paint.Style.STROKE

        paintFill?.color = ResourcesCompat.getColor(resources, R.color.accent_mono, context.theme)
        paintFill?.isAntiAlias = true
        paintFill?.alpha = 180

        textPaint = TextPaint()
        textPaint?.isAntiAlias = true
        textPaint?.color = ResourcesCompat.getColor(resources, R.color.accent_mono, context.theme)
        textPaint?.style = Paint.Style.FILL_AND_STROKE
        textPaint?.textAlign = Paint.Align.CENTER
        textPaint?.textSize = resources.getDimension(R.dimen.graph_text_size)
        textPaint?.typeface = Typeface.DEFAULT


        textPaintMph = TextPaint()
        textPaintMph?.isAntiAlias = true
        textPaintMph?.color = ResourcesCompat.getColor(resources, R.color.tactical_green, context.theme)
        textPaintMph?.style = Paint.Style.FILL_AND_STROKE
        textPaintMph?.textAlign = Paint.Align.CENTER
        textPaintMph?.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textPaintMph?.textSize = resources.getDimension(R.dimen.text_small)
    }

    override fun onDraw(g2: Canvas) {
        super.onDraw(g2)
        if (!isValueSet)
            return
        // Stops when the present hour is out of range, the view is hidden, or the window starts
        // past the data.
        if (presentHour >= 12 || !visibility || startHour >= values.size)
            return
        val max = max

        val YHatchCnt = 4
        val XHatchCnt = 11
        val graphPointWidth = 16
        // Splits the plot height into four bands; the loop at 205 puts ticks on the three inner
        // boundaries.
        val yGap = ((height - bottomMargin) / YHatchCnt)
        val graphMaxHeight = ((height - bottomMargin) * 0.6f)

        // Twelve points need 11 gaps. For example, 1000 px between the margins gives 90.9, rounded
        // to 91.
        val XGap = ((width - leftMargin - rightMargin) / XHatchCnt.toFloat()).roundToInt()

        for (i in 0..2) {
            yLabel[2 - i] = "" + ((i + 1) * 0.9 * 0.25 * max).toInt()
        }

        // The fill starts on the baseline at the y-axis and rises to the first hour's height.
        pathFill?.moveTo(leftMargin.toFloat(), (height - bottomMargin).toFloat())
        pathFill?.lineTo(leftMargin.toFloat(), ((height - bottomMargin) - (graphMaxHeight * (values[startHour] / max))).toFloat())

        // Each hour goes up to its height, down to the baseline and back up, leaving vertical
        // seams in the fill. The loop stops before slots past the array end: with 72 values and a
        // start of 65, `OFFSET` is 5, so i runs 1..6 and reads up to index 71.
        for (i in 1 until (XHatchCnt + 1 - OFFSET)) {
            val x0 = i * XGap + leftMargin
            val y0 = height - bottomMargin
            val yD = (graphMaxHeight * (values[startHour + i] / max).toFloat())
            pathFill?.lineTo(x0.toFloat(), (height - bottomMargin - yD))
            pathFill?.lineTo(x0.toFloat(), y0.toFloat())
            pathFill?.lineTo(x0.toFloat(), (height - bottomMargin - yD))
        }
        // Closes the fill back down to the baseline at the last hour that has data.
        pathFill?.lineTo(((XHatchCnt - OFFSET) * XGap + leftMargin).toFloat(),
                (height - bottomMargin).toFloat())
        pathFill?.let { paintFill?.let { it1 -> g2.drawPath(it, it1) } }
        // The marker is drawn only when the present hour falls inside the slots that have data.
        if (presentHour < 12 - OFFSET) {
            val x = XGap * presentHour + leftMargin.toFloat()
            val y = graphMaxHeight * values[startHour + presentHour] / max
            // At the first hour the line is shifted so it is not hidden by the y-axis
            val xLine = if (presentHour == 0) paintLine?.strokeWidth?.div(2) else 0f
            if (xLine != null) {
                paintLine?.let {
                    g2.drawLine(xLine + x, (height - bottomMargin).toFloat(), xLine + x,(height - bottomMargin - y).toFloat(), it)
                }
            }
            textPaintMph?.let {
                // At hour 0 the number is moved right by half the left margin. Its height sits one
                // text size above 0.9 of the bar height.
                g2.drawText("" + values[startHour + presentHour], x + if (presentHour == 0) (leftMargin / 2) else 0, (height - bottomMargin - 0.9f * graphMaxHeight * values[startHour + presentHour] / max - it.textSize).toFloat(), it)
            }
        }


        // The outline uses the same heights as the fill, but without the baseline seams.
        path?.moveTo(leftMargin.toFloat(), (height - bottomMargin - (graphMaxHeight * (values[startHour]/max))).toFloat())
        for (i in 1 until (XHatchCnt + 1 - OFFSET)) {
            val x0 = i * XGap + leftMargin
            val yD = (graphMaxHeight * (values[startHour + i]/max).toFloat())
            path?.lineTo(x0.toFloat(), (height - bottomMargin) - yD)
        }
        path?.let { paintGraph?.let { it1 -> g2.drawPath(it, it1) } }

        paintAxes?.let { g2.drawLine(leftMargin.toFloat(), (height - bottomMargin).toFloat(), (width - rightMargin).toFloat(), (height - bottomMargin).toFloat(), it) }
        paintAxes?.let { g2.drawLine(leftMargin.toFloat(), (height - bottomMargin).toFloat(), leftMargin.toFloat(), (0).toFloat(), it) }

        // Draws a red baseline segment across the trailing slots that have no data.
        if(OFFSET in 1..11){
            paintNoData?.let {
                g2.drawLine(
                    (leftMargin + (XHatchCnt-OFFSET) * XGap).toFloat(),
                    (height-bottomMargin).toFloat(),
                    (leftMargin + (XHatchCnt) * XGap).toFloat(),
                    (height-bottomMargin).toFloat(),
                    it)
            }
        }

        // Tick y positions count down from the top edge, one `yGap` apart.
        for (i in 1 until YHatchCnt) {
            val x0 = leftMargin - graphPointWidth / 2
            val x1 = leftMargin + graphPointWidth / 2
            val y0 = i * yGap
            paintAxes?.let {
                g2.drawLine(
                x0.toFloat(), y0.toFloat(), x1.toFloat(), y0.toFloat(),
                        it
                )
            }
        }

        // All 12 ticks are drawn, including those in the no-data span; labels appear only where
        // `xLabel` holds a non-null entry.
        for (i in 0 until XHatchCnt + 1) {
            val x0 = i * XGap + leftMargin
            val y = height - bottomMargin
            val y0 = y - (graphPointWidth * 0.5f).toInt()
            paintAxes?.let {
                g2.drawLine(
                    x0.toFloat(), y.toFloat(), x0.toFloat(), y0.toFloat(),
                    it
                )
            }
            if(startHour + i < 72)
                xLabel[startHour + i]?.let { textPaint?.let { it2 -> g2.drawText(it, x0.toFloat(), y + it2.textSize, it2) } }
        }
        // Both paths are fields reused across passes; without a reset, each redraw would add to
        // the previous shapes.
        path?.reset()
        pathFill?.reset()
    }


    /**
     * Sets the flag that `onDraw` checks, then forces a redraw.
     */
    fun setVisible() {
        visibility = true
        invalidate()
    }

    /**
     * With 72 values: a start of 60 gives `OFFSET` 0; a start of 65 gives 5; a start of 72 or more
     * gives 12, and `onDraw` then returns early.
     */
    fun update(hour: Int, start: Int) {
        presentHour = (hour % 12)
        startHour = start
        val size = values.size
        OFFSET = (if (startHour + 12 < size) 0 else
            if (startHour < size) startHour + 12 - size else 12)
        invalidate()
    }

    companion object {
        private var OFFSET: Int = 0
        var LINE = false
    }
}
