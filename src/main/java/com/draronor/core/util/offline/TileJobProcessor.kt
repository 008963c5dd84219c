/*
 * Lists the Web Mercator tiles covering a lat/lng box at each zoom from min to max inclusive,
 * turning each corner into a row from latitude and a column from longitude, then emitting every
 * pair between them.
 */
package com.draronor.core.util.offline

import com.google.android.gms.maps.model.LatLng
import com.draronor.core.data.room.entity.OfflineMapEntity
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

class TileJobProcessor: ITileJobProcessor {

    private fun lonToTile(lon: Double, zoom: Int): Int {
        // Example: lon 0 at zoom 1 gives (0+180)/360*2 = 1, so column 1.
        return floor((lon + 180) / 360 * 2.0.pow(zoom)).toInt()
    }

    private fun latToTile(lat: Double, zoom: Int): Int {
        // Example: lat 0 gives ln(0+1) = 0, so the row is (1-0)/2*2^zoom, which is 1 at zoom 1;
        // rows grow southward.
        val latRad = lat * PI / 180
        return (floor(
                (1 - ln(tan(latRad) + 1 / cos(latRad)) / PI) / 2
                        * 2.0.pow(zoom)
                )
                ).toInt()
    }

    override fun process(map: OfflineMapEntity) : List<Tile> {
        return process(map.northEastPoint, map.southWestPoint, map.startZoom, map.endZoom)
    }

    override fun process(ne: LatLng, sw: LatLng, zoomMin: Int, zoomMax: Int): List<Tile> {
        val jobs = ArrayList<Tile>()
        for (zoom in zoomMin..zoomMax) {
            val x1 = latToTile(ne.latitude, zoom)
            val y1 = lonToTile(ne.longitude, zoom)
            val x2 = latToTile(sw.latitude, zoom)
            val y2 = lonToTile(sw.longitude, zoom)
            // The north-east corner has the smaller row and the south-west corner the smaller
            // column; otherwise a range is empty.
            for (x in x1..x2) {
                for (y in y2..y1) {
                    jobs.add(Tile(zoom, y, x))
                }
            }
        }
        return jobs
    }
}
