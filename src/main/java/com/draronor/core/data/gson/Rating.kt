/*
 * Pairs an integer rating, visible only inside this class, with a platform string.
 */
package com.draronor.core.data.gson

data class Rating(
    private val rating: Int,
    val platform: String
)
