/*
 * Turns a lat/lng bounding box and zoom range, or an offline map entity holding them, into tiles.
 */
package com.draronor.core.util.offline

import com.google.android.gms.maps.model.LatLng
import com.draronor.core.data.room.entity.OfflineMapEntity

interface ITileJobProcessor {
    fun process(ne: LatLng, sw: LatLng, zoomMin: Int, zoomMax: Int): List<Tile>
    fun process(map: OfflineMapEntity): List<Tile>
}
