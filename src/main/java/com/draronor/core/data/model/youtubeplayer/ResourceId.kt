/*
 * Points to a resource by its kind and its video ID.
 */
package com.draronor.core.data.model.youtubeplayer

data class ResourceId(
    val kind: String,
    val videoId: String
)
