/*
 * Draws one marker type as a 44 dp circle in the container color holding the type's icon, with a
 * centered label of up to two lines below it. Taps go through a ripple-free click handler and
 * reach onMarkerTypeClick only when isEditable is true. The icon tint is chosen from the container
 * color and the drawable.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.draronor.core.ui.theme.requiresWhiteTint
import com.draronor.core.util.extensions.noRippleClickable

@Composable
fun MarkerTypeItem(
    mapMarkerType: MapMarkerType,
    isEditable: Boolean,
    imageSize: Dp = 32.dp,
    containerColor: Color = MaterialTheme.colorScheme.surfaceVariant,
    onMarkerTypeClick: (MapMarkerType) -> Unit = {},
) {
    // Requires stringId to name a string resource; the same text serves as both the label and the
    // icon's content description.
    val markerTypeString: String = stringResource(id = mapMarkerType.stringId)
    // The default surfaceVariant container always gets a white tint. Any other color asks
    // requiresWhiteTint with the drawable: a color for which it returns false gets Color.Black.
    val tint = if (containerColor == MaterialTheme.colorScheme.surfaceVariant) {
        Color.White
    } else if (containerColor.requiresWhiteTint(mapMarkerType.drawableId)) Color.White else Color.Black

    // The whole column, icon and label alike, is the tap target. When the item is not editable,
    // taps are taken in and do nothing.
    Column(
        modifier = Modifier.noRippleClickable { if (isEditable) onMarkerTypeClick(mapMarkerType) },
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Clip comes before size and background, so the fill is painted inside the circle shape.
        Box(
            modifier = Modifier
                .clip(shape = CircleShape)
                .size(44.dp)
                .background(color = containerColor),
            contentAlignment = Alignment.Center,
        ) {
            // Padding is applied inside the imageSize box, so with the default 32 dp the drawn
            // icon is 32 − 2·2 = 28 dp.
            Icon(
                modifier = Modifier
                    .size(imageSize)
                    .padding(2.dp),
                painter = painterResource(mapMarkerType.drawableId),
                contentDescription = markerTypeString,
                tint = tint,
            )
        }
        // Long labels wrap to at most two lines, and any further text is drawn past the bounds
        // rather than ellipsized.
        Text(
            text = markerTypeString,
            overflow = TextOverflow.Visible,
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = MaterialTheme.typography.labelSmall.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Medium,
                lineHeight = 15.sp,
            ),
        )
    }
}
