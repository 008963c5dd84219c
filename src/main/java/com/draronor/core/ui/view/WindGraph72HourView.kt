/*
 * Draws a 72-hour line graph of hourly integer values on an image view, with a shaded 12-hour
 * window that the user drags along the time axis. setValues loads the data and enables drawing and
 * touch handling. onTouchEvent moves the window and redraws, and lifting the finger reports the
 * window's first hour to the registered OnActionListener. update moves the window from code. The
 * border gap, hour count, segment count and offset sit in the companion object, so every instance
 * of the view shares one copy of them.
 */
package com.draronor.core.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import com.draronor.core.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

class WindGraph72HourView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : AppCompatImageView(context, attrs, defStyle) {

    private var mListener: OnActionListener? = null
    private lateinit var paintGraph: Paint
    private lateinit var paintFill: Paint
    private lateinit var paintAxes: Paint
    private lateinit var paintLine: Paint
    private lateinit var paintNoData: Paint
    private lateinit var textPaint: TextPaint
    private val leftOffset: Int = resources.getDimension(R.dimen.graph_right_margin).toInt()
    private val rightOffset: Int = resources.getDimension(R.dimen.graph_right_margin).toInt()
    private val bottomGap: Int = resources.getDimension(R.dimen.graph_bottom_margin).toInt()
    /**
     * One slot per hour. It keeps leftover entries when setValues gets fewer than 72 values, and
     * getMax and onDraw read all 72 slots.
     */
    private val values = IntArray(72)
    /**
     * Gates both onDraw and onTouchEvent, so nothing is drawn or moved until setValues sees data
     * summing to at least 1.
     */
    private var isValueSet = false
    /**
     * First hour of the shaded 12-hour window. Touch handling clamps it to 0..60 so that index
     * segmentStart + 11 stays inside values.
     */
    private var segmentStart = 0
    /**
     * Seven labels for the ticks at hours 0, 12, …, 72, indexed by the tick loop at the end of
     * onDraw.
     */
    private val xLabel = arrayOf("Now", "12", "24", "36", "48", "60", "72")
    private val xLabelDate = arrayOf("", "", "", "", "", "", "")
    private lateinit var path: Path
    private lateinit var pathFill: Path
    /**
     * Scans all 72 slots. Whenever isValueSet is true at least one slot is 1 or more, so onDraw
     * never divides by a zero maximum.
     */
    fun getMax(): Int {
        var m = Int.MIN_VALUE
        for (i in values) {
            if (i > m) m = i
        }
        return m
    }

    interface OnActionListener {
        /**
         * Receives segmentStart when the finger lifts, provided it is below 72 - offset.
         */
        fun onFlip(hour: Int)
    }

    fun setOnActionListener(listener: OnActionListener) {
        mListener = listener
    }

    init {
        init()
    }

    /**
     * Runs from the init block, before layout, so width is still 0 here; onSizeChanged recomputes
     * borderGap once the real size is known.
     */
    fun init() {
        paintGraph = Paint()
        paintFill = Paint()
        paintAxes = Paint()
        paintLine = Paint()
        paintNoData = Paint()
        textPaint = TextPaint()
        path = Path()
        pathFill = Path()
        paintAxes.color = Color.WHITE
        paintAxes.isAntiAlias = true
        paintAxes.strokeWidth = resources.getDimension(R.dimen.graph_axis_width).toInt().toFloat()
        paintAxes.style = Paint.Style.STROKE
        paintLine.color = Color.RED
        paintLine.style = Paint.Style.FILL_AND_STROKE
        paintLine.strokeWidth = resources.getDimension(R.dimen.graph_red_line_width).toInt().toFloat()
        paintGraph.color = ResourcesCompat.getColor(resources, R.color.tactical_green, context.theme)
        paintGraph.isAntiAlias = true
        paintGraph.strokeWidth = resources.getDimension(R.dimen.graph_path_width).toInt().toFloat()
        paintGraph.style = Paint.Style.STROKE
        paintFill.color = ResourcesCompat.getColor(resources, R.color.accent_mono, context.theme)
        paintFill.isAntiAlias = true
        // Out of 255, so the shaded window is partly see-through.
        paintFill.alpha = 180
        paintNoData.color = ResourcesCompat.getColor(resources, R.color.tactical_red, context.theme)
        paintNoData.isAntiAlias = true
        paintNoData.strokeWidth = resources.getDimension(R.dimen.graph_axis_width).toInt().toFloat()
        paintNoData.style = Paint.Style.STROKE
        textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = resources.getDimension(R.dimen.graph_text_size)
        textPaint.typeface = Typeface.DEFAULT
        // Gap equals 10% of the width left after the side offsets. For example, with a width of
        // 1000 and offsets of 50 each, the gap is 90.
        borderGap = (0.1 * (width - leftOffset - rightOffset)).toInt()
        // Day-of-week labels every 12 hours; repeated days are left blank
        val c = Calendar.getInstance()
        val sdf = SimpleDateFormat("EEE", Locale.US)
        val strMon = sdf.format(c.time)
        // Each step adds 12 hours, and a weekday equal to the previous entry is blanked. At 10:00
        // on a Monday this gives Mon, "", Tue, "", Wed, "", Thu.
        var strDate = strMon
        xLabelDate[0] = strDate
        for (i in 1 until xLabelDate.size) {
            c.add(Calendar.HOUR_OF_DAY, 12)
            strDate = sdf.format(c.time)
            if (strDate.equals(xLabelDate[i - 1], ignoreCase = true)) {
                xLabelDate[i] = ""
            } else {
                xLabelDate[i] = strDate
            }
        }
    }

    /**
     * Copies the input into the first slots of values. The sum test needs some positive data
     * before the view draws or reacts to touch.
     */
    fun setValues(values: IntArray) {
        var i = 0
        for (se in values) {
            this.values[i] = se
            i++
        }
        var sum = 0.0
        for (se in values) {
            sum += se.toDouble()
        }
        isValueSet = sum >= 1
        // Capping at 72 keeps graphSegments at 6 or less, so the tick loop in onDraw stays within
        // the seven labels. For example, 30 values give 30 / 12 = 2 segments.
        maximumHours = if (values.size > 72) {
            72
        } else {
            values.size
        }
        xHatchCount = maximumHours
        graphSegments = maximumHours / SEGMENT_WIDTH
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isValueSet && visibility == VISIBLE) {
            val values = FloatArray(9)
            var x: Float
            val matrix = this@WindGraph72HourView.imageMatrix
            if (matrix != null) {
                matrix.getValues(values)
                val scale = values[Matrix.MSCALE_X]
                // Plot width scaled by the image matrix's horizontal scale. With scale 1 and the
                // example sizes above, this is 1000 - 180 - 100 = 720.
                x = scale * (width - borderGap * 2 - leftOffset - rightOffset)
            } else {
                x = 0f
            }
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    // Map the touch position to the first hour of the highlighted 12-hour window
                    segmentStart = ((event.rawX / x) * 72).toInt()
                    segmentStart -= SEGMENT_WIDTH
                    if (segmentStart < 0) segmentStart = 0 else if (segmentStart > 72 - SEGMENT_WIDTH) segmentStart = 72 - SEGMENT_WIDTH
                    if (segmentStart <= 72 - offset) {
                        invalidate()
                    }
                }

                MotionEvent.ACTION_UP -> if (segmentStart < 72 - offset) {
                    if (mListener != null) {
                        mListener!!.onFlip(segmentStart)
                    }
                }
            }
        }
        // Returning true for every event, ACTION_DOWN included, is what keeps later MOVE and UP
        // events coming to this view.
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        borderGap = (0.1 * (w - leftOffset - rightOffset)).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        if (isValueSet && visibility == VISIBLE) {
            val max = getMax()
            val graphHeight = (height - bottomGap) * 0.7f
            // Integer division by 70 happens before the conversion to Float. For example, 720 / 70
            // gives steps of 10 px.
            val xWidth = ((width - borderGap - leftOffset - rightOffset - borderGap) / (values.size - 2)).toFloat()
            val xWidthInt = xWidth.roundToInt()
            val yWidth = (height - bottomGap) / Y_HATCH_CNT
            pathFill.moveTo(borderGap + leftOffset + segmentStart * xWidth, (height - bottomGap).toFloat())
            val y = height.toFloat() - bottomGap - (values[segmentStart] / max.toDouble()).roundToInt() * graphHeight
            pathFill.lineTo(borderGap + leftOffset + segmentStart * xWidth, y)
            var i = 0
            // At each hour the path rises to the value, drops to the baseline and rises again. The
            // area under the window's values is filled, with a vertical edge at every hour.
            while (i < SEGMENT_WIDTH) {
                val x = (segmentStart + i) * xWidthInt + borderGap + leftOffset
                val yPrime = height.toFloat() - bottomGap
                val valuePrime = height.toFloat() - bottomGap - (values[segmentStart + i] / max.toDouble()).toFloat() * graphHeight
                pathFill.lineTo(x.toFloat(), valuePrime)
                pathFill.lineTo(x.toFloat(), yPrime)
                pathFill.lineTo(x.toFloat(), valuePrime)
                i++
            }
            if (offset == 0) {
                // A window starting at maximumHours - 12 (60 for full data) has no hour after it,
                // so the path just drops to the baseline instead of reading values[72].
                if (segmentStart < maximumHours - SEGMENT_WIDTH) {
                    val yPrime = height.toFloat() - bottomGap - (values[segmentStart + SEGMENT_WIDTH] / max.toDouble()).toFloat() * graphHeight
                    pathFill.lineTo((borderGap + leftOffset + (segmentStart + SEGMENT_WIDTH) * xWidthInt).toFloat(), yPrime)
                    pathFill.lineTo((borderGap + leftOffset + (segmentStart + SEGMENT_WIDTH) * xWidthInt).toFloat(), (height - bottomGap).toFloat())
                } else {
                    pathFill.lineTo((borderGap + leftOffset + (segmentStart + SEGMENT_WIDTH) * xWidthInt).toFloat(), (height - bottomGap).toFloat())
                }
            } else {
                // Clamped to 71 so the closing point never indexes past the array.
                val point = if (segmentStart + SEGMENT_WIDTH >= 72) 71 else segmentStart + SEGMENT_WIDTH
                val yPrime = height.toFloat() - bottomGap - (values[point] / max.toDouble()).toFloat() * graphHeight
                pathFill.lineTo((borderGap + leftOffset + (segmentStart + SEGMENT_WIDTH) * xWidthInt).toFloat(), yPrime)
                pathFill.lineTo((borderGap + leftOffset + (segmentStart + SEGMENT_WIDTH) * xWidthInt).toFloat(), (height - bottomGap).toFloat())
            }
            canvas.drawPath(pathFill, paintFill)
            val firstVal = values[0]
            val startX = (borderGap + leftOffset).toFloat()
            // Unlike the shaded window, the full line covers all 72 slots from the left edge.
            val startY = (height - bottomGap).toFloat() - (firstVal / max.toDouble() * graphHeight).toFloat()
            path.moveTo(startX, startY)
            i = 1
            val len = values.size
            while (i < len) {
                val x = borderGap + leftOffset + xWidth * i
                val y = values[i] / max.toDouble() * graphHeight
                path.lineTo(x, height.toFloat() - bottomGap - y.toFloat())
                i++
            }
            canvas.drawPath(path, paintGraph)
            canvas.drawLine(
                (borderGap + leftOffset).toFloat(),
                (height - bottomGap).toFloat(),
                borderGap + leftOffset + xWidth * values.size,
                (height - bottomGap).toFloat(),
                paintAxes
            )
            canvas.drawLine(
                (borderGap + leftOffset).toFloat(),
                (height - bottomGap).toFloat(),
                (borderGap + leftOffset).toFloat(),
                0f,
                paintAxes
            )
            // Marks in red the part of the baseline after hour xHatchCount - offset, but only when
            // offset is between 1 and 71.
            if (offset in 1..<72) {
                canvas.drawLine(
                    ((xHatchCount - offset) * xWidthInt + leftOffset).toFloat(),
                    (height - bottomGap).toFloat(),
                    (width - borderGap - rightOffset + xWidthInt).toFloat(),
                    (height - bottomGap).toFloat(),
                    paintNoData
                )
            }
            i = 0
            // Four short ticks, spaced evenly from the top of the view, each reaching 8 px either
            // side of the vertical axis.
            while (i < Y_HATCH_CNT) {
                canvas.drawLine(
                    (borderGap + leftOffset - 8).toFloat(),
                    (i * yWidth).toFloat(),
                    (borderGap + leftOffset + 8).toFloat(),
                    (i * yWidth).toFloat(),
                    paintAxes
                )
                i++
            }
            var index = 0
            // Draws graphSegments + 1 ticks, one every 12 hours, with the hour label and the
            // weekday label below each.
            while (index < graphSegments + 1) {
                val x = SEGMENT_WIDTH * xWidth * index + borderGap + leftOffset
                val y1 = height - bottomGap
                val y2 = y1 - GRAPH_POINT_WIDTH
                if (index < graphSegments + 1) {
                    canvas.drawLine(x, y1.toFloat(), x, y2.toFloat(), paintAxes)
                    canvas.drawText(xLabel[index], x, y1.toFloat() + textPaint.textSize, textPaint)
                    canvas.drawText(xLabelDate[index], x, y1.toFloat() + 2 * textPaint.textSize, textPaint)
                } else {
                    canvas.drawText(xLabel[index], x - xWidthInt, y1.toFloat() + textPaint.textSize, textPaint)
                }
                index++
            }
            // Both paths are fields reused on every pass, so they are cleared here or the next
            // draw would add onto the old shapes.
            path.reset()
            pathFill.reset()
        }
    }

    companion object {
        /**
         * Mutable companion fields: setValues, onSizeChanged and update on any instance change
         * them for all instances.
         */
        private var maximumHours = 72
        private var graphSegments = maximumHours / SEGMENT_WIDTH
        private const val SEGMENT_WIDTH = 12
        private const val GRAPH_POINT_WIDTH = 16
        private const val Y_HATCH_CNT = 4
        private var borderGap = 0
        private var offset = 0
        private var xHatchCount = maximumHours
    }

    /**
     * Sets no clamp, but onDraw reads values[hourStart + 11], so hourStart must be 0..60.
     */
    fun update(hourStart: Int) {
        offset = 0
        segmentStart = hourStart
        invalidate()
    }
}
