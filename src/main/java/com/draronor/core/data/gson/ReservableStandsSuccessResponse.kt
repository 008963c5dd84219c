/*
 * Wrapper pairing the parsed stand list with status and error strings.
 */
package com.draronor.core.data.gson

data class ReservableStandsSuccessResponse(
    val result: List<ReservableStand>,
    val status: String,
    val error: String
)
