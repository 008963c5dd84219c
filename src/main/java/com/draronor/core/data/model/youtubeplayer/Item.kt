/*
 * One playlist entry: its etag, id and kind, plus a Snippet.
 */
package com.draronor.core.data.model.youtubeplayer

data class Item(
    val etag: String,
    val id: String,
    val kind: String,
    val snippet: Snippet
)
