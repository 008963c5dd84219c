/*
 * Stores tile images under the app's external files directory at offline/z/x/y and supplies the
 * tile download URL from preferences. saveTile and getFile both build the directory with
 * getFullPath, so a saved tile is found again from the same tile values.
 */
package com.draronor.core.util.offline

import android.content.Context
import com.draronor.core.R
import java.io.File
import java.io.IOException

class OfflineFileProvider(private val context: Context) : IOfflineFileProvider {

    override val offlinePath: String
        get() = context.getExternalFilesDir(null)!!.absolutePath
    /**
     * Falls back to the default URL resource when the preference was never set.
     */
    override val offlineURL: String
        get() = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        .getString("PHONE_HOME_OFFLINE_URL", context.getString(R.string.offline_maps_default_url))!!

    @Throws(IOException::class)
    override fun saveTile(bytes: ByteArray, tile: Tile): File {
        val path =  getFullPath(tile)
        File(path).mkdirs()

        val file = File(path, tile.y.toString())
        // An existing file is left in place and then overwritten by writeBytes.
        file.createNewFile()
        file.writeBytes(bytes)

        return file
    }

    override fun getFile(tile: Tile): File {
        val path =  getFullPath(tile)
        return File(path, tile.y.toString())
    }

    private fun getFullPath(tile: Tile): String {
        return "$offlinePath/offline/${tile.z}/${tile.x}/"
    }

}
