/*
 * Highlights one vector query object on the host map. A non-null point type zooms to the object,
 * and any other non-null type is rendered. Every stored polygon list is then recolored: the
 * selected object's polygons take its color and all others turn transparent.
 */
package com.draronor.core.mvvm.mapping.ui

import android.graphics.Color
import com.draronor.core.data.gson.VectorQueryObject

internal suspend fun HuntMapUIFragment.showVectorQueryDetailView(
    vectorQueryObject: VectorQueryObject,
    zoomToVectorQueryObject: Boolean
) {
    val geometryType = vectorQueryObject.geometryType

    if (geometryType != null) {
        when (geometryType) {
            "point" ->
                zoomToVectorQueryObject(vectorQueryObject)

            else -> {

                renderVectorQueryObjects(listOf(vectorQueryObject), listOf(vectorQueryObject))
            }

        }
    }

    // handle polygons and multipolygons
    vectorQueryPolygons.forEach { entry ->
        val polygons = entry.value ?: ArrayList()

        // Matching is by the object's id against each map key; a null list counts as empty.
        if (entry.key == vectorQueryObject.id) {
            // this is the selected map of polygons, whether there is one or multiple
            if (zoomToVectorQueryObject) {
                // Passing a one-entry map limits the zoom to the selected object's polygons.
                zoomToVectorQueryPolygonLists(hashMapOf(Pair(vectorQueryObject.id, polygons)))
            }

            polygons.forEach { polygon ->
                val fillAndStrokeColor = Color.parseColor(vectorQueryObject.sanitizedColor)
                polygon.strokeColor = fillAndStrokeColor
                // Fill keeps the stroke's RGB at alpha 125 of 255, about half opaque; for example,
                // a stroke of pure red gives a fill of alpha 125, red 255, green 0, blue 0.
                polygon.fillColor = Color.argb(
                    125,
                    Color.red(fillAndStrokeColor),
                    Color.green(fillAndStrokeColor),
                    Color.blue(fillAndStrokeColor)
                )
            }
        } else {
            polygons.forEach { polygon ->
                polygon.fillColor = Color.TRANSPARENT
                polygon.strokeColor = Color.TRANSPARENT
            }
        }
    }
}
