/*
 * Text-change callback for the latitude field that stores each new string exactly as typed, with
 * no validation.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.compose.runtime.MutableState

internal class AlertAddMarkerLatLngLatitudeChanged(
    private val latitude: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        latitude.value = it
    }
}
