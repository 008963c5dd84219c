/*
 * Shares the hunt area with the selected user's email at the selected rank. invoke raises the
 * waiting flag and launches shareToUser in the activity's lifecycle scope. shareToUser awaits the
 * view model, shows a toast for the outcome, then lowers the flag, clears the search and cancels
 * the activity's share dialog.
 */
package com.draronor.core.mvvm.sharing

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import com.draronor.core.R
import com.draronor.core.data.gson.UserSearchResponse
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.util.extensions.showLongToast
import kotlinx.coroutines.launch

public class ShareByEmailAction (
    private val isWaitingForResponse: MutableState<Boolean>,
    private val selectedUser: MutableState<UserSearchResponse?>,
    private val activity: SharingActivity,
    private val viewModel: ShareHuntAreaViewModel,
    private val selectedRank: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        isWaitingForResponse.value = true

        // With no selected user, or a user without an email, no coroutine starts.
        selectedUser.value?.let {
            it.email?.let { emailAddress ->
                activity.lifecycleScope.launch {
                    shareToUser(emailAddress)
                }
            }
        }
    }

    private suspend fun shareToUser(emailAddress: String) {
        val hsrn = viewModel.shareToUser(emailAddress, selectedRank.value)

        if (hsrn is HSResultNew.Error) {
            // Uses the exception's message, or the share-failure string when there is no exception
            // or it has no message.
            val errorText = if (hsrn.exception != null) {
                hsrn.exception?.message ?: activity.getString(R.string.error_failed_huntarea_share)
            } else {
                activity.getString(R.string.error_failed_huntarea_share)
            }
            activity.showLongToast(errorText)
        } else if (hsrn is HSResultNew.Success<*>) {
            activity.showLongToast(R.string.success_huntarea_share)
        }

        // These resets run after every result, including ones that are neither Error nor Success
        // and show no toast.
        isWaitingForResponse.value = false
        viewModel.clearSearch()
        activity.huntAreaMembershipViewModel.cancelShareDialog()
    }
}
