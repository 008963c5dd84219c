/*
 * Callable that returns the activity to shape drawing when the shape has no vector query polygon;
 * otherwise it does nothing.
 */
package com.draronor.core.mvvm.mapping.ui

class BackToDrawingIfNoPolygon(
    private val mapObject: MapObject.Shape,
    private val activity: MappingActivity,
) : () -> Unit {

    override fun invoke() {
        checkPolygon()
    }

    private fun checkPolygon() {
        if (mapObject.vectorQueryPolygon == null) {
            activity.backToShapeDrawing()
        }
    }
}
