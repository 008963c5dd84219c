/*
 * Renders the hunt-area sharing dialog in Compose whenever the membership view model's state asks
 * for it. The activity's membership view model decides whether the dialog is shown.
 * ShareHuntAreaViewModel supplies the search results and the in-progress flag. Local remembered
 * state holds the query, the rank, the selected user and the waiting flag. Listener and action
 * objects receive these state holders and the view models, so that dialog events can update them.
 */
package com.draronor.core.mvvm.sharing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.TextFieldValue
import com.draronor.core.data.gson.UserSearchResponse
import com.draronor.core.mvvm.sharing.models.Alert
import com.draronor.core.mvvm.sharing.ui.InviteToHuntAreaDialog
import org.koin.androidx.compose.koinViewModel

class SharingActivityContent(private val activity: SharingActivity) {

    @Composable
    operator fun invoke() {
        // Collecting the state makes this content recompose on each emission of viewState.
        val state by activity.huntAreaMembershipViewModel.viewState.collectAsState()

        // Only the ShareHuntArea alert draws anything here, and every other alert renders nothing.
        when (state.alert) {
            Alert.ShareHuntArea -> {
                // This view model is not tied to this branch, so the cancel path calls
                // clearSearch.
                val shareViewModel: ShareHuntAreaViewModel = koinViewModel()
                // These values are remembered only while this branch stays composed. Reopening the
                // dialog starts again with an empty query, the "view" rank, no user and no pending
                // request.
                val currentQuery = remember { mutableStateOf(TextFieldValue("")) }
                val selectedRank = remember { mutableStateOf("view") }
                val selectedUser = remember { mutableStateOf<UserSearchResponse?>(null) }
                val isWaitingForResponse = remember { mutableStateOf(false) }

                // Search results and the fetching flag come from view-model flows rather than
                // local state.
                val searchUsersResults by shareViewModel.searchUsersResults.collectAsState()
                val isSearching by shareViewModel.isFetchingResponse.collectAsState()

                // The actions receive the MutableState holders themselves, not their values, so
                // they can write back to them.
                InviteToHuntAreaDialog(
                    currentQuery = currentQuery.value,
                    selectedRank = selectedRank.value,
                    selectedUser = selectedUser.value,
                    isFetchingResponse = isSearching,
                    isWaitingForResponse = isWaitingForResponse.value,
                    searchResults = searchUsersResults,
                    onQueryEntered = SearchQueryListener(shareViewModel, currentQuery),
                    onRankChanged = RankSelectListener(selectedRank),
                    onUserSelected = UserSelectListener(selectedUser),
                    onClearQueryClicked = ClearSearchAction(shareViewModel, currentQuery, selectedUser),
                    onShareToUserClicked = ShareByEmailAction(isWaitingForResponse, selectedUser, activity, shareViewModel, selectedRank),
                    onShareByLinkClicked = ShareByLinkAction(shareViewModel, activity, isWaitingForResponse),
                    onCancel = {
                        shareViewModel.clearSearch()
                        activity.huntAreaMembershipViewModel.cancelShareDialog()
                    }
                )
            }
            else -> {}
        }
    }
}
