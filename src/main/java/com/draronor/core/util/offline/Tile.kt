package com.draronor.core.util.offline

/**
 * One map tile in the z/x/y scheme of the tile servers: zoom z, column x, row y. Tiles with the
 * same coordinates are equal, so a tile can be a map key.
 */
data class Tile(val z: Int, val x: Int, val y: Int)
