package com.draronor.core.mvvm.sharing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import com.draronor.core.data.gson.UserSearchResponse
import com.draronor.core.mvvm.sharing.models.Alert
import com.draronor.core.mvvm.sharing.ui.InviteToHuntAreaDialog
import org.koin.androidx.compose.koinViewModel

/**
 * Only Alert.ShareHuntArea shows anything; every other alert composes nothing.
 */
class SharingActivityContent(private val activity: SharingActivity) {

    @Composable
    operator fun invoke() {
        val state by activity.huntAreaMembershipViewModel.viewState.collectAsState()

        when (state.alert) {
            Alert.ShareHuntArea -> {
                // This view model is not tied to this branch, so both dismiss paths call
                // clearSearch.
                val shareViewModel: ShareHuntAreaViewModel = koinViewModel()
                // Remembered values last only while this branch is composed, so each reopening
                // starts empty, with "view" permission and no selected user.
                var searchText by remember { mutableStateOf(TextFieldValue("")) }
                var permission by remember { mutableStateOf("view") }
                var selectedUser by remember { mutableStateOf<UserSearchResponse?>(null) }

                val searchUsersResults by shareViewModel.searchUsersResults.collectAsState()
                val isSearching by shareViewModel.isFetchingResponse.collectAsState()
                var showInvite by remember { mutableStateOf(false) }

                // Typing searches only from three characters on, while onSearch sends any length
                // and drops the selection.
                InviteToHuntAreaDialog(
                    searchText = searchText,
                    permission = permission,
                    selectedUser = selectedUser,
                    isSearching = isSearching,
                    showInviteMessage = showInvite,
                    searchUsersResults = searchUsersResults,
                    onSearchQueryChange = {
                        searchText = it
                        if (it.text.length > 2) shareViewModel.searchUsers(it.text)
                    },
                    onPermissionChange = { permission = it },
                    onUserSelected = { user ->
                        selectedUser = user
                    },
                    onSearch = {
                        shareViewModel.searchUsers(searchText.text)
                        selectedUser = null
                    },
                    onInvite = {
                        selectedUser?.let { user ->
                            showInvite = true
                            // Nothing is sent without a selected user; the confirmation flag is
                            // set before the request goes out.
                            activity.huntAreaMembershipViewModel.shareHuntArea(
                                email = user.email,
                                permission = permission
                            )
                        }
                    },
                    onMessageDismiss = {
                        showInvite = false
                        shareViewModel.clearSearch()
                        activity.huntAreaMembershipViewModel.cancelShareDialog()
                    },
                    onDismiss = {
                        shareViewModel.clearSearch()
                        activity.huntAreaMembershipViewModel.cancelShareDialog()
                    }
                )
            }
            else -> {}
        }
    }
}
