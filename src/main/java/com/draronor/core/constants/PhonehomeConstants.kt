/*
 * Names the preference keys that store phone-home response values, such as promotional URLs, map
 * and weather settings, autosync timing and subscription status, with TAG as the log tag. The key
 * strings mix upper-case and snake_case styles. Each must stay as written, because the string, not
 * the property name, identifies a stored value.
 */
package com.draronor.core.constants

object PhonehomeConstants {
    const val TAG = "httpGetPhoneHome"

    //Phone Home String Prefs
    const val PREF_RTDN_STATUS_PRODUCT = "PREF_RTDN_STATUS_PRODUCT"
    const val PREF_RTDN_MESSAGE = "PREF_RTDN_MESSAGE"
    const val PREF_LAST_RTDN_STATUS = "PREF_LAST_RTDN_STATUS"
    const val PREF_MAPS_VERSION = "PREF_MAPS_VERSION"
    const val PREF_PROMO_MATERIAL_URL = "PREF_PROMO_MATERIAL_URL"
    const val PREF_IS_NEW_PROMO_URL = "PREF_IS_NEW_PROMO_URL"
    const val PREF_USER_STATE_COUNTY_URL = "PREF_USER_STATE_COUNTY_URL"
    const val PREF_US_STATES_COUNTIES_URL = "PREF_US_STATES_COUNTIES_URL"
    const val PREF_PARCEL_SEARCH_URL = "PREF_PARCEL_SEARCH_URL"
    /**
     * The stored key spells the word differently from the property name, so changing the string
     * would stop reading values already saved under it.
     */
    const val PREF_PARCEL_DETAIL_SEARCH_URL = "PREF_PARCEL_DEATAIL_SEARCH_URL"

    const val PREF_SWEEPSTAKES_SHOWN = "PREF_SWEEPSTAKES_SHOWN"
    const val PREF_SWEEPSTAKES_CURRENT = "PREF_SWEEPSTAKES_CURRENT"
    const val PREF_IS_ECOMM_STORE_LIVE = "PREF_IS_ECOMM_STORE_LIVE"
    /**
     * These autosync keys and the ask-time key below use lowercase strings, unlike the PREF_
     * constants around them.
     */
    const val PREF_AUTOSYNC_STATUS = "autosync_status"
    const val PREF_AUTOSYNC_DELAY_SECONDS = "autosync_delay_seconds"
    const val PREF_AUTOSYNC_DEBOUNCE_SECONDS = "autosync_app_side_debounce_seconds"
    const val PREF_PUSH_NOTIFICATION_PERMISSION_ASK_TIME = "last_push_notification_ask_time"
    const val PREF_WEATHER_FORECAST_WINDOW = "PREF_WEATHER_FORECAST_WINDOW"
    const val PREF_WEATHER_PROMOTIONAL_MATERIAL = "PREF_WEATHER_PROMOTIONAL_MATERIAL"
    const val PREF_PHONE_HOME_DO_SHOW = "PHONE_HOME_DO_SHOW"
    const val PREF_PHONE_HOME_MESSAGE = "PHONE_HOME_MESSAGE"
    const val PREF_PHONE_HOME_ID = "PHONE_HOME_ID"
    const val PREF_PHONE_HOME_OFFLINE_URL = "PHONE_HOME_OFFLINE_URL"
    const val PREF_YOUTUBE_PLAYLIST_URL = "PREF_YOUTUBE_PLAYLIST_URL"
    const val PREF_YOUTUBE_TUTORIAL_VIDEO_ID = "PREF_YOUTUBE_TUTORIAL_VIDEO_ID"
    const val PREF_WEATHER_URL_PREFIX = "PREF_WEATHER_URL_PREFIX"
    const val PREF_SUBSCRIPTION_EXPIRATION_DATE = "PREF_SUBSCRIPTION_EXPIRATION_DATE"
}
