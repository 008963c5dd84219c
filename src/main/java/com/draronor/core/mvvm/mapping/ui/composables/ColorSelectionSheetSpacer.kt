/*
 * Lazy-grid item content that draws nothing and only takes 88 dp of height, which adds blank
 * vertical space wherever the grid places it.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val ColorSelectionSheetSpacer: @Composable LazyGridItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(88.dp))
}
