/*
 * Renders the map bottom sheet for one line annotation, switching between a read-only view and an
 * edit form according to the line's `isEditing` flag. Title, comment and line type are held as
 * local saveable state seeded from `mapObject.model`, so typing never touches the model directly.
 * The sheet's target position drives the `isDetailsExpanded` flag, which in turn shows the
 * comment, colour and delete sections. Button clicks in the sticky row build handler objects from
 * this local state and invoke them at once. The sticky row's measured height is fed back as bottom
 * padding for the scrolling column.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape.ShapeTypeSection
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape.ShapeViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape.lineTypes
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetDeleteButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCancelButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCommentField
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetDetailsButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetEditButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetLineDistance
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetSaveButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetShareButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetStickyRow
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetTitleSection
import com.draronor.core.mvvm.mapping.ui.composables.ColorSection
import com.draronor.core.mvvm.mapping.ui.composables.DeleteMapObjectDialog
import com.draronor.core.ui.theme.toColor
import com.draronor.core.util.extensions.toDp
import org.koin.androidx.compose.koinViewModel
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * `selectedColor` is a string turned into a colour with `toColor()` for both the icon and the
 * colour swatch. `canEdit` only decides whether the Edit or Cancel button appears; it does not
 * hide Save. `onMoreColorsClick` receives the offset most recently reported by the sticky row.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditLineBottomSheet(
    mapObject: MapObject.Line,
    sheetState: BottomSheetScaffoldState,
    selectedColor: String,
    canEdit: Boolean = false,
    onColorChanged: (String) -> Unit,
    onSaveLine: () -> Unit,
    onDeleteLine: () -> Unit,
    onShareLine: () -> Unit,
    onMoreColorsClick: (offset: Int) -> Unit,
    dismiss: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    val viewModel: ShapeViewModel = koinViewModel()
    val scope = rememberCoroutineScope()

    val id = mapObject.model.androidId
    // Not keyed, so the icon is looked up once and kept. `first` throws `NoSuchElementException`
    // if no entry in `lineTypes` has a `typeId` equal to the model's type.
    val icon = remember { lineTypes.first { it.typeId == mapObject.model.type }.drawableId }
    // Distance text is recomputed only when the line's `dataJson` changes, not on every
    // recomposition.
    val distance = remember(mapObject.model.dataJson) {
        viewModel.getLineDistanceText(mapObject.model)
    }
    val isEdit = mapObject.isEditing
    val isExpanded = mapObject.isDetailsExpanded
    // Keyed on the edit flag as well as the id, so the title is rebuilt every time editing starts
    // or stops. Example: with type "dashed" and no saved title, view mode shows "Dashed" while
    // edit mode starts from an empty field. A non-empty saved title is used in both modes.
    val title = rememberSaveable(isEdit.value, id) {
        val defaultTitle = mapObject.model.type?.replaceFirstChar {
            it.titlecase(Locale.getDefault())
        } ?: ""
        val savedTitle = mapObject.model.title
        mutableStateOf(
            if (savedTitle.isNullOrEmpty()) {
                if (!isEdit.value) defaultTitle else ""
            } else {
                savedTitle
            }
        )
    }
    // Comment and line type are keyed only on the id, so they survive toggling edit mode and reset
    // only when a different line is shown.
    val comment = rememberSaveable(id) { mutableStateOf(mapObject.model.comment ?: "") }
    val selectedLineType = rememberSaveable(id) { mutableStateOf(mapObject.model.type ?: "") }
    // Not keyed, so the offset reported by the sticky row is kept across lines and configuration
    // changes until the row reports a new one.
    val buttonsInitialOffset = rememberSaveable { mutableIntStateOf(0) }

    // Uses plain `remember`, so an open delete dialog closes when another line is shown and does
    // not survive a configuration change.
    val deleteDialog = remember (id) { mutableStateOf(false) }
    val time = SimpleDateFormat("MM/dd/yy h:mm a", Locale.US).format(mapObject.model.timeUpdated)

    // Restarts whenever the sheet heads for a new position. Details expand only when the sheet is
    // moving to `Expanded` while editing. Moving to Hidden or PartiallyExpanded always collapses
    // them.
    LaunchedEffect(key1 = sheetState.bottomSheetState.targetValue) {
        isExpanded.value = when(sheetState.bottomSheetState.targetValue) {
            SheetValue.Hidden -> false
            SheetValue.PartiallyExpanded -> false
            SheetValue.Expanded -> isEdit.value
        }
    }

    // Starts at zero and is replaced by the sticky row's measured height, so on the first frame
    // the column has no bottom padding.
    var stickyRowPadding by remember { mutableStateOf(0.dp) }

    Column(
        Modifier
            .height(mapObject.bottomSheetFullHeight)
            .padding(
                start = 24.dp,
                bottom = stickyRowPadding,
                top = 0.dp,
                end = 24.dp
            )
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BottomSheetTitleSection(
            iconDrawable = icon,
            iconBackgroundColor = selectedColor.toColor(),
            iconVisible = !isEdit.value,
            titleText = title.value,
            titleInputEnabled = isEdit.value,
            onTitleChanged = { title.value = it },
            dateTime = time)
        BottomSheetLineDistance(modifier = Modifier.padding(top = 24.dp), measurementText = distance)

        // In view mode the comment shows when it is non-empty or details are expanded. In edit
        // mode it shows only while details are expanded, because the second clause is then always
        // true. Example: editing with details collapsed hides even a saved comment.
        val showComment = (isExpanded.value || !isEdit.value) && (!mapObject.model.comment.isNullOrEmpty() || isEdit.value || isExpanded.value)
        AnimatedVisibility(showComment) {
            BottomSheetCommentField(
                value = comment.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                isEnabled = isEdit.value,
                textStyle = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)) {
                // Edits stay in the local comment state until a save handler reads them.
                comment.value = it
            }
        }

        // The line-type picker exists only in edit mode. Its click handler receives the colour
        // callback as well as the selected-type state.
        AnimatedVisibility(isEdit.value ) {
            ShapeTypeSection(
                modifier = Modifier.padding(top = 24.dp),
                headline = "LINE TYPE",
                shapeType = selectedLineType.value,
                shapeTypes = lineTypes,
                onShapeTypeClick = LineTypeChangeHandler(onColorChanged, selectedLineType)
            )
        }
        AnimatedVisibility(isExpanded.value) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                ColorSection(
                    fillColor = selectedColor.toColor(),
                    onMoreClick = {
                        onMoreColorsClick.invoke(buttonsInitialOffset.intValue)
                    }
                )
                // Only raises the confirmation flag. Deletion itself happens in the dialog's
                // confirm action.
                BottomSheetDeleteButton { deleteDialog.value = true }
            }
        }
        Spacer(modifier = Modifier.weight(1f))
    }

    // Its measured height becomes the column's bottom padding. The offset it reports is stored for
    // `onMoreColorsClick`.
    BottomSheetStickyRow(
        modifier = Modifier.onGloballyPositioned { coordinates ->
            stickyRowPadding = coordinates.size.height.toDp()
        },
        mapObject.bottomSheetPeekHeight,
        sheetState,
        onInitialOffsetSet = { buttonsInitialOffset.intValue = it } ) {

        // The details toggle is offered only while editing, matching the effect above that never
        // expands details in view mode.
        if (isEdit.value) {
            BottomSheetDetailsButton(
                isExpanded = isExpanded.value,
                onClick = {
                    ToggleDetailsHandler(scope, isExpanded, sheetState)()
                }
            )
        }

        Row(modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top ) {

            if (!isEdit.value) {
                BottomSheetShareButton(onShareLine)
            }

            // The 8 dp spacer is placed only when an Edit or Cancel button follows.
            if (canEdit) {
                Spacer(modifier = Modifier.width(8.dp))
                if (isEdit.value) {
                    BottomSheetCancelButton {
                        // Receives the model together with every local state and the sheet state,
                        // so cancelling can touch title, comment, line type, both flags and the
                        // sheet in one call.
                        CancelEditHandler(
                            mapObject,
                            onColorChanged,
                            scope,
                            title,
                            comment,
                            selectedLineType,
                            isEdit,
                            isExpanded,
                            sheetState)()
                    }
                } else {
                    BottomSheetEditButton {
                        StartEditHandler(
                            scope,
                            isEdit,
                            isExpanded,
                            sheetState)() }
                }
            }

            // Shown whenever the line is in edit mode, regardless of `canEdit`.
            if (isEdit.value) {
                Spacer(modifier = Modifier.width(8.dp))
                BottomSheetSaveButton {
                    SaveLineHandler(
                        mapObject,
                        focusManager,
                        onSaveLine,
                        dismiss,
                        selectedColor,
                        title,
                        comment,
                        selectedLineType,
                        isEdit,
                        isExpanded)()
                }
            }
        }

        // The dialog is composed inside the sticky row's content while the flag is true. Confirm
        // runs the delete action and dismiss runs the close action, and both receive the same
        // flag.
        if (deleteDialog.value) {
            DeleteMapObjectDialog(
                message = stringResource(R.string.confirmation_delete_line),
                confirmButton = {
                    DeleteLineAction(
                        focusManager,
                        dismiss,
                        onDeleteLine,
                        deleteDialog)()
                },
                dismissButton = {
                    CloseDeleteDialogAction(deleteDialog)()
                })
        }
    }
}
