/*
 * Renders map marker and preview icons as ARGB_8888 bitmaps. It rasterizes vector drawables at
 * their intrinsic size and layers them on a fresh canvas, recolouring them with PorterDuff SRC_IN
 * color filters. A marker type, given as an integer or a string, picks a glyph drawable, which
 * bitmapForDrawableAndColor draws over a background tinted with the marker colour. The glyph keeps
 * its own colours unless colorRequiresWhiteTint finds the colour's RGB hex in a fixed list.
 * bitmapForTypeAndColorWithText adds a shadowed caption above a marker. Shape and line previews
 * reuse the same tinting step, and every call builds new bitmaps with no cached state.
 */
package com.draronor.core.util.mapping

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.draronor.core.R
import com.draronor.core.util.providers.IMarkerIconProvider

/**
 * The context is used only for drawable, colour and theme lookups, and each public method reloads
 * its drawables from resources on every call.
 */
class MarkerIconProvider(val context: Context): IMarkerIconProvider {

    /**
     * Every icon method rasterizes through here, so each layer it stacks has its source drawable's
     * intrinsic pixel size.
     */
    override fun getBitmapFromVectorDrawable(drawableParam: Drawable): Bitmap {
        var drawable = drawableParam

        // On older platforms, wrapping and mutating gives a drawable whose state changes do not
        // reach other users of the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate()
        }

        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // A drawable paints only inside its bounds, which start empty, so without this call the
        // bitmap would stay transparent.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    /**
     * Measures the text at size 100, scales that size linearly to the target width, subtracts 2
     * and caps the result at 50. For example, a desiredWidth of 200 and text 500 px wide at size
     * 100 give 100 * 200 / 500 - 2 = 38. Text only 50 px wide would give 398, which the cap clamps
     * to 50.
     */
    private fun setTextSizeForWidth(paint: Paint, desiredWidth: Float, text: String) {
        // Pick a reasonably large value for the test.
        val testTextSize = 100f
        paint.textSize = testTextSize
        val bounds = Rect()
        // getTextBounds returns the tight ink box rather than the advance width, so the final
        // width only approximates desiredWidth.
        paint.getTextBounds(text, 0, text.length, bounds)

        // Calculate the desired size as a proportion of our testTextSize.
        var desiredTextSize = testTextSize * desiredWidth / bounds.width() - 2

        // cap desiredTextSize it so that it doesn't get more than 50 if it was like 1 digit number
        if (desiredTextSize > 50) {
            desiredTextSize = 50f
        }

        // Set the paint for that size.
        paint.textSize = desiredTextSize
    }

    /**
     * Builds a canvas twice the marker's width, with the caption in a strip at the top and the
     * marker centred below it after a padding gap.
     */
    private fun bitmapWithText(markerBitmap: Bitmap, text: String): Bitmap {

        // For example, a 60x80 marker gives a desiredWidth of 120. With a caption 30 px tall, the
        // output is 120x130, the marker is drawn at (30, 50), and the text baseline sits at y =
        // 30.
        val desiredWidth = markerBitmap.width * 2

        // create large enough bitmap to hold the sighting icon and the text
        val textPaint = Paint()
        textPaint.color = Color.WHITE
        setTextSizeForWidth(textPaint, desiredWidth.toFloat(), text)
        textPaint.typeface = Typeface.DEFAULT_BOLD

        // The black shadow has a 30 px blur and no offset, so it forms a halo that keeps the white
        // text readable on light map areas.
        textPaint.setShadowLayer(30f, 0f, 0f, Color.BLACK)

        textPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)

        val textBounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, textBounds)

        // Pixel gap between the caption strip and the top of the marker.
        val topPadding = 20
        val outBitmap = Bitmap.createBitmap(
            desiredWidth,
            textBounds.height() + markerBitmap.height + topPadding,
            Bitmap.Config.ARGB_8888
        )

        // draw the bitmap and text on the bitmap

        val canvas = Canvas(outBitmap)

        val canvasPaint = Paint()

        // An x offset of half the marker width centres it, because the canvas is exactly twice the
        // marker's width.
        canvas.drawBitmap(markerBitmap, (markerBitmap.width / 2).toFloat(), textBounds.height() + topPadding.toFloat(), canvasPaint)
        // The y value is the baseline. Placing it at the ink height keeps the tallest glyph inside
        // the top edge, and any descenders reach into the padding gap.
        canvas.drawText(text, (desiredWidth / 2 - textBounds.width() / 2).toFloat(), textBounds.height().toFloat(), textPaint)

        return outBitmap
    }

    /**
     * Combines the two steps: the tinted marker for the integer type, then the caption layout
     * around it.
     */
    override fun bitmapForTypeAndColorWithText(
        markerType: Int,
        markerColor: Int,
        text: String
    ): Bitmap {
        val markerBitmap = bitmapForTypeAndColor(markerType, markerColor)
        return bitmapWithText(markerBitmap, text)
    }

    /**
     * Draws the fixed search marker with every visible pixel set to the marker_tint colour,
     * because SRC_IN keeps only the drawable's alpha shape.
     */
    override fun bitmapForMapSearchMarker(): Bitmap {
        val backgroundDrawable = context.getDrawable(R.drawable.ic_marker_3)!!

        val backgroundBitmap = getBitmapFromVectorDrawable(backgroundDrawable)

        val newBitmap = Bitmap.createBitmap(
            backgroundBitmap.width,
            backgroundBitmap.height,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(newBitmap)

        val backgroundPaint = Paint()

        val markerColor = ResourcesCompat.getColor(context.resources, R.color.marker_tint, context.theme)
        backgroundPaint.colorFilter =
            PorterDuffColorFilter(
                markerColor,
                PorterDuff.Mode.SRC_IN
            )


        // draw the objects
        canvas.drawBitmap(backgroundBitmap, 0f, 0f, backgroundPaint)

        return newBitmap
    }



    /**
     * Layers the fill glyph under the border glyph, recolouring each from the ShapeAppearance. The
     * output takes the border drawable's size, and both layers are drawn at the origin.
     */
    override fun bitmapForShapePreview(shapeAppearance: ShapeAppearance): Bitmap{

        val borderDrawable = context.getDrawable(R.drawable.ic_mapobject_shape)!!

        val borderBitmap = getBitmapFromVectorDrawable(borderDrawable)

        val shapeFillDrawable = context.getDrawable(R.drawable.ic_mapobject_shape_fill)!!

        val shapeFillBitmap = getBitmapFromVectorDrawable(shapeFillDrawable)

        val newBitmap = Bitmap.createBitmap(
            borderBitmap.width,
            borderBitmap.height,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(newBitmap)

        val borderPaint = Paint()

        val shapePaint = Paint()

        borderPaint.colorFilter =
            PorterDuffColorFilter(
                shapeAppearance.boundaryColor,
                PorterDuff.Mode.SRC_IN
            )

        shapePaint.colorFilter =
            PorterDuffColorFilter(
                shapeAppearance.fillColor,
                PorterDuff.Mode.SRC_IN
            )


        // draw the objects

        shapePaint.alpha = shapeAppearance.fillOpacity

        // Paint alpha (0-255) from fillOpacity scales the fill's transparency while the filter
        // supplies its colour. The border is drawn afterwards, so it sits on top at full opacity.
        canvas.drawBitmap(shapeFillBitmap, 0f, 0f, shapePaint)

        canvas.drawBitmap(borderBitmap, 0f, 0f, borderPaint)

        return newBitmap
    }

    /**
     * Recolours the fixed line glyph to lineColor with SRC_IN. The result has the glyph's
     * intrinsic size.
     */
    override fun bitmapForLinePreview(lineType: String?, lineColor: Int): Bitmap{


        val borderDrawable = context.getDrawable(R.drawable.ic_line_other)!!

        val borderBitmap = getBitmapFromVectorDrawable(borderDrawable)

        val borderPaint = Paint()

        borderPaint.colorFilter =
            PorterDuffColorFilter(
                lineColor,
                PorterDuff.Mode.SRC_IN
            )

        val lineBitmap = Bitmap.createBitmap(
            borderBitmap.width,
            borderBitmap.height,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(lineBitmap)
        canvas.drawBitmap(borderBitmap, 0f, 0f,  borderPaint)
        return lineBitmap
    }

    /**
     * Draws the background tinted with the marker colour, then the glyph on top, either in its own
     * colours or in solid white. A null markerType selects the general colour list in
     * colorRequiresWhiteTint.
     */
    private fun bitmapForDrawableAndColor(drawableId: Int, color: Int, markerType: Int?): Bitmap {
        val backgroundDrawable = context.getDrawable(R.drawable.ic_marker_background)!!

        val backgroundBitmap = getBitmapFromVectorDrawable(backgroundDrawable!!)

        val markerDrawable = context.getDrawable(drawableId)!!

        val markerBitmap = getBitmapFromVectorDrawable(markerDrawable!!)

        val newBitmap = Bitmap.createBitmap(
            backgroundBitmap!!.width,
            backgroundBitmap.height,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(newBitmap!!)

        val backgroundPaint = Paint()
        val markerTintPaint = Paint()
        val markerWhitePaint = Paint()

        markerTintPaint.colorFilter =
            PorterDuffColorFilter(
                color,
                PorterDuff.Mode.SRC_IN
            )

        markerWhitePaint.colorFilter = (PorterDuffColorFilter(
            Color.WHITE,
            PorterDuff.Mode.SRC_IN
        ))

        // draw the objects
        canvas.drawBitmap(backgroundBitmap, 0f, 0f, markerTintPaint)

        // backgroundPaint has no filter, so by default the glyph keeps its drawable's own colours.
        var finalMarkerPaint = backgroundPaint

        if (colorRequiresWhiteTint(color, markerType)) {
            // change to white paint
            finalMarkerPaint = markerWhitePaint
        }

        // The glyph is drawn at the origin, not centred, so it lines up with the background only
        // as far as the two drawables share a size.
        canvas.drawBitmap(markerBitmap, 0f, 0f, finalMarkerPaint)

        return newBitmap
    }

    /**
     * Integer types resolve through getDrawableIdForMarkerType. The type is passed on, so types 37
     * and 15 use the shorter white-tint list.
     */
    override fun bitmapForTypeAndColor(markerType: Int, markerColor: Int): Bitmap {

        return bitmapForDrawableAndColor(getDrawableIdForMarkerType(markerType), markerColor, markerType)
    }

    /**
     * Matching is exact and case-sensitive, and an unmatched string keeps ic_scouting_custom. Null
     * is passed as the type, so string markers always use the general white-tint list.
     */
    override fun bitmapForTypeAndColor(markerType: String, markerColor: Int): Bitmap {

        // match on the marker type string
        var drawableId = R.drawable.ic_scouting_custom

        when (markerType) {
            "bucksighting" -> drawableId = R.drawable.ic_sighting_buck
            "turkeysighting" -> drawableId = R.drawable.ic_sighting_turkey
            "buckharvest" -> drawableId = R.drawable.ic_harvest_buck
            "alligatorsighting" -> drawableId = R.drawable.ic_sighting_alligator
            "doesighting" -> drawableId = R.drawable.ic_sighting_doe
            "turkeyharvest" -> drawableId = R.drawable.ic_harvest_turkey
            "smallgameharvest" -> drawableId = R.drawable.ic_harvest_smallgame
            "waterfowlsighting" -> drawableId = R.drawable.ic_sighting_waterfowl
            "predatorharvest" -> drawableId = R.drawable.ic_harvest_predator
            "doeharvest" -> drawableId = R.drawable.ic_harvest_doe
            "othersighting" -> drawableId = R.drawable.ic_sighting_other
            "waterfowlharvest" -> drawableId = R.drawable.ic_harvest_waterfowl
            "otherharvest" -> drawableId = R.drawable.ic_harvest_other
            "habitattask" -> drawableId = R.drawable.ic_scouting_tree_stand
            "foodtask" -> drawableId = R.drawable.ic_scouting_foodplot
            "biggamesighting" -> drawableId = R.drawable.ic_sighting_biggame
            "biggameharvest" -> drawableId = R.drawable.ic_harvest_biggame
            "hogsighting" -> drawableId = R.drawable.ic_sighting_hog
            "generaltask" -> drawableId = R.drawable.ic_sighting_other
            "smallgamesighting" -> drawableId = R.drawable.ic_sighting_smallgame
            "predatorsighting" -> drawableId = R.drawable.ic_sighting_predator
            "alligatorharvest" -> drawableId = R.drawable.ic_harvest_alligator
            "standtask" -> drawableId = R.drawable.ic_scouting_stand
            "hogharvest" -> drawableId = R.drawable.ic_harvest_hog
        }

        return bitmapForDrawableAndColor(drawableId, markerColor, null)
    }

    /**
     * Masks off the alpha and formats the remaining RGB as six uppercase hex digits, then looks
     * that string up in a fixed list. For example, 0xFFF44336 becomes "F44336", which is true on
     * both branches. 0x80000000 becomes "000000", which is true only outside types 37 and 15.
     */
    private fun colorRequiresWhiteTint(color: Int, markerType: Int?): Boolean {

        val markerColorString = String.format("%06X", 0xFFFFFF and color)

        // Types 37 (ic_scouting_bloodtrail) and 15 (ic_harvest_predator) switch to white for only
        // three colours. Black and the other listed colours keep the glyph's own colours for these
        // types.
        if (markerType != 37 && markerType != 15) { // blood trail or predator harvest use their own list

            when (markerColorString) {
                "000000" -> return true
                "F44336" -> return true
                "E91E63" -> return true
                "9C27B0" -> return true
                "673AB7" -> return true
                "3F51B5" -> return true
                "4CAF50" -> return true
                "009688" -> return true
                "795548" -> return true
                "FF5722" -> return true
                "607D8B" -> return true
                "FF7300" -> return true
                else -> return false
            }

        } else {
            when (markerColorString) {
                "F44336" -> return true
                "E91E63" -> return true
                "FF5722" -> return true
                else -> return false
            }
        }
    }

    /**
     * Returns a fixed two-element list that does not depend on the when table below.
     */
    fun listOfMarkerTypeIds(): List<Int> {
        return listOf(1, 3)
    }

    /**
     * Ids missing from the table fall to ic_scouting_custom: 9, 12, 16, 39, 55 to 68, 71 to 100,
     * zero, negatives, and anything above 112. Several ids share a drawable with the string table
     * in bitmapForTypeAndColor.
     */
    private fun getDrawableIdForMarkerType(markerType: Int): Int {

        return when (markerType) {
            1 -> R.drawable.ic_scouting_blind
            2 -> R.drawable.ic_scouting_camera
            3 -> R.drawable.ic_scouting_club
            4 -> R.drawable.ic_scouting_food
            5 -> R.drawable.ic_scouting_foodplot
            6 -> R.drawable.ic_scouting_hazard
            7 -> R.drawable.ic_scouting_parking
            8 -> R.drawable.ic_scouting_stand
            10 -> R.drawable.ic_scouting_otherwatersource
            11 -> R.drawable.ic_harvest_alligator
            13 -> R.drawable.ic_harvest_biggame
            14 -> R.drawable.ic_harvest_hog
            15 -> R.drawable.ic_harvest_predator
            17 -> R.drawable.ic_harvest_smallgame
            18 -> R.drawable.ic_harvest_turkey
            19 -> R.drawable.ic_harvest_waterfowl
            20 -> R.drawable.ic_harvest_buck
            21 -> R.drawable.ic_scouting_field
            22 -> R.drawable.ic_scouting_tree_stand
            23 -> R.drawable.ic_scouting_trail
            24 -> R.drawable.ic_scouting_deer_bedding
            25 -> R.drawable.ic_scouting_feeder
            26 -> R.drawable.ic_scouting_minerals
            27 -> R.drawable.ic_scouting_no_trespassing
            28 -> R.drawable.ic_scouting_structure
            29 -> R.drawable.ic_scouting_trap
            30 -> R.drawable.ic_scouting_buckrub
            31 -> R.drawable.ic_scouting_buckscrape
            32 -> R.drawable.ic_scouting_droppings
            33 -> R.drawable.ic_scouting_tracks
            34 -> R.drawable.ic_scouting_trailcrossing
            35 -> R.drawable.ic_scouting_heavilyusedwatersource
            36 -> R.drawable.ic_scouting_primaryfoodsource
            37 -> R.drawable.ic_scouting_bloodtrail
            38 -> R.drawable.ic_scouting_buckshed
            40 -> R.drawable.ic_harvest_other
            41 -> R.drawable.ic_stands_removeablestand
            42 -> R.drawable.ic_other_baitpile
            43 -> R.drawable.ic_stands_pinchpoint
            44 -> R.drawable.ic_scouting_funnel
            45 -> R.drawable.ic_scouting_travelobstacle
            46 -> R.drawable.ic_sighting_buck
            47 -> R.drawable.ic_sighting_turkey
            48 -> R.drawable.ic_sighting_waterfowl
            49 -> R.drawable.ic_sighting_biggame
            50 -> R.drawable.ic_sighting_hog
            51 -> R.drawable.ic_sighting_predator
            52 -> R.drawable.ic_sighting_alligator
            53 -> R.drawable.ic_sighting_smallgame
            54 -> R.drawable.ic_sighting_other
            69 -> R.drawable.ic_harvest_doe
            70 -> R.drawable.ic_sighting_doe
            101 -> R.drawable.ic_turkey_dusting
            102 -> R.drawable.ic_turkey_feeding_area
            103 -> R.drawable.ic_turkey_gobble
            104 -> R.drawable.ic_turkey_roosted_gobbler
            105 -> R.drawable.ic_turkey_roosted
            106 -> R.drawable.ic_turkey_scratch
            107 -> R.drawable.ic_turkey_strutting_area
            108 -> R.drawable.ic_turkey_potential_setup
            109 -> R.drawable.ic_turkey_feather
            110 -> R.drawable.ic_turkey_track
            111 -> R.drawable.ic_turkey_scat
            112 -> R.drawable.ic_turkey_marks

            else -> R.drawable.ic_scouting_custom
        }
    }

    companion object {
        /**
         * Returns null for null, for the empty string, and for any string that Color.parseColor
         * rejects, because the exception is swallowed.
         */
        fun tryParseColor(color: String?): Int?{
            if(color != null && color != ""){
                try{
                    val colorInt = Color.parseColor(color)
                    return colorInt
                }catch (err: Exception){}
            }

            return null
        }
        /**
         * Drops the alpha, so 0x80FF0000 becomes "#FF0000". Passing the result back through
         * tryParseColor therefore yields an opaque colour.
         */
        fun colorToString(color: Int): String{
            val colorStr = String.format("#%06X", 0xFFFFFF and color)
            return colorStr
        }
    }


}
