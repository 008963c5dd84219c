/*
 * Forwards each analytics call to up to two providers, Amplitude and Firebase Analytics through
 * GoogleAnalyticsProvider, depending on what the Builder turned on. The Builder gathers the
 * choices, and build() passes them to the private constructor, which creates the providers once in
 * init. Each logEvent, logScreenView and setUserId call goes to Amplitude first and then to
 * Google. If neither provider was enabled, every call does nothing.
 */
package com.ixdenor.android_analytics

import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.ixdenor.android_analytics.interfaces.GSMAnalyticsInterface
import com.ixdenor.android_analytics.providers.AmplitudeProvider
import com.ixdenor.android_analytics.providers.GoogleAnalyticsProvider

class GSMAnalytics private constructor(
    amplitudeAnalytics: Amplitude?,
    googleAnalyticsEnabled: Boolean
) : GSMAnalyticsInterface {

    private var amplitudeProvider: AmplitudeProvider? = null
    private var googleAnalyticsProvider: GoogleAnalyticsProvider? = null

    init {
        // An Amplitude provider exists only when the builder was given an Amplitude client.
        amplitudeAnalytics?.let{ amplitudeProvider = AmplitudeProvider(it) }
        if (googleAnalyticsEnabled) {
            googleAnalyticsProvider = GoogleAnalyticsProvider()
        }
    }

    override fun logEvent(eventType: String, properties: Map<String, Any>?) {
        amplitudeProvider?.logEvent(eventType, properties)
        googleAnalyticsProvider?.logEvent(eventType, properties)
    }

    override fun logScreenView(screenName: String, properties: Map<String, Any>?) {
        amplitudeProvider?.logScreenView(screenName, properties)
        googleAnalyticsProvider?.logScreenView(screenName, properties)
    }

    override fun setUserId(id: String) {
        amplitudeProvider?.setUserId(id)
        googleAnalyticsProvider?.setUserId(id)
    }

    /**
     * withAmplitudeConfig creates the Amplitude client straight away. Calling build() again gives
     * a new GSMAnalytics that shares that same client.
     */
    data class Builder(
        var amplitudeAnalytics: Amplitude? = null,
        var googleAnalyticsEnabled: Boolean = false
    ) {
        fun build(): GSMAnalytics {
            return GSMAnalytics(
                amplitudeAnalytics = amplitudeAnalytics,
                googleAnalyticsEnabled = googleAnalyticsEnabled
            )
        }

        fun withAmplitudeConfig(configuration: Configuration): Builder {
            amplitudeAnalytics = Amplitude(configuration)
            return this
        }

        fun withGoogleAnalytics(): Builder {
            googleAnalyticsEnabled = true
            return this
        }
    }
}
