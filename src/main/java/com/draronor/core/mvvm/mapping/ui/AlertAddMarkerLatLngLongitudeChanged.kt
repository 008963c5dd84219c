/*
 * Text-change callback for the longitude field that stores each new string exactly as typed, with
 * no validation.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.compose.runtime.MutableState

internal class AlertAddMarkerLatLngLongitudeChanged(
    private val longitude: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        longitude.value = it
    }
}
