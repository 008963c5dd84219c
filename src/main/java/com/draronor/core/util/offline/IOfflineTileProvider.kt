/*
 * Looks up, checks and deletes the local file stored for a tile.
 */
package com.draronor.core.util.offline

import java.io.File

interface IOfflineTileProvider {
    fun getFile(tile: Tile): File
    fun exists(tile: Tile): Boolean
    fun delete(tile: Tile): Boolean
}
