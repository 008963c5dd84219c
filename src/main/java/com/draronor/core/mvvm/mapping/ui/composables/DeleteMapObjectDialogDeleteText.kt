/*
 * Shows the literal word Delete in white, without a string resource, as a composable lambda with
 * no receiver.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val DeleteMapObjectDialogDeleteText: @Composable () -> Unit = {
    Text(
        text = "Delete",
        color = Color.White
    )
}
