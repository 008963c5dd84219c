/*
 * Renders ColorSelectionSheet for a marker built from a default MarkerModel, with the boundary
 * color and the opacity slider both turned on. Save and cancel go to the empty lambdas in the
 * sibling files, so nothing changes when either fires.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable

import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.mvvm.mapping.ui.MapObject

/**
 * The opt-in is needed because rememberBottomSheetScaffoldState is an experimental Material3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal val ColorSelectionSheetPreview = @Composable {
    // Marker built from a default MarkerModel and flagged as not new.
    val fakeMapObject = MapObject.Marker(
        model = MarkerModel(),
        isNew = false,
    )

    ColorSelectionSheet(
        mapObject = fakeMapObject,
        hasBoundaryColor = true,
        showOpacitySlider = true,
        onSave = ColorSelectionSheetPreviewColorChange,
        onCancel = ColorSelectionSheetPreviewDismiss,
        sheetState = rememberBottomSheetScaffoldState(),
        buttonsOffset = 1000,
    )
}
