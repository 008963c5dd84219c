/*
 * Shows one map marker in a bottom sheet and switches it between viewing and editing. Title and
 * comment drafts live in local saveable state, while the selected type and color belong to the
 * caller: changes go out through onMarkerTypeChanged and onMarkerColorChanged and come back as
 * selectedMarkerType and selectedMarkerColor. The isEditing and isDetailsExpanded flags are
 * mutable state held on mapObject, so the caller sees them too. A LaunchedEffect ties the details
 * flag to the sheet's target position. Save copies the drafts and selections into mapObject.model
 * before it calls onSaveMarker.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.draronor.core.R
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCancelButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCommentField
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCoordinates
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetDeleteButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetDetailsButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetDirectionsButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetEditButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetSaveButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetShareButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetStickyRow
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetTitleSection
import com.draronor.core.mvvm.mapping.ui.composables.ColorSection
import com.draronor.core.mvvm.mapping.ui.composables.DeleteMapObjectDialog
import com.draronor.core.ui.composables.HorizontalSpacer
import com.draronor.core.ui.theme.toColor
import com.draronor.core.util.extensions.toDp

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.launch

@OptIn(
    ExperimentalMaterial3Api::class
)
@Composable
fun EditMarkerBottomSheet(
    mapObject: MapObject.Marker,
    sheetState: BottomSheetScaffoldState,
    selectedMarkerType: Int,
    selectedMarkerColor: String,
    canEdit: Boolean = false,
    onMarkerTypeChanged: (markerType: Int) -> Unit,
    onMarkerColorChanged: (color: String) -> Unit,
    onSaveMarker: () -> Unit,
    onDeleteMarker: () -> Unit,
    onShareMarker: () -> Unit,
    onMoreTypesClick: (buttonsOffset: Int) -> Unit,
    onMoreColorsClick: (buttonsOffset: Int) -> Unit,
    dismiss: () -> Unit,
    onGetDirections: () -> Unit
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val coroutineScope = rememberCoroutineScope()
    // If the marker map has no entry for mType, the first entry's drawable is used instead.
    val drawableId = mapObjectsMarkers[mapObject.model.mType]?.drawableId
        ?: mapObjectsMarkers.values.first().drawableId
    val isEditing = mapObject.isEditing
    val detailsExpanded = mapObject.isDetailsExpanded
    // Keyed on primaryKey so that switching to a different marker closes any open delete dialog.
    val isDeleteDialogShown = remember(mapObject.model.primaryKey) { mutableStateOf(false) }
    // Holds the offset reported by the sticky row through onInitialOffsetSet. It is passed to
    // onMoreTypesClick and onMoreColorsClick, and stays 0 until the row reports a value.
    val buttonsInitialOffsetState = rememberSaveable { mutableIntStateOf(0) }
    // Falls back to an empty string when mType has no entry in the marker map.
    val markerName = mapObjectsMarkers[mapObject.model.mType]?.let { context.getString(it.stringId) } ?: ""
    // Keyed on isEditing as well as androidId, so the title is rebuilt every time editing starts
    // or stops. With an empty name, viewing shows the capitalized type name and editing starts
    // from a blank field. A typed draft is therefore lost when editing ends.
    val title = rememberSaveable(isEditing.value, mapObject.model.androidId) {
        val markerTypeName = markerName.replaceFirstChar { it.titlecase(Locale.getDefault()) }
        mutableStateOf(
            if (mapObject.model.name.isNullOrEmpty()) {
                if (isEditing.value) ""
                else markerTypeName
            } else {
                mapObject.model.name ?: markerTypeName
            }
        )
    }
    // Keyed only on androidId, so the draft survives edit toggles. Cancel resets it explicitly.
    val comment =
        rememberSaveable(mapObject.model.androidId) { mutableStateOf(mapObject.model.comment.orEmpty()) }
    // Computed once per androidId from the saved model type. Picking a different type while
    // editing does not change which sections are shown.
    val isSpecialType = remember(mapObject.model.androidId) {
        mutableStateOf(mapObject.model.mType == 2)
    }
    // Reformatted on every recomposition with a fixed US locale, whatever the device locale is.
    val date =
        SimpleDateFormat("MM/dd/yy h:mm a", Locale.US).format(mapObject.model.msTime)
    val sheetTargetValue = sheetState.bottomSheetState.targetValue
    // Runs again whenever the sheet's target changes. Details open only when the sheet is heading
    // to Expanded while editing. Heading to PartiallyExpanded or Hidden always closes them.
    LaunchedEffect(sheetTargetValue) {
        val expandDetails = when (sheetState.bottomSheetState.targetValue) {
            SheetValue.Expanded -> isEditing.value
            SheetValue.PartiallyExpanded, SheetValue.Hidden -> false
        }
        detailsExpanded.value = expandDetails
    }
    // Set from the sticky row's measured height. It starts at 0, so until the first layout pass
    // the bottom content can sit under that row.
    val stickyRowPadding = remember { mutableStateOf(0.dp) }
    Column(modifier = Modifier
        .height(mapObject.bottomSheetFullHeight)
        // Leaves room for the sticky row drawn over the bottom of the sheet
        .padding(start = 24.dp, end = 24.dp, bottom = stickyRowPadding.value)
        .verticalScroll(rememberScrollState())) {
        BottomSheetTitleSection(
            iconDrawable = drawableId,
            iconBackgroundColor = selectedMarkerColor.toColor(),
            iconVisible = !isEditing.value,
            titleText = title.value,
            titleInputEnabled = isEditing.value,
            onTitleChanged = { title.value = it },
            dateTime = date)

        BottomSheetCoordinates(
            modifier = Modifier.padding(top = 24.dp),
            latLng = mapObject.model.location,
            canCopy = !isEditing.value)

        // The cases are: while viewing, the field shows if the saved comment is non-empty or
        // details are expanded; while editing, it shows only when details are expanded. The check
        // uses the saved model comment, not the draft.
        AnimatedVisibility(
            visible = (detailsExpanded.value || !isEditing.value) &&
                (!mapObject.model.comment.isNullOrEmpty() || isEditing.value || detailsExpanded.value)
        ) {
            BottomSheetCommentField(
                value = comment.value,
                modifier = Modifier
                    .padding(top = 24.dp)
                    .fillMaxWidth(),
                isEnabled = isEditing.value,
                textStyle = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                ),
                onValueChange = { newValue -> comment.value = newValue }
            )
        }

        // The type and color controls and the delete button are left out entirely for the special
        // type.
        if (!isSpecialType.value) {
            AnimatedVisibility(visible = (isEditing.value)) {
                // The clicked type's typeId is cast to Int before it goes to the caller. The
                // highlighted choice comes back as selectedMarkerType, not from local state.
                MarkerTypeSection(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp),
                    mapObject = mapObject,
                    selectedMarkerType = selectedMarkerType,
                    isEditable = isEditing.value,
                    selectedColor = selectedMarkerColor.toColor(),
                    onMarkerTypeClick = { markerType -> onMarkerTypeChanged(markerType.typeId as Int) },
                    onMoreClick = {
                        onMoreTypesClick(buttonsInitialOffsetState.intValue)
                    })
            }

            // The delete button only raises the confirmation dialog; the actual deletion happens
            // in the dialog's confirm action below.
            AnimatedVisibility(visible = (detailsExpanded.value)) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    ColorSection(
                        fillColor = selectedMarkerColor.toColor(),
                        onMoreClick = { onMoreColorsClick(buttonsInitialOffsetState.intValue) }
                    )
                    BottomSheetDeleteButton(onClick = { isDeleteDialogShown.value = true })
                }
            }
        }
    }
    // The row's measured height, converted to dp, becomes the column's bottom padding, which keeps
    // the scrolling content clear of the buttons.
    BottomSheetStickyRow(
        modifier = Modifier.onGloballyPositioned { stickyRowPadding.value = it.size.height.toDp() },
        bottomSheetPeekHeight = mapObject.bottomSheetPeekHeight,
        sheetState = sheetState,
        onInitialOffsetSet = { buttonsInitialOffsetState.intValue = it },
        content = {
            if (isEditing.value) {
                // wasExpanded is captured at click time, so the toggle uses the state the user
                // saw. The flag flips only after the expand or partial-expand call returns.
                BottomSheetDetailsButton(
                    isExpanded = detailsExpanded.value,
                    onClick = {
                        val wasExpanded = detailsExpanded.value
                        coroutineScope.launch {
                            if (!wasExpanded) {
                                sheetState.bottomSheetState.expand()
                            } else {
                                sheetState.bottomSheetState.partialExpand()
                            }
                            detailsExpanded.value = !wasExpanded
                        }
                    }
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Directions and share appear only while viewing.
                if (!isEditing.value) {
                    BottomSheetDirectionsButton(
                        onClick = onGetDirections
                    )
                    HorizontalSpacer(8.dp)
                    BottomSheetShareButton(onClick = onShareMarker)
                }
                // canEdit defaults to false, so Edit and Cancel stay hidden unless the caller
                // enables them.
                if (canEdit) {
                    HorizontalSpacer(8.dp)
                    if (isEditing.value) {
                        // Cancel restores the drafts from the model and pushes the saved type and
                        // color back to the caller. Setting isEditing to false then rebuilds the
                        // title, so an empty name shows the type name again.
                        BottomSheetCancelButton(
                            onClick = {
                                title.value = mapObject.model.name.orEmpty()
                                comment.value = mapObject.model.comment.orEmpty()
                                onMarkerTypeChanged(mapObject.model.mType)
                                onMarkerColorChanged(mapObject.model.color.orEmpty())
                                coroutineScope.launch { sheetState.bottomSheetState.partialExpand() }
                                isEditing.value = false
                                detailsExpanded.value = false
                            }
                        )
                    } else {
                        // The flags are set before expand() suspends, so the fields become
                        // editable immediately. When the LaunchedEffect sees the Expanded target,
                        // it keeps details open because isEditing is already true.
                        BottomSheetEditButton(onClick = {
                            coroutineScope.launch {
                                isEditing.value = true
                                detailsExpanded.value = true
                                sheetState.bottomSheetState.expand()
                            }
                        })
                    }
                }
                if (isEditing.value) {
                    Spacer(modifier = Modifier.width(8.dp))
                    // Saving is ignored while the color is empty or the type is negative.
                    // Otherwise the model held by mapObject is changed in place before
                    // onSaveMarker runs, so the callback reads the new values.
                    BottomSheetSaveButton(
                        onClick = {
                            if (selectedMarkerColor.isEmpty() || selectedMarkerType < 0) return@BottomSheetSaveButton

                            focusManager.clearFocus()
                            mapObject.model.let { model ->
                                model.color = selectedMarkerColor
                                model.mType = selectedMarkerType
                                model.name = title.value
                                model.comment = comment.value
                            }
                            onSaveMarker()

                            if (mapObject.isNew) {
                                // A new marker closes the sheet after saving. An existing one
                                // stays open and returns to view mode.
                                dismiss()
                            } else {
                                isEditing.value = false
                                detailsExpanded.value = false
                            }
                        }
                    )
                }
            }

        }
    )

    // Confirming hides the dialog, dismisses the sheet and clears focus before onDeleteMarker
    // runs. Dismissing only hides the dialog.
    if (isDeleteDialogShown.value) {
        val message =
            stringResource(
                R.string.confirmation_delete_marker
            )
        DeleteMapObjectDialog(
            message = message,
            confirmButton = {
                isDeleteDialogShown.value = false
                dismiss()
                focusManager.clearFocus()
                onDeleteMarker()
            },
            dismissButton = {
                isDeleteDialogShown.value = false
            }
        )
    }
}
