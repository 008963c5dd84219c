package com.draronor.core.util

import android.annotation.SuppressLint
import com.draronor.core.mvvm.subscriptions.models.SubscriptionState
import com.urbanairship.UAirship
import com.urbanairship.analytics.CustomEvent
import com.urbanairship.json.JsonSerializable
import timber.log.Timber

object AirshipUtils {

    // Reserved attribute names
    private const val EMAIL_ATTRIBUTE = "email_address"
    private const val SUBSCRIPTION_STATUS_ATTRIBUTE = "subscription_status"
    private const val PRO_PLATFORM_ATTRIBUTE = "pro_platform"

    // Custom attribute names
    private const val APP_VERSION_ATTRIBUTE = "app_version"
    private const val BUILD_NUMBER_ATTRIBUTE = "build_num"

    /**
     * Sets or removes an Airship Named User ID
     *
     * @param profileId The DraroNor user ID that will have an associated Named User ID
     */
    fun setProfileId(profileId: String?) {
        // A blank ID is treated like null, so an empty or whitespace-only profile ID resets the
        // Airship contact instead of identifying it.
        profileId?.takeUnless { it.isBlank() }?.let {
            Timber.i("Setting Airship identity: $it")
            UAirship.shared().contact.identify(it)
        } ?: run {
            Timber.i("Resetting Airship identity (value was null)")
            UAirship.shared().contact.reset()
        }
    }

    /**
     * Sets or removes an Airship user's email address
     *
     * @param email The user's email address
     */
    fun setEmailAttribute(email: String?) {
        // Setting and removing both go through one attribute editor, and nothing is sent until
        // apply() is called on it below.
        UAirship.shared().contact.editAttributes().apply {
            email?.takeUnless { it.isBlank() }?.let {
                Timber.i("Setting Airship email attribute: $it")
                setAttribute(EMAIL_ATTRIBUTE, it)
            } ?: run {
                Timber.i("Removing Airship email attribute (value was null or blank)")
                removeAttribute(EMAIL_ATTRIBUTE)
            }
        }.apply()
    }

    /**
     * Sets build info custom attributes
     *
     * @param buildNumber The current app's build number
     * @param versionName The current app's version name
     */
    fun setBuildInfoAttributes(buildNumber: Int, versionName: String) {
        // Build info is written to the channel, while the other attributes here are written to the
        // contact. The build number is stored as a string.
        UAirship.shared().channel.editAttributes()
            .setAttribute(APP_VERSION_ATTRIBUTE, versionName)
            .setAttribute(BUILD_NUMBER_ATTRIBUTE, buildNumber.toString())
            .apply()
        Timber.i("Setting Airship app version name attribute: $versionName")
        Timber.i("Setting Airship app build number attribute: $buildNumber")
    }

    /**
     * Sets subscription info attributes
     *
     * @param subscriptionState The user's subscription state, used to derive the subscription status
     * ("free", "pro", or "pro_whitetail") and the pro platform
     */
    fun setSubscriptionInfoAttributes(subscriptionState: SubscriptionState) {
        // Pro Whitetail takes precedence when both proWhitetailUnlocked and proUnlocked are true.
        val subType = if (subscriptionState.proWhitetailUnlocked) {
            "pro_whitetail"
        } else if (subscriptionState.proUnlocked) {
            "pro"
        } else {
            "free"
        }

        // The platform comes from whichever subscription set the status. Free users get null,
        // which removes the pro_platform attribute below.
        val proPlatform = if (subType == "pro_whitetail") {
            subscriptionState.proWhitetailPlatform?.name?.lowercase()
        } else if (subType == "pro") {
            subscriptionState.proPlatform?.name?.lowercase()
        } else {
            null
        }

        // A platform whose lowercased name is "web" is reported as "stripe". Any other lowercased
        // name is passed through unchanged.
        val normalizedProPlatform = if (proPlatform == "web") {
            "stripe"
        } else {
            proPlatform
        }

        // The subscription status is always set. The platform is set or removed in the same edit,
        // so a stale platform never outlives a change to free.
        UAirship.shared().contact.editAttributes().apply {
            // Set subscription status
            setAttribute(SUBSCRIPTION_STATUS_ATTRIBUTE, subType)
            Timber.i("Setting Airship subscription status attribute: $subType")

            // Set pro platform attribute
            normalizedProPlatform?.takeUnless { it.isBlank() }?.let {
                setAttribute(PRO_PLATFORM_ATTRIBUTE, it)
                Timber.i("Setting Airship pro platform attribute: $it")
            } ?: run {
                removeAttribute(PRO_PLATFORM_ATTRIBUTE)
                Timber.i("Removing Airship pro platform attribute (value was null or blank)")
            }
        }.apply()
    }

    /**
     * Sends an event to Airship
     *
     * @param eventName The event name. Use [EventName] to provide predefined event name strings.
     * @param params The map of parameter names to values. Supported types: Boolean, Double, Int, Long, String, JsonSerializable, Screen, ToolType
     */
    @SuppressLint("VisibleForTests")
    fun logEvent(
        eventName: EventName,
        params: HashMap<EventPropertyName, Any?> = HashMap()
    ) {
        val event = CustomEvent.newBuilder(eventName.eventName)
        params.forEach {
            // Only the listed types are added. Any other type, and any null value, is dropped
            // silently because there is no else branch. Screen and ToolType are sent as their
            // string names.
            when (val property = it.value) {
                is Boolean -> event.addProperty(it.key.propertyName, property)
                is Double -> event.addProperty(it.key.propertyName, property)
                is Int -> event.addProperty(it.key.propertyName, property)
                is Long -> event.addProperty(it.key.propertyName, property)
                is String -> event.addProperty(it.key.propertyName, property)
                is JsonSerializable -> event.addProperty(it.key.propertyName, property)
                is Screen -> event.addProperty(it.key.propertyName, property.screenName)
                is ToolType -> event.addProperty(it.key.propertyName, property.toolName)
            }
        }
        event.build().run {
            Timber.d("Sending Airship event - ${this.eventName} : ${this.properties}")
            this.track()
        }
    }

    /**
     * Event names
     */
    enum class EventName(val eventName: String) {
        MAP_TYPE_VIEWED("map_type_viewed"),
        TOOL_VIEWED("tool_viewed"),
        CREATE_HUNT_AREA("create_hunt_area"),
        MAP_MARKER_PLACED("map_marker_placed"),
        SUBSCRIPTION_PURCHASED("subscription_purchased"),
        SUBSCRIPTION_UPGRADE("subscription_upgrade"),
        VIEW_SUBSCRIPTION_SCREEN("view_subscription_screen")
    }

    /**
     * Event property names
     */
    enum class EventPropertyName(val propertyName: String) {
        MAP_TYPE("map_type"),
        TOOL("tool"),
        FROM_SCREEN("from_screen"),
        NAME("name"),
        MARKER_TYPE("marker_type"),
        SUBSCRIPTION_TYPE("subscription_type")
    }

    enum class Screen(val screenName: String) {
        HOME("home"),
        MAP_EDITOR("map_editor")
    }

    enum class ToolType(val toolName: String) {
        WEATHER("weather"),
        SOLUNAR("solunar"),
        HUNTZONE("huntzone"),
        DAI("dai"),
        OFFLINE_MAPS("offline_map"),
        HARVESTS("harvests"),
        SIGHTINGS("sightings"),
        TRAIL_CAMS("trail_cams"),
        RESERVATIONS("reservations"),
        FRIEND_LOCATOR("friend_locator")
    }
}
