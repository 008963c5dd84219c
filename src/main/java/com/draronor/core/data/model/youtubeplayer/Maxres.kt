/*
 * Image reference with URL and pixel size, same shape as High.
 */
package com.draronor.core.data.model.youtubeplayer

data class Maxres(
    val height: Int,
    val url: String,
    val width: Int
)
