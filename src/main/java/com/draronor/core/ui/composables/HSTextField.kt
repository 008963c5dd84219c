/*
 * Wraps OutlinedTextField with singleLine set and the placeholder built from placeholderText.
 */
package com.draronor.core.ui.composables

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Single-line outlined field with a placeholder; the caller owns the text.
 */
@Composable
fun HSTextField(
    value: String,
    onValueChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholderText: String = "",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default
) {
    // The field shows only value, so typed text appears once the caller passes onValueChanged's
    // string back as the new value; the placeholder shows only while value is empty.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChanged,
        modifier = modifier,
        placeholder = { Text(text = placeholderText) },
        keyboardOptions = keyboardOptions,
        singleLine = true
    )
}
