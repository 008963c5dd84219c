/*
 * Produces Bitmaps for map markers by type and color, optionally with text, along with shape and
 * line previews, fixed query and search markers, and conversion from a Drawable.
 */
package com.draronor.core.util.providers

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

interface IMarkerIconProvider {
    fun bitmapForTypeAndColor(markerType: Int, markerColor: Int): Bitmap
    fun bitmapForTypeAndColor(markerType: String, markerColor: Int): Bitmap
    fun bitmapForTypeAndColorWithText(markerType: Int, markerColor: Int, text: String): Bitmap
    fun bitmapForShapePreview(shapeAppearance: ShapeAppearance): Bitmap
    fun bitmapForLinePreview(lineType: String?, lineColor: Int): Bitmap
    fun bitmapForVectorQueryMarker(): Bitmap
    fun bitmapForMapSearchMarker(): Bitmap
    fun getBitmapFromVectorDrawable(drawableParam: Drawable): Bitmap
}
