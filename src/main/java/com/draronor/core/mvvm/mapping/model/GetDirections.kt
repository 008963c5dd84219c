/*
 * Holds a deep link string and a fallback URL string as one immutable value.
 */
package com.draronor.core.mvvm.mapping.model

data class GetDirections(
    val deepLink: String,
    val fallbackUrl: String
)
