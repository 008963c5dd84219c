/*
 * Turns a location-settings success callback into starting the host fragment's trace line service;
 * the response is ignored.
 */
package com.draronor.core.mvvm.mapping.ui

import com.google.android.gms.location.LocationSettingsResponse

internal class TraceLinePermissionGrantedListener(
    private val fragment: HuntMapUIFragment
) : (LocationSettingsResponse) -> Unit {
    override fun invoke(response: LocationSettingsResponse) {
        fragment.startTraceLineService()
    }
}
