/*
 * Groups the Airship hooks; the only one here holds the context and configuration for the
 * notification provider.
 */
package com.draronor.core.providers

import android.content.Context
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.push.notifications.NotificationProvider

/**
 * Airship (push) pieces the app plugs in.
 */
object AirshipProvider {

    /**
     * The app's own notification provider for pushes Airship shows, installed as the push
     * manager's provider at startup. It keeps the application context and Airship's configuration
     * for building them.
     */
    class CustomNotificationFactory(
        context: Context,
        val configOptions: AirshipConfigOptions
    ) : NotificationProvider {
        /**
         * The application context is kept so the provider holds no shorter-lived activity or
         * service; the given context is used when there is none.
         */
        val context: Context = context.applicationContext ?: context
    }
}
