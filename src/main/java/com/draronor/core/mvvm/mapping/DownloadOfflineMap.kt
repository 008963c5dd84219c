/*
 * Records an offline map region in the database, then queues a background worker to fetch its
 * tiles. The new row id is passed along so the worker can find the region.
 */
package com.draronor.core.mvvm.mapping

import android.content.Context
import com.google.android.gms.maps.model.LatLngBounds
import com.draronor.core.data.room.entity.OfflineMapEntity
import com.draronor.core.worker.OfflineTilesDownloadWorker

internal suspend fun MappingViewModel.downloadOfflineMap(
    latLngBounds: LatLngBounds,
    zoomMin: Int,
    mapName: String,
    context: Context,
    shouldOverwrite: Boolean
) {

    val entity = OfflineMapEntity(
        name = mapName,
        northEastPoint = latLngBounds.northeast,
        southWestPoint = latLngBounds.southwest,
        startZoom = zoomMin,
        endZoom = zoomMin + 4
    )

    // The inserted row id is narrowed with toInt before it is given to the worker.
    val id = offlineMapsDao.insert(entity).toInt()

    OfflineTilesDownloadWorker.enqueue(context, id, shouldOverwrite)

}
