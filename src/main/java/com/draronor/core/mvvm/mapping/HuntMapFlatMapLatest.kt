/*
 * Switches to the view model's hunt map LiveData, as a flow, when the current area has a numeric
 * remote ID, and to an empty flow otherwise.
 */
package com.draronor.core.mvvm.mapping

import androidx.lifecycle.asFlow

import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.instance.HuntMapInstance

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class HuntMapFlatMapLatest(private val model: MappingViewModel) {
    suspend operator fun invoke(collector: FlowCollector<HuntMapInstance?>, currentArea: HuntAreaExt?) {
        collector.emitAll(
            currentArea?.remoteID?.toLongOrNull()?.let {
                model.huntMapData.asFlow() ?: flowOf()
            } ?: flowOf()
        )
    }
}
