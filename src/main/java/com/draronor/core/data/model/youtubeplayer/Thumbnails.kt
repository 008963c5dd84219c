package com.draronor.core.data.model.youtubeplayer

/**
 * The thumbnail sizes of a playlist entry, smallest (default) to largest (maxres). Any of them may
 * be missing from the response. All sizes share one shape, so standard reuses Default's.
 */
data class Thumbnails(
    val default: Default?,
    val medium: Medium?,
    val high: High?,
    val standard: Default?,
    val maxres: Maxres?
)
