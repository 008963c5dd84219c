/*
 * Lays out the two text fields of the add-marker alert, latitude above longitude, with 4dp spacing
 * between them. Each field shows the string held in the caller's MutableState and writes every
 * edit straight back to it through a small callback object. The caller therefore owns the raw text
 * and decides how to read it. Both fields use a numeric keyboard; the IME action is Next on
 * latitude and Done on longitude.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.draronor.core.R
import com.draronor.core.ui.composables.HSTextField

@Composable
internal fun AlertAddMarkerLatLngInputs(
    latitude: MutableState<String>,
    longitude: MutableState<String>
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        HSTextField(
            value = latitude.value,
            onValueChanged = remember(latitude) {
                AlertAddMarkerLatLngLatitudeChanged(latitude)
            },
            placeholderText = stringResource(R.string.input_lat_hint),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            )
        )
        HSTextField(
            value = longitude.value,
            onValueChanged = remember(longitude) {
                AlertAddMarkerLatLngLongitudeChanged(longitude)
            },
            placeholderText = stringResource(R.string.input_lon_hint),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            )
        )
    }
}
