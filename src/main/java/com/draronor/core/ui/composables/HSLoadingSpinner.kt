/*
 * Shows an indeterminate circular progress indicator in the theme's primary colour; no progress
 * value is passed, so it spins continuously.
 */
package com.draronor.core.ui.composables

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun HSLoadingSpinner(
    modifier: Modifier = Modifier
) {
    CircularProgressIndicator(
        modifier = modifier,
        color = MaterialTheme.colorScheme.primary
    )
}
