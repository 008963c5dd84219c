/*
 * Pairs one membership request entity with a profile entity and a huntarea entity.
 */
package com.draronor.core.data.room.entity

data class HuntareaMembershipRequestWithProfile(
    val huntareaMembershipRequest: HuntareaMembershipRequestEntity,
    val profile: ProfileEntity,
    val huntarea: HuntareaEntity
)
