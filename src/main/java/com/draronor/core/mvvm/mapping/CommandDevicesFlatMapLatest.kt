/*
 * Maps a hunt area to its stream of command device statuses; an area without a numeric remote ID
 * yields an empty flow.
 */
package com.draronor.core.mvvm.mapping

import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.mvvm.commandintegration.models.ui.CommandDeviceStatusUI

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class CommandDevicesFlatMapLatest(private val model: MappingViewModel) {
    suspend operator fun invoke(collector: FlowCollector<List<CommandDeviceStatusUI>>, hunt: HuntAreaExt?) {
        collector.emitAll(
            hunt?.remoteID?.toLongOrNull()?.let { huntID ->
                model.fetchCommandDeviceData(huntID)
                model.commandDataProvider.fetchDevicesFromDB(huntID) ?: flowOf()
            } ?: flowOf()
        )
    }
}
