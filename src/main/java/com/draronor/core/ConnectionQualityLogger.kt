/*
 * Records the latest connection quality's enum name as a Crashlytics custom key, and each call
 * overwrites the value stored by the previous one.
 */
package com.draronor.core

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.draronor.core.util.providers.NetworkConnectionProvider

internal object ConnectionQualityLogger : Function1<NetworkConnectionProvider.ConnectionStats, Unit> {

    override fun invoke(stats: NetworkConnectionProvider.ConnectionStats) {
        FirebaseCrashlytics.getInstance().setCustomKey("connection_quality", stats.quality.name)
    }
}
