/*
 * Renders the bottom sheet content for editing a shape's title, comment, type and colors before
 * saving it. Title, comment and type are kept in saveable state keyed by the model's androidId,
 * while the caller owns the fill color, boundary color and opacity and receives changes through
 * callbacks. A scrollable Column holds the form, and BottomSheetStickyRow below it holds the
 * details, cancel and save buttons. The sticky row's measured height becomes the Column's bottom
 * padding. The shared isExpanded flag is updated both from the sheet's target position and by the
 * details button, and it controls whether the comment and color sections are visible.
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import com.draronor.core.R
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetStickyRow
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetTitleSection
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetDetailsButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCancelButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetSaveButton
import com.draronor.core.mvvm.mapping.ui.composables.ColorSection
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetShapeArea
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCommentField
import com.draronor.core.ui.theme.ShapeColors
import com.draronor.core.ui.theme.toColor
import com.draronor.core.ui.theme.toHex
import com.draronor.core.util.extensions.showLongToast
import com.draronor.core.util.extensions.toDp
import org.koin.androidx.compose.koinViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * On save, the model is only changed if a shape type is selected; cancel leaves the model
 * untouched.
 */
@Composable
fun AddShapeBottomSheet(
    mapObject: MapObject.Shape,
    sheetState: BottomSheetScaffoldState,
    selectedFillColor: String,
    selectedBoundaryColor: String,
    selectedOpacity: Int,
    onFillColorChanged: (String) -> Unit,
    onBoundaryColorChanged: (String) -> Unit,
    onOpacityChanged: (Int) -> Unit,
    onSaveShape: () -> Unit,
    onMoreColorsClick: (Int) -> Unit = {},
    onCancel: () -> Unit,
    dismiss: () -> Unit
) {

    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    val viewModel = koinViewModel<ShapeViewModel>()

    // Keying the saved state by refId means a different shape reloads its title, comment and type
    // from its own model. The same refId keeps the user's edits across recomposition and
    // configuration changes.
    val refId = mapObject.model.androidId
    val isExpanded = mapObject.isDetailsExpanded

    // A null title starts the field as an empty string; the comment below is handled the same way.
    val title = rememberSaveable(refId) { mutableStateOf(mapObject.model.title ?: "") }

    val comment = rememberSaveable(refId) {
        mutableStateOf(mapObject.model.comment ?: "")
    }

    // Starts at 0 until the sticky row reports its offset through onInitialOffsetSet; the latest
    // value is passed to onMoreColorsClick.
    val rightRowOffsetY = rememberSaveable { mutableIntStateOf(0) }

    // The area text is recomputed only when the shape's wkt changes, not on every recomposition.
    val shapeArea = remember(mapObject.model.wkt) {
        viewModel.getShapeAreaText(mapObject.model)
    }

    val shapeType = rememberSaveable(refId) { mutableStateOf(mapObject.model.type) }
    // The timestamp is captured once per refId, so the displayed time stays fixed while the sheet
    // recomposes.
    val date = remember(refId) { mutableStateOf(Calendar.getInstance().time) }
    // Produces a 12-hour US-locale stamp with an AM/PM marker; the formatter itself is rebuilt on
    // every recomposition.
    val format = SimpleDateFormat("MM/dd/yy h:mm a", Locale.US)
    val dateTimeStamp = format.format(date.value)


    // The effect restarts on each change of the sheet's target value, so dragging the sheet fully
    // open sets isExpanded to true and partially collapsing it sets it to false.
    LaunchedEffect(sheetState.bottomSheetState.targetValue) {
        isExpanded.value = sheetState.bottomSheetState.targetValue == SheetValue.Expanded
    }

    // Stays 0.dp until the sticky row is first measured; after that, the Column's bottom padding
    // equals the row's height.
    var stickyRowHeight by remember { mutableStateOf(0.dp) }

    Column(
        modifier = Modifier
            .height(mapObject.bottomSheetFullHeight)
            .padding(bottom = stickyRowHeight, start = 24.dp, end = 24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        val textColor = selectedFillColor.toColor()

        BottomSheetTitleSection(
            iconDrawable = 0,
            iconBackgroundColor = textColor,
            iconVisible = false,
            titleText = title.value,
            titleInputEnabled = true,
            dateTime = dateTimeStamp,
            onTitleChanged = {
                title.value = it
            })

        BottomSheetShapeArea(
            modifier = Modifier
                .padding(top = 24.dp),
            measurementText = shapeArea)

        AnimatedVisibility(
            visible = isExpanded.value
        ) {
            BottomSheetCommentField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                value = comment.value,
                isEnabled = true,
                textStyle = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                onValueChange = {
                    comment.value = it
                }
            )
        }

        // Picking a type replaces both the fill and boundary colors with that type's single color
        // and resets opacity to the type's default fill opacity. Any custom color chosen earlier
        // is discarded, and the new values come back through the parent as selectedFillColor,
        // selectedBoundaryColor and selectedOpacity.
        ShapeTypeSection(
            modifier = Modifier
                .padding(top = 24.dp),
            headline = "SHAPE TYPE",
            shapeType = shapeType.value,
            shapeTypes = shapeTypes,
            onShapeTypeClick = { type ->
                shapeType.value = type
                
                // Get the color for this shape type and update fill and stroke colors
                val shapeColor = ShapeColors.getColorByShapeType(type)
                val defaultAppearance = ShapeModel.defaultShapeAppearanceByType(type)
                
                // Update fill color, stroke color, and opacity all at once
                onFillColorChanged(shapeColor.toHex())
                onBoundaryColorChanged(shapeColor.toHex())
                onOpacityChanged(defaultAppearance.fillOpacity)
            }
        )

        AnimatedVisibility(
            visible = isExpanded.value
        ) {
            // Shown only while expanded; the more-colors callback receives the sticky row's most
            // recently reported vertical offset.
            ColorSection(
                modifier = Modifier
                    .padding(top = 24.dp),
                fillColor = selectedFillColor.toColor(),
                boundaryColor = selectedBoundaryColor.toColor(),
                onMoreClick = { onMoreColorsClick(rightRowOffsetY.intValue) }
            )
        }
    }

    // Each layout pass converts the row's pixel height to dp and stores it, which updates the
    // Column padding above.
    BottomSheetStickyRow(
        modifier = Modifier
            .onGloballyPositioned { layoutCoordinates ->
                stickyRowHeight = layoutCoordinates.size.height.toDp()
            },
        bottomSheetPeekHeight = mapObject.bottomSheetPeekHeight,
        sheetState = sheetState,
        onInitialOffsetSet = {
            rightRowOffsetY.intValue = it
        },
    ) {

        // The flag is flipped immediately, and the sheet animates in a coroutine. When the
        // animation changes the target value, the LaunchedEffect sets isExpanded to the same value
        // again.
        BottomSheetDetailsButton(
            onClick = {
                isExpanded.value = !isExpanded.value
                scope.launch {
                    if (isExpanded.value) {
                        sheetState.bottomSheetState.expand()
                    } else {
                        sheetState.bottomSheetState.partialExpand()
                    }
                }
            },
            isExpanded = isExpanded.value
        )

        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Clearing focus first hides the keyboard. The cancel callback then runs before the
            // sheet is dismissed, and no edits are written to the model.
            BottomSheetCancelButton(
                onClick = {
                    focusManager.clearFocus()
                    onCancel()
                    dismiss()
                }
            )

            Spacer(modifier = Modifier.width(8.dp))

            // Save also clears focus first, so any text field in progress stops editing before the
            // values are read.
            BottomSheetSaveButton(
                onClick = {
                    focusManager.clearFocus()

                    // Validate shape type
                    if (shapeType.value == null) {
                        // With no type selected, a long toast is shown and the handler returns
                        // early. The model is not written and the sheet stays open.
                        val errorMessage = context.resources.getString(R.string.select_shape_type_warning)
                        context.showLongToast(errorMessage)
                        return@BottomSheetSaveButton
                    }

                    // Update shape model with all attributes
                    mapObject.model.apply {
                        // The model is mutated in place before onSaveShape runs, so the callback
                        // sees the edited values.
                        this.title = title.value
                        this.comment = comment.value
                        this.type = shapeType.value
                        // The model's color field receives the boundary color, and fillColor
                        // receives the fill color.
                        this.color = selectedBoundaryColor
                        this.fillColor = selectedFillColor
                        this.fillOpacity = selectedOpacity
                    }

                    onSaveShape()
                    dismiss()
                }
            )
        }

    }
}
