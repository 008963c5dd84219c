/*
 * Draws a drawable resource as a tinted 32dp icon centred in a 48dp circular badge filled with the
 * container colour.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * The containerColor default reads the Material theme, so it resolves to the surfaceVariant of the
 * theme active at the call site.
 */
@Composable
fun BottomSheetTitleIcon(
    modifier: Modifier = Modifier,
    iconDrawable: Int,
    contentColor: Color = Color.White,
    containerColor: Color = MaterialTheme.colorScheme.surfaceVariant
) {
    // Modifier order matters: size, then clip, then background, so the fill is cut to the circle;
    // putting background before clip would paint a square.
    Box(
        modifier = modifier
            .size(48.dp)
            .clip(CircleShape)
            .background(containerColor),
        contentAlignment = Alignment.Center
    ) {
        // The 32dp icon leaves an 8dp margin on each side inside the 48dp badge, and the null
        // contentDescription makes accessibility services skip it.
        Icon(
            painter = painterResource(iconDrawable),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = contentColor
        )
    }
}
