/*
 * Lazy-grid item content that renders SectionTitle with the fixed uppercase label for the fill
 * color section.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal val ColorSelectionSheetFillColorTitle: @Composable LazyGridItemScope.() -> Unit = {
    SectionTitle(title = "FILL COLOR")
}
