package com.draronor.core.data.model.youtubeplayer

/**
 * Details of a playlist entry; resourceId names the video. Gson leaves thumbnails null when the
 * response has none.
 */
data class Snippet(
    val playlistId: String,
    val title: String,
    val thumbnails: Thumbnails?,
    val resourceId: ResourceId?
)
