/*
 * Renders a bottom-sheet section with a bold headline above one row of tappable circular type
 * icons, each labelled from its string resource, and supplies two ready-made type lists, one for
 * lines and one for shapes. ShapeTypeSection keeps the selected id in composition state and passes
 * per-item colors down to LineTypeRowItem, which reports taps by typeId. The section then moves
 * its highlight and forwards that id to the caller. The typeId strings in the lists are the values
 * that both preselect an item and reach the callback.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.draronor.core.R
import com.draronor.core.ui.theme.DraroNorTheme3
import com.draronor.core.util.extensions.noRippleClickable

/**
 * shapeType only seeds the selection on first composition, because remember has no key, so a
 * later, different shapeType argument does not move the highlight. A null or unmatched id leaves
 * every item unselected. Inside this function, shapeTypes names the parameter, which shadows the
 * top-level list of the same name.
 */
@Composable
fun ShapeTypeSection(
    modifier: Modifier = Modifier,
    headline: String,
    shapeType: String?,
    shapeTypes: List<ShapeType>,
    onShapeTypeClick: (String) -> Unit
) {
    //Tracks the selected type to drive the background and border selection colors
    val (selectedTypeIdState, setSelectedTypeIdState) = remember { mutableStateOf(shapeType) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            text = headline,
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold
            )
        )

        // SpaceBetween spreads the items over the full width and pushes the first and last to the
        // edges. The fixed 80dp height has to fit the 44dp circle plus the 5dp gap and the label.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Items appear in list order, and selection compares only typeId, so two entries
            // sharing an id would be highlighted together.
            shapeTypes.forEach { type ->
                val isSelected = selectedTypeIdState == type.typeId
                val backgroundColor = if (isSelected) {
                    colorResource(R.color.bottom_sheet_type_selector_background_selected)
                } else {
                    colorResource(R.color.bottom_sheet_type_selector_background_unselected)
                }

                // Unselected items get a transparent border rather than none, so every item
                // carries the same 2dp border modifier and only its color changes.
                val borderColor = if (isSelected) {
                    colorResource(R.color.bottom_sheet_type_selector_border_selected)
                } else {
                    Color.Transparent
                }

                // The local state is set before the caller is told, so the highlight moves on the
                // tap itself. The id handed in by LineTypeRowItem is always type.typeId, so both
                // calls receive the same value.
                LineTypeRowItem(
                    type,
                    backgroundColor,
                    borderColor,
                    onShapeTypeClick = { typeId ->
                        setSelectedTypeIdState(typeId)
                        onShapeTypeClick(type.typeId)
                    })
            }
        }
    }
}

@Composable
private fun LineTypeRowItem(
    type: ShapeType,
    backgroundColor: Color = Color.Transparent,
    borderColor: Color = Color.Transparent,
    onShapeTypeClick: (String) -> Unit = {}
) {
    // The resolved title serves both as the icon's content description and as the visible label.
    val lineTitle = stringResource(type.stringId)
    // The whole column, icon and label together, is the tap target.
    Column(
        modifier = Modifier.noRippleClickable { onShapeTypeClick(type.typeId) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Box(
            modifier = Modifier
                .size(44.dp)
                .background(backgroundColor, CircleShape)
                .border(2.dp, borderColor, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // Padding inside the filled 44dp box leaves the icon 28dp across (44 − 2 × 8).
            Image(
                painter = painterResource(id = type.drawableId),
                contentDescription = lineTitle,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp)
            )
        }

        Text(
            text = lineTitle,
            modifier = Modifier.padding(
                top = 5.dp
            ),
            style = MaterialTheme.typography.labelSmall.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold
            )
        )
    }
}

@Preview
@Composable
private fun PreviewShapeTypeSection() {
    DraroNorTheme3 {
    }
}

/**
 * Five line categories. The last one, "genericline", is the catch-all and uses the "other" icon
 * and label.
 */
val lineTypes = listOf(
    ShapeType(
        typeId = "road",
        drawableId = R.drawable.ic_line_road,
        stringId = R.string.line_road
    ),
    ShapeType(
        typeId = "trail",
        drawableId = R.drawable.ic_line_trail,
        stringId = R.string.line_trail
    ),
    ShapeType(
        typeId = "path",
        drawableId = R.drawable.ic_line_path,
        stringId = R.string.line_path
    ),
    ShapeType(
        typeId = "fence",
        drawableId = R.drawable.ic_line_fence,
        stringId = R.string.line_fence
    ),
    ShapeType(
        typeId = "genericline",
        drawableId = R.drawable.ic_line_other,
        stringId = R.string.line_other
    )
)

/**
 * Five polygon categories in display order. The last one, "genericpolygon", is the catch-all. A
 * shapeType passed to ShapeTypeSection must equal one of these typeId strings exactly to be
 * preselected.
 */
val shapeTypes = listOf(
    ShapeType(
        typeId = "boundary",
        drawableId = R.drawable.ic_shape_boundary,
        stringId = R.string.shape_boundary
    ),
    ShapeType(
        typeId = "foodplot",
        drawableId = R.drawable.ic_shape_food_plot,
        stringId = R.string.shape_food_plot
    ),
    ShapeType(
        typeId = "sanctuary",
        drawableId = R.drawable.ic_shape_sanctuary,
        stringId = R.string.shape_sanctuary
    ),
    ShapeType(
        typeId = "water",
        drawableId = R.drawable.ic_shape_water,
        stringId = R.string.shape_water
    ),
    ShapeType(
        typeId = "genericpolygon",
        drawableId = R.drawable.ic_shape_other,
        stringId = R.string.shape_other
    )
)
