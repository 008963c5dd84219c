/*
 * Channel titles shown to users; each property matches the ID of the same name in
 * NotificationChannelIDs.
 */
package com.draronor.core.constants

object NotificationChannelNames {
    const val SUBSCRIPTION_STATUS = "Subscription Status"
    const val ANNOUNCEMENT = "Announcements"
    const val FRIEND_REQUEST = "Friend Requests"
    const val ACTIVITY_FEED = "Activity Feed"
    const val ENGAGEMENT = "Engagements"
}
