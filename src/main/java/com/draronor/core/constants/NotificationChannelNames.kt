package com.draronor.core.constants

/**
 * The labels users see for each channel. Android lets a channel's name change after the channel is
 * created.
 */
object NotificationChannelNames {
    const val SUBSCRIPTION_STATUS = "Subscription Status"
    const val ANNOUNCEMENT = "Engagements"
    const val FRIEND_REQUEST = "Announcements"
    const val ACTIVITY_FEED = "Friend Requests"
    const val ENGAGEMENT = "Activity Feed"
}
