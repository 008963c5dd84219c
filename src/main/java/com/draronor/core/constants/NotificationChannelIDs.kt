/*
 * Notification channel IDs, one per channel, matched by property name with the display names in
 * NotificationChannelNames.
 */
package com.draronor.core.constants

object NotificationChannelIDs {
    const val SUBSCRIPTION_STATUS = "CHANNEL_ID_SUB_STATUS"
    const val ANNOUNCEMENT = "CHANNEL_ID_ANNOUNCEMENT"
    const val FRIEND_REQUEST = "CHANNEL_ID_FRIEND_REQUEST"
    const val ACTIVITY_FEED = "CHANNEL_ID_ACTIVITY_FEED"
    const val ENGAGEMENT = "CHANNEL_ID_ENGAGEMENT"
}
