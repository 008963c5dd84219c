/*
 * Re-runs offline map toggling for the selected map type with each new connection quality; skipped
 * when no type is selected.
 */
package com.draronor.core.mvvm.mapping

import com.draronor.core.util.providers.NetworkConnectionProvider

class ConnectionQualityToggle(private val model: MappingViewModel) {
    suspend operator fun invoke(newStats: NetworkConnectionProvider.ConnectionStats) {
        model._selectedMapType.value?.let {
            model.toggleOfflineMaps(it, newStats.quality)
        }
    }
}
