/*
 * Holds one pending huntarea membership request: its ids, rank, status text and inviter.
 */
package com.draronor.core.data.room.entity

data class HuntareaMembershipPendingRequestEntity(
    val profileId: Int,
    val id: Int,
    val huntareaId: Int,
    val rankId: Int,
    val status: String,
    val inviter: String
)
