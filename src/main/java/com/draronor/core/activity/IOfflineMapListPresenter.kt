/*
 * Presenter contract for an offline map list: attach a view, request maps, delete or rename one,
 * and query its size and tile coverage.
 */
package com.draronor.core.activity

import com.draronor.core.util.offline.OfflineMap

interface IOfflineMapListPresenter {
    fun setView(view: IOfflineMapListView)
    fun shutdown()
    fun requestMaps()
    fun delete(map: OfflineMap, removeMap: Boolean)
    fun rename(map: OfflineMap, newName: String)
    fun getSizeInBytes(map: OfflineMap): Int
    fun hasAllTiles(map: OfflineMap): Boolean
    fun hasAnyTiles(map: OfflineMap): Boolean
}
