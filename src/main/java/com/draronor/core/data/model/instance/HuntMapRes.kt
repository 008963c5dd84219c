/*
 * Resolves the screen size, colors and stroke sizes the hunt map needs, once, from the given
 * resources and theme, so drawing code can read plain fields. Every value is fixed at
 * construction, so a theme or configuration change needs a new instance.
 */
package com.draronor.core.data.model.instance

import android.content.res.Resources

import androidx.core.content.res.ResourcesCompat

import com.draronor.core.R

class HuntMapRes(resources: Resources, theme: Resources.Theme) {

    /**
     * Width and height are raw pixel counts from the display metrics, read once when the object is
     * built.
     */
    val screenWidth = resources.displayMetrics.widthPixels
    val screenHeight = resources.displayMetrics.heightPixels

    /**
     * The horizontal_4x dimension, rounded to whole pixels, is doubled, so 16 px becomes 32 px of
     * camera padding.
     */
    val cameraPadding = resources.getDimensionPixelSize(R.dimen.horizontal_4x) * 2

    /**
     * Each color is resolved against the passed theme through ResourcesCompat, which also works on
     * API levels without a theme-aware getColor.
     */
    private val colorBoundaryEdge = ResourcesCompat.getColor(resources, R.color.shape_boundary, theme)
    private val colorTerraStrideAccent = ResourcesCompat.getColor(resources, R.color.draronor_accent, theme)

    val colorTraceLine = ResourcesCompat.getColor(resources, R.color.line_hunt_tracker, theme)
    /**
     * Unlike the other widths, this one stays a Float from getDimension rather than being rounded
     * to an Int pixel size.
     */
    val widthTraceLine = resources.getDimension(R.dimen.hunt_map_trace_line_stroke)

    /**
     * Each shape type gets an edge color here and a separate fill color in the block below.
     */
    private val colorFoodPlotEdge = ResourcesCompat.getColor(resources, R.color.shape_foodplot, theme)
    private val colorSanctuaryEdge = ResourcesCompat.getColor(resources, R.color.shape_sanctuary, theme)
    private val colorWaterEdge = ResourcesCompat.getColor(resources, R.color.shape_water, theme)
    private val colorOtherEdge = ResourcesCompat.getColor(resources, R.color.shape_other, theme)

    private val colorFoodPlotFill = ResourcesCompat.getColor(resources, R.color.shape_fill_foodplot, theme)
    private val colorSanctuaryFill = ResourcesCompat.getColor(resources, R.color.shape_fill_sanctuary, theme)
    private val colorWaterFill = ResourcesCompat.getColor(resources, R.color.shape_fill_water, theme)
    private val colorOtherFill = ResourcesCompat.getColor(resources, R.color.shape_fill_other, theme)

    /**
     * Boundary edge width
     */
    val widthBoundaryEdge = resources.getDimensionPixelSize(R.dimen.hunt_map_shape_stroke)
    /**
     * Polygon edge width
     */
    val widthPolygonEdge = resources.getDimensionPixelSize(R.dimen.hunt_map_shape_stroke)

    private val colorLineRoad = ResourcesCompat.getColor(resources, R.color.line_road, theme)
    private val colorLineTrail = ResourcesCompat.getColor(resources, R.color.line_trail, theme)
    private val colorLineFence = ResourcesCompat.getColor(resources, R.color.line_fence, theme)
    private val colorLinePath = ResourcesCompat.getColor(resources, R.color.line_path, theme)
    private val colorLineOther = ResourcesCompat.getColor(resources, R.color.line_other, theme)

    /**
     * Polyline edge width
     */
    val widthLineEdge = resources.getDimensionPixelSize(R.dimen.hunt_map_line_stroke)

}
