/*
 * Save button of the add-marker alert. A click runs AlertAddMarkerLatLngConfirm with the same lat,
 * lng, activity and alert passed in here.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.model.ScreenAlert
import com.draronor.core.ui.composables.PositiveAlertDialogTextButton

@Composable
internal fun AlertAddMarkerLatLngSaveButton(
    lat: Double?,
    lng: Double?,
    activity: MappingActivity,
    alert: ScreenAlert.AddMarkerLatLng
) {
    PositiveAlertDialogTextButton(
        text = stringResource(R.string.action_save),
        isEnabled = lat != null && lng != null,
        onClick = AlertAddMarkerLatLngConfirm(lat, lng, activity, alert)
    )
}
