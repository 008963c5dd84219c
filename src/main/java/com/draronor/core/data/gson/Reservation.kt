/*
 * Gson-mapped reservation: the reserver's id, name and email, with start and end kept as unparsed
 * strings.
 */
package com.draronor.core.data.gson

import com.google.gson.annotations.SerializedName

data class Reservation(
    val id: Int,
    val reserver: Int,
    val start: String,
    val end: String,
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("last_name")
    val lastName: String,
    val email: String
)
