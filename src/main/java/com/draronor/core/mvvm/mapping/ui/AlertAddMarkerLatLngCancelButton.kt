/*
 * Draws the cancel button of the add-marker-by-coordinates alert. Its label is the shared cancel
 * string, and a click runs the alert's own onCancel callback unchanged.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.model.ScreenAlert
import com.draronor.core.ui.composables.NegativeAlertDialogTextButton

@Composable
internal fun AlertAddMarkerLatLngCancelButton(
    alert: ScreenAlert.AddMarkerLatLng
) {
    NegativeAlertDialogTextButton(
        text = stringResource(R.string.action_cancel),
        onClick = alert.onCancel
    )
}
