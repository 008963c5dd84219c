/*
 * Top-level playlist reply: etag, kind, the Item list, and paging counts.
 */
package com.draronor.core.data.model.youtubeplayer

data class PlaylistResponse(
    val etag: String,
    val items: List<Item>,
    val kind: String,
    val pageInfo: PageInfo
)
