/*
 * Holds the message and status returned by an email availability check.
 */
package com.draronor.core.data.gson.authorization

data class CheckEmailExistsAvailabilityResponse(

    val message: String,

    val status: String

)
