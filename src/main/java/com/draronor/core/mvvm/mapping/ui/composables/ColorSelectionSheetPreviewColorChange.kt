/*
 * A no-op onSave for ColorSelectionSheetPreview that ignores both nullable colors and the Int.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.ui.graphics.Color

internal val ColorSelectionSheetPreviewColorChange = { _: Color?, _: Color?, _: Int -> }
