/*
 * Renders the bottom sheet content for one map shape. It switches between a read-only view and an
 * editing mode, driven by the isEditing and isDetailsExpanded states held on the shape itself.
 * Title, comment and type edits live in local saveable state and are written into mapObject.model
 * only when Save is pressed. Fill color, boundary color and opacity are owned by the caller and
 * flow back through callbacks. A sticky row under the scrolling column holds the details, share,
 * edit/cancel and save buttons, and it reports its height so the column can pad its bottom edge.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCancelButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCommentField
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetDeleteButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetDetailsButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetEditButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetGetSoilDataButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetSaveButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetShapeArea
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetShareButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetStickyRow
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetTitleSection
import com.draronor.core.mvvm.mapping.ui.composables.ColorSection
import com.draronor.core.mvvm.mapping.ui.composables.DeleteMapObjectDialog
import com.draronor.core.ui.theme.shapeBSDefaultColor
import com.draronor.core.ui.theme.toColor
import com.draronor.core.ui.theme.toHex
import com.draronor.core.util.extensions.toDp
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * The three selected* values are read as given and pushed back only through the on*Changed
 * callbacks, so the caller must feed changes back in. canEdit defaults to false, which hides the
 * edit and cancel buttons. onMoreColorsClick receives the offset reported by the sticky row.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditShapeBottomSheet(
    mapObject: MapObject.Shape,
    sheetState: BottomSheetScaffoldState,
    selectedFillColor: String,
    selectedBoundaryColor: String,
    selectedOpacity: Int,
    canEdit: Boolean = false,
    onFillColorChanged: (String) -> Unit,
    onBoundaryColorChanged: (String) -> Unit,
    onOpacityChanged: (Int) -> Unit,
    onSaveShape: () -> Unit,
    onDeleteShape: () -> Unit,
    onShareShape: () -> Unit,
    onShowSoil: () -> Unit,
    onMoreColorsClick: (buttonInitialOffset: Int) -> Unit = {},
    dismiss: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    // The view model is resolved through Koin and is used here only to produce the area text.
    val viewModel = koinViewModel<ShapeViewModel>()
    val coroutineScope = rememberCoroutineScope()
    val androidId = mapObject.model.androidId
    // Falls back to the generic polygon type.
    val type = shapeTypes.first {
        // first() returns whichever match comes earliest in shapeTypes order, so the generic
        // entry wins if it is listed before the model's own type. It throws if neither is present.
        it.typeId == mapObject.model.type ||
                it.typeId == "genericpolygon"
    }
    val typeDrawableId = type.drawableId
    // The pattern always uses US formatting: month/day/two-digit year, a 12-hour clock and an
    // AM/PM marker, whatever the device locale. It is recomputed on every recomposition.
    val captionDateText = SimpleDateFormat("MM/dd/yy h:mm a", Locale.US).format(mapObject.model.timeCreated)
    // Keyed on the WKT geometry, so the area text is recomputed only when the shape's geometry
    // changes.
    val mShapeAreaText = remember(mapObject.model.wkt) {
        viewModel.getShapeAreaText(mapObject.model)
    }

    // Both flags delegate to state objects held by mapObject, so any other code holding the same
    // object sees these writes.
    var isInEditing by mapObject.isEditing
    var isDetailsExpanded by mapObject.isDetailsExpanded

    // Annotation.
    var annotationTitle by rememberSaveable(isInEditing, androidId) {
        // Keyed on isInEditing and androidId, so the title is rebuilt on every switch into or out
        // of editing and on every change of shape. A stored title always wins. Without one, view
        // mode shows the type with its first letter capitalized, so type "field" shows "Field".
        // Editing instead starts from an empty field.
        mutableStateOf(
            mapObject.model.type?.replaceFirstChar {
                it.titlecase(Locale.getDefault())
            }.orEmpty().let {
                if (mapObject.model.title.isNullOrEmpty()) {
                    if (isInEditing) {
                        ""
                    } else {
                        it
                    }
                } else {
                    mapObject.model.title ?: it
                }
            }
        )
    }
    // Keyed only on androidId, so comment and type edits survive toggling edit mode. For that
    // reason Cancel must reset them explicitly.
    var annotationComment by rememberSaveable(androidId) { mutableStateOf(mapObject.model.comment.orEmpty()) }
    var annotationType by rememberSaveable(androidId) { mutableStateOf(mapObject.model.type) }
    // Stays 0 until the sticky row reports an offset through onInitialOffsetSet.
    var buttonInitialOffset by rememberSaveable { mutableIntStateOf(0) }

    // This flag is not saveable, so an open dialog is lost on configuration change. It also resets
    // when the shape changes.
    var isDeleteDialogOpen by remember(androidId) { mutableStateOf(false) }

    // While editing, keep the details section in sync with the sheet being expanded
    LaunchedEffect(sheetState.bottomSheetState.targetValue) {
        // The effect restarts each time the target value changes. Outside editing, the details
        // button toggles the flag instead, so dragging the sheet in view mode leaves the details
        // flag untouched.
        if (isInEditing) {
            isDetailsExpanded = sheetState.bottomSheetState.targetValue == SheetValue.Expanded
        }
    }
    // Holds the measured height of the sticky row and stays 0 until first layout. It is used as
    // bottom padding so the column's last items are not hidden under the row.
    var stickyRowPadding by remember { mutableStateOf(0.dp) }

    // The column has a fixed height of bottomSheetFullHeight and scrolls when its content is
    // taller.
    Column(
        modifier = Modifier
            .height(mapObject.bottomSheetFullHeight)
            .padding(start = 24.dp, end = 24.dp, bottom = stickyRowPadding)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        BottomSheetTitleSection(
            iconDrawable = typeDrawableId,
            iconBackgroundColor = selectedBoundaryColor.toColor(),
            iconVisible = !isInEditing,
            titleText = annotationTitle,
            titleInputEnabled = isInEditing,
            onTitleChanged = { annotationTitle = it },
            dateTime = captionDateText
        )
        BottomSheetShapeArea(
            modifier = Modifier.padding(top = 24.dp),
            measurementText = mShapeAreaText
        )
        // In view mode the comment appears only when the model has a saved comment. In editing it
        // appears only while details are expanded. The check reads the saved model comment, not
        // the local draft.
        AnimatedVisibility(visible = (isDetailsExpanded || !isInEditing) && (!mapObject.model.comment.isNullOrEmpty() || isInEditing)) {
            BottomSheetCommentField(
                value = annotationComment,
                modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                isEnabled = isInEditing,
                textStyle = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                onValueChange = { annotationComment = it }
            )
        }
        // The soil data button shows only in view mode with details expanded.
        AnimatedVisibility(visible = (isDetailsExpanded && !isInEditing)) {
            BottomSheetGetSoilDataButton(
                modifier = Modifier.padding(top = 24.dp),
                onClick = onShowSoil,
            )
        }

        // Choosing a type changes only the local annotationType until Save. The headline text is
        // fixed rather than taken from string resources.
        AnimatedVisibility(visible = isInEditing) {
            ShapeTypeSection(
                modifier = Modifier.padding(top = 24.dp),
                headline = "SHAPE TYPE",
                shapeType = annotationType,
                shapeTypes = shapeTypes,
                onShapeTypeClick = { annotationType = it }
            )
        }
        // Color and delete controls show only while editing with details expanded. Delete just
        // opens the confirmation dialog.
        AnimatedVisibility(visible = (isInEditing && isDetailsExpanded)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom
            ) {
                ColorSection(
                    fillColor = selectedFillColor.toColor(),
                    boundaryColor = selectedBoundaryColor.toColor(),
                    onMoreClick = { onMoreColorsClick(buttonInitialOffset) }
                )
                BottomSheetDeleteButton(onClick = { isDeleteDialogOpen = true })
            }
        }
    }

    // On each layout pass the row's pixel height is converted to dp and stored in
    // stickyRowPadding, which recomposes the column's padding.
    BottomSheetStickyRow(
        modifier = Modifier.onGloballyPositioned { coordinates ->
            stickyRowPadding = coordinates.size.height.toDp()
        },
        bottomSheetPeekHeight = mapObject.bottomSheetPeekHeight,
        sheetState = sheetState,
        onInitialOffsetSet = { buttonInitialOffset = it },
    ) {
        BottomSheetDetailsButton(
            isExpanded = isDetailsExpanded,
            onClick = {
                coroutineScope.launch {
                    // The expand and collapse calls suspend until the animation finishes, so the
                    // flag flips afterwards. While editing the flag is not flipped here, because
                    // the LaunchedEffect sets it from the new target value.
                    if (isDetailsExpanded) {
                        sheetState.bottomSheetState.partialExpand()
                    } else {
                        sheetState.bottomSheetState.expand()
                    }
                    if (!isInEditing) {
                        isDetailsExpanded = !isDetailsExpanded
                    }
                }
            }
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
        ) {
            // Share is offered only outside editing.
            if (!isInEditing) {
                BottomSheetShareButton(onShareShape)
            }
            // The spacer is added ahead of edit/cancel even when share is hidden.
            if (canEdit) {
                Spacer(Modifier.width(8.dp))
                if (isInEditing) {
                    // Cancel pushes the saved model colors back to the caller, falling back to the
                    // default color and opacity 40 when a value is null. It then resets the local
                    // drafts. Setting isInEditing to false also rebuilds the title through its
                    // rememberSaveable key. The flags are cleared before the collapse starts, so
                    // the LaunchedEffect ignores the new target.
                    BottomSheetCancelButton(onClick = {
                        onBoundaryColorChanged(mapObject.model.color ?: shapeBSDefaultColor.toHex())
                        onFillColorChanged(mapObject.model.fillColor ?: shapeBSDefaultColor.toHex())
                        onOpacityChanged(mapObject.model.opacity ?: 40)
                        annotationTitle = mapObject.model.title.orEmpty()
                        annotationComment = mapObject.model.comment.orEmpty()
                        annotationType = mapObject.model.type
                        isDetailsExpanded = false
                        isInEditing = false
                        coroutineScope.launch {
                            sheetState.bottomSheetState.partialExpand()
                        }
                    })
                } else {
                    // Both flags are set before expand() starts. When the LaunchedEffect then sees
                    // the Expanded target, it keeps details true rather than fighting the change.
                    BottomSheetEditButton(onClick = {
                        isInEditing = true
                        isDetailsExpanded = true
                        coroutineScope.launch {
                            sheetState.bottomSheetState.expand()
                        }
                    })
                }
            }
            if (isInEditing) {
                Spacer(Modifier.width(8.dp))
                // Save copies the local drafts and the caller's colors into the model in place
                // before onSaveShape runs, so the callback sees the updated model. It also takes
                // focus off the text fields and leaves editing, then dismisses the sheet.
                BottomSheetSaveButton(onClick = {
                    focusManager.clearFocus()
                    mapObject.model.title = annotationTitle
                    mapObject.model.comment = annotationComment
                    mapObject.model.type = annotationType
                    mapObject.model.color = selectedBoundaryColor
                    mapObject.model.opacity = selectedOpacity
                    mapObject.model.fillColor = selectedFillColor
                    isInEditing = false
                    isDetailsExpanded = false
                    onSaveShape()
                    dismiss()
                })
            }
        }
        // Confirm runs onDeleteShape, closes the dialog and dismisses the sheet. Dismiss only
        // closes the dialog.
        if (isDeleteDialogOpen) {
            DeleteMapObjectDialog(
                stringResource(R.string.confirmation_delete_shape),
                confirmButton = {
                    focusManager.clearFocus()
                    onDeleteShape()
                    isDeleteDialogOpen = false
                    dismiss()
                },
                dismissButton = { isDeleteDialogOpen = false }
            )
        }
    }
}
