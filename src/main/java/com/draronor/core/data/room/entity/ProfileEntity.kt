/*
 * Holds a user profile with a mutable local id beside remote and user ids.
 */
package com.draronor.core.data.room.entity

data class ProfileEntity(
    var localId: Int,
    val remoteId: Int,
    val userId: Int,
    val email: String,
    val firstName: String,
    val lastName: String,
    val photo: String?,
    val thumbnail: String?
)
