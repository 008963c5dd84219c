/*
 * Shares by link: raises the waiting flag, runs the view model's shareByLink in the activity's
 * lifecycle scope, and lowers the flag once it returns.
 */
package com.draronor.core.mvvm.sharing

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

public class ShareByLinkAction(
    private val viewModel: ShareHuntAreaViewModel,
    private val activity: SharingActivity,
    private val isWaitingForResponse: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isWaitingForResponse.value = true
        activity.lifecycleScope.launch {
            viewModel.shareByLink(activity)
            isWaitingForResponse.value = false
        }
    }
}
