/*
 * Cancel button of the drawing-cancellation warning, labelled with the shared cancel string; a
 * click reports false through onButtonClicked.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.draronor.core.R
import com.draronor.core.ui.composables.NegativeAlertDialogTextButton

@Composable
internal fun AlertDrawingCancellationWarningCancelButton(
    onButtonClicked: (Boolean) -> Unit
) {
    val cancelText = stringResource(R.string.action_cancel)
    NegativeAlertDialogTextButton(
        text = cancelText,
        onClick = remember(onButtonClicked) {
            AlertDrawingCancellationWarningCancelAction(onButtonClicked)
        }
    )
}
