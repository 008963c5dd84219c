/*
 * Shows a bottom sheet for adding a line annotation, with title, measured distance, comment, line
 * type and color controls. Edits to the title, comment, line type and color go both into local
 * Compose state and straight into mapObject.model. A LaunchedEffect keyed on the sheet's target
 * value keeps the shared isDetailsExpanded flag in step with the sheet, and the details button
 * moves the sheet the other way. The sticky button row measures its own height and feeds it back
 * as bottom padding for the scrolling column. Saving requires a line type and fills in a default
 * color before handing the object to onSaveLine and dismissing.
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
import androidx.compose.ui.unit.dp
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape.ShapeViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape.ShapeTypeSection
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape.lineTypes
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCancelButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCommentField
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetDetailsButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetLineDistance
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetSaveButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetStickyRow
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetTitleSection
import com.draronor.core.mvvm.mapping.ui.composables.ColorSection
import com.draronor.core.ui.theme.shapeBSDefaultColor
import com.draronor.core.ui.theme.ShapeColors
import com.draronor.core.ui.theme.toColor
import com.draronor.core.ui.theme.toHex
import com.draronor.core.util.extensions.showLongToast
import com.draronor.core.util.extensions.toDp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * onMoreColorsClick receives the sticky row's initial offset captured through onInitialOffsetSet,
 * and dismiss runs after both cancel and a successful save.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddLineBottomSheet(
    mapObject: MapObject.Line,
    sheetState: BottomSheetScaffoldState,
    onSaveLine: (MapObject.Line) -> Unit = {},
    onMoreColorsClick: (Int) -> Unit = {},
    onCancel: () -> Unit = {},
    dismiss: () -> Unit = {},
) {
    val context = LocalContext.current
    val focus = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    val shapeViewModel: ShapeViewModel = koinViewModel()
    val mapModel = mapObject.model
    val mapModelId = mapModel.androidId

    // MARK: State variables
    val title = rememberSaveable(mapModelId) { mutableStateOf("") }
    // Keyed on androidId, so title and comment start empty again whenever a different model is
    // shown, and rememberSaveable keeps them across configuration changes.
    val comment = rememberSaveable(mapModelId) { mutableStateOf("") }
    // Holds the offset reported by BottomSheetStickyRow, read later only when the more-colors
    // button is pressed.
    val buttonsInitialOffset = rememberSaveable { mutableIntStateOf(0) }
    // Recomputed only when the model's dataJson changes, so edits to title, type or color do not
    // re-measure the line.
    val lineDistance = remember(mapModel.dataJson) { shapeViewModel.getLineDistanceText(mapModel) }
    // Uses the model's stored color when it has one, otherwise shapeBSDefaultColor.
    val selectedColor = remember(mapModelId) { mutableStateOf(mapModel.color?.toColor() ?: shapeBSDefaultColor) }
    // Captured once per model id, so the header shows when the sheet was first composed for this
    // model rather than the current time.
    val date  = remember(mapModelId) { mutableStateOf(Calendar.getInstance().time) }
    // Two-digit month, day and year with a 12-hour clock and AM/PM marker; the US locale fixes the
    // marker text regardless of device settings.
    val dateFormat = SimpleDateFormat("MM/dd/yy h:mm a", Locale.US)
    val dateString = dateFormat.format(date.value)

    // The flag belongs to mapObject rather than this composable, so its value outlives this
    // sheet's composition.
    val detailsExpanded = mapObject.isDetailsExpanded

    // Reacting to targetValue rather than currentValue flips the flag as soon as a drag or
    // animation heads toward a state, so Hidden and PartiallyExpanded collapse the details and
    // Expanded opens them.
    LaunchedEffect(key1 = sheetState.bottomSheetState.targetValue) {
        when (sheetState.bottomSheetState.targetValue) {
            SheetValue.Hidden -> {
                detailsExpanded.value = false
            }

            SheetValue.PartiallyExpanded -> {
                detailsExpanded.value = false
            }

            SheetValue.Expanded -> {
                detailsExpanded.value = true
            }
        }
    }

    // Starts at zero and is set to the sticky row's measured height once it is laid out, giving
    // the column room at the bottom.
    val stickyRowPadding = remember { mutableStateOf(0.dp) }
    // Fixed to the full sheet height and scrollable, so the expanded details can exceed the
    // visible area.
    Column(
        modifier = Modifier
            .height(mapObject.bottomSheetFullHeight)
            .padding(start = 24.dp, top = 0.dp, end = 24.dp, bottom = stickyRowPadding.value)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // No icon is shown; each title edit updates both the local state and the model.
        BottomSheetTitleSection(
            iconDrawable = 0,
            iconBackgroundColor = selectedColor.value,
            iconVisible = false,
            titleText = title.value,
            titleInputEnabled = true,
            onTitleChanged = { newTitle ->
                title.value = newTitle
                mapObject.model.title = newTitle
            },
            dateTime = dateString
        )

        BottomSheetLineDistance(
            measurementText = lineDistance,
            modifier = Modifier.padding(top = 24.dp)
        )

        // The comment field appears only while details are expanded.
        AnimatedVisibility(visible = detailsExpanded.value) {
            BottomSheetCommentField(
                value = comment.value,
                isEnabled = true,
                textStyle = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                ),
                modifier = Modifier
                    .padding(top = 24.dp)
                    .fillMaxWidth()
            ) { newComment ->
                comment.value = newComment
                mapObject.model.comment = newComment
            }
        }

        // Picking a line type also replaces the color with that type's color, overriding any
        // earlier color choice.
        ShapeTypeSection(
            modifier = Modifier.padding(top = 24.dp),
            headline = "LINE TYPE",
            shapeType = mapObject.model.type,
            shapeTypes = lineTypes) { lineType ->
            mapObject.model.type = lineType
            selectedColor.value = ShapeColors.getColorByLineType(lineType)
            selectedColor.value.toHex().also {
                mapObject.model.color = it
            }
        }

        // Color choices are also written to the model as hex, and focus is cleared so the keyboard
        // closes after a tap.
        AnimatedVisibility(visible = detailsExpanded.value) {
            ColorSection(
                modifier = Modifier.padding(top = 24.dp),
                fillColor = selectedColor.value,
                onColorClick = { color ->
                    color.also { selectedColor.value = it }
                    mapObject.model.color = color.toHex()
                    focus.clearFocus()
                },
                onMoreClick = {
                    onMoreColorsClick(buttonsInitialOffset.intValue)
                },
            )
        }

    }

    // Converts the row's pixel height to dp, which recomposes the column with matching bottom
    // padding.
    BottomSheetStickyRow(
        modifier = Modifier
            .onGloballyPositioned { coordinates ->
                stickyRowPadding.value = coordinates.size.height.toDp()
            },
        bottomSheetPeekHeight = mapObject.bottomSheetPeekHeight,
        sheetState = sheetState,
        onInitialOffsetSet = { offset -> buttonsInitialOffset.intValue = offset },
    ) {
        // Flips the flag first, then animates the sheet to match; the LaunchedEffect then sets the
        // same value from the new target.
        BottomSheetDetailsButton(
            isExpanded = detailsExpanded.value,
            onClick = {
                detailsExpanded.value = ! detailsExpanded.value

                scope.launch {
                    if (detailsExpanded.value) {
                        sheetState.bottomSheetState.expand()
                    } else {
                        sheetState.bottomSheetState.partialExpand()
                    }
                }
            }
        )

        Spacer(modifier = Modifier.width(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Clears focus before calling onCancel and then dismiss.
            BottomSheetCancelButton {
                focus.clearFocus()
                onCancel()
                dismiss()
            }

            Spacer(modifier = Modifier.width(8.dp))

            BottomSheetSaveButton {
                focus.clearFocus()
                // Without a line type the sheet shows a warning toast and stays open, with nothing
                // saved or dismissed.
                if (mapObject.model.type == null) {
                    context.showLongToast(context.resources.getString(R.string.select_line_type_warning))
                    return@BottomSheetSaveButton
                } else {
                    // A null or empty color is replaced by the default color's hex so the saved
                    // line always carries one.
                    if (mapObject.model.color.isNullOrEmpty()) {
                        mapObject.model.color = shapeBSDefaultColor.toHex()
                    }
                }

                // Passes the same mapObject whose model was changed in place by the edits above.
                onSaveLine(mapObject)
                dismiss()
            }
        }
    }
}
