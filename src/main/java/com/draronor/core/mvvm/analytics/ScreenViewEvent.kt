/*
 * Defines a fixed set of screen identifiers, each paired with a lowercase snake_case string held
 * in eventName.
 */
package com.draronor.core.mvvm.analytics

/**
 * Each constant's eventName is set once in its declaration and never changes. Ordinal and the
 * order of entries follow declaration order, so inserting a constant mid-list shifts the ordinals
 * of all later ones.
 */
enum class ScreenViewEvent(val eventName: String) {
    /**
     * The onboarding constants share the onboarding_ prefix in their event names, which keeps them
     * grouped when sorted by name.
     */
    ONBOARDING_WELCOME("onboarding_welcome"),
    ONBOARDING_SIGNUP_EMAIL("onboarding_signup_email"),
    ONBOARDING_SIGNUP_PASSWORD("onboarding_signup_password"),
    ONBOARDING_LOGIN("onboarding_login"),
    ONBOARDING_PASSWORD_RESET("onboarding_password_reset"),
    ONBOARDING_CHECK_EMAIL("onboarding_check_email"),
    ONBOARDING_CHOOSE_PLAN("onboarding_choose_plan"),

    HOME("home"),
    FEATURED_CONTENT("featured_content"),
    WELCOME_VIDEO("welcome_video"),

    ACTIVITY_LIST("activity_list"),
    FRIENDS_LIST("friends_list"),
    HUNT_AREA_SHARING_LIST("hunt_area_sharing_list"),
    HUNT_AREA_SHARING_INVITES("hunt_area_sharing_invites"),
    SOLUNAR("solunar"),
    GROUP_BOARD("group_board"),
    STAND_RESERVATION("stand_reservation"),
    OFFLINE_MAP_LIST("offline_map_list"),
    OFFLINE_MAP_DOWNLOAD("offline_map_download"),
    /**
     * These three forecast screens differ only by day count, spelled out in words both in the
     * constant name and in the event string.
     */
    WHITETAIL_FORECAST_FOUR_DAY("whitetail_forecast_four_day"),
    WHITETAIL_FORECAST_EIGHT_DAY("whitetail_forecast_eight_day"),
    WHITETAIL_FORECAST_FIFTEEN_DAY("whitetail_forecast_fifteen_day"),


    PRIVACY_POLICY("privacy_policy"),
    TERMS_AND_CONDITIONS("terms_and_conditions"),

    ACCOUNT_NOTIFICATIONS("account_notifications"),
    SETTINGS("settings"),
    SUBSCRIPTIONS("subscriptions"),

    USER_GUIDE("user_guide"),
    USER_GUIDE_ACTIVITY("user_guide_activity"),
    USER_GUIDE_FRIENDS("user_guide_friends"),
    USER_GUIDE_GROUP_BOARD("user_guide_group_board"),
    /**
     * This event name drops the underscore between hunt and zone, so event names cannot always be
     * rebuilt by lowercasing the constant name.
     */
    USER_GUIDE_HUNT_ZONE("user_guide_huntzone"),
    USER_GUIDE_MAP_EDITOR("user_guide_map_editor"),
    USER_GUIDE_PROPERTY_INFO("user_guide_property_info"),
    USER_GUIDE_SOLUNAR("user_guide_solunar"),
    USER_GUIDE_WEATHER("user_guide_weather"),
    USER_GUIDE_HARVESTS("user_guide_harvests"),
    USER_GUIDE_SIGHTINGS("user_guide_sightings"),
    USER_GUIDE_FRIEND_LOCATOR("user_guide_friend_locator"),
    USER_GUIDE_TRAIL_CAMS("user_guide_trail_cams"),
    USER_GUIDE_SYNC_SHARE("user_guide_sync_share"),

    WEATHER_CURRENT("weather_current"),
    WEATHER_THREE_DAY("weather_three_day"),
    WEATHER_GRAPH("weather_graph"),
    WEATHER_FIVE_DAY("weather_five_day"),

    /**
     * The map and search screens follow no shared prefix, unlike the user guide and weather
     * groups.
     */
    MANAGE_HUNT_AREAS_MAP("manage_hunt_areas_map"),
    MANAGE_HUNT_AREAS_LIST("manage_hunt_areas_list"),
    MAP_EDITOR("map_editor"),
    MAP_CREATE_FIRST_HUNT_AREA("map_create_first_hunt_area"),
    FRIEND_LOCATOR_MAP("friend_locator_map"),
    LAND_FOR_SALE("land_for_sale"),
    SEARCH_PROPERTY_OWNER("search_property_owner"),
    SEARCH_ADDRESS("search_address"),
    SEARCH_COORDINATES("search_coordinates"),
}
