/*
 * Draws a colour picker row: a bold headline above one colour swatch and a round "more" button.
 * The caller owns all state. This code passes the fill colour and optional boundary colour to the
 * swatch and reports taps through its two callbacks. Nothing is stored across recompositions, so
 * the caller must pass new colours to show a change.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.draronor.core.ui.theme.DraroNorTheme3
import com.draronor.core.util.extensions.noRippleClickable

/**
 * Only fillColor and onMoreClick are required. A null boundaryColor becomes a transparent border
 * colour for the swatch, so the swatch never receives null.
 */
@Composable
fun ColorSection(
    modifier: Modifier = Modifier,
    headline: String = "COLOR",
    fillColor: Color,
    boundaryColor: Color? = null,
    onColorClick: (Color) -> Unit = {},
    onMoreClick: () -> Unit
) {
    // The caller's modifier goes only on this outer column. The children build their own modifiers
    // starting from Modifier.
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
        // The swatch and the button share the 44dp size and are 10dp apart, so the row holds two
        // equal-sized items.
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Fill color
            FilledColorItem(
                Modifier.size(44.dp),
                color = fillColor,
                selectedBorderColor = boundaryColor ?: Color.Transparent,
                onClick = onColorClick
            )

            // "More" button
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .noRippleClickable{
                        // Taps run without a ripple, so the button shows no press feedback. The
                        // clip comes before the background so that the surfaceVariant fill is
                        // drawn as a circle.
                        onMoreClick()
                    },
                contentAlignment = Alignment.Center
            ) {
                // The 28dp icon is centred in the 44dp circle, leaving 8dp on each side. Its white
                // tint is fixed and does not follow the theme.
                Icon(
                    imageVector = Icons.Filled.MoreHoriz,
                    contentDescription = "More",
                    modifier = Modifier.size(28.dp),
                    tint = Color.White
                )
            }
        }
    }
}

@Preview(showBackground = true, backgroundColor = 0xFF4D5758)
@Composable
private fun PreviewColorSection() {
    // ColorSection reads MaterialTheme typography and colours, so the preview wraps it in the app
    // theme.
    DraroNorTheme3 {
        ColorSection(
            fillColor = ColorFill,
            boundaryColor = ColorBoundary,
            onMoreClick = {}
        )
    }
}
