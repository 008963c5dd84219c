/*
 * Image reference with URL and pixel size, same shape as Default.
 */
package com.draronor.core.data.model.youtubeplayer

data class High(
    val height: Int,
    val url: String,
    val width: Int
)
