/*
 * Passes events and user IDs straight to an Amplitude client and sends screen views as ordinary
 * tracked events.
 */
package com.ixdenor.android_analytics.providers

import com.amplitude.android.Amplitude
import com.ixdenor.android_analytics.interfaces.AnalyticsProvider

class AmplitudeProvider(private val amplitude: Amplitude) : AnalyticsProvider {
    override fun logEvent(eventType: String, properties: Map<String, Any>?) {
        amplitude.track(eventType, properties)
    }

    override fun logScreenView(screenName: String, properties: Map<String, Any>?) {
        // Sent as a "screen_view" event. The caller's properties are added after screen_name, so a
        // screen_name key in them replaces screenName.
        logEvent(SCREEN_VIEW_EVENT, mapOf(SCREEN_NAME_KEY to screenName) + (properties ?: emptyMap()))
    }

    override fun setUserId(id: String) {
        amplitude.setUserId(id)
    }

    companion object {
        private const val SCREEN_VIEW_EVENT = "screen_view"
        private const val SCREEN_NAME_KEY = "screen_name"
    }
}
