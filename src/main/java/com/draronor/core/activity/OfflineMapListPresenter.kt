/*
 * Presents stored offline maps to an attached view, which setView attaches and shutdown detaches.
 * Size and completeness checks expand a map into tiles with the job processor and look each tile
 * up in the tile provider. Deleting a map frees only tiles that no other stored map uses, and does
 * so on a background worker.
 */
package com.draronor.core.activity

import com.draronor.core.service.foreground.Tile
import com.draronor.core.util.ISchedulerProvider
import com.draronor.core.util.offline.IOfflineMapProvider
import com.draronor.core.util.offline.IOfflineTileProvider
import com.draronor.core.util.offline.ITileJobProcessor
import com.draronor.core.util.offline.OfflineMap
import io.reactivex.Scheduler

class OfflineMapListPresenter(
    private val tileJobProcessor: ITileJobProcessor,
    private val tileProvider: IOfflineTileProvider,
    private val mapProvider: IOfflineMapProvider,
    schedulerProvider: ISchedulerProvider
) : IOfflineMapListPresenter {

    private var view: IOfflineMapListView? = null
    private val deleteWorker: Scheduler.Worker = schedulerProvider.newThread().createWorker()

    override fun setView(view: IOfflineMapListView) {
        this.view = view
    }

    override fun shutdown() {
        this.view = null
    }

    override fun requestMaps() {
        view?.showMaps(mapProvider.get())
    }

    override fun rename(map: OfflineMap, newName: String) {
        val updated = OfflineMap(map.ne, map.sw, map.initialZoom, newName)
        mapProvider.update(map, updated)
    }

    override fun delete(mapToDelete: OfflineMap, removeMap: Boolean) {
        val allMaps = mapProvider.get()
        // With the target removed, the union built below holds only tiles of the other maps.
        allMaps.remove(mapToDelete)

        val allTiles: MutableList<Tile> = ArrayList()
        allMaps.forEach { map: OfflineMap ->
            tileJobProcessor.process(map).forEach { tile: Tile ->
                if (!allTiles.contains(tile)) {
                    allTiles.add(
                        tile
                    )
                }
            }
        }

        // Tiles shared with another map are kept: if maps A and B both cover tile T, deleting A
        // removes A's tiles except T.
        val tilesToDelete: MutableList<Tile> = ArrayList()
        tileJobProcessor.process(mapToDelete).forEach { tile: Tile ->
            if (!allTiles.contains(tile)) {
                tilesToDelete.add(
                    tile
                )
            }
        }

        // Runs on a new-thread worker, so this method returns before the tiles are gone, and the
        // map entry may be removed first.
        deleteWorker.schedule(Runnable {
            for (tile in tilesToDelete) {
                tileProvider.delete(tile)
            }
        })

        if (removeMap) {
            mapProvider.remove(mapToDelete)
        }
    }

    override fun getSizeInBytes(map: OfflineMap): Int {
        var counter = 0
        tileJobProcessor.process(map).forEach { tile -> if (tileProvider.exists(tile)) counter += 1 }
        // This is an estimate, not a measured size: each existing tile counts as 50 KiB, so 3
        // tiles give 3 * 50 * 1024 = 153600.
        return counter * 50 * 1024
    }

    override fun hasAllTiles(map: OfflineMap): Boolean {
        val tilesToCheck = tileJobProcessor.process(map)
        for (tile in tilesToCheck) {
            if (!tileProvider.exists(tile)) {
                return false
            }
        }
        return true
    }

    override fun hasAnyTiles(map: OfflineMap): Boolean {
        val tilesToCheck = tileJobProcessor.process(map)
        for (tile in tilesToCheck) {
            if (tileProvider.exists(tile)) {
                return true
            }
        }
        return false
    }

}
