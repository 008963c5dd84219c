/*
 * Builds dialog text buttons on one shared Material 3 TextButton wrapper that takes its label
 * color and enabled flag from the caller. Two thin variants choose the color: the theme accent for
 * confirming actions and the color scheme's onSurface for dismissing ones.
 */
package com.draronor.core.ui.composables

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.draronor.core.ui.theme.DraronorAccentGreen

@Composable
fun AlertDialogTextButton(
    text: String,
    textColor: Color = DraronorAccentGreen,
    isEnabled: Boolean,
    onClick: () -> Unit,
) {
    TextButton(
        onClick = onClick,
        colors = ButtonDefaults.textButtonColors(
            contentColor = textColor,
        ),
        enabled = isEnabled,
    ) {
        Text(text = text)
    }
}

@Composable
fun PositiveAlertDialogTextButton(
    text: String,
    isEnabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The accent color is passed explicitly even though it matches the wrapper's default.
    AlertDialogTextButton(
        text = text,
        textColor = DraronorAccentGreen,
        onClick = onClick,
        isEnabled = isEnabled
    )
}

@Composable
fun NegativeAlertDialogTextButton(
    text: String,
    onClick: () -> Unit,
) {
    AlertDialogTextButton(
        text = text,
        textColor = MaterialTheme.colorScheme.onSurface,
        isEnabled = true,
        onClick = onClick
    )
}
