/*
 * The public analytics calls, which GSMAnalytics implements by forwarding to its providers.
 */
package com.ixdenor.android_analytics.interfaces

interface GSMAnalyticsInterface {
    fun logEvent(eventType: String, properties: Map<String, Any>? = null)
    fun logScreenView(screenName: String, properties: Map<String, Any>? = null)
    fun setUserId(id: String)
}
