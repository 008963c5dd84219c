/*
 * Provides the action buttons for a bottom sheet, built on Material 3 buttons and theme colors.
 * Most labeled actions go through BottomSheetButton, which wraps an ElevatedButton with
 * caller-chosen colors and a fixed disabled look. The named wrappers only choose a theme container
 * color, a 24 by 10 dp padding and an icon-plus-text or text-only row. The text, details and
 * delete buttons use TextButton or IconButton directly. No state is kept here: the caller supplies
 * each click lambda and any expanded or enabled flag. PreviewButtons renders them inside
 * DraroNorTheme3.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Directions
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.draronor.core.ui.theme.DraroNorTheme3
import com.draronor.core.ui.theme.deleteMapObjectColor
import com.draronor.core.ui.theme.DraronorAccentGreen

/**
 * Shared base for the filled bottom-sheet buttons. Content is laid out in the button's RowScope,
 * so an Icon followed by a Text sits side by side without an extra Row.
 */
@Composable
fun BottomSheetButton(
    modifier: Modifier = Modifier,
    contentColor: Color = MaterialTheme.colorScheme.onBackground,
    containerColor: Color = Color.Transparent,
    contentPadding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
    enabled: Boolean = true,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // Only the enabled colors come from the caller. When disabled, the button always turns
    // transparent with onBackground content at 40% alpha, whatever containerColor was passed.
    val colors: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = containerColor,
        contentColor = contentColor,
        disabledContainerColor = Color.Transparent,
        disabledContentColor = MaterialTheme.colorScheme.onBackground.copy(.4f)
    )

    // The caller's modifier reaches only this outer button, so size and placement set by the
    // caller apply to the whole button and not to the content.
    ElevatedButton(
        onClick = onClick,
        modifier = modifier,
        colors = colors,
        contentPadding = contentPadding,
        enabled = enabled
    ) {
        content()
    }
}

/**
 * Text-only variant with no container color. Unlike BottomSheetButton, it uses TextButton and
 * takes a plain string rather than a content lambda.
 */
@Composable
fun BottomSheetTextButton(
    modifier: Modifier = Modifier,
    text: String,
    fontSize: TextUnit = MaterialTheme.typography.bodyMedium.fontSize,
    contentColor: Color = MaterialTheme.colorScheme.onBackground,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // Only contentColor is overridden. Disabled colors stay at the TextButton defaults.
    val colors: ButtonColors = ButtonDefaults.textButtonColors(
        contentColor = contentColor
    )

    // The same 24 by 10 dp padding as the filled wrappers below, so text and filled buttons line
    // up at the same height.
    val contentPadding = PaddingValues(horizontal = 24.dp, vertical = 10.dp)

    TextButton(
        onClick = onClick,
        modifier = modifier,
        colors = colors,
        contentPadding = contentPadding,
        enabled = enabled
    ) {
        Text(
            text = text,
            fontSize = fontSize
        )
    }
}

/**
 * Fixed-label wrapper. It forwards only onClick, so the caller cannot set modifier or enabled.
 */
@Composable
fun BottomSheetShareButton(
    onClick: () -> Unit
) {
    BottomSheetButton(
        containerColor = MaterialTheme.colorScheme.surfaceVariant,
        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 10.dp),
        onClick = onClick
    ) {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = null
        )
        // The 8 dp start padding is the only gap between icon and label, because the row adds no
        // spacing of its own.
        Text(
            modifier = Modifier.padding(start = 8.dp),
            text = "Share"
        )
    }
}

@Composable
fun BottomSheetEditButton(
    onClick: () -> Unit
) {
    BottomSheetButton(
        containerColor = MaterialTheme.colorScheme.surfaceVariant,
        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 10.dp),
        onClick = onClick
    ) {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = null
        )
        Text(
            modifier = Modifier.padding(start = 8.dp),
            text = "Edit"
        )
    }
}

/**
 * Text-only wrapper on surfaceVariant, with the same padding as the icon wrappers.
 */
@Composable
fun BottomSheetCancelButton(
    onClick: () -> Unit
) {
    BottomSheetButton(
        containerColor = MaterialTheme.colorScheme.surfaceVariant,
        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 10.dp),
        onClick = onClick,
    ) {
        Text("Cancel")
    }
}

/**
 * The only fixed-label wrapper that forwards enabled. When enabled is false, the tertiaryContainer
 * fill is replaced by the transparent disabled look from BottomSheetButton.
 */
@Composable
fun BottomSheetSaveButton(
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    BottomSheetButton(
        containerColor = MaterialTheme.colorScheme.tertiaryContainer,
        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 10.dp),
        enabled = enabled,
        onClick = onClick,
    ) {
        Text("Save")
    }
}

@Composable
fun BottomSheetDirectionsButton(
    onClick: () -> Unit
) {
    BottomSheetButton(
        containerColor = MaterialTheme.colorScheme.surfaceVariant,
        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 10.dp),
        onClick = onClick
    ) {
        Icon(
            Icons.Default.Directions,
            contentDescription = null
        )
        Text(
            modifier = Modifier.padding(start = 8.dp),
            text = "Directions",
        )
    }
}

/**
 * Shares the tertiaryContainer fill with Save, but it is always enabled.
 */
@Composable
fun BottomSheetDoneButton(
    onClick: () -> Unit
) {
    BottomSheetButton(
        containerColor = MaterialTheme.colorScheme.tertiaryContainer,
        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 10.dp),
        onClick = onClick
    ) {
        Text(
            text = "Done"
        )
    }
}

/**
 * Toggle-style text button. The caller owns isExpanded and flips it in onClick, since nothing here
 * remembers the state.
 */
@Composable
fun BottomSheetDetailsButton(
    modifier: Modifier = Modifier,
    isExpanded: Boolean = false,
    onClick: () -> Unit
) {
    TextButton(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.textButtonColors(
            contentColor = DraronorAccentGreen
        ),
        contentPadding = PaddingValues(start = 8.dp, end = 12.dp, top = 4.dp, bottom = 4.dp)
    ) {
        // The arrow is chosen from isExpanded: true shows ExpandMore, false shows ExpandLess. The
        // 18 dp size keeps the icon small beside the text.
        Icon(
            imageVector = if (isExpanded) Icons.Filled.ExpandMore else Icons.Filled.ExpandLess,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        // An explicit spacer supplies the gap here, where the filled wrappers use label padding
        // instead.
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "Details"
        )
    }
}

/**
 * Icon-only button with a fixed 44 dp size applied after the caller's modifier.
 */
@Composable
fun BottomSheetDeleteButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Uses filled icon colors: a surfaceVariant background with the delete color from the theme
    // for the glyph.
    IconButton(
        onClick = onClick,
        modifier = modifier
            .size(44.dp),
        colors = IconButtonDefaults.filledIconButtonColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            contentColor = deleteMapObjectColor
        )
    ) {
        // This is the only button in the file with a contentDescription, because it has no visible
        // label for accessibility services to read.
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Delete Map Object",
        )
    }
}

/**
 * Renders every button variant in the app theme so their colors and spacing can be compared side
 * by side.
 */
@Composable
fun PreviewButtons() {
    // Wrapping in DraroNorTheme3 makes MaterialTheme.colorScheme resolve to the app's palette
    // rather than the Material defaults.
    DraroNorTheme3 {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Filled buttons sit in one row with 8 dp gaps. Seven of them may overflow a narrow
            // screen width.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                BottomSheetShareButton(onClick = { })
                BottomSheetEditButton(onClick = { })
                BottomSheetCancelButton(onClick = { })
                BottomSheetSaveButton(onClick = { })
                BottomSheetDirectionsButton(onClick = { })
                BottomSheetDoneButton(onClick = { })
                BottomSheetDoneButton(onClick = { })
            }

            // Spreads the two text buttons evenly across the full width.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                BottomSheetTextButton(
                    text = "Details",
                    onClick = { }
                )
                BottomSheetTextButton(
                    text = "Edit",
                    onClick = { }
                )
            }
            // Shows both arrow states of the details toggle, first collapsed and then expanded.
            BottomSheetDetailsButton(onClick = { })
            BottomSheetDetailsButton(onClick = { }, isExpanded = true)
            BottomSheetDeleteButton(Modifier.fillMaxWidth()){ }
        }
    }
}
/**
 * Download action on the tertiaryContainer fill. Unlike the other fixed-label wrappers, it
 * forwards the caller's modifier to BottomSheetButton.
 */
@Composable
fun BottomSheetGetSoilDataButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    BottomSheetButton(
        modifier = modifier,
        containerColor = MaterialTheme.colorScheme.tertiaryContainer,
        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 10.dp),
        onClick = onClick
    ) {
        // Icon and label follow the same pattern as Share, Edit and Directions: a Download icon,
        // then a label with 8 dp start padding.
        Icon(
            imageVector = Icons.Default.Download,
            contentDescription = null
        )
        Text(
            modifier = Modifier.padding(start = 8.dp),
            text = "Get Soil Data",
        )
    }
}
