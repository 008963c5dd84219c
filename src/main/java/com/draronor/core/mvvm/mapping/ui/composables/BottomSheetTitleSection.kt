/*
 * Lays out a bottom sheet header: an optional circular icon next to a column holding the title
 * field and a date/time label. The icon tint is black or white, chosen by requiresWhiteTint from
 * the background colour and drawable. The label's padding and offset depend on whether title input
 * is enabled. Title text and edits are not stored here; they come from and go back to the caller
 * through titleText and onTitleChanged.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.draronor.core.ui.theme.onSurfaceVariantPlaceholder
import com.draronor.core.ui.theme.requiresWhiteTint

@Composable
fun BottomSheetTitleSection(
    iconDrawable: Int,
    iconBackgroundColor: Color,
    iconVisible: Boolean,
    titleText: String,
    titleInputEnabled: Boolean,
    onTitleChanged: (String) -> Unit,
    dateTime: String
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // When the icon is hidden, the Column starts at the Row's leading edge with no 16dp gap.
        if (iconVisible) {
            // The tint is white when requiresWhiteTint returns true for this background and
            // drawable, and black otherwise.
            BottomSheetTitleIcon(
                iconDrawable = iconDrawable,
                contentColor = if (iconBackgroundColor.requiresWhiteTint(iconDrawable)) Color.White else Color.Black,
                containerColor = iconBackgroundColor
            )
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            BottomSheetTitleField(
                value = titleText,
                isEnabled = titleInputEnabled,
                onValueChange = onTitleChanged
            )
            // When input is disabled, the label moves 8dp right and 8dp up. Offset does not change
            // measured size, so the Column still reserves the 6dp spacing and the label's full
            // height.
            Text(
                modifier = Modifier
                    .padding(start = if (titleInputEnabled) 0.dp else 8.dp)
                    .offset(y = if (titleInputEnabled) 0.dp else (-8).dp),
                text = dateTime,
                color = MaterialTheme.colorScheme.onSurfaceVariantPlaceholder,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}
