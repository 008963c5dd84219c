/*
 * Saves tile bytes to local files, finds them again, and exposes the storage root and download
 * URL.
 */
package com.draronor.core.util.offline

import java.io.File
import java.io.IOException

interface IOfflineFileProvider {
    val offlinePath: String
    val offlineURL: String
    @Throws(IOException::class)
    fun saveTile(bytes: ByteArray, tile: Tile): File
    fun getFile(tile: Tile): File
}
