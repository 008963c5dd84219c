/*
 * Draws a circular hunt-zone gauge into three 1024-pixel square bitmaps that callers read after
 * calling render. render first walks a slice of wind-direction samples, growing an arc outward
 * from the first sample to cover each later one. It then paints onto bmpHuntZone a translucent
 * green disc with four concentric rings, a yellow wedge for that arc and a red 40-degree arc
 * centered on the last sample. Finally it clears and redraws the yard labels from hzRadius, outer
 * ring labels on bmpOrder and inner ring labels on bmpDecoration. Bitmaps, canvases and paints are
 * built once and reused, so each render overwrites the last frame and changes the shared
 * paintErase and paintText settings.
 */
package com.draronor.core.ui.canvas

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.draronor.core.R

/**
 * Holds the drawing state for one gauge; resources and theme supply the colors, dimension and
 * drawable used by the paints and bmpLandZone.
 */
class GOHuntZone(
    val resources: Resources,
    val theme : Resources.Theme
    )
{

    /**
     * Ring labels ordered innermost first; render reads indices 0 through 3, so any replacement,
     * such as twoHundredYards, needs at least four entries.
     */
    var hzRadius = oneHundredYards

    /**
     * The last sample of the most recent render slice, in degrees; it stays 0 until render runs.
     */
    var bearing = 0f
        private set

    /**
     * Lazy so that mDiameter, whose initializer comes later in the class, is already set when the
     * bitmap is built; an eager initializer here would read it as 0 and ask for a 0 by 0 bitmap.
     */
    val bmpHuntZone: Bitmap by lazy { Bitmap.createBitmap(mDiameter.toInt(),mDiameter.toInt(),Bitmap.Config.ARGB_8888) }
    /**
     * Decoded from the land_zone drawable on first access; its size comes from the resource, not
     * mDiameter, and render does not draw into it.
     */
    val bmpLandZone: Bitmap by lazy { BitmapFactory.decodeResource(resources, R.drawable.land_zone) }
    val bmpDecoration: Bitmap by lazy { Bitmap.createBitmap(mDiameter.toInt(),mDiameter.toInt(),Bitmap.Config.ARGB_8888) }
    val bmpOrder: Bitmap by lazy { Bitmap.createBitmap(mDiameter.toInt(),mDiameter.toInt(),Bitmap.Config.ARGB_8888) }


    /**
     * Each canvas draws into one bitmap: canvasHZ into bmpHuntZone, canvasText into bmpDecoration,
     * canvasBorder into bmpOrder.
     */
    private val canvasHZ: Canvas by lazy { Canvas(bmpHuntZone) }
    private val canvasText: Canvas by lazy { Canvas(bmpDecoration) }
    private val canvasBorder: Canvas by lazy { Canvas(bmpOrder) }


    /**
     * CLEAR mode makes every covered pixel transparent rather than white; render sets the style to
     * STROKE, FILL or FILL_AND_STROKE before each use, so the style set here is replaced on the
     * first render.
     */
    private val paintErase: Paint by lazy {
        val p = Paint()
        p.color = Color.WHITE
        p.isAntiAlias = true
        p.style = Paint.Style.FILL_AND_STROKE
        p.strokeWidth = resources.getDimensionPixelSize(R.dimen.hz_width).toFloat()
        p.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        p
    }

    private val paintHZFill: Paint by lazy {
        val p = Paint()
        p.color = ResourcesCompat.getColor(resources, R.color.hunt_zone_green_translucent, theme)
        p.isAntiAlias = true
        p.style = Paint.Style.FILL
        p
    }

    private val paintScentImmediate: Paint by lazy {
        val p = Paint()
        p.color = ResourcesCompat.getColor(resources, R.color.hunt_zone_red, theme)
        p.isAntiAlias = true
        p.style = Paint.Style.STROKE
        p.strokeWidth = mStrokeWidth
        p.strokeMiter = 2f
        p
    }

    private val paintScentTrace: Paint by lazy {
        val p = Paint()
        p.color = ResourcesCompat.getColor(resources, R.color.hunt_zone_yellow, theme)
        p.isAntiAlias = true
        p.style = Paint.Style.STROKE
        p.strokeWidth = mStrokeWidth
        p
    }

    private val paintHZStroke: Paint by lazy {
        val p = Paint()
        p.color = ResourcesCompat.getColor(resources, R.color.hunt_zone_green, theme)
        p.isAntiAlias = true
        p.style = Paint.Style.STROKE
        p.strokeWidth = mStrokeWidth
        p
    }

    private val paintText: Paint by lazy {
        val p = Paint()
        p.color = Color.WHITE
        p.style = Paint.Style.FILL_AND_STROKE
        p.textAlign = Paint.Align.CENTER
        p.isAntiAlias = true
        // Dividing by fontScale shrinks the text as the system font scale grows, e.g. 25.6 px
        // becomes about 19.7 px at scale 1.3; render resets this size before each label group.
        p.textSize = mEdgeAdj / resources.configuration.fontScale
        p.typeface = Typeface.DEFAULT
        p
    }

    private val scentAngle = 40
    private val scentHalf = scentAngle / 2
    /**
     * With a 1024 diameter the radius is 512, rings are stroked 51.2 px wide, and mEdgeAdj is half
     * a stroke, 25.6 px.
     */
    private val mDiameter = 1024f
    private val mRadius = mDiameter / 2
    private val mStrokeWidth = mDiameter / 20f
    private val mEdgeAdj = mStrokeWidth / 2

    /**
     * Inset by half a stroke so the outer ring's stroke stays inside the bitmap; the ring's center
     * line has radius 486.4 px.
     */
    private val oval = RectF(
        mEdgeAdj,
        mEdgeAdj,
        mDiameter - mEdgeAdj,
        mDiameter - mEdgeAdj
    )

    /**
     * Inset by three quarters of the radius, this is the innermost ring at 486.4 - 384 = 102.4 px;
     * oval50 and oval25 follow at 230.4 and 358.4 px, so each number names the inset, not the
     * ring's distance from center.
     */
    private val oval75 = RectF(
        mEdgeAdj + (mRadius * .75f),
        mEdgeAdj + (mRadius * .75f),
        mDiameter - mEdgeAdj - (mRadius * .75f),
        mDiameter - mEdgeAdj - (mRadius * .75f)
    )
    private val oval50 = RectF(
        mEdgeAdj + (mRadius * .5f),
        mEdgeAdj + (mRadius * .5f),
        mDiameter - mEdgeAdj - (mRadius * .5f),
        mDiameter - mEdgeAdj - (.5f * mRadius)
    )
    private val oval25 = RectF(
        mEdgeAdj + (mRadius * .25f),
        mEdgeAdj + (mRadius * .25f),
        mDiameter - mEdgeAdj - (mRadius * .25f),
        mDiameter - mEdgeAdj - (.25f * mRadius)
    )

    /**
     * A disc of radius 64 px (inset 384 + 51.2 + 12.8 = 448) that render clears last, leaving a
     * hole inside the innermost ring.
     */
    private val ovalCenter = RectF(
        mRadius * .75f + mStrokeWidth + (mEdgeAdj / 2),
        mRadius * .75f + mStrokeWidth + (mEdgeAdj / 2),
        mDiameter - (mRadius * .75f) - mStrokeWidth - (mEdgeAdj / 2),
        mDiameter - (mRadius * .75f) - mStrokeWidth - (mEdgeAdj / 2)
    )


    /**
     * Returns how many degrees one turns clockwise from degFrom to reach degTo, after folding
     * inputs into range; (10, 50) gives 40, and (350, 10) gives 20 because 10 + (360 - 350) = 20.
     */
    private fun measureClockWise(degFrom: Int, degTo: Int): Int {
        var degOne: Int
        var degTwo: Int
        var degThree: Int

        if (degFrom == degTo)
            return 0

        degOne = degTo
        while (degOne < 0)
            degOne += 360
        degTwo = degFrom
        while (degTwo < 0)
            degTwo += 360
        while (degOne > 360)
            degOne -= 360
        while (degTwo > 360)
            degTwo -= 360

        // When degTo is ahead, both values drop together in 180 steps, which keeps their
        // difference; (200, 300) becomes (20, 120) and returns 100.
        if (degOne > degTwo) {
            while (degTwo > 180) {
                degTwo -= 180
                degOne -= 180
            }
            while (degOne > 180) {
                degOne -= 180
                degTwo -= 180
            }
            degThree = degTwo
        } else if (degTwo > degOne) {
            degOne += 360 - degTwo
            degThree = 0
        } else {
            degThree = degTwo
        }

        return Math.abs(degOne - degThree)
    }

    /**
     * True when test lies on the clockwise arc from start to end, ends included; if start is
     * greater than end the arc crosses 0, so (5, 350, 20) is true. An arc whose ends are equal
     * contains nothing, not even that angle.
     */
    private fun isAngleBetween(test: Int, start: Int, end: Int): Boolean {

        if (start == end) {
            return false
        }

        val incl: Boolean
        if (start < end) {
            incl = start <= test && test <= end
        } else {
            incl = start <= test || test <= end
        }
        return incl
    }

    /**
     * Reads raWindDirection from fromIndex through toIndex; both indices must be in bounds, and
     * when fromIndex is not below toIndex the loop never runs and only the first sample shapes the
     * arc.
     */
    fun render( raWindDirection: IntArray, fromIndex: Int, toIndex: Int,)
    {
        val dirStart = raWindDirection[fromIndex]
        bearing = raWindDirection[toIndex].toFloat()
        // startAdj and endAdj are the arc's counterclockwise and clockwise ends; adjLeft and
        // adjRight count how far each has been pushed out from dirStart.
        var startAdj = dirStart
        var endAdj = dirStart
        var adjLeft = 0
        var adjRight = 0
        var ix = fromIndex
        // whether the most recent widening of the arc went to the start side
        var lastAdjLeft = true

        // The pre-increment skips the sample that seeded the arc and stops after reading toIndex.
        while (ix < toIndex) {
            val windDir = raWindDirection[++ix]

            // Only samples outside the arc widen it; since the arc starts empty, a sample equal to
            // dirStart also lands here, but both distances to it are 0, so nothing changes.
            if (!isAngleBetween(windDir, startAdj, endAdj)) {
                val adjTotal = adjLeft + adjRight

                if (adjTotal < 180) {
                    val dirSpaceRemaining = 360 - adjTotal
                    // The arc grows toward the nearer end: directionCount is how far startAdj must
                    // move counterclockwise to reach the sample, rightCount how far endAdj must
                    // move clockwise. With the arc at 90 and a sample of 80 these are 10 and 350,
                    // so the start moves to 80.
                    var directionCount = measureClockWise(windDir, startAdj)
                    val rightCount = measureClockWise(endAdj, windDir)
                    // Ties go to the end side; the start side also needs the move to fit within
                    // the degrees not yet covered.
                    if (1 <= directionCount && directionCount < rightCount && directionCount <= dirSpaceRemaining) {
                        adjLeft += directionCount
                        startAdj = dirStart - adjLeft

                        // startAdj is rebuilt from dirStart and folded into 0 to 360, so 10 - 30 =
                        // -20 becomes 340.
                        while(startAdj > 360) {
                            startAdj -= 360
                        }
                        while(startAdj < 0){
                            startAdj += 360
                        }

                        lastAdjLeft = true
                        continue
                    }

                    directionCount = rightCount
                    if (1 <= directionCount && directionCount <= dirSpaceRemaining) {
                        adjRight += directionCount
                        endAdj = dirStart + adjRight

                        while(endAdj > 360) {
                            endAdj -= 360
                        }
                        while(endAdj < 0){
                            endAdj += 360
                        }
                    }
                    lastAdjLeft = false
                } else if (lastAdjLeft) {
                    adjLeft += measureClockWise(windDir, startAdj)
                    startAdj = dirStart - adjLeft

                    while(startAdj > 360) {
                        startAdj -= 360
                    }
                    while(startAdj < 0){
                        startAdj += 360
                    }
                } else {
                    val directionCount = measureClockWise(endAdj, windDir)
                    if (1 <= directionCount && directionCount < 181) {
                        adjRight += directionCount
                        endAdj = dirStart + adjRight

                        while(endAdj > 360) {
                            endAdj -= 360
                        }
                        while(endAdj < 0){
                            endAdj += 360
                        }
                    }
                }
            }
        }
        // The wedge spans the arc plus half of scentAngle on each side, capped at a full circle;
        // with adjLeft 10 and adjRight 0 it covers 50 degrees starting at 80 - 20 = 60.
        var ha = scentAngle + adjLeft + adjRight
        if (ha > 360) ha = 360
        if (scentAngle > ha) ha = scentAngle
        var ta = startAdj - scentHalf
        while(ta > 360) {
            ta -= 360
        }
        while(ta < 0){
            ta += 360
        }

        // The red arc covers 40 degrees centered on the newest sample; Canvas angles start at 3
        // o'clock and run clockwise, and the sample degrees are drawn in that frame.
        val ma = bearing - scentHalf

        // Clearing to transparent first means nothing from the previous render survives in
        // bmpHuntZone.
        bmpHuntZone.eraseColor(0)

        // Fills the whole disc green, then clears a band along the outer ring so the green stroke
        // drawn later sits on transparency, not on the fill.
        paintErase.style = Paint.Style.STROKE
        canvasHZ.drawArc(oval, 0f, 360f, false, paintHZFill)
        canvasHZ.drawArc(oval, 0f, 360f, false, paintErase)

        paintErase.style = Paint.Style.FILL
        // Clears the pie slice of the arc so the green fill shows only outside it.
        canvasHZ.drawArc(oval, ta.toFloat(), ha.toFloat(), true, paintErase)

        paintErase.style = Paint.Style.STROKE
        // Each inner ring is cleared before it is stroked, so its translucent stroke is not laid
        // over the fill.
        canvasHZ.drawArc(oval, 0f, 360f, false, paintHZStroke)
        canvasHZ.drawArc(oval25, 0f, 360f, false, paintErase)
        canvasHZ.drawArc(oval25, 0f, 360f, false, paintHZStroke)
        canvasHZ.drawArc(oval50, 0f, 360f, false, paintErase)
        canvasHZ.drawArc(oval50, 0f, 360f, false, paintHZStroke)
        canvasHZ.drawArc(oval75, 0f, 360f, false, paintErase)
        canvasHZ.drawArc(oval75, 0f, 360f, false, paintHZStroke)

        // Yellow goes over the green rings and red follows over yellow, so this order decides
        // which color shows where they overlap.
        canvasHZ.drawArc(oval, ta.toFloat(), ha.toFloat(), false, paintScentTrace)
        canvasHZ.drawArc(oval25, ta.toFloat(), ha.toFloat(), false, paintScentTrace)
        canvasHZ.drawArc(oval50, ta.toFloat(), ha.toFloat(), false, paintScentTrace)
        canvasHZ.drawArc(oval75, ta.toFloat(), ha.toFloat(), false, paintScentTrace)

        // Clears the outer band under the red arc; the inner rings skip this step.
        canvasHZ.drawArc(oval, ma, scentAngle.toFloat(), false, paintErase)
        canvasHZ.drawArc(oval, ma, scentAngle.toFloat(), false, paintScentImmediate)
        canvasHZ.drawArc(oval25, ma, scentAngle.toFloat(), false, paintScentImmediate)
        canvasHZ.drawArc(oval50, ma, scentAngle.toFloat(), false, paintScentImmediate)
        canvasHZ.drawArc(oval75, ma, scentAngle.toFloat(), false, paintScentImmediate)

        // Clearing the center disc last removes whatever the rings and arcs drew there.
        paintErase.style = Paint.Style.FILL_AND_STROKE
        canvasHZ.drawArc(ovalCenter, 0f, 360f, false, paintErase)

        // Both label bitmaps are wiped so new hzRadius strings are not drawn over old ones.
        bmpOrder.eraseColor(0)
        bmpDecoration.eraseColor(0)

        //Outer ring labels, top and bottom
        paintText.textSize = mEdgeAdj / resources.configuration.fontScale
        // Only the top outer label carries the " yds" suffix; both use the outer ring's value,
        // hzRadius[3].
        canvasBorder.drawText(hzRadius[3]+" yds", mRadius, mStrokeWidth+(mEdgeAdj/3), paintText)
        canvasBorder.drawText(hzRadius[3], mRadius, mDiameter-mEdgeAdj-(mEdgeAdj/4), paintText)


        paintText.textSize = mRadius/14/resources.configuration.fontScale
        //SIDE RIGHT
        canvasBorder.save()
        // Rotating -90 degrees about the center moves the bottom position to the right side;
        // restore undoes the rotation so later labels are drawn unrotated.
        canvasBorder.rotate(-90f, mRadius, mRadius)
        canvasBorder.drawText(hzRadius[3], mRadius, mDiameter-(mStrokeWidth*4)/5, paintText)
        canvasBorder.restore()


        //SIDE LEFT
        canvasBorder.save()
        canvasBorder.rotate(90f, mRadius, mRadius)
        canvasBorder.drawText(hzRadius[3], mRadius, mDiameter-(mStrokeWidth*4)/5, paintText)
        canvasBorder.restore()



        paintText.textSize = mRadius/10/resources.configuration.fontScale

        //THIS IS TO POSITION TEXT ON THE RADIUS LINES
        canvasText.save()
        //Bottom
        canvasText.drawText(hzRadius[0], mRadius, mRadius+(mRadius*.25f)+mStrokeWidth-(mEdgeAdj/3), paintText)
        // Labels for the three inner rings, hzRadius[0] nearest the center to match the innermost
        // ring; baselines sit a quarter, half and three quarters of the radius below center,
        // pushed out by a stroke width.
        canvasText.drawText(hzRadius[1], mRadius, mRadius+(mRadius*.5f)+mStrokeWidth-(mEdgeAdj/3), paintText)
        canvasText.drawText(hzRadius[2], mRadius, mRadius+(mRadius*.75f)+mStrokeWidth-(mEdgeAdj/3), paintText)
        canvasText.restore()

        //Left
        canvasText.save()
        // A 90-degree clockwise turn about the center carries the below-center positions to the
        // left side, with the same offsets as the bottom set.
        canvasText.rotate(90f, mRadius, mRadius)
        canvasText.drawText(hzRadius[0], mRadius, mRadius+(mRadius*.25f)+mStrokeWidth-(mEdgeAdj/3), paintText)
        canvasText.drawText(hzRadius[1], mRadius, mRadius+(mRadius*.5f)+mStrokeWidth-(mEdgeAdj/3), paintText)
        canvasText.drawText(hzRadius[2], mRadius, mRadius+(mRadius*.75f)+mStrokeWidth-(mEdgeAdj/3), paintText)

        canvasText.restore()

        //Top
        canvasText.save()
        // Above the center the baselines omit the stroke-width push used below it.
        canvasText.drawText(hzRadius[0], mRadius, mRadius-(mRadius*.25f)-(mEdgeAdj/3), paintText)
        canvasText.drawText(hzRadius[1], mRadius, mRadius-(mRadius*.5f)-(mEdgeAdj/3), paintText)
        canvasText.drawText(hzRadius[2], mRadius, mRadius-(mRadius*.75f)-(mEdgeAdj/3), paintText)

        canvasText.restore()

        //Right
        canvasText.save()
        // A 270-degree turn carries the below-center positions to the right side.
        canvasText.rotate(270f, mRadius, mRadius)
        canvasText.drawText(hzRadius[0], mRadius, mRadius+(mRadius*.25f)+mStrokeWidth-(mEdgeAdj/3), paintText)
        canvasText.drawText(hzRadius[1], mRadius, mRadius+(mRadius*.5f)+mStrokeWidth-(mEdgeAdj/3), paintText)
        canvasText.drawText(hzRadius[2], mRadius, mRadius+(mRadius*.75f)+mStrokeWidth-(mEdgeAdj/3), paintText)

        canvasText.restore()

    }

    companion object{
        /**
         * Ring label sets ordered innermost to outermost.
         */
        val oneHundredYards = arrayOf("25", "50","75","100")
        val twoHundredYards = arrayOf("50", "100","150","200")

        const val TAG = "GOHuntZone"
    }
}
