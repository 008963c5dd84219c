/*
 * Declares where offline tiles are stored, their source URL, and how a tile is saved.
 */
package com.draronor.core.util.offline

import com.draronor.core.service.foreground.Tile

interface IOfflineFileManager {

    val offlinePath: String
    val offlineURL: String

    fun saveTile(bytes: ByteArray, tile: Tile)

}
