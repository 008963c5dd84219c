/*
 * Sends analytics events through the Kochava Tracker. Each EventType maps to a fixed event name,
 * and each event carries its string details plus a pro_trial flag. The feature helpers build a
 * detail map and pass it to logEvent, the one place events are sent. The subscription flags held
 * in this object are written by setUserSubStatus and read by logEvent on every call. Set them
 * before logging feature-access events, or subscribers' access is still sent. startKochavaTracker
 * configures the Tracker that logEvent sends through.
 */
package com.draronor.core.util.analytics

import android.content.Context
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.mvvm.subscriptions.models.SubscriptionState
import com.kochava.base.Tracker

object HSAnalytics {

    /**
     * Read by logEvent to drop ACCESS_PRO_FEATURE events. It stays false until setUserSubStatus
     * runs.
     */
    private var isProSub = false
    /**
     * Read by logEvent to drop ACCESS_PRO_WHITETAIL_FEATURE events. It stays false until
     * setUserSubStatus runs.
     */
    private var isProWhitetailSub = false
    /**
     * Sent as the pro_trial custom value on every event that logEvent does not drop.
     */
    private var isTrialUser = false

    fun startKochavaTracker(context: Context) {
        Tracker.configure(
            Tracker.Configuration(context)
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")
        )
    }

    /**
     * Copies only the two unlock flags as a snapshot. Later changes to the subscription state
     * reach logEvent only after another call here.
     */
    fun setUserSubStatus(subState: SubscriptionState) {
        isProSub = subState.proUnlocked
        isProWhitetailSub = subState.proWhitetailUnlocked
    }

    fun logProFeatureAccessed(featureType: ProFeature) {
        logEvent(
            EventType.ACCESS_PRO_FEATURE,
            mapOf("pro_feature_name" to featureType.featureName)
        )
    }

    fun logProWhitetailFeatureAccessed(featureType: ProWhitetailFeature) {
        logEvent(
            EventType.ACCESS_PRO_WHITETAIL_FEATURE,
            mapOf("pro_whitetail_feature_name" to featureType.featureName)
        )
    }

    fun logMapTypeProFeatureAccessed(
        mapType: String,
        product: SubscriptionProduct
    ) {
        // Products other than PRO and PRO_WHITETAIL return without logging. For example,
        // PRO_WHITETAIL with mapType "Satellite" sends open_pro_whitetail_feature with
        // pro_feature_name=Satellite, the same key the PRO case uses.
        val eventType = when (product) {
            SubscriptionProduct.PRO -> EventType.ACCESS_PRO_FEATURE
            SubscriptionProduct.PRO_WHITETAIL -> EventType.ACCESS_PRO_WHITETAIL_FEATURE
            else -> return
        }

        val eventInfo = mapOf("pro_feature_name" to mapType)
        logEvent(eventType, eventInfo)
    }

    fun logMapObjectAdded(
        eventType: EventType,
        objectType: String
    ) {
        logEvent(eventType = eventType, eventInfo = mapOf("map_object_type" to objectType))
    }

    fun logEvent(eventType: EventType, eventInfo: Map<String, String>?) {
        // This when is used as a value, so it must cover every EventType. Adding an enum constant
        // does not compile until its name is added here. Some names differ from the constant:
        // APP_STORE_UPGRADE_TO_PRO_WHITETAIL sends pro_whitetail_upgrade.
        val eventName = when (eventType) {
            EventType.ACCESS_PRO_FEATURE -> "open_pro_feature"
            EventType.ACCESS_PRO_WHITETAIL_FEATURE -> "open_pro_whitetail_feature"
            EventType.APP_STORE_PURCHASE_PRO -> "app_store_purchase_pro"
            EventType.APP_STORE_CANCEL_PRO -> "app_store_cancel_pro"
            EventType.APP_STORE_PURCHASE_PRO_WHITETAIL -> "app_store_purchase_pro_whitetail"
            EventType.APP_STORE_CANCEL_PRO_WHITETAIL -> "app_store_cancel_pro_whitetail"
            EventType.WRONG_PLATFORM_PURCHASE_ATTEMPT -> "wrong_platform_purchase_attempt"
            EventType.WRONG_PLATFORM_CANCELLATION_ATTEMPT -> "wrong_platform_cancellation_attempt"
            EventType.APP_STORE_UPGRADE_TO_PRO_WHITETAIL -> "pro_whitetail_upgrade"
            EventType.CREATE_HUNT_AREA -> "create_hunt_area"
            EventType.ADD_HARVEST -> "add_harvest"
            EventType.ADD_STAND -> "add_stand"
            EventType.ADD_TRAIL_CAM -> "add_trail_cam"
            EventType.SHARE_HUNT_AREA -> "share_hunt_area"
        }

        val eventStatus = isProSub
        val eventWhitetailStatus = isProWhitetailSub

        // Subscribers already own these features, so their access is not tracked
        if ((eventType == EventType.ACCESS_PRO_FEATURE && eventStatus) ||
            (eventType == EventType.ACCESS_PRO_WHITETAIL_FEATURE && eventWhitetailStatus)
        ) {
            return
        } else {
            val event = Tracker.Event(eventName)
            // A null eventInfo adds no details, so the event then carries only pro_trial.
            eventInfo?.forEach { event.addCustom(it.key, it.value) }
            event.addCustom("pro_trial", isTrialUser)
            Tracker.sendEvent(event)
        }
    }

    enum class EventType {
        ACCESS_PRO_FEATURE,
        ACCESS_PRO_WHITETAIL_FEATURE,
        ADD_HARVEST,
        ADD_STAND,
        ADD_TRAIL_CAM,
        APP_STORE_CANCEL_PRO,
        APP_STORE_CANCEL_PRO_WHITETAIL,
        APP_STORE_PURCHASE_PRO,
        APP_STORE_PURCHASE_PRO_WHITETAIL,
        APP_STORE_UPGRADE_TO_PRO_WHITETAIL,
        WRONG_PLATFORM_PURCHASE_ATTEMPT,
        WRONG_PLATFORM_CANCELLATION_ATTEMPT,
        CREATE_HUNT_AREA,
        SHARE_HUNT_AREA
    }

    enum class ProFeature(val featureName: String) {
        MAP_WEATHER_OVERLAY("Map: Weather Overlay"),
        OFFLINE_MAPS("Offline Maps"),
        PROPERTY_INFO("Property Info"),
        PROPERTY_OWNER_SEARCH("Property Owner Search")
    }

    enum class ProWhitetailFeature(val featureName: String) {
        DEER_ACTIVITY_INDEX("Deer Activity Index")
    }
}
