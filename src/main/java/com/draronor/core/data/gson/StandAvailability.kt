/*
 * Describes a named stand, its StandType and a list of integer availability values.
 */
package com.draronor.core.data.gson

data class StandAvailability(
    val name: String,
    val type: StandType,
    val availability: List<Int>
)
