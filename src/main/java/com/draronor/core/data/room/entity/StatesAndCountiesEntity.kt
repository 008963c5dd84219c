/*
 * Room row in the states table; storing its counties list requires a registered Room type
 * converter.
 */
package com.draronor.core.data.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "states")
data class StatesAndCountiesEntity(

    @PrimaryKey
    val id: Int,
    val stateName: String,
    val stateAbbr: String,
    val counties: List<String>
)
