/*
 * Keeps title, comment, the button-row offset and the sticky row height in rememberSaveable state,
 * so they survive recreation; type and colour come from the caller and are only read here. The
 * scrolling column is padded at the bottom by the row's measured height, so its last section can
 * scroll clear of the buttons. Nothing reaches mapObject.model until Save, which copies type,
 * colour, name and comment in one step.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCancelButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCommentField
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCoordinates
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetSaveButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetStickyRow
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetTitleSection
import com.draronor.core.mvvm.mapping.ui.composables.ColorSection
import com.draronor.core.ui.composables.HorizontalSpacer
import com.draronor.core.ui.theme.toColor
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Sheet for a marker being placed: title, coordinates, comment, type and colour. Save writes the
 * choices into the marker's model before onSaveMarker runs and needs a type; cancel dismisses.
 * The more-types and more-colours buttons report the button row's offset, so the picker can place
 * its own buttons at the same height.
 */
@Composable
fun AddMarkerBottomSheet(
    mapObject: MapObject.Marker,
    sheetState: BottomSheetScaffoldState,
    selectedMarkerType: MapMarkerType?,
    selectedMarkerColor: String,
    onSaveMarker: () -> Unit,
    onMarkerTypeSelected: (MapMarkerType) -> Unit,
    onMoreTypesClick: (buttonsOffset: Int) -> Unit,
    onMoreColorsClick: (buttonsOffset: Int) -> Unit,
    dismiss: () -> Unit
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val markerColor = selectedMarkerColor.toColor()
    // A missing type, or a drawableId of zero or less, falls back to the first entry of
    // mapObjectsMarkers; first() throws NoSuchElementException if that map is empty.
    val drawableId = selectedMarkerType?.drawableId?.takeIf { it > 0 }
        ?: mapObjectsMarkers.values.first().drawableId
    // A missing type or a stringId of 0 gives an empty name, since 0 is never a valid resource id.
    val typeName = selectedMarkerType?.stringId?.takeIf { it != 0 }?.let { context.getString(it) } ?: ""
    // Keyed on androidId, so another marker loads its own name, while the same marker keeps
    // unsaved edits across recreation.
    val title = rememberSaveable(mapObject.model.androidId) { mutableStateOf(mapObject.model.name.orEmpty()) }
    val comment = rememberSaveable(mapObject.model.androidId) { mutableStateOf(mapObject.model.comment.orEmpty()) }
    val buttonsInitialOffsetState = rememberSaveable { mutableIntStateOf(0) }
    val stickyRowHeight = rememberSaveable { mutableIntStateOf(0) }
    // Built from the current clock on each recomposition: two-digit month, day and year, then an
    // unpadded 12-hour time with AM/PM, in US format whatever the device locale.
    val date = SimpleDateFormat("MM/dd/yy h:mm a", Locale.US).format(System.currentTimeMillis())

    // The bottom padding turns the sticky row's pixel height into dp; before the row reports its
    // height it is 0.
    Column(
        modifier = Modifier
            .height(mapObject.bottomSheetFullHeight)
            .padding(start = 24.dp, end = 24.dp, bottom = with(LocalDensity.current) { stickyRowHeight.intValue.toDp() })
            .verticalScroll(rememberScrollState())
    ) {
        // An empty title shows the type's name instead, but title.value stays empty, so Save
        // writes an empty name.
        BottomSheetTitleSection(
            iconDrawable = drawableId,
            iconBackgroundColor = markerColor,
            iconVisible = true,
            titleText = title.value.ifEmpty { typeName },
            titleInputEnabled = true,
            onTitleChanged = { title.value = it },
            dateTime = date
        )

        BottomSheetCoordinates(
            modifier = Modifier.padding(top = 24.dp),
            latLng = mapObject.model.location,
            canCopy = true
        )

        BottomSheetCommentField(
            value = comment.value,
            modifier = Modifier
                .padding(top = 24.dp)
                .fillMaxWidth(),
            isEnabled = true,
            textStyle = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurfaceVariant
            ),
            onValueChange = { comment.value = it }
        )

        // Passes the stored button offset to onMoreTypesClick, the same value the colour section's
        // more button uses.
        MarkerTypeSection(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp),
            mapObject = mapObject,
            selectedMarkerType = selectedMarkerType?.typeId,
            isEditable = true,
            selectedColor = markerColor,
            onMarkerTypeClick = onMarkerTypeSelected,
            onMoreClick = { onMoreTypesClick(buttonsInitialOffsetState.intValue) }
        )

        ColorSection(
            modifier = Modifier.padding(top = 24.dp),
            fillColor = markerColor,
            onMoreClick = { onMoreColorsClick(buttonsInitialOffsetState.intValue) }
        )
    }

    // Reports the row's initial offset, used by both more buttons, and its height, used as the
    // column's bottom padding.
    BottomSheetStickyRow(
        bottomSheetPeekHeight = mapObject.bottomSheetPeekHeight,
        sheetState = sheetState,
        onInitialOffsetSet = { buttonsInitialOffsetState.intValue = it },
        onRowHeightChange = { stickyRowHeight.intValue = it }
    ) {
        BottomSheetCancelButton(onClick = dismiss)
        HorizontalSpacer(8.dp)
        BottomSheetSaveButton(onClick = save@{
            // as? Int returns from the save lambda when no type is chosen or typeId isn't an Int,
            // leaving the model and onSaveMarker untouched.
            val type = selectedMarkerType?.typeId as? Int ?: return@save
            // Clears focus from the title or comment field before the model is written.
            focusManager.clearFocus()
            mapObject.model.let { model ->
                model.mType = type
                model.color = selectedMarkerColor
                model.name = title.value
                model.comment = comment.value
            }
            // Runs only after the model holds all four values, so the callback sees them.
            onSaveMarker()
        })
    }
}
