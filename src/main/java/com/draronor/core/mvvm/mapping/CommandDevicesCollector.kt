/*
 * Pushes each collected list of command device statuses into the view model's device LiveData.
 */
package com.draronor.core.mvvm.mapping

import com.draronor.core.mvvm.commandintegration.models.ui.CommandDeviceStatusUI

class CommandDevicesCollector(private val model: MappingViewModel) {
    suspend operator fun invoke(it: List<CommandDeviceStatusUI>) {
        model._commandDevicesLiveData.value = it
    }
}
