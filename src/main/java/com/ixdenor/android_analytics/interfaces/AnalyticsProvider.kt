/*
 * The calls every analytics backend must handle; properties default to null.
 */
package com.ixdenor.android_analytics.interfaces

interface AnalyticsProvider {
    fun logEvent(eventType: String, properties: Map<String, Any>? = null)
    fun logScreenView(screenName: String, properties: Map<String, Any>? = null)
    fun setUserId(id: String)
}
