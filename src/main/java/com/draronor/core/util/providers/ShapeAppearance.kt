/*
 * Mutable color and opacity values for a shape's boundary and fill.
 */
package com.draronor.core.util.providers

data class ShapeAppearance(
    var boundaryColor: Int,
    var boundaryOpacity: Int,
    var fillColor: Int,
    var fillOpacity: Int
)
