/*
 * Renders a labelled selection row: DropDownSelectionField shows the current choice, and a
 * Material 3 dropdown anchored to the same row lists the alternatives. DropDownMenuField owns the
 * open/closed flag. It passes the flag down to DropDownSelectionField for the arrow icon and
 * toggles it through the click lambda it hands over. Picking an item reports it through
 * onOptionSelected and closes the menu. The caller must feed the new choice back as
 * selectedOption, because neither composable keeps a copy of it. Each option's image may be a
 * drawable resource id or a string loaded through Coil.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest

/**
 * Shows the label, the current selection and a dropdown of options; isEditMode decides whether
 * tapping the selection can open the menu at all.
 */
@Composable
fun DropDownMenuField(
    modifier: Modifier,
    label: String?,
    options: List<DropDownMenuOption>,
    selectedOption: DropDownMenuOption?,
    isEditMode: Boolean = true,
    onOptionSelected: (DropDownMenuOption) -> Unit
) {
    // Open state survives recomposition but is local to this call site, so the caller cannot open
    // or close the menu directly.
    var expanded by remember { mutableStateOf(false) }

    Row(
        modifier = modifier.padding(bottom = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When present, the label takes 30% of the row's width and the rest is left to the
        // selection field.
        if (label != null) {
            Text(
                text = label,
                modifier = Modifier.padding(end = 8.dp).fillMaxWidth(0.3f),
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        // With no selected option, no field is drawn, so nothing in this composable can set
        // expanded to true and the menu stays closed.
        if (selectedOption != null) {
            // The lambda is rebuilt when isEditMode or expanded changes; in read-only mode it does
            // nothing, so the menu never opens from a tap.
            val onClick = remember(isEditMode, expanded) {
                {
                    if (isEditMode) {
                        expanded = !expanded
                    }
                }
            }

            DropDownSelectionField(
                option = selectedOption,
                expanded = expanded,
                hasTrailingIcon = isEditMode,
                onClick = onClick
            )
        }

        // Dismiss requests are ignored, so the menu closes only when an item is picked or the
        // selection field is tapped again.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { },
            modifier = Modifier.fillMaxWidth(1f),
            properties = PopupProperties()
        ) {
            options.forEach { option ->
                DropdownMenuItem(
                    text = {
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // An Int image is used as a drawable resource id, a String is handed
                            // to Coil as the request data, and any other type shows just the name.
                            if (option.image != null) {
                                // With weights 0.3 and 1, the image gets about 0.3/1.3, roughly
                                // 23%, of the item row's width and the name the remaining 77%.
                                if (option.image is Int) {
                                    Image(
                                        painter = painterResource(id = option.image),
                                        contentDescription = null,
                                        modifier = Modifier.fillMaxWidth()
                                            .weight(0.3f).padding(end = 24.dp),
                                        contentScale = ContentScale.Crop
                                    )
                                } else if (option.image is String) {
                                    SubcomposeAsyncImage(
                                        model = ImageRequest
                                            .Builder(LocalContext.current)
                                            .data(option.image)
                                            .crossfade(false)
                                            .build(),
                                        contentDescription = "Selected option",
                                        modifier = Modifier
                                            .width(96.dp)
                                            .height(32.dp),
                                        contentScale = ContentScale.Fit
                                    )
                                }
                            }
                            // Weight 1 makes the name fill whatever the image does not take, and
                            // it fills the whole row when no image is drawn.
                            Text(
                                text = option.name,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f),
                            )

                        }
                    },
                    onClick = {
                        onOptionSelected(option)
                        expanded = false
                    }
                )
            }
        }
    }
}

/**
 * Draws one option inside a light grey bordered box with rounded corners and forwards taps to
 * onClick; it holds no state, so expanded only chooses which arrow icon appears.
 */
@Composable
fun DropDownSelectionField(
    modifier: Modifier = Modifier,
    option: DropDownMenuOption,
    expanded: Boolean = false,
    hasTrailingIcon: Boolean = false,
    onClick: () -> Unit
) {
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = 2.dp,
                color = Color.LightGray,
                shape = RoundedCornerShape(14.dp)
            )
    ) {
        // Padding comes before clickable, so the 12 dp margin just inside the border does not
        // respond to taps.
        Row(
            modifier = modifier
                .padding(12.dp)
                .clickable { onClick() },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Images here also take weight 0.3, sharing the width left after the unweighted
            // trailing icon with the name in a 0.3 to 1 ratio; the String branch also limits the
            // image to 96 by 32 dp.
            if (option.image != null) {
                if (option.image is Int) {
                    Image(
                        painter = painterResource(id = option.image),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 8.dp, end = 8.dp)
                            .weight(0.3f)
                    )
                } else if (option.image is String) {
                    SubcomposeAsyncImage(
                        model = ImageRequest
                            .Builder(LocalContext.current)
                            .data(option.image)
                            .crossfade(false)
                            .build(),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 8.dp, end = 8.dp)
                            .width(96.dp)
                            .height(32.dp)
                            .weight(0.3f),
                        contentScale = ContentScale.Fit
                    )
                }
            }

            Text(
                text = option.name,
                modifier = Modifier
                    .weight(1f),
            )

            // The arrow appears only in edit mode, matching the click lambda that only toggles the
            // menu then; it points up while the menu is open and down while closed.
            if (hasTrailingIcon) {
                Icon(
                    imageVector = if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                    contentDescription = null,
                    tint = Color.White,
                )
            }
        }
    }
}
