/*
 * Holds the boundary and fill colours and opacities for shape previews.
 */
package com.draronor.core.util.mapping

data class ShapeAppearance (var boundaryColor: Int, var boundaryOpacity: Int, var fillColor: Int, var fillOpacity: Int)
