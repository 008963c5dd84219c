/*
 * Pairs a property search error's id with its detail text.
 */
package com.draronor.core.mvvm.search.models

data class PropertySearchErrors(
    val id: String, val detail: String
)
