/*
 * OK button of the drawing-cancellation warning; a click runs
 * AlertDrawingCancellationWarningConfirm, which reports true through onButtonClicked.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.draronor.core.R
import com.draronor.core.ui.composables.PositiveAlertDialogTextButton

@Composable
internal fun AlertDrawingCancellationWarningOkButton(
    onButtonClicked: (Boolean) -> Unit
) {
    val okText = stringResource(R.string.action_ok)
    PositiveAlertDialogTextButton(
        text = okText,
        onClick = remember(onButtonClicked) {
            AlertDrawingCancellationWarningConfirm(onButtonClicked)
        }
    )
}
