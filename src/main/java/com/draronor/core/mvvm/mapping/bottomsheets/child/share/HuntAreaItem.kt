package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.draronor.core.R
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.util.extensions.conditional

/**
 * Renders the row for the hunt area at a given index of a lazy list.
 *
 * @param items The list of items to be rendered in a lazy column.
 * @param selectedHuntAreaState The state holding the currently selected HuntArea for sharing.
 */
class HuntAreaItem<T>(private val items: List<T>, private val selectedHuntAreaState: MutableState<T?>)
        where T : HuntAreaExt {

    // A composable function type can't be a supertype, so this is an ordinary composable
    // operator: call it as HuntAreaItem(items, state)(this, index) inside an items block.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {

        // The lazy list supplies the index, so it must stay within items.
        val huntArea = items[index]

        // Only the exact string "view" marks an area as view-only. Any other level keeps the row
        // clickable and fully colored.
        val isViewOnly = huntArea.userLevel == "view"

        // Container for a shareable hunt area; view-only areas are not selectable
        val rowModifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clip(MaterialTheme.shapes.large)
            .conditional(
                !isViewOnly,
                SelectHuntAreaModifier(huntArea, selectedHuntAreaState)
            )

        // The icon carries its own 16dp start padding, so this spacing applies only between the
        // icon and the text column.
        val rowHorizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.Start)

        Row(
            modifier = rowModifier,
            horizontalArrangement = rowHorizontalArrangement,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Show the icon in a container with background
            Image(
                painter = painterResource(id = R.drawable.markers),
                contentDescription = "Hunt area icon",
                modifier = Modifier
                    .padding(start = 16.dp)
                    .size(40.dp)
                    .background(
                        color = if (isViewOnly)
                            MaterialTheme.colorScheme.outline.copy(alpha = 0.2f)
                        else MaterialTheme.colorScheme.primaryContainer,
                        shape = CircleShape
                    )
                    .padding(8.dp),
                colorFilter = ColorFilter.tint(
                    if (isViewOnly) Color.White.copy(alpha = 0.2f)
                    else MaterialTheme.colorScheme.onPrimaryContainer
                )
            )

            // Name and subtitle
            Column(
                modifier = Modifier
                    .alpha(if (isViewOnly) 0.6f else 1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // A null name shows a fixed placeholder instead of an empty row.
                Text(
                    text = huntArea.name ?: "[Unnamed Hunt Area]",
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = MaterialTheme.colorScheme.onBackground,
                    )
                )
                // Only view-only rows get this second line, and both texts must fit within the
                // fixed 56dp row height.
                if (isViewOnly) Text(
                    text = "View only",
                    style = MaterialTheme.typography.labelSmall.copy(
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.4f),
                        fontWeight = FontWeight.Normal
                    )
                )
            }
        }
    }
}
