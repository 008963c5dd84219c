/*
 * Immutable image reference: a URL with its pixel height and width.
 */
package com.draronor.core.data.model.youtubeplayer

data class Default(
    val height: Int,
    val url: String,
    val width: Int
)
