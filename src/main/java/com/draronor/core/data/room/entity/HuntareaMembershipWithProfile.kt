/*
 * Joins one huntarea membership entity and one profile entity into a single value.
 */
package com.draronor.core.data.room.entity

data class HuntareaMembershipWithProfile(
    val huntareaMembership: HuntareaMembershipEntity,
    val profile: ProfileEntity
)
