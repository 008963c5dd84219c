/*
 * Holds one membership request: ids, status, inviter, plus nested Profile, User and Huntarea.
 */
package com.draronor.core.data.gson

class HuntareaMembershipRequestResponse(
    val id: Int,
    val huntareaId: Int,
    val rankId: Int,
    val status: String,
    val inviter: String,
    val profile: Profile,
    val user: User,
    val huntarea: Huntarea
)
