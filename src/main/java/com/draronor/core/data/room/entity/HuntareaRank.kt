/*
 * Holds a huntarea rank as an id and a name; data-class equality compares both fields.
 */
package com.draronor.core.data.room.entity

data class HuntareaRank(
    val id: Int,
    val name: String
)
