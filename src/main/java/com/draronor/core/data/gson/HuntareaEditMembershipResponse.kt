/*
 * Pairs a non-null status string with a message; data class equality compares both.
 */
package com.draronor.core.data.gson

data class HuntareaEditMembershipResponse(
    val status: String,
    val message: String
)
