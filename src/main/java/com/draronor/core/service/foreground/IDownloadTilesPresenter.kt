/*
 * Lists what the download service asks of its presenter: downloading tiles, saving a map, taking a
 * view, restarting, shutting down.
 */
package com.draronor.core.service.foreground

import com.google.android.gms.maps.model.LatLng
import com.draronor.core.util.offline.OfflineMap

interface IDownloadTilesPresenter {
    fun download(ne: LatLng, sw: LatLng, zoom: Int, overwrite: Boolean = false)

    fun saveMap(map: OfflineMap)

    fun setView(view: IDownloadTilesView)

    fun restart()

    fun shutdown()
}
