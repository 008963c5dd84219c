/*
 * Holds a status and message, the same shape as the edit-membership response.
 */
package com.draronor.core.data.gson

data class HuntareaKickResponse(
    val status: String,
    val message: String
)
