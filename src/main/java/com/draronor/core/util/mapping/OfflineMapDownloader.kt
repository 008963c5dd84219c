/*
 * Runs on the caller's coroutine. It reads and writes the offline maps table, then passes the
 * map's id to OfflineTilesDownloadWorker.enqueue, so the tiles are fetched later. That id is all
 * the worker receives from here.
 */
package com.draronor.core.util.mapping

import android.content.Context
import com.draronor.core.data.room.dao.OfflineMapsDao
import com.draronor.core.data.room.entity.OfflineMapEntity
import com.draronor.core.worker.OfflineTilesDownloadWorker
import com.google.android.gms.maps.model.LatLngBounds

/**
 * Saves an offline map for an area of the map and starts downloading its tiles in the background
 * (OfflineTilesDownloadWorker), from the zoom the user is at down to ZOOM_LEVELS more detailed
 * zooms.
 */
class OfflineMapDownloader(
    private val context: Context,
    private val offlineMapsDao: OfflineMapsDao
) {

    /**
     * A map over the same area and zooms as a saved one is that map again: it gets the new name and
     * its tiles are downloaded again (every tile when shouldOverwrite, else only the missing ones).
     */
    suspend fun download(mapName: String, latLngBounds: LatLngBounds, zoomMin: Int, shouldOverwrite: Boolean) {
        // The entity is built first so it can be compared with the saved maps. It is only inserted
        // when none of them matches.
        val offlineMap = OfflineMapEntity(
            name = mapName,
            northEastPoint = latLngBounds.northeast,
            southWestPoint = latLngBounds.southwest,
            startZoom = zoomMin,
            endZoom = zoomMin + ZOOM_LEVELS
        )

        // Reads every saved map and compares each with the entity's equals, so the matching rule
        // lives in OfflineMapEntity. The first equal map wins.
        val existing = offlineMapsDao.getAll().firstOrNull { it == offlineMap }
        val mapId = if (existing != null) {
            // The saved row keeps its id and other fields. Only the name and the modification time
            // the new entity was built with change.
            offlineMapsDao.update(existing.copy(name = mapName, modifiedAt = offlineMap.modifiedAt))
            existing.id
        } else {
            // The id that insert returns is narrowed to Int for the worker.
            offlineMapsDao.insert(offlineMap).toInt()
        }

        // Enqueued for new and existing maps alike; shouldOverwrite decides whether tiles already
        // present are fetched again.
        OfflineTilesDownloadWorker.enqueue(context, mapId, shouldOverwrite)
    }

    companion object {
        /**
         * Zoom levels below the starting one that are downloaded too; zoom 12 downloads 12 to 16.
         */
        const val ZOOM_LEVELS = 4
    }
}
