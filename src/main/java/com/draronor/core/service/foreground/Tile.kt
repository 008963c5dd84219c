package com.draronor.core.service.foreground

/**
 * The download presenter's tiles are the offline tiles the job processor computes.
 */
typealias Tile = com.draronor.core.util.offline.Tile
