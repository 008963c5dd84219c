/*
 * Turns map marker types and colors into bitmaps by rasterizing vector drawables from resources
 * and layering them on new canvases through Porter-Duff color filters. A marker type, given as an
 * int id or a string, goes through a lookup table to a drawable resource. That icon is drawn over
 * a marker background tinted with the caller's color, and a label can then be added by widening
 * the canvas and drawing outlined text above the marker. Shape and line previews tint one or two
 * drawables with caller colors instead. The only state held is the context used to load resources,
 * and each call builds fresh bitmaps, so calls can come in any order.
 */
package com.draronor.core.util.providers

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

import androidx.appcompat.content.res.AppCompatResources

import com.draronor.core.R
import com.draronor.core.mvvm.mapping.model.HarvestMarkers
import com.draronor.core.mvvm.mapping.model.MapObjectMarkers
import com.draronor.core.mvvm.mapping.model.MarkerFeatureType
import com.draronor.core.mvvm.mapping.model.SightingMarkers
import com.draronor.core.mvvm.mapping.model.TurkeyMarkers
import com.draronor.core.ui.theme.requiresWhiteTint
import com.draronor.core.util.extensions.dpToPx

import timber.log.Timber

/**
 * The context is only used to load drawables through AppCompatResources, so it must be able to
 * resolve this module's resources.
 */
class MarkerIconProvider(val context: Context) : IMarkerIconProvider {

    /**
     * Rasterizes a drawable into a new ARGB_8888 bitmap at the drawable's intrinsic size. A
     * drawable that reports no intrinsic size (-1) or a zero size makes Bitmap.createBitmap throw
     * IllegalArgumentException, because it rejects widths or heights of zero or less.
     */
    override fun getBitmapFromVectorDrawable(drawableParam: Drawable): Bitmap {
        val bitmap =
            Bitmap.createBitmap(
                drawableParam.intrinsicWidth,
                drawableParam.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
        val canvas = Canvas(bitmap)
        // Drawables draw into their bounds, so they are stretched to the whole canvas here. Left
        // at the default empty bounds, draw would leave the bitmap transparent.
        drawableParam.setBounds(0, 0, canvas.width, canvas.height)
        drawableParam.draw(canvas)
        return bitmap
    }

    /**
     * Scales the paint's text size so the text's measured width comes close to desiredWidth. It
     * measures at size 100, assumes width grows linearly with size, subtracts 2 and caps the
     * result at 50. Example: text 200px wide at size 100 with desiredWidth 120 gives 100*120/200 =
     * 60, minus 2 = 58, capped to 50. At 400px wide it gives 30 - 2 = 28. The typeface must be set
     * on the paint before this call, since it affects the measured width.
     */
    private fun setTextSizeForWidth(paint: Paint, desiredWidth: Float, text: String) {
        // Pick a reasonably large value for the test.
        val testTextSize = 100f
        paint.textSize = testTextSize
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)

        // Calculate the desired size as a proportion of our testTextSize.
        var desiredTextSize = testTextSize * desiredWidth / bounds.width()
         // Shrinking by two size units leaves the final text slightly narrower than desiredWidth.
         desiredTextSize = desiredTextSize - 2

        // Short labels would otherwise scale up to very large sizes. Empty text measures 0 wide,
        // and the float division gives Infinity, so it also lands on this cap of 50.
        if (desiredTextSize > 50) {
            desiredTextSize = 50f
        }
        // Set the paint for that size.
        paint.textSize = desiredTextSize
    }

    /**
     * Composes a label above a marker on a canvas twice the marker's width. The canvas height is
     * the marker height plus a text band, which is the text height plus 12.dpToPx(). The marker
     * sits centered horizontally at the bottom. The text is centered above it and drawn twice:
     * first a black stroke, then a white fill with a black shadow, so it reads as outlined.
     */
    private fun bitmapWithText(markerBitmap: Bitmap, text: String): Bitmap {
        // Example: a 40px-wide marker gives an 80px canvas, and the label is sized to fit that
        // width.
        val bitmapWidth = markerBitmap.width * 2 // set text bounds to 2x original marker size

        val strokePaint = Paint()
        strokePaint.isAntiAlias = true
        strokePaint.typeface = Typeface.DEFAULT_BOLD
        strokePaint.color = Color.BLACK
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 4.dpToPx()
        // The stroke and fill paints are both sized through the same routine with the same bold
        // typeface and text, so they get the same text size.
        setTextSizeForWidth(strokePaint, bitmapWidth.toFloat(), text)

        val fillPaint = Paint()
        fillPaint.isAntiAlias = true
        fillPaint.color = Color.WHITE
        fillPaint.typeface = Typeface.DEFAULT_BOLD
        // SRC_OVER is ordinary alpha blending of the fill over what is already drawn, which
        // includes the stroke drawn before it.
        fillPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        // A 30-unit blur with no offset puts a dark glow around the white glyphs to help them
        // stand out on map imagery.
        fillPaint.setShadowLayer(30f, 0f, 0f, Color.BLACK)

        setTextSizeForWidth(fillPaint, bitmapWidth.toFloat(), text)

        // ask the paint for the bounding rect if it were to draw this text.  Get measurements
        val textBounds = Rect()
        fillPaint.getTextBounds(text, 0, text.length, textBounds)
        // The band height comes from the fill paint's bounds. It must be computed after the fill
        // paint is sized, or the band would match the test size of 100 instead.
        val textViewHeight = textBounds.height() + 12.dpToPx().toInt()

        // create a bitmap for both the text and the marker image bitmap
        val finalBitmap = Bitmap.createBitmap(
            bitmapWidth,
            markerBitmap.height + textViewHeight,
            Bitmap.Config.ARGB_8888
        )

        // calculate where to place each so that they are centered and align to one another
        val textX = (bitmapWidth / 2 - textBounds.width() / 2).toFloat()
        // Integer division is used for textX, for example 80/2 - 51/2 = 40 - 25 = 15. A label
        // wider than the canvas gets a negative x and is clipped on both sides. The baseline is
        // placed at the text height plus 4.dpToPx() from the top of the band.
        val textY = textBounds.height() + 4.dpToPx()
        // Half the marker width is the left margin that centers the marker in the double-width
        // canvas. Example: a 40px marker starts at x = 20 and spans 20 to 60 on an 80px canvas.
        val markerBitmapX = markerBitmap.width / 2 + 0f
        val markerBitmapY = textViewHeight + 0f

        // place marker image bitmap, then the outlined text
        val canvas = Canvas(finalBitmap)
        val imagePaint = Paint()
        canvas.drawBitmap(markerBitmap, markerBitmapX, markerBitmapY, imagePaint)
        // The stroke must be drawn before the fill. The fill then covers the inner half of the
        // stroke and leaves a black rim. In the reverse order, the black stroke would cover the
        // white text.
        canvas.drawText(text, textX, textY, strokePaint)
        canvas.drawText(text, textX, textY, fillPaint)

        return finalBitmap
    }

    /**
     * The marker is built first because bitmapWithText takes both its canvas width and its marker
     * position from the marker bitmap's size.
     */
    override fun bitmapForTypeAndColorWithText(markerType: Int, markerColor: Int, text: String): Bitmap {
        val markerBitmap = bitmapForTypeAndColor(markerType, markerColor)
        return bitmapWithText(markerBitmap, text)
    }

    /**
     * Rasterizes the search marker drawable, then copies it into a second bitmap of the same size
     * with a default paint. The !! throws NullPointerException if the resource cannot be loaded.
     */
    override fun bitmapForMapSearchMarker(): Bitmap {
        val markerDrawable: Drawable =
            AppCompatResources.getDrawable(context, R.drawable.ic_parcel_search_marker)!!
        val markerImage: Bitmap = getBitmapFromVectorDrawable(markerDrawable)
        val markerBitmap = Bitmap.createBitmap(
            markerImage.width,
            markerImage.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(markerBitmap)
        canvas.drawBitmap(markerImage, 0f, 0f, Paint())
        return markerBitmap
    }

    /**
     * Follows the same rasterize-and-copy steps as the search marker, using the vector query
     * drawable. It has the same NullPointerException if that drawable fails to load.
     */
    override fun bitmapForVectorQueryMarker(): Bitmap {
        val markerDrawable: Drawable =
            AppCompatResources.getDrawable(context, R.drawable.ic_vector_query_marker)!!
        val markerImage: Bitmap = getBitmapFromVectorDrawable(markerDrawable)
        val markerBitmap = Bitmap.createBitmap(
            markerImage.width,
            markerImage.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(markerBitmap)
        canvas.drawBitmap(markerImage, 0f, 0f, Paint())
        return markerBitmap
    }

    /**
     * Builds a preview of a shape from two drawables: a fill silhouette tinted with fillColor and
     * faded by fillOpacity, and an outline tinted with boundaryColor on top of it. The canvas
     * takes the outline's size, so any part of the fill image beyond that size is clipped.
     */
    override fun bitmapForShapePreview(shapeAppearance: ShapeAppearance): Bitmap {
        val outlineDrawable =
            AppCompatResources.getDrawable(context, R.drawable.ic_mapobject_shape)!!
        val outlineImage = getBitmapFromVectorDrawable(outlineDrawable)
        val fillDrawable =
            AppCompatResources.getDrawable(context, R.drawable.ic_mapobject_shape_fill)!!
        val fillImage = getBitmapFromVectorDrawable(fillDrawable)
        val shapeBitmap = Bitmap.createBitmap(
            outlineImage.width,
            outlineImage.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(shapeBitmap)
        val outlinePaint = Paint()
        val fillPaint = Paint()
        // SRC_IN keeps each drawable's own alpha and replaces its color with the given one. The
        // drawable's silhouette therefore comes out in a single solid tint.
        outlinePaint.colorFilter = PorterDuffColorFilter(shapeAppearance.boundaryColor, PorterDuff.Mode.SRC_IN)
        fillPaint.colorFilter = PorterDuffColorFilter(shapeAppearance.fillColor, PorterDuff.Mode.SRC_IN)
        // Paint alpha is the 0 to 255 scale, and it multiplies the tinted fill's alpha. For
        // example, 128 draws the fill at about half opacity, while the outline stays fully opaque.
        fillPaint.alpha = shapeAppearance.fillOpacity
        // The fill goes first so the outline is drawn over it and stays visible along the edge.
        canvas.drawBitmap(fillImage, 0f, 0f, fillPaint)
        canvas.drawBitmap(outlineImage, 0f, 0f, outlinePaint)
        return shapeBitmap
    }

    /**
     * Tints a single generic line drawable with lineColor through SRC_IN, so only the color
     * changes between previews.
     */
    override fun bitmapForLinePreview(lineType: String?, lineColor: Int): Bitmap {
        val markerDrawable: Drawable =
            AppCompatResources.getDrawable(context, R.drawable.ic_line_other)!!
        val markerImage = getBitmapFromVectorDrawable(markerDrawable)
        val markerPaint = Paint()
        markerPaint.colorFilter = PorterDuffColorFilter(lineColor, PorterDuff.Mode.SRC_IN)
        val markerBitmap = Bitmap.createBitmap(
            markerImage.width,
            markerImage.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(markerBitmap)
        canvas.drawBitmap(markerImage, 0f, 0f, markerPaint)
        return markerBitmap
    }

    /**
     * Draws the marker background tinted with the given color, then draws the type's icon on top
     * of it at the origin and at the icon's own size. Any part of the icon beyond the background's
     * dimensions is clipped. The icon is forced to white when color.requiresWhiteTint(markerType)
     * returns true. Otherwise it keeps its own colors through a plain paint. markerType is passed
     * through only for that check and may be null.
     */
    private fun bitmapForDrawableAndColor(
        drawableId: Int, color: Int,
        markerType: Int?): Bitmap {
        val canvasDrawable: Drawable =
            AppCompatResources.getDrawable(context, R.drawable.ic_marker_background)!!
        val markerBackground = getBitmapFromVectorDrawable(canvasDrawable)
        val markerDrawable: Drawable = AppCompatResources.getDrawable(context, drawableId)!!
        val markerImage = getBitmapFromVectorDrawable(markerDrawable)
        val markerBitmap = Bitmap.createBitmap(
            markerBackground.width,
            markerBackground.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(markerBitmap)
        val backgroundPaint = Paint()
        val backgroundMarkerPaint = Paint()
        val whiteMarkerPaint = Paint()
        backgroundMarkerPaint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        whiteMarkerPaint.colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        // The background must be drawn before the icon, or the opaque tinted background would
        // cover the icon.
        canvas.drawBitmap(markerBackground, 0f, 0f, backgroundMarkerPaint)
        canvas.drawBitmap(markerImage, 0f, 0f, if(color.requiresWhiteTint(markerType)) whiteMarkerPaint else backgroundPaint)
        return markerBitmap
    }

    /**
     * Int ids are resolved by getDrawableIdForMarkerType, and the same id is passed on for the
     * white-tint check.
     */
    override fun bitmapForTypeAndColor(markerType: Int, markerColor: Int): Bitmap {
        return bitmapForDrawableAndColor(color = markerColor, markerType = markerType, drawableId = getDrawableIdForMarkerType(markerType))
    }

    /**
     * String types are matched against each MarkerFeatureType entry's markerType string, then
     * against four literal task strings. Any unmatched string, including an empty one, falls back
     * to ic_marker_other. This overload always passes a null markerType to the white-tint check.
     */
    override fun bitmapForTypeAndColor(markerType: String, markerColor: Int): Bitmap {
        return bitmapForDrawableAndColor(
            color = markerColor, markerType = null, drawableId =
            when (markerType) {
                // Branches are tested top to bottom and the first equal string wins. So if two
                // entries ever shared a markerType string, the earlier branch would decide the
                // icon.
                MarkerFeatureType.BUCK_HARVEST_TYPE.markerType -> R.drawable.ic_marker_buck
                MarkerFeatureType.DOE_HARVEST_TYPE.markerType -> R.drawable.ic_marker_doe
                MarkerFeatureType.TURKEY_HARVEST_TYPE.markerType -> R.drawable.ic_marker_turkey
                MarkerFeatureType.WATERFOWL_HARVEST_TYPE.markerType -> R.drawable.ic_marker_waterfowl
                MarkerFeatureType.BIG_GAME_HARVEST_TYPE.markerType -> R.drawable.ic_marker_big_game
                MarkerFeatureType.PREDATOR_HARVEST_TYPE.markerType -> R.drawable.ic_marker_predator
                MarkerFeatureType.HOG_HARVEST_TYPE.markerType -> R.drawable.ic_marker_hog
                MarkerFeatureType.ALLIGATOR_HARVEST_TYPE.markerType -> R.drawable.ic_marker_alligator
                MarkerFeatureType.SMALL_GAME_HARVEST_TYPE.markerType -> R.drawable.ic_marker_small_game
                MarkerFeatureType.BEAR_HARVEST_TYPE.markerType -> R.drawable.ic_marker_bear
                MarkerFeatureType.BOBCAT_HARVEST_TYPE.markerType -> R.drawable.ic_marker_bobcat
                MarkerFeatureType.BULL_ELK_HARVEST_TYPE.markerType -> R.drawable.ic_marker_bull_elk
                MarkerFeatureType.CHUKAR_HARVEST_TYPE.markerType -> R.drawable.ic_marker_chukar
                MarkerFeatureType.COW_ELK_HARVEST_TYPE.markerType -> R.drawable.ic_marker_cow_elk
                MarkerFeatureType.COYOTE_HARVEST_TYPE.markerType -> R.drawable.ic_marker_coyote
                MarkerFeatureType.DUCKS_HARVEST_TYPE.markerType -> R.drawable.ic_marker_ducks
                MarkerFeatureType.FISH_HARVEST_TYPE.markerType -> R.drawable.ic_marker_fish
                MarkerFeatureType.FOX_HARVEST_TYPE.markerType -> R.drawable.ic_marker_fox
                MarkerFeatureType.GEESE_HARVEST_TYPE.markerType -> R.drawable.ic_marker_geese
                MarkerFeatureType.GROUSE_HARVEST_TYPE.markerType -> R.drawable.ic_marker_grouse
                MarkerFeatureType.MOOSE_HARVEST_TYPE.markerType -> R.drawable.ic_marker_moose
                MarkerFeatureType.MOUNTAIN_GOAT_HARVEST_TYPE.markerType -> R.drawable.ic_marker_mountain_goat
                MarkerFeatureType.MOUNTAIN_LION_HARVEST_TYPE.markerType -> R.drawable.ic_marker_mountain_lion
                MarkerFeatureType.PHEASANT_HARVEST_TYPE.markerType -> R.drawable.ic_marker_pheasant
                MarkerFeatureType.PRONGHORN_HARVEST_TYPE.markerType -> R.drawable.ic_marker_pronghorn
                MarkerFeatureType.QUAIL_HARVEST_TYPE.markerType -> R.drawable.ic_marker_quail
                MarkerFeatureType.RABBIT_HARVEST_TYPE.markerType -> R.drawable.ic_marker_rabbit
                MarkerFeatureType.RACCOON_HARVEST_TYPE.markerType -> R.drawable.ic_marker_raccoon
                MarkerFeatureType.SHEEP_HARVEST_TYPE.markerType -> R.drawable.ic_marker_sheep
                MarkerFeatureType.SQUIRREL_HARVEST_TYPE.markerType -> R.drawable.ic_marker_squirrel
                MarkerFeatureType.OTHER_HARVEST_TYPE.markerType -> R.drawable.ic_marker_other
                MarkerFeatureType.BUCK_SIGHTING_TYPE.markerType -> R.drawable.ic_sighting_buck
                MarkerFeatureType.DOE_SIGHTING_TYPE.markerType -> R.drawable.ic_sighting_doe
                MarkerFeatureType.TURKEY_SIGHTING_TYPE.markerType -> R.drawable.ic_sighting_turkey
                MarkerFeatureType.WATERFOWL_SIGHTING_TYPE.markerType -> R.drawable.ic_sighting_waterfowl
                MarkerFeatureType.BIG_GAME_SIGHTING_TYPE.markerType -> R.drawable.ic_sighting_biggame
                MarkerFeatureType.PREDATOR_SIGHTING_TYPE.markerType -> R.drawable.ic_sighting_predator
                MarkerFeatureType.HOG_SIGHTING_TYPE.markerType -> R.drawable.ic_sighting_hog
                MarkerFeatureType.ALLIGATOR_SIGHTING_TYPE.markerType -> R.drawable.ic_sighting_alligator
                MarkerFeatureType.SMALL_GAME_SIGHTING_TYPE.markerType -> R.drawable.ic_sighting_smallgame
                // From this line on, sighting types reuse the harvest icons instead of
                // sighting-specific ones, so both kinds look the same apart from the color. Only
                // wolf and the generic "other" sighting differ.
                MarkerFeatureType.BEAR_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_bear
                MarkerFeatureType.BOBCAT_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_bobcat
                MarkerFeatureType.BULL_ELK_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_bull_elk
                MarkerFeatureType.CHUKAR_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_chukar
                MarkerFeatureType.COW_ELK_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_cow_elk
                MarkerFeatureType.COYOTE_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_coyote
                MarkerFeatureType.DUCKS_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_ducks
                MarkerFeatureType.FISH_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_fish
                MarkerFeatureType.FOX_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_fox
                MarkerFeatureType.GEESE_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_geese
                MarkerFeatureType.GROUSE_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_grouse
                MarkerFeatureType.MOOSE_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_moose
                MarkerFeatureType.MOUNTAIN_GOAT_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_mountain_goat
                MarkerFeatureType.MOUNTAIN_LION_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_mountain_lion
                MarkerFeatureType.PHEASANT_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_pheasant
                MarkerFeatureType.PRONGHORN_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_pronghorn
                MarkerFeatureType.QUAIL_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_quail
                MarkerFeatureType.RABBIT_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_rabbit
                MarkerFeatureType.RACCOON_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_raccoon
                MarkerFeatureType.SHEEP_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_sheep
                MarkerFeatureType.SQUIRREL_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_squirrel
                MarkerFeatureType.WOLF_SIGHTING_TYPE.markerType -> R.drawable.ic_marker_wolf
                // The "other" sighting and the "generaltask" string both map to ic_sighting_other.
                MarkerFeatureType.OTHER_SIGHTING_TYPE.markerType -> R.drawable.ic_sighting_other
                "foodtask" -> R.drawable.ic_scouting_foodplot
                "standtask" -> R.drawable.ic_scouting_stand
                "habitattask" -> R.drawable.ic_scouting_tree_stand
                "generaltask" -> R.drawable.ic_sighting_other
                else -> R.drawable.ic_marker_other
            }
        )
    }

    /**
     * Maps an int id from four separate marker families to a drawable: map objects, harvests,
     * sightings and turkey signs. The branches are equality checks tested in order, so if ids
     * overlap between families, the earlier family in this list wins. Unknown ids fall back to the
     * same icon as CUSTOM.
     */
    private fun getDrawableIdForMarkerType(markerType: Int): Int {
        return when (markerType) {
            MapObjectMarkers.CLIMBER_STAND.id -> R.drawable.ic_stands_removeablestand
            MapObjectMarkers.SADDLE_TREE.id -> R.drawable.ic_stands_saddle_tree
            MapObjectMarkers.GLASSING_POINT.id -> R.drawable.ic_scouting_glassing_point
            MapObjectMarkers.BAIT_PILE.id -> R.drawable.ic_other_baitpile
            MapObjectMarkers.PINCH_POINT.id -> R.drawable.ic_stands_pinchpoint
            MapObjectMarkers.SCOUTING_BEDDING.id -> R.drawable.ic_scouting_deer_bedding
            MapObjectMarkers.PRIMARY_FOOD_SOURCE.id -> R.drawable.ic_scouting_primaryfoodsource
            MapObjectMarkers.PRIMARY_WATER_SOURCE.id -> R.drawable.ic_scouting_heavilyusedwatersource
            MapObjectMarkers.SCOUTING_TRAIL.id -> R.drawable.ic_scouting_trail
            MapObjectMarkers.SCOUTING_TRAIL_CROSSING.id -> R.drawable.ic_scouting_trailcrossing
            MapObjectMarkers.SCOUTING_TRACKS.id -> R.drawable.ic_scouting_tracks
            MapObjectMarkers.SCOUTING_DROPPINGS.id -> R.drawable.ic_scouting_droppings
            MapObjectMarkers.SCOUTING_RUB.id -> R.drawable.ic_scouting_buckrub
            MapObjectMarkers.SCOUTING_SCRAPE.id -> R.drawable.ic_scouting_buckscrape
            MapObjectMarkers.SCOUTING_SHED.id -> R.drawable.ic_scouting_buckshed
            MapObjectMarkers.BLOOD_TRAIL.id -> R.drawable.ic_scouting_bloodtrail
            MapObjectMarkers.CUSTOM.id -> R.drawable.ic_scouting_custom
            MapObjectMarkers.GATE.id -> R.drawable.ic_scouting_no_trespassing
            MapObjectMarkers.CLUB_CAMP.id -> R.drawable.ic_scouting_club
            MapObjectMarkers.PARKING.id -> R.drawable.ic_scouting_parking
            MapObjectMarkers.HAZARD.id -> R.drawable.ic_scouting_hazard
            MapObjectMarkers.STRUCTURE.id -> R.drawable.ic_scouting_structure
            MapObjectMarkers.LEANER_TRIPOD_STAND.id -> R.drawable.ic_scouting_stand
            MapObjectMarkers.HANG_ON_STAND.id -> R.drawable.ic_scouting_tree_stand
            MapObjectMarkers.GROUND_BLIND.id -> R.drawable.ic_scouting_blind
            MapObjectMarkers.TRAIL_CAMERA.id -> R.drawable.ic_scouting_camera
            MapObjectMarkers.FOOD_PLOT.id -> R.drawable.ic_scouting_foodplot
            MapObjectMarkers.AGRICULTURE_FIELD.id -> R.drawable.ic_scouting_field
            MapObjectMarkers.OTHER_FOOD_SOURCE.id -> R.drawable.ic_scouting_food
            MapObjectMarkers.FEEDER.id -> R.drawable.ic_scouting_feeder
            MapObjectMarkers.MINERAL_LOCATION.id -> R.drawable.ic_scouting_minerals
            MapObjectMarkers.WATER.id -> R.drawable.ic_scouting_otherwatersource
            MapObjectMarkers.FUNNEL.id -> R.drawable.ic_scouting_funnel
            MapObjectMarkers.TRAVEL_OBSTACLE.id -> R.drawable.ic_scouting_travelobstacle
            MapObjectMarkers.TRAP.id -> R.drawable.ic_scouting_trap
            // Harvest ids start here, and each one maps to its ic_marker_ icon.
            HarvestMarkers.HARVEST_BUCK.id -> R.drawable.ic_marker_buck
            HarvestMarkers.HARVEST_DOE.id -> R.drawable.ic_marker_doe
            HarvestMarkers.HARVEST_TURKEY.id -> R.drawable.ic_marker_turkey
            HarvestMarkers.HARVEST_WATERFOWL.id -> R.drawable.ic_marker_waterfowl
            HarvestMarkers.HARVEST_BIG_GAME.id -> R.drawable.ic_marker_big_game
            HarvestMarkers.HARVEST_HOG.id -> R.drawable.ic_marker_hog
            HarvestMarkers.HARVEST_PREDATOR.id -> R.drawable.ic_marker_predator
            HarvestMarkers.HARVEST_ALLIGATOR.id -> R.drawable.ic_marker_alligator
            HarvestMarkers.HARVEST_SMALL_GAME.id -> R.drawable.ic_marker_small_game
            HarvestMarkers.HARVEST_BEAR.id -> R.drawable.ic_marker_bear
            HarvestMarkers.HARVEST_BOBCAT.id -> R.drawable.ic_marker_bobcat
            HarvestMarkers.HARVEST_BULL_ELK.id -> R.drawable.ic_marker_bull_elk
            HarvestMarkers.HARVEST_CHUKAR.id -> R.drawable.ic_marker_chukar
            HarvestMarkers.HARVEST_COW_ELK.id -> R.drawable.ic_marker_cow_elk
            HarvestMarkers.HARVEST_COYOTE.id -> R.drawable.ic_marker_coyote
            HarvestMarkers.HARVEST_DUCKS.id -> R.drawable.ic_marker_ducks
            HarvestMarkers.HARVEST_FISH.id -> R.drawable.ic_marker_fish
            HarvestMarkers.HARVEST_FOX.id -> R.drawable.ic_marker_fox
            HarvestMarkers.HARVEST_GEESE.id -> R.drawable.ic_marker_geese
            HarvestMarkers.HARVEST_GROUSE.id -> R.drawable.ic_marker_grouse
            HarvestMarkers.HARVEST_MOOSE.id -> R.drawable.ic_marker_moose
            HarvestMarkers.HARVEST_MOUNTAIN_GOAT.id -> R.drawable.ic_marker_mountain_goat
            HarvestMarkers.HARVEST_MOUNTAIN_LION.id -> R.drawable.ic_marker_mountain_lion
            HarvestMarkers.HARVEST_PHEASANT.id -> R.drawable.ic_marker_pheasant
            HarvestMarkers.HARVEST_PRONGHORN.id -> R.drawable.ic_marker_pronghorn
            HarvestMarkers.HARVEST_QUAIL.id -> R.drawable.ic_marker_quail
            HarvestMarkers.HARVEST_RABBIT.id -> R.drawable.ic_marker_rabbit
            HarvestMarkers.HARVEST_RACCOON.id -> R.drawable.ic_marker_raccoon
            HarvestMarkers.HARVEST_SHEEP.id -> R.drawable.ic_marker_sheep
            HarvestMarkers.HARVEST_SQUIRREL.id -> R.drawable.ic_marker_squirrel
            HarvestMarkers.HARVEST_OTHER.id -> R.drawable.ic_marker_other
            // Sighting ids start here. As in the string table, bear through squirrel and wolf
            // reuse the ic_marker_ harvest icons.
            SightingMarkers.SIGHTING_BUCK.id -> R.drawable.ic_sighting_buck
            SightingMarkers.SIGHTING_DOE.id -> R.drawable.ic_sighting_doe
            SightingMarkers.SIGHTING_TURKEY.id -> R.drawable.ic_sighting_turkey
            SightingMarkers.SIGHTING_WATERFOWL.id -> R.drawable.ic_sighting_waterfowl
            SightingMarkers.SIGHTING_BIG_GAME.id -> R.drawable.ic_sighting_biggame
            SightingMarkers.SIGHTING_HOG.id -> R.drawable.ic_sighting_hog
            SightingMarkers.SIGHTING_PREDATOR.id -> R.drawable.ic_sighting_predator
            SightingMarkers.SIGHTING_ALLIGATOR.id -> R.drawable.ic_sighting_alligator
            SightingMarkers.SIGHTING_SMALL_GAME.id -> R.drawable.ic_sighting_smallgame
            SightingMarkers.SIGHTING_BEAR.id -> R.drawable.ic_marker_bear
            SightingMarkers.SIGHTING_BOBCAT.id -> R.drawable.ic_marker_bobcat
            SightingMarkers.SIGHTING_BULL_ELK.id -> R.drawable.ic_marker_bull_elk
            SightingMarkers.SIGHTING_CHUKAR.id -> R.drawable.ic_marker_chukar
            SightingMarkers.SIGHTING_COW_ELK.id -> R.drawable.ic_marker_cow_elk
            SightingMarkers.SIGHTING_COYOTE.id -> R.drawable.ic_marker_coyote
            SightingMarkers.SIGHTING_DUCKS.id -> R.drawable.ic_marker_ducks
            SightingMarkers.SIGHTING_FISH.id -> R.drawable.ic_marker_fish
            SightingMarkers.SIGHTING_FOX.id -> R.drawable.ic_marker_fox
            SightingMarkers.SIGHTING_GEESE.id -> R.drawable.ic_marker_geese
            SightingMarkers.SIGHTING_GROUSE.id -> R.drawable.ic_marker_grouse
            SightingMarkers.SIGHTING_MOOSE.id -> R.drawable.ic_marker_moose
            SightingMarkers.SIGHTING_MOUNTAIN_GOAT.id -> R.drawable.ic_marker_mountain_goat
            SightingMarkers.SIGHTING_MOUNTAIN_LION.id -> R.drawable.ic_marker_mountain_lion
            SightingMarkers.SIGHTING_PHEASANT.id -> R.drawable.ic_marker_pheasant
            SightingMarkers.SIGHTING_PRONGHORN.id -> R.drawable.ic_marker_pronghorn
            SightingMarkers.SIGHTING_QUAIL.id -> R.drawable.ic_marker_quail
            SightingMarkers.SIGHTING_RABBIT.id -> R.drawable.ic_marker_rabbit
            SightingMarkers.SIGHTING_RACCOON.id -> R.drawable.ic_marker_raccoon
            SightingMarkers.SIGHTING_SHEEP.id -> R.drawable.ic_marker_sheep
            SightingMarkers.SIGHTING_SQUIRREL.id -> R.drawable.ic_marker_squirrel
            SightingMarkers.SIGHTING_WOLF.id -> R.drawable.ic_marker_wolf
            SightingMarkers.SIGHTING_OTHER.id -> R.drawable.ic_sighting_other
            // Turkey sign ids have their own ic_turkey_ icon set and share none of the icons
            // above.
            TurkeyMarkers.DUSTING_AREA.id -> R.drawable.ic_turkey_dusting
            TurkeyMarkers.FEEDING_AREA.id -> R.drawable.ic_turkey_feeding_area
            TurkeyMarkers.GOBBLE_HEARD.id -> R.drawable.ic_turkey_gobble
            TurkeyMarkers.ROOSTED_GOBBLER.id -> R.drawable.ic_turkey_roosted_gobbler
            TurkeyMarkers.ROOSTING_AREA.id -> R.drawable.ic_turkey_roosted
            TurkeyMarkers.SCRATCHING.id -> R.drawable.ic_turkey_scratch
            TurkeyMarkers.STRUTTING_AREA.id -> R.drawable.ic_turkey_strutting_area
            TurkeyMarkers.SETUP_LOCATION.id -> R.drawable.ic_turkey_potential_setup
            TurkeyMarkers.FEATHERS.id -> R.drawable.ic_turkey_feather
            TurkeyMarkers.TRACKS.id -> R.drawable.ic_turkey_track
            TurkeyMarkers.SCAT.id -> R.drawable.ic_turkey_scat
            TurkeyMarkers.WINGTIP_MARKS.id -> R.drawable.ic_turkey_marks
            else -> R.drawable.ic_scouting_custom
        }
    }

    companion object {
        /**
         * Returns null for null or empty input without attempting a parse. Otherwise it uses
         * Color.parseColor, which accepts #RRGGBB, #AARRGGBB and a set of color names. For
         * example, "#FF0000" becomes 0xFFFF0000. Any parse exception is logged through Timber and
         * turned into null, so callers only need to handle null.
         */
        fun tryParseColor(color: String?): Int? {
            if(color != null && color != "") {
                return try {
                    Color.parseColor(color)
                } catch (e: Exception) {
                    Timber.e(e)
                    null
                }
            }
            return null
        }
        /**
         * Masks off the alpha byte and writes six uppercase hex digits. For example, 0x80FF8800
         * becomes "#FF8800". Because alpha is dropped, passing the result back through
         * tryParseColor gives the opaque 0xFFFF8800.
         */
        fun colorToString(color: Int): String {
            return String.format("#%06X", 0xFFFFFF and color)
        }
    }
}
