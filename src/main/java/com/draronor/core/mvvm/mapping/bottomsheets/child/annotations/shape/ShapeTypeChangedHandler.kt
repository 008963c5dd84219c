/*
 * Applies a newly chosen shape type: it stores the type, then sets the fill and boundary colors to
 * the one color mapped to that type and the opacity to that type's default fill opacity, all
 * through the owner's callbacks.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

import androidx.compose.runtime.MutableState

import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.ui.theme.ShapeColors
import com.draronor.core.ui.theme.toHex

private class ShapeTypeChangedHandler(
    private val onFillColorChanged: (String) -> Unit,
    private val onBoundaryColorChanged: (String) -> Unit,
    private val onOpacityChanged: (Int) -> Unit,
    private val currentType: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(shapeType: String) {
        currentType.value = shapeType

        val color = ShapeColors.getColorByShapeType(shapeType)
        val opacity = ShapeModel.defaultShapeAppearanceByType(shapeType).fillOpacity

        onFillColorChanged(color.toHex())
        onBoundaryColorChanged(color.toHex())
        onOpacityChanged(opacity)
    }
}
