/*
 * Renders the fill opacity section of a lazy grid: a section title, then a padded column with a
 * label and a Slider over 0 to 100. The slider reads selectedOpacity.intValue as a Float. It
 * writes back through a remembered SelectedOpacitySetter, which truncates the value to an Int, so
 * the label and the slider both recompose from the same MutableIntState. Releasing the slider
 * calls OpacityChangeFinished, which does nothing.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class OpacitySectionContent(private val selectedOpacity: MutableIntState) :
    Function3<LazyGridItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyGridItemScope,
        composer: Composer,
        changed: Int
    ) {
        // The content runs unless the masked flags equal 16 and the composer can skip; in that
        // case skipToGroupEnd reuses the earlier output and no trace event is emitted.
        if ((changed and 0x51 != 16  || !composer.skipping)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -2055705258,
                    changed,
                    -1,
                    "com.draronor.core.mvvm.mapping.ui.composables.ColorSelectionSheet.<anonymous>.<anonymous>.<anonymous> (ColorSelectionSheet.kt:147)"
                )
            }

            Column {
                SectionTitle("FILL OPACITY")
                Column(
                    Modifier
                        .padding(horizontal = 16.dp)
                ) {

                    // Slider Label
                    SliderLabel(selectedOpacity.intValue)

                    // Opacity Slider
                    Slider(
                        value = selectedOpacity.intValue.toFloat(),
                        onValueChange = remember(selectedOpacity) { SelectedOpacitySetter(selectedOpacity) },
                        valueRange = 0f..100f,
                        onValueChangeFinished = OpacityChangeFinished
                    )
                }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
