/*
 * Stores downloaded map tiles under the app's external files directory, and reads the offline tile
 * URL from the sync_file preferences, falling back to a bundled default string when none is set.
 */
package com.draronor.core.util.offline

import android.content.Context
import com.draronor.core.R
import com.draronor.core.service.foreground.Tile
import java.io.File

class OfflineFileManager(private val context: Context) : IOfflineFileManager {

    override val offlinePath: String
        get() = context.getExternalFilesDir(null)!!.absolutePath

    override val offlineURL: String
        get() = context.getSharedPreferences("sync_file",
            Context.MODE_PRIVATE).getString("PHONE_HOME_OFFLINE_URL",
            context.getString(R.string.offline_maps_default_url))!!

    override fun saveTile(bytes: ByteArray, tile: Tile) {
        // Files follow offline/z/x/y, so tile z=3, x=5, y=2 lands at .../offline/3/5/2, with
        // mkdirs creating any missing folders.
        val tilePath = offlinePath + "/offline/${tile.z}/${tile.x}/"
        File(tilePath).mkdirs()
        val file = File(tilePath, tile.y.toString())
        // writeBytes replaces any bytes already stored for this tile.
        file.createNewFile()
        file.writeBytes(bytes)
    }
}
