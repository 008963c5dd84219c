/*
 * Provides two text fields for a bottom sheet: a single-line bold title and a comment box at least
 * four lines tall whose style the caller supplies. Both hold no text state of their own, so the
 * caller owns the value and must pass each onValueChange result back in. Both are disabled by
 * default and show a rounded fill only while enabled. Each shows a placeholder while the value is
 * empty, and pressing Done clears focus.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.draronor.core.ui.theme.onSurfacePlaceholder

/**
 * Typing appears only after the caller stores the new text and passes it back as value.
 */
@Composable
fun BottomSheetTitleField(
    value: String,
    isEnabled: Boolean = false,
    onValueChange: (String) -> Unit
) {
    // Read during composition so the keyboard action lambdas can clear focus later, which normally
    // closes the keyboard.
    val focusManager = LocalFocusManager.current
    val textStyle = MaterialTheme.typography.headlineSmall.copy(
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight = FontWeight.Bold
    )
    // Disabled fields get a transparent fill so the title reads as plain bold text on the sheet.
    val backgroundColor =
        if (isEnabled) MaterialTheme.colorScheme.surfaceVariant
        else Color.Transparent

    // The keyboard shows ImeAction.Done, so onDone is the action that normally fires, and onNext
    // also clears focus.
    BasicTextField(
        singleLine = true,
        value = value,
        onValueChange = onValueChange,
        textStyle = textStyle,
        enabled = isEnabled,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(
            onDone = { focusManager.clearFocus() },
            onNext = { focusManager.clearFocus() }
        ),
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = backgroundColor,
                        shape = RoundedCornerShape(5.dp)
                    )
            ) {
                Box(modifier = Modifier.padding(8.dp)) {
                    // The placeholder and innerTextField share one padded Box, so the hint sits
                    // where typed text starts; a single space already hides it.
                    if (value.isEmpty()) {
                        Text(
                            text = "Title",
                            color = MaterialTheme.colorScheme.onSurfacePlaceholder,
                            style = textStyle
                        )
                    }
                    innerTextField()
                }
            }
        },
        cursorBrush = SolidColor(MaterialTheme.colorScheme.onSurface)
    )
}

/**
 * The caller's textStyle styles both the typed text and the placeholder, and the modifier goes to
 * the field itself, not to the inner box.
 */
@Composable
fun BottomSheetCommentField(
    value: String,
    modifier: Modifier,
    isEnabled: Boolean = false,
    textStyle: TextStyle,
    onValueChange: (String) -> Unit
) {
    val focusManager = LocalFocusManager.current
    // Disabled, the box takes the theme background colour, unlike the title field, which turns
    // transparent.
    val backgroundColor =
        if (isEnabled) MaterialTheme.colorScheme.surfaceVariant
        else MaterialTheme.colorScheme.background

    // singleLine is false, and minLines = 4 keeps at least four lines of height even when the
    // value is empty.
    BasicTextField(
        modifier = modifier,
        value = value,
        singleLine = false,
        onValueChange = onValueChange,
        textStyle = textStyle,
        enabled = isEnabled,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(
            onDone = { focusManager.clearFocus() },
            onNext = { focusManager.clearFocus() }
        ),
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = backgroundColor,
                        shape = RoundedCornerShape(5.dp)
                    )
            ) {
                Box(modifier = Modifier.padding(8.dp)) {
                    // The same empty check as the title field applies, with the hint text
                    // "Comment".
                    if (value.isEmpty()) {
                        Text(
                            text = "Comment",
                            color = MaterialTheme.colorScheme.onSurfacePlaceholder,
                            style = textStyle
                        )
                    }
                    innerTextField()
                }
            }
        },
        minLines = 4,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.onSurface)
    )
}
