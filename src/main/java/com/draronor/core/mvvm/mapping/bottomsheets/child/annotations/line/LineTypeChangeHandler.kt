/*
 * Records the chosen line type and reports, as hex, the colour that ShapeColors maps that type to,
 * so picking a type replaces any colour chosen earlier.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line

import androidx.compose.runtime.MutableState
import com.draronor.core.ui.theme.ShapeColors
import com.draronor.core.ui.theme.toHex

internal class LineTypeChangeHandler(
    private val onColorChanged: (String) -> Unit,
    private val currentLineType: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(lineType: String) {
        currentLineType.value = lineType
        onColorChanged(ShapeColors.getColorByLineType(lineType).toHex())
    }
}
