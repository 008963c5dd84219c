/*
 * Holds a status and message, matching the kick and edit-membership response shape.
 */
package com.draronor.core.data.gson

data class HuntareaShareResponse(
    val status: String,
    val message: String
)
