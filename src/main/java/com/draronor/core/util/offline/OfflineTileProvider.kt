/*
 * Serves tiles to a Google Maps tile overlay from files at offline/z/x/y under the external files
 * directory, the same layout OfflineFileProvider writes, and lets callers check for or delete
 * those files.
 */
package com.draronor.core.util.offline

import android.content.Context
import com.google.android.gms.maps.model.TileProvider
import java.io.File
import com.google.android.gms.maps.model.Tile as MapTile

class OfflineTileProvider(val context: Context) : TileProvider, IOfflineTileProvider {

    override fun delete(tile: Tile): Boolean {
        return getFile(tile).delete()
    }

    override fun getTile(x: Int, y: Int, z: Int): MapTile {
        val t = Tile(z, x, y)
        // NO_TILE tells the map that no tile exists at this position.
        if (!exists(t)) {
            return TileProvider.NO_TILE
        }
        return try {
            // The file bytes are passed through undecoded and declared as 256 by 256 pixels; any
            // read failure also gives NO_TILE.
            MapTile(256, 256, getFile(t).readBytes())
        } catch (ex: Exception) {
            TileProvider.NO_TILE
        }
    }

    override fun exists(tile: Tile): Boolean {
        return getFile(tile).exists()
    }

    override fun getFile(tile: Tile): File {
        return getFile(tile.x, tile.y, tile.z)
    }

    private fun getFile(x: Int, y: Int, z: Int): File {
        return File(context.getExternalFilesDir(null)!!.absolutePath + "/offline/$z/$x/$y")
    }
}
