/*
 * Gathers the string tokens used to route deep links: a host, path segments and map-context
 * values. It also holds intent keys and notification type names, grouped as local intents and as
 * FCM types.
 */
package com.draronor.core.constants

object DeeplinkConstants {
    //DeepLinks
    const val SMARTLINK_HOST = "smart.link"
    const val DEEPLINK_PATH_DL = "dl"
    const val DEEPLINK_PATH_DL2 = "dl2"
    const val DEEPLINK_KEY = "DEEPLINK_KEY"
    const val DEEPLINK_MAP_CONTEXT_PATH = "map-context"
    const val DEEPLINK_MAP_CONTEXT_HARVESTS = "harvests"
    const val DEEPLINK_MAP_CONTEXT_SIGHTINGS = "sightings"
    const val DEEPLINK_MAP_CONTEXT_TRAIL_CAMS = "trail-cams"
    const val DEEPLINK_MAP_CONTEXT_STAND_RESERVATIONS = "stand-reservations"
    const val DEEPLINK_MAPTYPE_PATH = "maptype"
    const val DEEPLINK_MAPTYPE_LABEL_KEY = "DEEPLINK_MAPTYPE_KEY"
    const val DEEPLINK_BUY_PRO_PATH = "buy-pro"
    const val DEEPLINK_WEATHER_OVERLAY_PATH = "weather-overlay"
    const val DEEPLINK_CREATE_HA_PATH = "create-hunt-area"
    const val DEEPLINK_SHARE_HA_PATH = "share-hunt-area"
    /**
     * Uses an underscore and a different word order from the share path above, so the two
     * constants cannot stand in for each other when links are matched.
     */
    const val DEEPLINK_JOIN_HA_PATH = "share_huntarea"
    const val DEEPLINK_SHARE_MAP_OBJECT_PATH = "share"
    const val DEEPLINK_START_TRIAL = "start-trial"
    const val DEEPLINK_WHITETAIL_FORECAST = "whitetail-forecast"

    //Local Intents
    const val INTENT_LOGIN_ACTIVITY_FEED = "INTENT_LOGIN_ACTIVITY_FEED"
    const val INTENT_LOGIN_FRIEND_REQUEST = "INTENT_LOGIN_FRIEND_REQUEST"
    /**
     * Sits with the local intents but follows the same NOTIFICATION_TYPE naming as the FCM values
     * below.
     */
    const val NOTIFICATION_TYPE_HUNTAREA_INVITE = "HUNTAREA_INVITE"

    //FCM
    const val NOTIFICATION_TYPE_SUB_STATUS = "SUB_STATUS"
    const val NOTIFICATION_TYPE_ANNOUNCEMENT = "ANNOUNCEMENT"
    const val NOTIFICATION_TYPE_ACTIVITYFEED = "ACTIVITYFEED"
    const val NOTIFICATION_TYPE_FRIEND_REQUEST = "FRIEND_REQUEST"
    const val NOTIFICATION_TYPE_LINK = "LINK"
}
