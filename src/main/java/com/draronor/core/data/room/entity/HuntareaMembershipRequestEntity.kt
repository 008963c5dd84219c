/*
 * Holds a membership request with separate local and remote ids; only localId can be reassigned.
 */
package com.draronor.core.data.room.entity

data class HuntareaMembershipRequestEntity(
    var localId: Int,
    val remoteId: Int,
    val profileId: Int,
    val huntareaId: Int,
    val rankId: Int,
    val status: String,
    val inviter: String
)
