/*
 * Collects snake_case string keys. The first group records permission grants, and the custom group
 * records subscription flags, trial expiry, connection quality and the current map title and hunt
 * area.
 */
package com.draronor.core.constants

object FirebaseConstants {
    //Default
    const val PUSH_NOTIFICATION_PERMISSION = "push_notification_permission"
    const val LOCATION_PERMISSION_GRANTED = "location_permission_granted"
    const val BACKGROUND_LOCATION_PERMISSION_GRANTED = "background_location_permission_granted"

    //Custom
    const val HAS_SUBSCRIPTION_AD_FREE = "has_subscription_ad_free"
    const val HAS_SUBSCRIPTION_PRO = "has_subscription_pro"
    const val HAS_SUBSCRIPTION_PRO_WHITETAIL = "has_subscription_pro_whitetail"
    const val HAS_SUBSCRIPTION_PRO_TRIAL = "has_subscription_pro_trial"
    /**
     * The only subscription key here that holds an expiration rather than a has_ flag.
     */
    const val SUBSCRIPTION_PRO_TRIAL_EXPIRATION = "subscription_pro_trial_expiration"
    const val CONNECTION_QUALITY = "connection_quality"
    const val MAP_TITLE = "map_title"
    const val SELECTED_HUNT_AREA = "selected_hunt_area"
}
