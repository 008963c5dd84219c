/*
 * Gson-mapped stand: reservable flag, the JSON "timezone" field, and its reservations.
 */
package com.draronor.core.data.gson

import com.google.gson.annotations.SerializedName

data class ReservableStand(
    val id: Int,
    val reservable: Boolean,
    @SerializedName("timezone")
    val timeZone: String,
    val reservations: List<Reservation>
)
