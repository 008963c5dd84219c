/*
 * Holds one user search result; only thumbnail and canonicalName may be null.
 */
package com.draronor.core.data.gson

data class UserSearchResponse(
    val id: Int,
    val email: String,
    val thumbnail: String?,
    val canonicalName: String?,
)
