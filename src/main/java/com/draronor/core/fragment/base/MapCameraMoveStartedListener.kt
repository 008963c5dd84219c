/*
 * Refreshes the download mask text each time the map camera starts moving, recomputing the offline
 * size from the map regardless of the move reason.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import com.google.android.gms.maps.GoogleMap

internal class MapCameraMoveStartedListener(private val map: GoogleMap, private val fragment: HuntMapUIFragment) : GoogleMap.OnCameraMoveStartedListener {
    override fun onCameraMoveStarted(reason: Int) {
        val offlineMapSizeInBytes = fragment.getOfflineSizeInBytes(map)
        fragment.updateDownloadMaskText(offlineMapSizeInBytes)
    }
}
