/*
 * Renders one cell of a lazy grid of boundary colors. The cell reads the element at itemIndex from
 * items as a Color, compares it with the selected boundary color to choose a background highlight,
 * and draws it with OutlinedColorItem. A remembered SelectedBoundaryColorSetter writes into the
 * shared MutableState, so every cell that reads that state recomposes with the new highlight.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.draronor.core.ui.theme.withHsvValue

class BoundaryColorItemContent(
    private val items: Array<Any?>,
    private val selectedBoundaryColor: MutableState<Color?>
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyGridItemScope,
        itemIndex: Int,
        composer: Composer,
        changed: Int
    ) {

        @Suppress("NAME_SHADOWING")
        var changed = changed
        sourceInformation(composer, "C521@22631L22:LazyGridDsl.kt#7791vq")
        // Unless the caller already supplied it, records in the low flag bits whether scope
        // changed: 4 if it changed, 2 if not. The next check does the same for itemIndex, using
        // 0x20 and 0x10.
        if (changed and 0xE == 0) {
            changed = changed or if (composer.changed(scope)) 4 else 2
        }
        if (changed and 0x70 == 0) {
            changed = changed or if (composer.changed(itemIndex)) {
                (0x20
            )
            } else {
                0x10
            }
        }
        // The body runs unless the masked flags show unchanged inputs and the composer allows
        // skipping; otherwise skipToGroupEnd keeps the earlier output.
        if (changed and 0x2DB != 0x92 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    407562193,
                    changed,
                    -1,
                    "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:521)"
                )
            }
            // Throws if itemIndex is outside items or if the element is not a Color.
            val colorItem = items[itemIndex] as Color
            // Background highlight for the selected color
            val colorSelectedBg =
                when (selectedBoundaryColor.value) {
                    // Only the selected cell is highlighted. Black gets white at HSV value 0.3,
                    // white gets itself at 0.7, and any other color gets itself at 0.5. A null
                    // selection never matches, so every cell stays transparent.
                    colorItem -> {
                        colorItem.takeIf { it == Color.Black }
                            ?.let { Color.White.withHsvValue(0.3f) }
                            ?: colorItem.takeIf { it == Color.White }
                                ?.withHsvValue(0.7f)
                            ?: colorItem.withHsvValue(0.5f)
                    }
                    else -> Color.Transparent
                }
            // Keying remember on the state object reuses one setter until a different state object
            // is passed in.
            OutlinedColorItem(
                Modifier,
                colorItem,
                colorSelectedBg,
                remember(selectedBoundaryColor) { SelectedBoundaryColorSetter(selectedBoundaryColor) }
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

}
