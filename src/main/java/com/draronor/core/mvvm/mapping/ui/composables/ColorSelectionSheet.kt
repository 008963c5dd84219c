/*
 * Shows a bottom-sheet body for choosing a map object's fill colour, an optional boundary colour
 * and a fill opacity. ColorSelectionSheet holds the current picks in remembered state seeded from
 * its parameters. The swatch cells and the slider write to that state, and the Done button in the
 * sticky row passes all three values to onSave in a single call. Cancel calls onCancel without
 * reading the state. SectionTitle heads each grid section, and SliderLabel floats the current
 * opacity number above the slider.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewDynamicColors
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.draronor.core.R
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.ui.theme.ShapeColors
import com.draronor.core.ui.theme.DraroNorTheme3
import com.draronor.core.ui.theme.DraronorAccentGreen

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColorSelectionSheet(
    mapObject: MapObject,
    hasBoundaryColor: Boolean = false,
    showOpacitySlider: Boolean = true,
    fillColor: Color? = null,
    boundaryColor: Color? = null,
    opacity: Int = 40,
    sheetState: BottomSheetScaffoldState,
    buttonsOffset: Int,
    onSave: (fillColor: Color?, boundaryColor: Color?, opacity: Int) -> Unit,
    onCancel: () -> Unit
) {
    // remember has no keys here, so the state is seeded only on first composition and later
    // changes to fillColor, boundaryColor or opacity are ignored. A null colour stays null until a
    // swatch is tapped, so onSave can receive null.
    val selectedFillColor = remember { mutableStateOf(fillColor) }
    val selectedBoundaryColor = remember { mutableStateOf(boundaryColor) }
    val selectedOpacity = remember { mutableIntStateOf(opacity) }

    // The grid has six fixed columns. Titles, the slider and the trailing row span all six
    // columns, so each takes a full row, while each swatch fills one cell. A list of 12 colours
    // would therefore fill two rows per section.
    LazyVerticalGrid(
        columns = GridCells.Fixed(6),
        modifier = Modifier
            .fillMaxHeight()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        item(span = {
            GridItemSpan(6)
        }) {
            SectionTitle("Fill Color")
        }

        // Tapping a swatch replaces the fill pick. Tapping the same colour again writes an equal
        // value.
        items(ShapeColors.values) { item ->
            FilledColorItem(
                color = item,
                onClick = {
                    selectedFillColor.value = it
                }
            )
        }

        // When hasBoundaryColor is false, this section is never added and selectedBoundaryColor
        // keeps its initial value until save.
        if (hasBoundaryColor) {
            item(span = {
                GridItemSpan(6)
            }) {
                SectionTitle("Boundary Color")
            }

            items(ShapeColors.values) { item ->
                OutlinedColorItem(
                    color = item,
                    onClick = {
                        selectedBoundaryColor.value = it
                    }
                )
            }
        }

        // The slider sets selectedOpacity; onSave always receives it, shown or not.
        if (showOpacitySlider) {

            item(span = {
                GridItemSpan(6)
            }) {
                Column {
                    SectionTitle("FILL OPACITY")
                    Column(Modifier.padding(horizontal = 16.dp)) {
                        SliderLabel(selectedOpacity.intValue)
                        // The slider works in floats over 0..100, while the state is an Int. The
                        // change handler is remembered with selectedOpacity as its key, so
                        // recompositions reuse one instance as long as the state object stays the
                        // same.
                        Slider(
                            value = selectedOpacity.intValue.toFloat(),
                            onValueChange = remember(selectedOpacity) { SelectedOpacitySetter(selectedOpacity) },
                            valueRange = 0f..100f,
                            onValueChangeFinished = OpacityChangeFinished
                        )
                    }
                }
            }
        }
        // This empty full-width item adds one more row after the last section, which together with
        // the 20dp vertical spacing leaves extra room at the end of the grid.
        item(span = {
            GridItemSpan(6)
        }) {
        }
    }

    // The action row is emitted after the grid, and its buttons are aligned to the end. Its
    // placement takes the map object's peek height, the scaffold sheet state and buttonsOffset.
    BottomSheetStickyRow(
        bottomSheetPeekHeight = mapObject.bottomSheetPeekHeight,
        sheetState = sheetState,
        initialOffsetOverride = buttonsOffset,
        horizontalArrangement = Arrangement.End
    ) {
        BottomSheetCancelButton(onCancel)
        Spacer(Modifier.width(8.dp))
        BottomSheetDoneButton {
            // The state is read when Done is clicked, so onSave gets the latest picks, including
            // the initial values for any section the user never touched.
            onSave.invoke(
                selectedFillColor.value,
                selectedBoundaryColor.value,
                selectedOpacity.intValue
            )
        }
    }
}

/**
 * aspectRatio(1f) makes each swatch a square as wide as its grid cell, and the clip turns it into
 * a circle filled with the colour. The 4dp border is drawn over the fill inside the circle and is
 * invisible with the default Transparent.
 */
@Composable
fun FilledColorItem(
    modifier: Modifier = Modifier,
    color: Color,
    selectedBorderColor: Color = Color.Transparent,
    onClick: (Color) -> Unit
) {
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .clip(CircleShape)
            .background(color = color)
            .border(
                width = 4.dp,
                color = selectedBorderColor,
                shape = CircleShape
            )
            .clickable { onClick.invoke(color) }
    )
}

/**
 * The outer circle carries only the optional selection border. The inner box, inset by 4dp, draws
 * a 4dp ring in the swatch colour, so this swatch shows a ring rather than a filled disc.
 */
@Composable
private fun OutlinedColorItem(
    modifier: Modifier = Modifier,
    color: Color,
    selectedBorderColor: Color = Color.Transparent,
    onClick: (Color) -> Unit
) {
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .clip(CircleShape)
            .border(
                width = 4.dp,
                color = selectedBorderColor,
                shape = CircleShape
            )
            .clickable { onClick.invoke(color) }
    ) {
        Box(
            modifier = Modifier
                .aspectRatio(1f)
                .padding(4.dp)
                .clip(CircleShape)
                .border(
                    width = 4.dp,
                    color = color,
                    shape = CircleShape
                )
        )
    }
}

@Composable
fun SectionTitle(title: String) {
    Row(
        modifier = Modifier.padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The divider weights split the width left over after the text and spacing in a 0.1 to 1
        // ratio. With 220dp left over, the leading divider gets 20dp and the trailing one 200dp,
        // which keeps the title near the left edge.
        HorizontalDivider(
            modifier = Modifier.weight(0.1f)
        )

        Text(
            title,
            modifier = Modifier.padding(4.dp),
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold
            ),
        )

        HorizontalDivider(
            modifier = Modifier.weight(1f)
        )
    }
}

@Composable
private fun SliderLabel(selectedOpacity: Int) {
    BoxWithConstraints(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp)
    ) {
        val thumbSize = 32.dp

        // opacity / 100 turns the value into a fraction of the padded width. With maxWidth 300dp
        // and opacity 40, thumbOffset is 120dp.
        val percent = (selectedOpacity.toFloat() / 100f)
        val thumbOffset = maxWidth * percent
        // Half of the 32dp box, 16dp, is converted to pixels and subtracted from the offset so
        // that the box is centred on the target point. In the example above, the box starts at
        // 104dp and its centre falls at 120dp.
        val thumbOffsetPx = with(LocalDensity.current) {
            thumbSize.div(2).toPx()
        }

        // graphicsLayer moves the label only when drawing, so the label's layout slot stays at the
        // left edge while its pixels slide along the track.
        Box(
            Modifier
                .graphicsLayer {
                    translationX = 0f + thumbOffset.toPx() - thumbOffsetPx // 0 is the left edge of the slider track
                }
                .width(thumbSize)
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_drop_shape),
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center),
                tint = DraronorAccentGreen
            )

            // The number is centred over the tinted drop icon and raised 2dp. It is drawn in black
            // whatever the theme.
            Text(
                text = "$selectedOpacity",
                modifier = Modifier
                    .align(Alignment.Center)
                    .offset(y = (-2).dp),
                color = Color.Black,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Preview
@PreviewDynamicColors
@Composable
private fun PreviewColorSelectionSheet() {
    DraroNorTheme3 {

    }
}
