/*
 * Sends events and the user ID to Firebase Analytics through the Firebase.analytics instance.
 * Property maps are turned into Bundles, and screen views become events built the same way as in
 * the Amplitude provider.
 */
package com.ixdenor.android_analytics.providers

import android.os.Bundle
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.ixdenor.android_analytics.interfaces.AnalyticsProvider

class GoogleAnalyticsProvider : AnalyticsProvider {
    override fun logEvent(eventType: String, properties: Map<String, Any>?) {
        Firebase.analytics.logEvent(eventType, Bundle().apply {
            // Only String, Int, Long, Double and Float values are copied. Values of other types,
            // such as Boolean, are left out of the Bundle.
            properties?.forEach { cp ->
                when (cp.value) {
                        is String -> { putString(cp.key, cp.value as String) }
                        is Int -> { putInt(cp.key, cp.value as Int) }
                        is Long -> { putLong(cp.key, cp.value as Long) }
                        is Double -> { putDouble(cp.key, cp.value as Double) }
                        is Float -> { putFloat(cp.key, cp.value as Float) }
                }
            }
        })
    }

    override fun logScreenView(screenName: String, properties: Map<String, Any>?) {
        // The caller's properties come after screen_name, so a screen_name key in them takes the
        // place of screenName.
        logEvent("screen_view", mapOf("screen_name" to screenName) + (properties ?: emptyMap()))
    }

    override fun setUserId(id: String) {
        Firebase.analytics.setUserId(id)
    }
}
