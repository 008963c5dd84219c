/*
 * Bundles one pending request with a profile entity and a huntarea entity in one value.
 */
package com.draronor.core.data.room.entity

data class HuntareaMembershipPendingRequestWithProfile(
    val pendingMembershipRequest: HuntareaMembershipPendingRequestEntity,
    val profile: ProfileEntity,
    val huntarea: HuntareaEntity
)
