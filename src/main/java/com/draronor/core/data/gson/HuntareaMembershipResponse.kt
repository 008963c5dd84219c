/*
 * Links a Huntarea id and rank id to a member's Profile and User.
 */
package com.draronor.core.data.gson

class HuntareaMembershipResponse(
    val id: Int,
    val huntareaId: Int,
    val rankId: Int,
    val profile: Profile,
    val user: User
)
