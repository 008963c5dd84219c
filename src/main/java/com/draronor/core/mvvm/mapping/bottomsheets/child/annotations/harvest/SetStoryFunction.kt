/*
 * Turns HarvestSightingViewModel.setStory into a (String) -> Unit callback that forwards each
 * received string unchanged.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import com.draronor.core.mvvm.mapping.HarvestSightingViewModel

internal class SetStoryFunction(
    private val viewModel: HarvestSightingViewModel,
) : (String) -> Unit {
    override fun invoke(p0: String) {
        viewModel.setStory(p0)
    }
}
